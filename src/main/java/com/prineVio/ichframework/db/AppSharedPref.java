/*
 * Reads and writes the app's flags, counts and small settings in one private preferences file,
 * each under its own fixed key, through static getter and setter pairs. Setters use apply, so the
 * next read sees the new value at once while the disk write finishes in the background. Badge data
 * is stored as Gson JSON text and rebuilt on every read. A missing key yields the default given at
 * each read, so a fresh install starts with the guided tile shown and every reminder off.
 */
package com.prineVio.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.prineVio.ichframework.Utills.Constants;
import com.google.gson.Gson;
import com.prineVio.ichframework.dashboard.model.Badge;

/**
 * The app's settings and flags, kept in its preferences.
 */
public class AppSharedPref {

    private static final String PREF_NAME = "AppSharedPref";

    /**
     * Every accessor opens the same named file in private mode, so all methods share one store.
     */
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

    /** The patient whom the doctor app shows. */
    public static String getDoctorPatient(Context context) {
        // Null until setDoctorPatient stores an id.
        return prefs(context).getString("doctorPatient", null);
    }

    public static void setDoctorPatient(Context context, String patientId) {
        prefs(context).edit().putString("doctorPatient", patientId).apply();
    }

    /** The units the user reads weight and temperature in: "standard" (lb, °F) or "metric". */
    public static String getUnitMeasurement(Context context) {
        // Returns "standard" until a value is stored under this key.
        return prefs(context).getString("unitMeasurement", "standard");
    }

    /** The directive dashboard shows the guided session's tile, until the session is completed. */
    public static boolean isShowGuidedDashboardTile(Context context) {
        return prefs(context).getBoolean("showGuidedDashboardTile", true);
    }

    /** Live help is on when the app is set up with it (Constants.liveHelpFlag). */
    public static boolean getLiveHelpFlag(Context context) {
        // Reads no preference: the context is ignored and the value comes from the Constants
        // field.
        return Constants.liveHelpFlag;
    }

    /** True once the user asked not to see the intro slider again. */
    public static boolean getIntroSliderVisiblity(Context context) {
        // Defaults to false, so the slider shows on first run.
        return prefs(context).getBoolean("introSliderVisiblity", false);
    }

    public static void setIntroSliderVisiblity(Context context, boolean visiblity) {
        prefs(context).edit().putBoolean("introSliderVisiblity", visiblity).apply();
    }

    public static boolean isGoogleFitSelected(Context context) {
        return prefs(context).getBoolean("isGoogleFitSelected", false);
    }

    public static void setGoogleFitSelected(Context context, boolean selected) {
        prefs(context).edit().putBoolean("isGoogleFitSelected", selected).apply();
    }

    public static boolean isReminderAvailabe(Context context) {
        // All four reminder flags default to false and are kept under separate keys, so each is
        // switched on its own.
        return prefs(context).getBoolean("reminder", false);
    }

    public static void setReminderAvailablity(Context context, boolean available) {
        prefs(context).edit().putBoolean("reminder", available).apply();
    }

    public static boolean isEmailReminderAvailabe(Context context) {
        return prefs(context).getBoolean("emailReminder", false);
    }

    public static void setEmailReminderAvailablity(Context context, boolean available) {
        prefs(context).edit().putBoolean("emailReminder", available).apply();
    }

    public static boolean isCaregiverReminderAvailabe(Context context) {
        return prefs(context).getBoolean("caregiverReminder", false);
    }

    public static void setCaregiverReminderAvailablity(Context context, boolean available) {
        prefs(context).edit().putBoolean("caregiverReminder", available).apply();
    }

    public static boolean isSnoozeReminderAvailabe(Context context) {
        return prefs(context).getBoolean("snoozeReminder", false);
    }

    public static void setSnoozeReminderAvailablity(Context context, boolean available) {
        prefs(context).edit().putBoolean("snoozeReminder", available).apply();
    }

    /** Unread inbox messages, as the badge shows them. */
    public static int getMsgBadgeCount(Context context) {
        // Zero until a count is stored.
        return prefs(context).getInt("msgBadgeCount", 0);
    }

    public static void setMsgBadgeCount(Context context, int count) {
        prefs(context).edit().putInt("msgBadgeCount", count).apply();
    }

    /** The module badges last fetched from the server, or null before the first fetch. */
    public static Badge getModuleBadge(Context context) {
        String json = prefs(context).getString("moduleBadge", null);
        // Each read parses a new Badge from the stored JSON. Changes to the returned object are
        // kept only when setModuleBadge is called with it.
        return json == null ? null : new Gson().fromJson(json, Badge.class);
    }

    public static void setModuleBadge(Context context, Badge badge) {
        // Passing null stores Gson's "null" text, which getModuleBadge reads back as null.
        prefs(context).edit().putString("moduleBadge", new Gson().toJson(badge)).apply();
    }

    public static boolean isChatBotEnabled(Context context) {
        return prefs(context).getBoolean("isChatBotEnabled", false);
    }

    /** The dashboard shows the guided session's tile (again) when this is set. */
    public static void setShowGuidedDashboardTile(Context context, boolean show) {
        prefs(context).edit().putBoolean("showGuidedDashboardTile", show).apply();
    }

    /** Set once the user went through the whole guided session. */
    public static void setDashboardGuidedSessionCompleteFlag(Context context, boolean complete) {
        // Kept under its own key, apart from showGuidedDashboardTile, so setting it does not hide
        // the tile by itself.
        prefs(context).edit().putBoolean("guidedSessionComplete", complete).apply();
    }

    /** Name and address of record of the doctor app's patient (getDoctorPatient). */
    public static void setPatientName(Context context, String name) {
        prefs(context).edit().putString("patientName", name).apply();
    }

    public static void setPatientAOR(Context context, String aor) {
        prefs(context).edit().putString("patientAOR", aor).apply();
    }
}
