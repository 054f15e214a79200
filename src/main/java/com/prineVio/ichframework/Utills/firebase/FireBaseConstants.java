/*
 * Fixed screen names for analytics reports; the string value, not the constant's name, is what
 * gets reported.
 */
package com.prineVio.ichframework.Utills.firebase;

/**
 * Screen names reported to analytics.
 */
public class FireBaseConstants {

    public static final String SCREEN_SETTINGS = "Settings";
    public static final String SCREEN_DASHBOARD = "Dashboard";
    public static final String SCREEN_GUIDED_SESSION = "Guided session";
    public static final String SCREEN_MESSAGING = "Messaging";
}
