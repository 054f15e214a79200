/*
 * Wraps LocalBroadcastManager, so every broadcast here stays inside the app process. Senders and
 * receivers agree only through the action strings kept in this class. Each register call needs a
 * matching unregister, and all the unregister methods do the same thing. The class also holds a
 * few display, rounding and navigation helpers.
 */
package com.prineVio.ichframework.Utills;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.webview.IchWebViewActivity;

/**
 * Local broadcasts between the app's screens.
 */
public class Utility {

    /** Sent when the stored badge counts changed, so the badges redraw. */
    public static final String BADGE_UPDATE_ACTION = "BADGE_UPDATE_ACTION";
    /**
     * The action that registerBroadcastRefreshNavigationitems listens for; no method in this class
     * sends it.
     */
    public static final String REFRESH_NAVIGATION_ACTION = "REFRESH_NAVIGATION_ACTION";

    public static void sendLocalBraodcast(Context context, Intent intent) {
        // Reaches only receivers registered through LocalBroadcastManager, never manifest or
        // system receivers.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** The video lobby's socket messages ("PAYLOAD": {op, data}) for the dashboard. */
    public static void registerAddSocketVideoLobbyBroadcastListener(Context context, BroadcastReceiver receiver) {
        // The action is a literal here, so a sender has to use exactly the same text.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("SOCKET_VIDEO_LOBBY_MD_DASHBOARD"));
    }

    /** The guided session's dashboard tile was turned on or off. */
    public static void registerBroadcastGuidedDashboardTile(Context context, BroadcastReceiver receiver) {
        // This is the same text as GUIDED_DASHBOARD_TILE_ACTION below, so this receiver gets what
        // updateDashboardTile sends.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("dashboardGuidedSessionTile"));
    }

    public static void unregisterBroadcast(Context context, BroadcastReceiver receiver) {
        // Removes the receiver from every action it was registered for, whichever register method
        // added it.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /** A vital's reading for display: "value unit, when", or never recorded. */
    public static String getVitaldateString(Context context, String value, String unit, String date) {
        if (value == null) {
            // A null value ignores both unit and date.
            return context.getString(com.prineVio.ichframework.R.string.never_recorded);
        }
        // A null unit drops the space as well. For example, value 72 with unit bpm gives 72 bpm,
        // followed by a comma and the date as DateUtils formats it.
        return value + (unit == null ? "" : " " + unit) + ", " + DateUtils.getUpdatedDateTime(context, date);
    }

    /** The value rounded half up to that many decimal places. */
    public static double roundAvoid(double value, int places) {
        // For example, 1.25 with places 1 gives scale 10, and 12.5 rounds to 13, giving 1.3.
        // Math.round moves halves toward positive infinity, so -1.25 gives -1.2.
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    public static boolean isDoctorApp(Context context) {
        // Reads the stored flag from AppSharedPref on every call.
        return AppSharedPref.isDoctorApp(context);
    }

    /** Opens the document at the address in the app's web view. */
    public static void viewDocument(Context context, String url) {
        // The address goes to the web view activity in the INTENT_URL extra.
        context.startActivity(new Intent(context, IchWebViewActivity.class).putExtra(IchWebViewActivity.INTENT_URL, url));
    }

    /** Tells the screens that the stored module badges changed. */
    public static void updateBadgeBroadcast(Context context) {
        // Receivers added with registerBadgeUpdaterBroadcastListener get this intent, which
        // carries no extras.
        sendLocalBraodcast(context, new Intent(BADGE_UPDATE_ACTION));
    }

    public static void registerBadgeUpdaterBroadcastListener(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(BADGE_UPDATE_ACTION));
    }

    public static void unRegisterLocalBroadcastReciever(Context context, BroadcastReceiver receiver) {
        // Does the same as unregisterBroadcast.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void registerBroadcastRefreshNavigationitems(Context context, BroadcastReceiver receiver) {
        // Pairs with unRegisterBroadcastRefreshNavigationitems.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(REFRESH_NAVIGATION_ACTION));
    }

    public static void unRegisterBroadcastRefreshNavigationitems(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /** The guided session's progress changed, or a question's answer changed whether it may go on. */
    public static final String GUIDED_SESSION_PROGRESS_UPDATE = "GUIDED_SESSION_PROGRESS_UPDATE";
    public static final String GUIDED_REQUIRED_QUESTION_UPDATE = "GUIDED_REQUIRED_QUESTION_UPDATE";
    /** The dashboard's guided-session tile is to be shown again as the preferences say. */
    public static final String GUIDED_DASHBOARD_TILE_ACTION = "dashboardGuidedSessionTile";
    /**
     * The action navigationDrawerActionBroadcast sends; no method in this class registers for it.
     */
    public static final String NAVIGATION_DRAWER_ACTION = "NAVIGATION_DRAWER_ACTION";

    public static void registerBroadcastGuidedProgressUpdate(Context context, BroadcastReceiver receiver) {
        // One receiver gets both guided actions, so it has to check the intent's action to tell a
        // progress change from a required-question change.
        IntentFilter filter = new IntentFilter(GUIDED_SESSION_PROGRESS_UPDATE);
        filter.addAction(GUIDED_REQUIRED_QUESTION_UPDATE);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unRegisterBroadcastListener(Context context, BroadcastReceiver receiver) {
        // Does the same as unregisterBroadcast.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public static void updateDashboardTile(Context context) {
        // Carries no extras, so receivers learn only that the tile should be refreshed.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(GUIDED_DASHBOARD_TILE_ACTION));
    }

    /** Asks the home screen's navigation for the action (an int extra "action"). */
    public static void navigationDrawerActionBroadcast(Context context, int action) {
        // The action value is sent unchecked; its meaning lies with the receiver.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(NAVIGATION_DRAWER_ACTION).putExtra("action", action));
    }
}
