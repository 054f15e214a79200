/*
 * A singleton web service over WebServiceV2 that fetches a medication monograph by id.
 */
package com.prineVio.ichframework.medication.webservices;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

/**
 * The medications on the server: a medication's monograph (its drug information, as HTML).
 */
public class MedicationWebservices extends WebServiceV2 {

    private static MedicationWebservices webService;

    private MedicationWebservices(Context context) {
        super(context);
    }

    public static MedicationWebservices getInstance(Context context) {
        if (webService == null)
            webService = new MedicationWebservices(context);
        // Each getInstance call replaces the stored context, so the latest caller's context is the
        // one used.
        webService.mContext = context;
        return webService;
    }

    /**
     * Sends a GET with no body to the monograph route formatted with medicationId, with the
     * session token as a header; the result goes to callback.
     */
    public void getMonograph(boolean showProgress, String sessionToken, WebServiceCallback callback, String medicationId) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        runThread(showProgress, HTTPMethod.GET, callback,
                String.format(getString(R.string.ms_monograph_route), medicationId), null, headerValues);
    }
}
