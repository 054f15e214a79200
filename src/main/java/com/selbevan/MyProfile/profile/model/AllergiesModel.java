/*
 * Mutable bean for one allergy, and every field is null until it is set. The allergy adapter calls
 * isEmpty on the symptom list, so whoever fills it must set at least an empty string.
 */
package com.selbevan.MyProfile.profile.model;

/**
 * An allergy of the profile: its name and its symptoms as one comma-separated text.
 */
public class AllergiesModel {

    private String allergyId;
    private String allergyName;
    private String allergySymptomList;

    public String getAllergyId() {
        return allergyId;
    }

    public void setAllergyId(String allergyId) {
        this.allergyId = allergyId;
    }

    public String getAllergyName() {
        return allergyName;
    }

    public void setAllergyName(String allergyName) {
        this.allergyName = allergyName;
    }

    public String getAllergySymptomList() {
        return allergySymptomList;
    }

    public void setAllergySymptomList(String allergySymptomList) {
        this.allergySymptomList = allergySymptomList;
    }
}
