/*
 * Serializable holder for a cancer's type, stage and subclassification, filled by Gson from a save
 * answer and returned by Diagnosis.getCancerInfo; only the type has a setter.
 */
package com.prineVio.ichframework.medicalsummary.edit.model;

import java.io.Serializable;

/**
 * Details of a cancer primary disease.
 */
public class CancerInfo implements Serializable {

    private String type;
    private String stage;
    private String subclassification;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStage() {
        return stage;
    }

    public String getSubclassification() {
        return subclassification;
    }
}
