package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Local broadcasts between the app's screens.
 */
public class Utility {

    public static void sendLocalBraodcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
