package com.prineVio.ichframework;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.prineVio.ichframework";
  public static final String BUILD_TYPE = "debug";
  // Field from build type: debug
  public static final String DeviceConnectionString = "HostName=iot-hub.example;DeviceId=myiOSdevice;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
}
