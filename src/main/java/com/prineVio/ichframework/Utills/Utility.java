package com.prineVio.ichframework.Utills;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.db.AppSharedPref;

/**
 * Local broadcasts between the app's screens.
 */
public class Utility {

    /** Sent when the stored badge counts changed, so the badges redraw. */
    public static final String BADGE_UPDATE_ACTION = "BADGE_UPDATE_ACTION";
    public static final String REFRESH_NAVIGATION_ACTION = "REFRESH_NAVIGATION_ACTION";

    public static void sendLocalBraodcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean isDoctorApp(Context context) {
        return AppSharedPref.isDoctorApp(context);
    }

    /** Tells the screens that the stored module badges changed. */
    public static void updateBadgeBroadcast(Context context) {
        sendLocalBraodcast(context, new Intent(BADGE_UPDATE_ACTION));
    }

    public static void registerBadgeUpdaterBroadcastListener(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(BADGE_UPDATE_ACTION));
    }

    public static void unRegisterLocalBroadcastReciever(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void registerBroadcastRefreshNavigationitems(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(REFRESH_NAVIGATION_ACTION));
    }

    public static void unRegisterBroadcastRefreshNavigationitems(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
