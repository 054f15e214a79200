package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.webview.IchWebViewActivity;

/**
 * Local broadcasts between the app's screens.
 */
public class Utility {

    /** Sent when the stored badge counts changed, so the badges redraw. */
    public static final String BADGE_UPDATE_ACTION = "BADGE_UPDATE_ACTION";

    public static void sendLocalBraodcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean isDoctorApp(Context context) {
        return AppSharedPref.isDoctorApp(context);
    }

    /** Opens the document at the address in the app's web view. */
    public static void viewDocument(Context context, String url) {
        context.startActivity(new Intent(context, IchWebViewActivity.class).putExtra(IchWebViewActivity.INTENT_URL, url));
    }

    public static void updateBadgeBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BADGE_UPDATE_ACTION));
    }
}
