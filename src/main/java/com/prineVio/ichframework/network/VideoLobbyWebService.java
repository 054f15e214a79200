/*
 * A singleton for the video lobby. The list and status calls use the stored session token through
 * the instance's context. The call-setup requests post JSON without a progress dialog.
 */
package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The video lobby's requests: the signed-in patient's lobby entries, an entry's status, and the
 * conference and room of a lobby call.
 */
public class VideoLobbyWebService extends WebServiceV2 {

    private static VideoLobbyWebService webService;

    private VideoLobbyWebService(Context context) {
        super(context);
    }

    public static VideoLobbyWebService getInstance(Context context) {
        if (webService == null)
            webService = new VideoLobbyWebService(context);
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    public void getVideoLobbyList(boolean showProgress, WebServiceCallback callback) {
        runThread(showProgress, HTTPMethod.GET, callback, getString(R.string.video_lobby_route), null,
                getHeaderValue(mContext));
    }

    /** Sets the entry's status ({"type": status}). */
    public void putVideoLobbyStatus(boolean showProgress, WebServiceCallback callback, String url, String status) {
        // JSONException is checked, so a failure here is rethrown unchecked instead of a partial
        // body being sent.
        JSONObject body = new JSONObject();
        try {
            body.put("type", status);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        putVideoLobbyStatus(showProgress, callback, url, body);
    }

    public void putVideoLobbyStatus(boolean showProgress, WebServiceCallback callback, String url, JSONObject body) {
        // url may be a full address: a route starting with http is used as it is, not appended to
        // the base URL.
        runThread(showProgress, HTTPMethod.PUT_JSON, callback, url, body, getHeaderValue(mContext));
    }

    /** Creates the conference of a lobby call (ConfCreateAsyncTask). */
    public void createConference(WebServiceCallback callback) {
        // An empty JSONObject is sent as the text {} with Content-Type application/json.
        runThread(false, HTTPMethod.POST_JSON, callback, getString(R.string.conference_create_route),
                new JSONObject(), getHeaderValue(mContext));
    }

    /** Creates the call's room from its JSON body (CreateRoomAsyncTask). */
    public void createRoom(WebServiceCallback callback, String body) {
        // The String body is sent as it is, as JSON text, without being parsed or checked.
        runThread(false, HTTPMethod.POST_JSON, callback, getString(R.string.room_create_route), body,
                getHeaderValue(mContext));
    }
}
