/*
 * Keeps a logged-in session alive by scheduling a one-shot session update on a shared Handler.
 * getInstance stores the latest Context in a static field, and resetSessionTimer arms
 * disconnectCallback again. When the callback fires, validateSession checks the Context and login
 * state and then asks DashBoardWebService for an update; clear cancels the pending callback and
 * drops the singleton and Context.
 */
package com.prineVio.ichframework;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.network.DashBoardWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SessionUpdateHandler {

    private static SessionUpdateHandler session;
    private static Context ctx;
    /**
     * Used only to post and remove disconnectCallback, so handleMessage is empty; as a static
     * field it is created when the class loads, bound to that thread's Looper.
     */
    private static Handler sessionHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private SessionUpdateHandler() {

    }

    public static SessionUpdateHandler getInstance(Context ctx) {
        if(session == null) {
            session = new SessionUpdateHandler();
        }
        SessionUpdateHandler.ctx = ctx;
        return session;
    }

    public static void clear() {
        stopDisconnectTimer();
        session = null;
        ctx = null;
    }

    public void resetSessionTimer() {
        // Removing first leaves at most one pending callback, so repeated calls push the deadline
        // back; e.g. a TIME_OUT of 15 posts it 14 minutes, 840000 ms, ahead.
        sessionHandler.removeCallbacks(disconnectCallback);
        // Extend the session one minute before it would time out.
        sessionHandler.postDelayed(disconnectCallback, TimeUnit.MINUTES.toMillis(Constants.TIME_OUT - 1));
        LogUtils.LOGD("Session_Update", "Reset timer");
    }

    private static void stopDisconnectTimer() {
        sessionHandler.removeCallbacks(disconnectCallback);
    }

    static Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            LogUtils.LOGD("Session_Update", "Going to extend session expiry");
            validateSession();
        }
    };

    private static void validateSession() {
        // Any exception from the lookup or request is logged below instead of escaping the
        // Handler's run.
        try {
            if(ctx == null) {
                return;
            }
            if(!Utils.isLogedIn(ctx)) {
                LogUtils.LOGD("Session_Update", "User already logout.");
                return;
            }
            LogUtils.LOGD("Session_Update", "validate session call");
            DashBoardWebService.destroy();
            DashBoardWebService.getInstance(ctx).sessionUpdater(false, new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject response) {
                    LogUtils.LOGD("Session_Update", "validate session call response.");
                }
            }, ctx);
        } catch (Exception e) {
            LogUtils.LOGE("Session_Update", "Unable to validate session " + e.getMessage());
        }
    }

}
