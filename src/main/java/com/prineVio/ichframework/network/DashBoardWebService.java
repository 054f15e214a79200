/*
 * A lazily created singleton for dashboard calls. Each call is a request relative to the base URL
 * that carries the stored session header.
 */
package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;

/**
 * The dashboard's requests: the module badges and the session keep-alive.
 */
public class DashBoardWebService extends WebServiceV2 {

    private static DashBoardWebService webService;

    private DashBoardWebService(Context context) {
        super(context);
    }

    /**
     * The first caller's context is kept, and later calls return that instance until destroy
     * clears it; the next call after that builds a new one.
     */
    public static DashBoardWebService getInstance(Context context) {
        if (webService == null)
            webService = new DashBoardWebService(context);
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    public void getModuleBadges(boolean showProgress, WebServiceCallback callback, Context context) {
        runThread(showProgress, HTTPMethod.GET, callback, getString(R.string.module_badge_route), null,
                getHeaderValue(context), context);
    }

    /** One of the dashboard's sections (a route of strings_dashboard_v2.xml) for the signed-in user. */
    public void getDashboardData(boolean showProgress, WebServiceCallback callback, int route, Context context) {
        runThread(showProgress, HTTPMethod.GET, callback, getString(route), null, getHeaderValue(context), context);
    }

    /** Tells the server that the signed-in user is still active, which extends the session. */
    public void sessionUpdater(boolean showProgress, WebServiceCallback callback, Context context) {
        // A POST with no body. With no stored token the header list is null, and the request goes
        // without a session header.
        runThread(showProgress, HTTPMethod.POST, callback, getString(R.string.session_update_route), null,
                getHeaderValue(context), context);
    }
}
