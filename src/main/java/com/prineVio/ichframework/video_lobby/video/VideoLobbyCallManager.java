/*
 * Drives a video lobby call for one lobby entry, keeping the entry, context and listener given at
 * construction. Starting a call runs two async steps in order: conference creation, then room
 * creation. Each result arrives through a listener callback on this object, and the confbridgeUser
 * and bridgeHost from the first step are kept in fields for the later steps. After the room
 * exists, an onboard status is PUT to the lobby status route, the returned entry is parsed and
 * passed to OnBoardingListener, and the lobby call is joined when no in-call service instance
 * exists. The remaining methods show, join, update or hang up a call, the last and the silent join
 * acting only when the in-call service's selected entry has this entry's id.
 */
package com.prineVio.ichframework.video_lobby.video;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.livehelp.conferecing.cloud.ConfCreateAsyncTask;
import com.prineVio.ichframework.livehelp.conferecing.cloud.CreateRoomAsyncTask;
import com.prineVio.ichframework.network.VideoLobbyWebService;
import com.prineVio.ichframework.restcomm.RestcommIncallService;
import com.prineVio.ichframework.restcomm.RestcommUtils;
import com.prineVio.ichframework.video_lobby.models.Entries;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoLobbyCallManager
        implements  ConfCreateAsyncTask.ConfCreateResultListener,
                    CreateRoomAsyncTask.CreateRoomApiResultListener {

    private static final String TAG = "VideoLobbyCallManager";

    private Context mContext = null;
    private Entries mEntries = null;

    // onboarding listener
    private OnBoardingListener onBoardingListener;

    // conf create api result.
    private String bridgeHost;
    /**
     * Set only by onConfCreateResult and read later by onCreateRoomResult and the join in
     * updateVideoLobbyStatus, so those steps depend on the conference step having run first.
     */
    private String confbridgeUser;

    public VideoLobbyCallManager(Context context, Entries entries, OnBoardingListener onBoardingListener) {
        this.mContext = context;
        this.mEntries = entries;
        this.onBoardingListener = onBoardingListener;
    }

    public void showCheckedInScreen() {
        RestcommUtils.showCheckedInCall(mEntries, mContext);
    }

    /**
     * Does nothing unless an in-call service instance exists and its selected entry matches this
     * manager's entry by id; then the existing call is updated with this entry's meeting id and
     * patient name.
     */
    public void joinLobbyCheckedInCallSilently()
    {
        if(RestcommIncallService.getInstance() != null)
        {
            Entries entries = RestcommIncallService.getInstance().getSelectedEntry();
            if(entries != null && entries.get_id().equals(mEntries.get_id()) )
            {
                RestcommUtils.updateAnExistingCall(mEntries, mContext, mEntries.getMeetingId(), mEntries.getPatientName(), true, true);
            }
        }
    }


    /**
     * Static so a caller can stop a call without building a manager; a call belonging to a
     * different entry is left running.
     */
    public static void stopCallSilentlyIfRunning(Entries entries)
    {
        if(RestcommIncallService.getInstance() != null)
        {
            Entries activeEntry = RestcommIncallService.getInstance().getSelectedEntry();
            if(activeEntry != null && activeEntry.get_id().equals(entries.get_id()) )
            {
                RestcommIncallService.getInstance().hangup();
            }
        }
    }

    /**
     * The rest of the chain runs in the callbacks: onConfCreateResult, then onCreateRoomResult,
     * then updateVideoLobbyStatus.
     */
    public void startCall() {
        // first create conference. Once result received then we will create the room.
        ConfCreateAsyncTask confCreateAsyncTask = new ConfCreateAsyncTask(mContext, this);
        confCreateAsyncTask.execute();
    }

    /**
     * Join call silently.
     *
     */
    public void joinCall(boolean isProvider)
    {
        // The displayed caller name is the provider's when isProvider is true, otherwise the
        // patient's; the meeting id always comes from the entry.
        String callerName = isProvider ? mEntries.getProviderName(): mEntries.getPatientName();
        RestcommUtils.joinOrUpdateLobbyCall(mEntries, mEntries.getMeetingId(), callerName, mContext, true);
    }

    /**
     * Conf api part.
     *
     */
    @Override
    public void onConfCreateResult(String result) {

        try {
             JSONObject responseObject = new JSONObject(result);
             // optInt yields 0 when "success" is missing, so a missing key ends the chain the same
             // way as a failure.
             int success = responseObject.optInt("success");
             if(success == 1) {
                 // get confbridge_user and bridge host.
                 JSONArray messageJsonArray = responseObject.optJSONArray("message");
                 // Only the first element of the "message" array is read.
                 JSONObject messageJObj = (JSONObject) messageJsonArray.get(0);
                 confbridgeUser = messageJObj.optString("confbridgeUser");
                 bridgeHost = messageJObj.optString("bridgeHost");

                 if(bridgeHost != null && confbridgeUser != null) {
                     // create the room.
                     JSONObject bodyJObj = CreateRoomAsyncTask.createBody(mEntries,confbridgeUser, bridgeHost);
                     CreateRoomAsyncTask createRoomAsyncTask = new CreateRoomAsyncTask(mContext, bodyJObj.toString(), this);
                     createRoomAsyncTask.execute();
                 }
             }
        } catch (JSONException e) {
            // A parse error is only printed; no listener is told, so the chain simply stops here.
            e.printStackTrace();
        }
    }

    /*
     * Call back once the room is created.
     * */
    @Override
    public void onCreateRoomResult(boolean success) {
        // A failed room creation ends the chain with no callback or message.
        if(success) {
            try {
                String providerId = UserPreference.getUserId(mContext);

                JSONObject bodyJObj = new JSONObject();
                bodyJObj.put("type", "onBoard");
                bodyJObj.put("providerId", providerId);
                bodyJObj.put("confbridgeUser", confbridgeUser);

                // create new on boarding api call for updating the onBoarding status and send confbridgeUser
                updateVideoLobbyStatus(mEntries, bodyJObj, providerId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void updateVideoLobbyStatus(Entries entries, JSONObject bodyJObj, String providerId)
    {
        String videoLobbyUrl = mContext.getString(R.string.route_video_lobby_status);
        // The route template is filled with the entry id first and the provider id second.
        final String url = String.format(videoLobbyUrl, entries.get_id(), providerId);
        VideoLobbyWebService.destroy();
        VideoLobbyWebService.getInstance(mContext).putVideoLobbyStatus(true, response -> {
            try {
                if (response != null) {
                    // The response is acted on only when success is 1 and a message object is
                    // present; anything else is ignored silently.
                    if (response.optInt(Constants.SUCCESS_KEY) == 1
                            && response.has(Constants.MESSAGE_KEY)) {

                        Gson gson = new Gson();
                        final JSONObject mObj = response.getJSONObject(Constants.MESSAGE_KEY);
                        Type entriesType = new TypeToken<Entries>() {}.getType();
                        // The listener gets this freshly parsed entry, while the join below still
                        // uses mEntries together with confbridgeUser.
                        Entries entries1 = gson.fromJson(mObj.toString(), entriesType);

                        if(onBoardingListener != null) {
                            onBoardingListener.onBoarded(entries1);
                        }

                        //join silently
                        if(RestcommIncallService.getInstance() == null)
                        {
                            RestcommUtils.joinOrUpdateLobbyCall(mEntries, confbridgeUser, mEntries.getPatientName(), mContext, true);
                        }
                        else{
                            Toast.makeText(mContext,"Already in a call.",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in this callback, including one thrown by the listener, is logged
                // and stops the remaining steps.
                LogUtils.LOGE(TAG, e.getMessage());
                e.printStackTrace();
            }
        }, url, bodyJObj);
    }

    public interface OnBoardingListener {
        // callback once onboarding is completed.
        void onBoarded(Entries entries);
    }
}
