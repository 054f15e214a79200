package com.selbevan.vitals.validic.utils;

/**
 * Helpers around the Validic device readings.
 */
public class ValidicUtils {

    /**
     * Stops passive (background) Bluetooth readings while the dashboard shows. Nothing in this
     * code starts passive readings, so there is none to stop.
     */
    public static void disablePassive() {
    }
}
