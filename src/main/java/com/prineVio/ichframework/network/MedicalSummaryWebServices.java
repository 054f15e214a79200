package com.prineVio.ichframework.network;

import android.content.Context;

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

    public void getImmunizationInfo(Context context, boolean showProgress, WebServiceCallback callback, String route) {
        runThread(showProgress, HTTPMethod.GET, callback, route, null, getHeaderValue(context), context);
    }
}
