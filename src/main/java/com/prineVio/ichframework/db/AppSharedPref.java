package com.prineVio.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and flags, kept in its preferences.
 */
public class AppSharedPref {

    private static final String PREF_NAME = "AppSharedPref";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The doctor app's branches are off in the patient app unless this flag is set. */
    public static boolean isDoctorApp(Context context) {
        return prefs(context).getBoolean("isDoctorApp", false);
    }

    public static void setDoctorApp(Context context, boolean doctorApp) {
        prefs(context).edit().putBoolean("isDoctorApp", doctorApp).apply();
    }

    /** Unread inbox messages, as the badge shows them. */
    public static int getMsgBadgeCount(Context context) {
        return prefs(context).getInt("msgBadgeCount", 0);
    }

    public static void setMsgBadgeCount(Context context, int count) {
        prefs(context).edit().putInt("msgBadgeCount", count).apply();
    }
}
