/*
 * Adjusts the stored unread message count in AppSharedPref, reading and writing it through the
 * application instance.
 */
package com.prineVio.ichframework.socket;

import com.prineVio.ichframework.MainApplication;
import com.prineVio.ichframework.db.AppSharedPref;

/**
 * Keeps the unread message count that the inbox badge shows.
 */
public class BadgeHelper {

    public static BadgeHelper newInstance() {
        return new BadgeHelper();
    }

    /** Lowers the count by the messages just read (of the sender from), never below 0. */
    public void decreaseMsgCount(String from, int count) {
        MainApplication app = MainApplication.getInstance();
        // The count is clamped at zero: a stored 3 lowered by 5 gives max(0, -2), which is 0.
        AppSharedPref.setMsgBadgeCount(app, Math.max(0, AppSharedPref.getMsgBadgeCount(app) - count));
    }
}
