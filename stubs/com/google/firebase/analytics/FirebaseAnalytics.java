/*
 * Stand-in for Firebase Analytics (not served by the registries here; the real one reports to
 * Google's servers): keeps the screen that each activity reported last.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final Map<Activity, String> screens = new WeakHashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * This stub only stores the name and drops the class override. The library logs a screen_view
     * event.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        screens.put(activity, screenName);
    }
}
