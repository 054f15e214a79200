/*
 * The list of notification settings that MsSettingsWebService reads and writes back as JSON.
 */
package com.prineVio.ichframework.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's notification settings, as the server sends and takes them.
 */
public class MsNotificationResponse implements Serializable {

    private ArrayList<MsNotificationModel> notifications;

    public ArrayList<MsNotificationModel> getNotifications() {
        // Never null: when the list is absent, a fresh empty list is returned, so items added to
        // that list are not kept.
        return notifications != null ? notifications : new ArrayList<>();
    }
}
