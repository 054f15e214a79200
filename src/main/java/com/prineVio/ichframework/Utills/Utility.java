package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * App-wide broadcasts between the screens.
 */
public class Utility {

    /** Sent when the stored badge counts changed, so the badges redraw. */
    public static final String BADGE_UPDATE_ACTION = "BADGE_UPDATE_ACTION";

    public static void updateBadgeBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(BADGE_UPDATE_ACTION));
    }
}
