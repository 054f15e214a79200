/*
 * Builds and starts the calendar REST requests: events in a range, upcoming events, event-type
 * lookups, a patient's dashboard calendar, and creating, updating and deleting events plus the ICS
 * route call. Each request method reads its route from string resources, appends the selected
 * patient's id in the doctor app (except the lookup and dashboard calls), adds the session token
 * header and hands it with the callback to the inherited runThread. One shared instance comes from
 * getInstance, stays until destroy, and its context can be swapped with updateContext.
 */
package com.prineVio.ichframework.calendar.webservices;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

public class CalendarWebservices extends WebServiceV2 {
    /**
     * Shared instance; null until the first getInstance and again after destroy.
     */
    private static CalendarWebservices webService;



    public CalendarWebservices(Context context) {
        super(context);
    }

    public static CalendarWebservices getInstance(Context context) {
        // Created on first use only; the context of later calls is ignored, so updateContext is
        // the way to change it.
        if (webService == null)
            webService = new CalendarWebservices(context);
        return webService;
    }


    /**
     * Replaces the context used to build requests
     * @param context The new context
     */
    public void updateContext(Context context) {
        // Affects every later request, since URLs and the doctor-app checks read mContext at call
        // time.
        mContext = context;
    }

    /**
     * Requests the calendar events in the given date range
     *
     * @param sessionToken The user's session token
     * @param callBack The callback that handles the response.
     */
    public void getEvents(String sessionToken, final WebServiceCallback callBack, String fromDate, String duration) {
        // The route already carries a query here, so the patient id is joined with & instead of ?;
        // e.g. from A, to B and patient P give route?from=A&to=B&id=P. The duration argument is
        // sent as the to value.
        String url = mContext.getString(R.string.calendarroute) + "?from=" +  fromDate + "&to=" + duration;

        if (AppSharedPref.isDoctorApp(mContext)) {
            String docPatID = AppSharedPref.getDoctorPatient(mContext);
            url = url + "&id=" + docPatID;
        }

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            // An exception thrown while building or starting the request is printed and not
            // rethrown, so the caller gets no error from this method.
            runThread(true, HTTPMethod.GET, callBack, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUpcomingEvents(String sessionToken, final WebServiceCallback callBack) {
        String url = mContext.getString(R.string.getupcomingevents);
        if (AppSharedPref.isDoctorApp(mContext)) {
            String docPatID = AppSharedPref.getDoctorPatient(mContext);
            url = url + "?id=" + docPatID;
        }

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(true, HTTPMethod.GET, callBack, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getLookupType(String sessionToken, final WebServiceCallback callBack){
        String url = mContext.getString(R.string.lookupeventtype);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            // Passes false as the flag the other methods take as isProgress, and adds no patient
            // id, so the lookup is the same in both apps.
            runThread(false, HTTPMethod.GET, callBack, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putEvent(boolean isProgress, String sessionToken, final WebServiceCallback callBack, String id, Object object){
        String url = mContext.getString(R.string.calendarroute) + "/" +  id;
        if (AppSharedPref.isDoctorApp(mContext)) {
            String docPatID = AppSharedPref.getDoctorPatient(mContext);
            url = url + "?id=" + docPatID;
        }

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(isProgress, HTTPMethod.PUT_JSON, callBack, url, object, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadICSRoute(boolean isProgress, String sessionToken, final WebServiceCallback callBack, String id, Object object){
        String url = mContext.getString(R.string.downloadICSRoute) + "/" +  id;
        if (AppSharedPref.isDoctorApp(mContext)) {
            String docPatID = AppSharedPref.getDoctorPatient(mContext);
            url = url + "?id=" + docPatID;
        }

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            // Sent as a PUT with a JSON body, like putEvent, only against the ICS route.
            runThread(isProgress, HTTPMethod.PUT_JSON, callBack, url, object, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void postEvent(boolean isProgress, String sessionToken, final WebServiceCallback callBack, Object object){
        String url = mContext.getString(R.string.calendarroute);
        if (AppSharedPref.isDoctorApp(mContext)) {
            String docPatID = AppSharedPref.getDoctorPatient(mContext);
            url = url + "?id=" + docPatID;
        }


        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(isProgress, HTTPMethod.POST_JSON, callBack, url, object, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteEvent(boolean isProgress, String sessionToken, final WebServiceCallback callBack, String id){
        String url = mContext.getString(R.string.calendarroute) + "/" +  id;
        if (AppSharedPref.isDoctorApp(mContext)) {
            String docPatID = AppSharedPref.getDoctorPatient(mContext);
            url = url + "?id=" + docPatID;
        }
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(isProgress, HTTPMethod.DELETE, callBack, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDashboardPatientCalandar(boolean isProgress,String patientId,String fromDate,String toDate, final WebServiceCallback callBack,Context context) {
        // The format string takes the patient id, the from date and the to date in that order, and
        // no doctor-app id is appended.
        String url = String.format(getString(R.string.calendar_dashboard),patientId,fromDate,toDate);
        try {
            // The session token comes from the stored user data of the passed context instead of a
            // parameter; a failure here is caught below like any other.
            String sessionToken = UserPreference.getUserData(context).getSessionToken();
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(isProgress, HTTPMethod.GET, callBack, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void destroy(){
        // Drops the shared instance so the next getInstance builds a fresh one with its context.
        webService = null;
    }

}
