/*
 * Holds a patient's diagnosis as read from the server. MedicalSummaryHeaderFragment fills it with
 * Gson from the response message and passes it to the edit screen as a Serializable intent extra.
 */
package com.prineVio.ichframework.medicalsummary.model;

import com.prineVio.ichframework.medicalsummary.edit.model.CancerInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * A patient's diagnosis: the primary disease (diagnosis: its name, null when there is none) with
 * its cancer details, the additional conditions by key, the care team's other concerns and the
 * surgical procedures.
 */
public class Diagnosis implements Serializable {

    /**
     * Field names must match the response keys for Gson to fill them.
     */
    private String diagnosis;
    private PrimaryDiseaseModel primaryDisease;
    /**
     * Keyed by condition key; the header shows only the values.
     */
    private Map<String, String> chronicConditions;
    private String otherConcerns;
    private CancerInfo cancerInfo;
    /**
     * PrimaryDiseaseModel and SurgicalProcedure are Serializable too, which the intent extra
     * needs.
     */
    private ArrayList<SurgicalProcedure> surgicalProcedures;

    public String getDiagnosis() {
        return diagnosis;
    }

    public PrimaryDiseaseModel getPrimaryDisease() {
        return primaryDisease;
    }

    public void setPrimaryDisease(PrimaryDiseaseModel primaryDisease) {
        this.primaryDisease = primaryDisease;
    }

    public Map<String, String> getChronicConditions() {
        return chronicConditions;
    }

    public void setChronicConditions(Map<String, String> chronicConditions) {
        this.chronicConditions = chronicConditions;
    }

    public String getOtherConcerns() {
        return otherConcerns;
    }

    public CancerInfo getCancerInfo() {
        return cancerInfo;
    }

    public void setCancerInfo(CancerInfo cancerInfo) {
        this.cancerInfo = cancerInfo;
    }

    public ArrayList<SurgicalProcedure> getSurgicalProcedures() {
        return surgicalProcedures;
    }
}
