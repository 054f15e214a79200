/*
 * Data for one vital step, filled by Gson and then edited by the vital fragment, which writes the
 * new value and date back here. Only the value, date, vital name and the four blood pressure
 * bounds have setters.
 */
package com.selbevan.guided.session.model;

/**
 * A vital to record in a guided session, with its latest value and the range it must be in
 * (blood pressure: one range for each of its two values).
 */
public class HTVitalStep {

    private String vital;
    /**
     * Held as text. The vital fragment treats "/" here as no value.
     */
    private String value;
    private String unit;
    private String date;
    /**
     * The ranges are primitives, so any range the server leaves out stays 0.
     */
    private double lowRange;
    private double highRange;
    /**
     * Unlike lowRange and highRange, these four bounds have setters, so they can be changed after
     * parsing.
     */
    private double systolicLowRange;
    private double systolicHighRange;
    private double diastolicLowRange;
    private double diastolicHighRange;

    public String getVital() {
        return vital;
    }

    public void setVital(String vital) {
        this.vital = vital;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getLowRange() {
        return lowRange;
    }

    public double getHighRange() {
        return highRange;
    }

    public double getSystolicLowRange() {
        return systolicLowRange;
    }

    public void setSystolicLowRange(double systolicLowRange) {
        this.systolicLowRange = systolicLowRange;
    }

    public double getSystolicHighRange() {
        return systolicHighRange;
    }

    public void setSystolicHighRange(double systolicHighRange) {
        this.systolicHighRange = systolicHighRange;
    }

    public double getDiastolicLowRange() {
        return diastolicLowRange;
    }

    public void setDiastolicLowRange(double diastolicLowRange) {
        this.diastolicLowRange = diastolicLowRange;
    }

    public double getDiastolicHighRange() {
        return diastolicHighRange;
    }

    public void setDiastolicHighRange(double diastolicHighRange) {
        this.diastolicHighRange = diastolicHighRange;
    }
}
