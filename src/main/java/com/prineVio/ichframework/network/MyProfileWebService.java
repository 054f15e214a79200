/*
 * A singleton for the profile's create, read, update and delete calls. Each public method picks an
 * HTTP method and hands off to send, which builds the session header from the token the caller
 * gives. send runs the request only while the device is online. Offline the callback is never
 * called, so a caller waiting on it gets no reply.
 */
package com.prineVio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;

import java.util.ArrayList;

/**
 * The profile's records on the server: the caller passes the session token and the route; bodies
 * go as JSON. Nothing is sent while offline, where only a toast is shown.
 */
public class MyProfileWebService extends WebServiceV2 {

    private static MyProfileWebService webService;

    private MyProfileWebService(Context context) {
        super(context);
    }

    public static MyProfileWebService getInstance(Context context) {
        if (webService == null)
            webService = new MyProfileWebService(context);
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    public void getData(boolean showProgress, WebServiceCallback serviceCallback,
                        String sessionToken, Context context, String route) {
        send(showProgress, HTTPMethod.GET, serviceCallback, sessionToken, context, route, null);
    }

    public void putData(boolean showProgress, WebServiceCallback serviceCallback,
                        String sessionToken, Context context, String route, Object body) {
        // PUT_JSON and POST_JSON send a Map body as JSON through Gson rather than as a form; a
        // String or JSONObject body is sent as its text.
        send(showProgress, HTTPMethod.PUT_JSON, serviceCallback, sessionToken, context, route, body);
    }

    public void postData(boolean showProgress, WebServiceCallback serviceCallback,
                         String sessionToken, Context context, String route, Object body) {
        send(showProgress, HTTPMethod.POST_JSON, serviceCallback, sessionToken, context, route, body);
    }

    public void deleteData(boolean showProgress, WebServiceCallback serviceCallback,
                           String sessionToken, Context context, String route) {
        send(showProgress, HTTPMethod.DELETE, serviceCallback, sessionToken, context, route, null);
    }

    /** Moves the allergy to the allergy history. */
    public void deactivateAllery(boolean showProgress, WebServiceCallback serviceCallback,
                                 String sessionToken, Context context, String allergyId) {
        // A plain PUT with no body. In the doctor app the route is filled with the allergy id and
        // the patient stored for the doctor; otherwise the v2 route takes only the allergy id.
        send(showProgress, HTTPMethod.PUT, serviceCallback, sessionToken, context,
                AppSharedPref.isDoctorApp(context) ? String.format(getString(R.string.ms_allergy_deactivate_route),
                        allergyId, AppSharedPref.getDoctorPatient(context))
                        : String.format(getString(R.string.mp_allergy_deactivate_v2_route), allergyId), null);
    }

    private void send(boolean showProgress, HTTPMethod method, WebServiceCallback serviceCallback,
                      String sessionToken, Context context, String route, Object body) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        // A null token stays in the list but is skipped when the request sets its headers.
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        // The online check comes before the request, so offline there is no progress dialog
        // either; the toast uses the given context.
        if (Utils.isOnline(context)) {
            runThread(showProgress, method, serviceCallback, route, body, headerValues, context);
        } else {
            Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
        }
    }
}
