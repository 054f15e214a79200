/*
 * A singleton for a module's tutorial media. Both calls fill their route with the module id and
 * the int type, then send a GET with the caller's session token.
 */
package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;

import java.util.ArrayList;

/**
 * The modules' tutorials on the server: a module's training video and its overlay image, each
 * answered as a URL in "message". The caller passes the session token.
 */
public class TutorialWebService extends WebServiceV2 {

    private static TutorialWebService webService;

    private TutorialWebService(Context context) {
        super(context);
    }

    public static TutorialWebService getInstance(Context context) {
        if (webService == null)
            webService = new TutorialWebService(context);
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    public void getModuleTrainingVideo(boolean showProgress, WebServiceCallback serviceCallback,
                                       String sessionToken, String moduleId, int type) {
        send(showProgress, serviceCallback, sessionToken,
                String.format(getString(R.string.tutorial_video_route), moduleId, type));
    }

    public void getModuleOverlay(boolean showProgress, WebServiceCallback serviceCallback,
                                 String sessionToken, String moduleId, int type) {
        send(showProgress, serviceCallback, sessionToken,
                String.format(getString(R.string.tutorial_overlay_route), moduleId, type));
    }

    /**
     * A null token yields no session header, since request skips null values.
     */
    private void send(boolean showProgress, WebServiceCallback serviceCallback, String sessionToken, String route) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        // There is no online check and no context argument: the instance's kept context is used,
        // so a progress dialog shows only if that context is a running Activity.
        runThread(showProgress, HTTPMethod.GET, serviceCallback, route, null, headerValues);
    }
}
