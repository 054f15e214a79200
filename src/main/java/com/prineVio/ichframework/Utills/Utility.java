package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.db.AppSharedPref;

/**
 * Local broadcasts between the app's screens.
 */
public class Utility {

    public static void sendLocalBraodcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean isDoctorApp(Context context) {
        return AppSharedPref.isDoctorApp(context);
    }
}
