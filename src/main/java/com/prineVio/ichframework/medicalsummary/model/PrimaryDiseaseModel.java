/*
 * A key and display value pair for the primary disease, changeable through setters; it is
 * Serializable because Diagnosis, which holds it, travels as an intent extra.
 */
package com.prineVio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * The primary disease: its lookup key and the name shown.
 */
public class PrimaryDiseaseModel implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
