/*
 * Creates the room of a lobby call once its conference exists. createBody builds the JSON from the
 * lobby entry and the confbridgeUser and bridgeHost of the conference reply, and the caller passes
 * that body as a string. execute sends it and reduces the reply to a yes or no for the listener.
 */
package com.prineVio.ichframework.livehelp.conferecing.cloud;

import android.content.Context;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.network.VideoLobbyWebService;
import com.prineVio.ichframework.video_lobby.models.Entries;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the room of a lobby call on the conference the server made, and tells the listener
 * whether it was made.
 */
public class CreateRoomAsyncTask {
    private final Context context;
    private final String body;
    private final CreateRoomApiResultListener listener;

    public interface CreateRoomApiResultListener {
        void onCreateRoomResult(boolean success);
    }

    public CreateRoomAsyncTask(Context context, String body, CreateRoomApiResultListener listener) {
        this.context = context;
        this.body = body;
        this.listener = listener;
    }

    /**
     * The lobby id and meeting id come from the entry, and the two bridge values come from the
     * message of ConfCreateAsyncTask's reply.
     */
    public static JSONObject createBody(Entries entries, String confbridgeUser, String bridgeHost) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("lobbyId", entries.get_id());
        body.put("meetingId", entries.getMeetingId());
        body.put("confbridgeUser", confbridgeUser);
        body.put("bridgeHost", bridgeHost);
        return body;
    }

    public void execute() {
        // Success means a non-null reply whose success key is 1; a failed request and a refusing
        // server both report false.
        VideoLobbyWebService.getInstance(context).createRoom(response -> listener.onCreateRoomResult(
                response != null && response.optInt(Constants.SUCCESS_KEY) == 1), body);
    }
}
