/*
 * The read-only id, name, dose and prescriber of a provider medication; the id is what a row click
 * passes on to open it.
 */
package com.prineVio.ichframework.medication.model;

/**
 * A medication a provider prescribed, not yet in the user's medications.
 */
public class IncomingMedModel {

    private String id;
    private String name;
    private String dose;
    private String prescribedBy;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDose() {
        return dose;
    }

    public String getPrescribedBy() {
        return prescribedBy;
    }
}
