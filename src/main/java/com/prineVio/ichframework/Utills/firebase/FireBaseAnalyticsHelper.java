/*
 * Sends the screen an activity shows to Firebase Analytics under the given name; a null activity
 * is skipped, so nothing is reported.
 */
package com.prineVio.ichframework.Utills.firebase;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Reports the screens the user opens to Firebase Analytics.
 */
public class FireBaseAnalyticsHelper {

    public static void setScreenView(Activity activity, String screenName) {
        if (activity != null) {
            FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, null);
        }
    }
}
