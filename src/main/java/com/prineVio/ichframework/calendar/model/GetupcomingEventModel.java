/*
 * Read-only event record with only getters; the date strings are handed unchanged to the
 * formatting code.
 */
package com.prineVio.ichframework.calendar.model;

/**
 * One calendar event as the server lists it; the dates are in the server format
 * (yyyy-MM-dd'T'HH:mm:ss.SSS'Z', UTC).
 */
public class GetupcomingEventModel {

    private String title;
    private String type;
    private String startDate;
    private String endDate;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * Raw server-format string; nothing here parses or checks it.
     */
    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
