/*
 * Holds an immunization's id, name and date string, read-only; the date is kept as received, not
 * parsed.
 */
package com.prineVio.ichframework.medicalsummary.model;

/**
 * An immunization: name and date (server format).
 */
public class Immunization {

    private String id;
    private String name;
    private String date;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }
}
