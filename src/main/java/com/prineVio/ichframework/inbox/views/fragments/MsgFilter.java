/*
 * Holds the inbox list's filter choices and turns them into the query string for one page of
 * results. The medical summary flag and the patient id travel alongside for callers and are never
 * put into the query.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import java.util.ArrayList;

/**
 * The inbox list's filter: participants, unread only, important only; from the medical summary
 * it also names the patient whose messages are listed.
 */
public class MsgFilter {
    private static final int ITEMS_PER_PAGE = 15;

    private ArrayList<String> participants;
    private boolean unread;
    private boolean attention;
    private boolean fromMedicalSummary;
    private String patientId;

    /** For example participants ["7"], unread, page 2: participants[]=7&status=Unread&page=2&items=15. */
    public String getFilterParam(int page) {
        // Every filter part ends with '&', so the page part can always be appended last without a
        // separator check; with no filters the result is only the page part, for example page 1
        // gives page=1&items=15.
        StringBuilder param = new StringBuilder();
        if (participants != null) {
            for (String participant : participants) {
                param.append("participants[]=").append(participant).append('&');
            }
        }
        if (unread) {
            param.append("status=Unread&");
        }
        if (attention) {
            param.append("attention=true&");
        }
        return param.append(getPageQueryParam(page)).toString();
    }

    /** page=N&items=15, or only items=15 for a page of 0 or less. */
    public static String getPageQueryParam(int page) {
        // The page size is fixed at ITEMS_PER_PAGE, so every caller gets pages of 15 items.
        return (page > 0 ? "page=" + page + "&" : "") + "items=" + ITEMS_PER_PAGE;
    }

    public boolean isFromMedicalSummary() {
        return fromMedicalSummary;
    }

    public String getPatientId() {
        return patientId;
    }
}
