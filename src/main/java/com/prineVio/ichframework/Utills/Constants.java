/*
 * Static keys and settings shared across the app. BASE_URL, STATUS_URL and liveHelpFlag are
 * mutable statics, so whatever sets one changes it for every later reader in the process.
 */
package com.prineVio.ichframework.Utills;

/**
 * Keys and settings shared by the framework and the app.
 */
public class Constants {

    /** Address of the app's server; a setting, pointed at this machine unless the start sets it. */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    /** Address of the service status page, whose status API is under api/v2/; a setting too. */
    public static String STATUS_URL = "http://127.0.0.1:8080/status/";

    /**
     * The reply keys for the success flag and the message text.
     */
    public static final String SUCCESS_KEY = "success";
    public static final String MESSAGE_KEY = "message";

    /** Extra of a LoginActivity intent that comes from a deep link. */
    public static final String KEY_DEEPLINK = "key_deeplink";

    /** Set when live help is on: the splash hands its launch data to LoginActivity. */
    public static boolean liveHelpFlag = false;

    /** The settings screens; SettingsActivity's "screenType" extra is the ordinal. */
    public enum SettingsType {
        /**
         * The ordinals travel in the screenType extra, so reordering or inserting constants
         * changes which screen an existing value opens.
         */
        LIVEHELP, REMINDER, SOUNDS, ABOUT, LEGAL, AFFILATION, GOOGLEFIT, NOTIFICATION
    }

    /** Minutes of inactivity after which the server ends a session. */
    public static final int TIME_OUT = 20;
}
