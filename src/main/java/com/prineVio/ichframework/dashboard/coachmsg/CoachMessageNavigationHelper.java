/*
 * Sends a local MODULE_LAUNCH_ACTION broadcast asking for module 114 without the thread view; the
 * navigation itself is done by whatever receives it.
 */
package com.prineVio.ichframework.dashboard.coachmsg;

import android.content.Context;
import android.content.Intent;

import com.prineVio.ichframework.Utills.Utility;

/**
 * The dashboard's coach button: opens the messages (inbox) module, as its cards do.
 */
public class CoachMessageNavigationHelper {

    public static void navigateToMsgModule(Context context) {
        Intent intent = new Intent("MODULE_LAUNCH_ACTION");
        intent.putExtra("isShowThread", false);
        intent.putExtra("module_id", 114);
        Utility.sendLocalBraodcast(context, intent);
    }
}
