/*
 * Requests tutorial content for a module from the tutorial web service and handles the reply. Each
 * start method first checks the network and shows a network-unreachable toast when offline.
 * Otherwise it destroys the service singleton, gets a new one and passes its callback with the
 * user's session token, id and type. The video callback opens the returned message as an MP4 link
 * in an external viewer, while the overlay callback only reads the success flag.
 */
package com.selbevan.home.ui.header;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.TutorialWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.PatientApp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleTutorialUtils {
    /**
     * Set by each start method before its request and read by both callbacks, so a callback uses
     * the context from the most recent start call.
     */
    Context mContext;

    public ModuleTutorialUtils() {

    }


    public void startTrainingVideo(Context mContext, String id, int type) {
        this.mContext = mContext;
        if (Utils.isOnline(mContext)) {
            // Destroying first means each request runs on a newly created service instance.
            TutorialWebService.destroy();
            TutorialWebService.getInstance(mContext).getModuleTrainingVideo(true, tutorialCallback, UserPreference.getUserData(mContext).getSessionToken(), id, type);
        } else
            Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
    }

    WebServiceV2.WebServiceCallback tutorialCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            if (response != null) {
                if (response.has("message")) {
                    // The message field is taken as the video URL; a reply without it, or a null
                    // reply, falls back to the network-unreachable toast.
                    String message = response.optString("message");

                    Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                    videoIntent.setDataAndType(Uri.parse(message), "video/mp4");
                    mContext.startActivity(videoIntent);

                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
            }
        }
    };


    public void startTrainingOverly(Context mContext, String id, int type) {
        this.mContext = mContext;
        if (Utils.isOnline(mContext)) {
            TutorialWebService.destroy();
            TutorialWebService.getInstance(mContext).getModuleOverlay(true, tutorialOverlyCallback, UserPreference.getUserData(mContext).getSessionToken(), id, type);
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
        }
    }


    WebServiceV2.WebServiceCallback tutorialOverlyCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try {

                if (response != null) {
                    // getInt throws JSONException when success is missing or not a number; the
                    // exception is caught below and only printed.
                    int status = response.getInt("success");
                    if (status == 1) {

                        response.getString("message");

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

}
