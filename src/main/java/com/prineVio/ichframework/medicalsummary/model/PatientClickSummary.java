/*
 * An immutable value for a picked patient: id, name and aor, all set once in the constructor and
 * read through getters.
 */
package com.prineVio.ichframework.medicalsummary.model;

/**
 * The patient that a doctor picked in a popup.
 */
public class PatientClickSummary {
    private final String patientId;
    private final String name;
    /**
     * Stored as given; null is not checked.
     */
    private final String aor;

    public PatientClickSummary(String patientId, String name, String aor) {
        this.patientId = patientId;
        this.name = name;
        this.aor = aor;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getName() {
        return name;
    }

    public String getAor() {
        return aor;
    }
}
