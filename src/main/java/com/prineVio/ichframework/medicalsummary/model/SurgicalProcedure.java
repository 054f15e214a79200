/*
 * A changeable record of one surgical procedure, Serializable so it can travel inside a Diagnosis
 * intent extra.
 */
package com.prineVio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * A surgical procedure of the medical history, as the server sends it (the date in server format).
 */
public class SurgicalProcedure implements Serializable {

    /**
     * id and procedureId are separate fields; procedureId has no setter, so in this class only
     * deserialisation can set it.
     */
    private String id;
    private String procedureId;
    private String procedure;
    private String doctor;
    private String facility;
    /**
     * The date string is stored and returned unchanged; no parsing or format check happens here.
     */
    private String date;
    private String note;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProcedureId() {
        return procedureId;
    }

    public String getProcedure() {
        return procedure;
    }

    public void setProcedure(String procedure) {
        this.procedure = procedure;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getFacility() {
        return facility;
    }

    public void setFacility(String facility) {
        this.facility = facility;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
