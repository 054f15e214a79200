/*
 * Holds one allergy's id, name and its symptoms as a list of strings, with getters only and no
 * setters.
 */
package com.prineVio.ichframework.medicalsummary.model;

import java.util.List;

/**
 * An allergy and its symptoms.
 */
public class Allergies {

    private String id;
    private String name;
    private List<String> symptom;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getSymptom() {
        return symptom;
    }
}
