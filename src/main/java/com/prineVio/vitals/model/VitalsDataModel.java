/*
 * Holds one vital sign's settings and latest reading, and turns that reading into display text.
 * The value is stored as a string. getConvertedValue and getConvertedUnit pick a conversion and
 * unit from the vital name, the unit-measurement preference and the user's glucose unit.
 * getInfoString joins the converted value, unit and date through Utility. getUpdateDateTime and
 * getUpdateDate format the date, or fall back to the "never recorded" string when it is missing.
 */
package com.prineVio.vitals.model;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;

import java.io.Serializable;

public class VitalsDataModel implements Serializable {

    private String id;
    private String title;
    private String imageUrl;
    /**
     * The range fields are only stored and returned here; no method in this class compares the
     * value against them.
     */
    private double lowRange;
    private double highRange;
    private double systolicLowRange;
    private double systolicHighRange;
    private double diastolicLowRange;
    private double diastolicHighRange;
    private boolean mandatory;
    private String unit;
    private String vital;
    private String value;
    private String date;
    /**
     * getInfoString does not read this field; it rebuilds the text from the converted value, unit
     * and date on every call.
     */
    private String infoString;
    private int sort;
    private boolean isRecordAvailable;
    private boolean isActive;
    private boolean alert;
    /**
     * Holds the result of the last unit conversion; it changes only in the converting branches of
     * getConvertedValue.
     */
    private double convertedVal;
    private String rawDate;
    private boolean isSelected;

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    public String getInfoString(Context context) {
        return Utility.getVitaldateString(context, getConvertedValue(context), getConvertedUnit(context), date);
    }

    public void setInfoString(String infoString) {
        this.infoString = infoString;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getVital() {
        return vital;
    }

    public void setVital(String vital) {
        this.vital = vital;
    }

    public String getValue() {
        // Returns null for a null value, for "null" in any case, and for any value merely
        // containing "null", so "120/null" also returns null. The other methods read the field
        // directly and do not apply this filter.
        if(value!=null && !value.equalsIgnoreCase("null") && !value.contains("null")) {
            return value;
        }
        else {
            return null;
        }
    }

    public void setValue(String value) {
        this.value = value;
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

    public void setLowRange(double range) {
        this.lowRange = range;
    }

    public double getHighRange() {
        return highRange;
    }

    public void setHighRange(double range) {
        this.highRange = range;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isRecordAvailable() {
        return isRecordAvailable;
    }

    public void setRecordAvailable(boolean recordAvailable) {
        isRecordAvailable = recordAvailable;
    }

    public String getRawDate() {
        return rawDate;
    }

    public void setRawDate(String rawDate) {
        this.rawDate = rawDate;
    }

    /**
     * Builds the last-updated label, a space, then either the formatted date or the never-recorded
     * text. The string "null" counts as missing, but only in that exact case, unlike getValue.
     */
    public String getUpdateDateTime(Context context) {
        String vitalLastUpdateMsg = context.getString(R.string.str_vital_last_updated);
        StringBuilder updateBuilder = new StringBuilder().append(vitalLastUpdateMsg);
        updateBuilder.append(" ");
        String neverRecorded = context.getString(R.string.never_recorded);
        if(date != null && !date.equals("null")) {
            String lastUpdatedDate = DateUtils.getUpdatedDateTime(context, date);
            LogUtils.LOGD("VITAL_UPDATE_TIME", "Vital "+vital +" server time :: "+date);
            return updateBuilder.append(lastUpdatedDate).toString();
        }
        else {
            return  updateBuilder.append(neverRecorded).toString();
        }
    }

    /**
     * Weight and both temperature kinds are converted when the preference equals "standard"; any
     * other preference returns the value rounded to two places. The result of a conversion is not
     * rounded here. Blood sugar is converted only when the user's glucose unit is "mmol/L" (any
     * case); other vitals return the raw value.
     */
    public String getConvertedValue(Context context) {
        String unitMeasurement = AppSharedPref.getUnitMeasurement(context);
        try {
            if (vital.equalsIgnoreCase("weight") && value != null) {
                if (unitMeasurement.equals("standard")) {
                    convertedVal = Utils.convertKgtoLB(Double.parseDouble(value));
                    return String.valueOf(convertedVal);
                }
                return String.valueOf(Utility.roundAvoid(Double.parseDouble(value), 2));
            } else if ((vital.equalsIgnoreCase("Temperature") || vital.equalsIgnoreCase("SkinTemperature")) && value != null) {
                if (unitMeasurement.equals("standard")) {
                    convertedVal = Utils.convertCelicusToFahrenheit(Double.parseDouble(value));
                    return String.valueOf(convertedVal);
                }
                return String.valueOf(Utility.roundAvoid(Double.parseDouble(value), 2));
            } else if (vital.equalsIgnoreCase("BloodSugar")) {
                if (UserPreference.getUserData(context).getGlucoseUnit().equalsIgnoreCase("mmol/L")) {
                    convertedVal = Utils.convertMiliGramToMiliMoles(Double.parseDouble(value));
                    return String.valueOf(convertedVal);
                }
            }
        }
        catch (Exception e)
        {
            // A value that does not parse as a number, such as "abc", comes back unchanged instead
            // of failing.
            e.printStackTrace();
            return value;
        }
        return value;
    }

    /**
     * Weight and temperature get the metric unit only when the preference equals "metric"; any
     * other preference gets the standard unit. Blood sugar returns a fixed "mmol/L" or "mg/dL"
     * label, and other vitals return the stored unit.
     */
    public String getConvertedUnit(Context context) {
        String unitMeasurement = AppSharedPref.getUnitMeasurement(context);

        if(vital.equalsIgnoreCase("weight")) {
            if (unitMeasurement.equals("metric"))
                return context.getString(R.string.vital_weight_matric_unit);
            return context.getString(R.string.vital_weight_standard_unit);
        }
        else if(vital.equalsIgnoreCase("Temperature") || vital.equalsIgnoreCase("SkinTemperature")){
            if(unitMeasurement.equals("metric"))
                return context.getString(R.string.vital_temp_matric_unit);
            return context.getString(R.string.vital_temp_statndard_unit);
        }
        else if(vital.equalsIgnoreCase("BloodSugar")){
            if(UserPreference.getUserData(context).getGlucoseUnit().equalsIgnoreCase("mmol/L"))
                return "mmol/L";
            return "mg/dL";
        }
        return unit;
    }

    /**
     * Uses the same missing-date test as getUpdateDateTime but returns only the day text from
     * DateUtils, with no label in front.
     */
    public String getUpdateDate(Context context) {
        String neverRecorded = context.getString(R.string.never_recorded);
        if(date != null && !date.equals("null")) {
            String lastUpdatedDate = DateUtils.getUpdatedDays(context, date);
            LogUtils.LOGD("VITAL_UPDATE_TIME", "Vital "+vital +" server time :: "+date);
            return lastUpdatedDate;
        }
        else {
            return neverRecorded;
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
