/*
 * Thin wrappers over android.util.Log. Debug and info lines are dropped unless BuildConfig.DEBUG
 * is set, while error lines are always written.
 */
package com.prineVio.ichframework.Utills;

import android.util.Log;

/**
 * Log lines of the app, written only in debug builds.
 */
public class LogUtils {

    public static void LOGD(String tag, String message) {
        if (com.prineVio.ichframework.BuildConfig.DEBUG) {
            // String.valueOf logs a null message as the text null.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void LOGI(String tag, String message) {
        if (com.prineVio.ichframework.BuildConfig.DEBUG) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
