package com.prineVio.ichframework.Utills.firebase;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics of the screens the user sees. Firebase Analytics is not served here: the screen views
 * are kept in memory, in the order they were reported.
 */
public class FireBaseAnalyticsHelper {

    public static final List<String> screenViews = new ArrayList<>();

    public static void setScreenView(Activity activity, String screenName) {
        screenViews.add(screenName);
    }
}
