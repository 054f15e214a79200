/*
 * Wraps one createConference request: execute starts it, and the listener always receives the
 * reply as text, never null.
 */
package com.prineVio.ichframework.livehelp.conferecing.cloud;

import android.content.Context;

import com.prineVio.ichframework.network.VideoLobbyWebService;

/**
 * Creates the conference of a lobby call on the server and hands the reply's JSON text
 * ({"success":1,"message":[{"confbridgeUser","bridgeHost"}]}) to the listener.
 */
public class ConfCreateAsyncTask {
    private final Context context;
    private final ConfCreateResultListener listener;

    public interface ConfCreateResultListener {
        void onConfCreateResult(String result);
    }

    public ConfCreateAsyncTask(Context context, ConfCreateResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void execute() {
        // A null response becomes "{}", so the listener always gets JSON text it can parse, but
        // must itself check for the success and message fields when the request failed.
        VideoLobbyWebService.getInstance(context).createConference(
                response -> listener.onConfCreateResult(response == null ? "{}" : response.toString()));
    }
}
