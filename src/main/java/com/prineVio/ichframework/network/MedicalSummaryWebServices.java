/*
 * A singleton for medical-summary requests. The context variants use the stored session;
 * getIncomingMedDetial and sendOtherConcern use a token the caller passes and run with the
 * instance's own context. The caller passes every route except the other-concern route, which is
 * filled with the patient.
 */
package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The medical summary's cards on the server, for the signed-in user's session.
 */
public class MedicalSummaryWebServices extends WebServiceV2 {

    private static MedicalSummaryWebServices webService;

    private MedicalSummaryWebServices(Context context) {
        super(context);
    }

    public static MedicalSummaryWebServices getInstance(Context context) {
        if (webService == null)
            webService = new MedicalSummaryWebServices(context);
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    public void getPersonalProfileInfo(Context context, boolean showProgress, WebServiceCallback callback, String route) {
        runThread(showProgress, HTTPMethod.GET, callback, route, null, getHeaderValue(context), context);
    }

    /**
     * Uses the context kept by the instance, so a progress dialog shows only if that context is a
     * running Activity.
     */
    public void getIncomingMedDetial(boolean showProgress, String sessionToken, WebServiceCallback callback, String route) {
        runThread(showProgress, HTTPMethod.GET, callback, route, null, header(sessionToken));
    }

    /** Saves the doctor's other concerns about the patient. */
    public void sendOtherConcern(boolean showProgress, WebServiceCallback callback, String sessionToken,
                                 String patient, String concern) {
        // A HashMap sent with PUT_JSON is turned into JSON by Gson, giving {"otherConcerns":
        // concern} rather than a form.
        HashMap<String, Object> body = new HashMap<>();
        body.put("otherConcerns", concern);
        runThread(showProgress, HTTPMethod.PUT_JSON, callback,
                String.format(getString(R.string.ms_other_concern_route), patient), body, header(sessionToken));
    }

    /**
     * A null token still makes an entry, but WebServiceV2.request skips headers whose value is
     * null.
     */
    private ArrayList<HeaderValue> header(String sessionToken) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        return headerValues;
    }

    public void getImmunizationInfo(Context context, boolean showProgress, WebServiceCallback callback, String route) {
        runThread(showProgress, HTTPMethod.GET, callback, route, null, getHeaderValue(context), context);
    }
}
