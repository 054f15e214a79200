/*
 * Stand-in for Urban Airship's PushManager (see UAirship): keeps whether the user lets
 * notifications be shown.
 */
package com.urbanairship.push;

public class PushManager {

    private volatile boolean userNotificationsEnabled;

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }
}
