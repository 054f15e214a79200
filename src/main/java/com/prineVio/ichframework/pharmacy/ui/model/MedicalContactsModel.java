/*
 * Holds one medical contact as the server lists it, with read-only getters. Nothing here sets a
 * field, so every value comes from whatever deserializes it and is null when the JSON lacks that
 * field.
 */
package com.prineVio.ichframework.pharmacy.ui.model;

import java.util.List;
import java.util.Map;

/**
 * A medical contact as the server lists it (its country as {key: name}).
 */
public class MedicalContactsModel {

    private String id;
    private String firstName;
    private String lastName;
    /**
     * A list of practices, unlike MedicalProvider.mainPractice, which is a single string.
     */
    private List<String> mainPractice;
    private String address1;
    private String address2;
    private String city;
    private String postalCode;
    private String phone;
    /**
     * The country as a key-to-name map rather than a plain string.
     */
    private Map<String, String> country;
    private String state;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public List<String> getMainPractice() {
        return mainPractice;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getPhone() {
        return phone;
    }

    public Map<String, String> getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }
}
