package com.prineVio.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.prineVio.ichframework.dashboard.model.Badge;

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

    /** The patient whom the doctor app shows. */
    public static String getDoctorPatient(Context context) {
        return prefs(context).getString("doctorPatient", null);
    }

    public static void setDoctorPatient(Context context, String patientId) {
        prefs(context).edit().putString("doctorPatient", patientId).apply();
    }

    /** The module badges last fetched from the server, or null before the first fetch. */
    public static Badge getModuleBadge(Context context) {
        String json = prefs(context).getString("moduleBadge", null);
        return json == null ? null : new Gson().fromJson(json, Badge.class);
    }

    public static void setModuleBadge(Context context, Badge badge) {
        prefs(context).edit().putString("moduleBadge", new Gson().toJson(badge)).apply();
    }

    public static boolean isChatBotEnabled(Context context) {
        return prefs(context).getBoolean("isChatBotEnabled", false);
    }
}
