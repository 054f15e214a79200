package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Helpers of the community screens: shared preferences and the device's screen size.
 */
public class MyCommunityUtils {

    public static final String PREF_NAME = "MyCommunityPref";

    public static int deviceWidth;
    public static int deviceHeight;

    public static void saveToSharedPref(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void CalculateDeviceDimensions(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        deviceWidth = metrics.widthPixels;
        deviceHeight = metrics.heightPixels;
    }
}
