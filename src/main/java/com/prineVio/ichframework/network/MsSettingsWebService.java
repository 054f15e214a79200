/*
 * A singleton for reading and saving the notification settings on one route: the GET shows a
 * progress dialog and the PUT does not.
 */
package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.model.MsNotificationResponse;

/**
 * The signed-in user's notification settings on the server.
 */
public class MsSettingsWebService extends WebServiceV2 {

    private static MsSettingsWebService webService;

    private MsSettingsWebService(Context context) {
        super(context);
    }

    public static MsSettingsWebService getInstance(Context context) {
        // The application context is kept, so the singleton holds no Activity; the per-call
        // context still decides whether a dialog can show.
        if (webService == null)
            webService = new MsSettingsWebService(context.getApplicationContext());
        return webService;
    }

    public void getNotificationSettings(WebServiceCallback callback, Context context) {
        runThread(true, HTTPMethod.GET, callback, getString(R.string.notification_settings_route), null,
                getHeaderValue(context), context);
    }

    public void putNotificationSettings(WebServiceCallback callback, MsNotificationResponse settings, Context context) {
        // Gson writes the settings object as JSON, so its notifications list goes under the key
        // notifications.
        runThread(false, HTTPMethod.PUT_JSON, callback, getString(R.string.notification_settings_route), settings,
                getHeaderValue(context), context);
    }
}
