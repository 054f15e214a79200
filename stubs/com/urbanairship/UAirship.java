/*
 * Stand-in for Urban Airship's UAirship (the push-notification SDK; its service can't be reached
 * here). The one shared instance is made on first use, as if the app had taken off.
 */
package com.urbanairship;

import com.urbanairship.push.PushManager;

public class UAirship {

    private static UAirship shared;

    private final PushManager pushManager = new PushManager();

    /**
     * This stub needs no takeOff. The library throws without it.
     */
    public static synchronized UAirship shared() {
        if (shared == null) {
            shared = new UAirship();
        }
        return shared;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
