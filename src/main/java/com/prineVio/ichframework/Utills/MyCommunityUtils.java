/*
 * Static helpers: a string writer for one private preferences file, a cache of the display size in
 * two static fields, and a reader that turns a stream into text.
 */
package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of the community screens: shared preferences and the device's screen size.
 */
public class MyCommunityUtils {

    public static final String PREF_NAME = "MyCommunityPref";

    /**
     * Both stay 0 until CalculateDeviceDimensions runs, and then keep the size measured at that
     * time.
     */
    public static int deviceWidth;
    public static int deviceHeight;

    public static void saveToSharedPref(Context context, String key, String value) {
        // apply makes the value visible to later reads at once and writes it to disk in the
        // background.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void CalculateDeviceDimensions(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        deviceWidth = metrics.widthPixels;
        deviceHeight = metrics.heightPixels;
    }

    /** The stream's bytes as UTF-8 text. */
    public static String convertStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads 8 KB chunks until read signals the end of the stream. The stream is not closed
        // here, so the caller still owns it.
        for (int n; (n = is.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        // All bytes are collected before decoding, so a multi-byte character split across two
        // chunks still decodes correctly.
        return text.toString("UTF-8");
    }
}
