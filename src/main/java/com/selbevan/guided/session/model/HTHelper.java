/*
 * Wraps the two guided-session server calls on a private WebServiceV2 subclass and turns each JSON
 * response into a callback. Both calls share succeeded, which accepts only a success value of 1
 * and otherwise passes the server's message to onError. Fetching parses the message object into a
 * GuidedSession with Gson and stores it in ICHApplication before calling back, so other screens
 * can read it from there. Saving marks the step completed only once the server accepts it.
 */
package com.selbevan.guided.session.model;

import android.content.Context;

import com.google.gson.Gson;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.PatientApp.ICHApplication;
import com.selbevan.PatientApp.R;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The guided session on the server: fetches the user's session (and keeps it in the
 * application) and saves the answer of a step.
 */
public class HTHelper {

    public interface GuidedSessionCallback {
        void onResponseRecieved(Object response);

        void onError(String error);
    }

    /** Hands the callback the GuidedSession, or the server's message when there is none. */
    public void getGuidanceSessionData(boolean showProgress, Context ctx, GuidedSessionCallback callback) {
        new GuidedWebService(ctx).send(showProgress, WebServiceV2.HTTPMethod.GET,
                ctx.getString(R.string.guided_session_route), null, response -> {
                    if (succeeded(response, callback)) {
                        // Only the "message" object is parsed; the success flag around it is not
                        // part of the session.
                        GuidedSession session = new Gson().fromJson(response.optJSONObject("message").toString(), GuidedSession.class);
                        ((ICHApplication) ctx.getApplicationContext()).setGuidedSessionData(session);
                        callback.onResponseRecieved(session);
                    }
                });
    }

    /**
     * Saves what the user entered in the step (blood pressure: both steps, "sysId/diasId", at
     * once) and marks it completed; the callback gets the step once saved.
     */
    public void saveStep(Context ctx, GuidedSession session, HTmodule module, GuidedSessionCallback callback) {
        HashMap<String, String> body = new HashMap<>();
        // The answer can be null, for example for a medication step, whose getAnswer returns null.
        body.put("answer", module.getAnswer());
        new GuidedWebService(ctx).send(true, WebServiceV2.HTTPMethod.PUT,
                String.format(ctx.getString(R.string.guided_step_route), session.getId(), module.getStepId()), body, response -> {
                    if (succeeded(response, callback)) {
                        // A failed save leaves the step open, so the step list still treats it as
                        // the first open one.
                        module.setCompleted(true);
                        callback.onResponseRecieved(module);
                    }
                });
    }

    private static boolean succeeded(JSONObject response, GuidedSessionCallback callback) {
        // optInt gives 0 when success is missing or not a number, so such a response counts as a
        // failure.
        if (response != null && response.optInt("success") == 1) {
            return true;
        }
        // onError receives null when there was no response at all.
        callback.onError(response == null ? null : response.optString("message"));
        return false;
    }

    private static class GuidedWebService extends WebServiceV2 {

        GuidedWebService(Context context) {
            super(context);
        }

        void send(boolean showProgress, HTTPMethod method, String route, Object body, WebServiceCallback callback) {
            // Every request carries the header values that getHeaderValue builds from the context.
            runThread(showProgress, method, callback, route, body, getHeaderValue(mContext));
        }
    }
}
