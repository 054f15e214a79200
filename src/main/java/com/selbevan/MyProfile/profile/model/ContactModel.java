/*
 * Read-only holder for the user's contact fields. It has no setters or constructor arguments, so
 * its values cannot be changed through this class once it is filled. The emergency contact, the
 * phones, the address parts and the user name are all separate strings.
 */
package com.selbevan.MyProfile.profile.model;

import java.util.Map;

/**
 * The user's contact information as the server holds it (the country as {key: name}).
 */
public class ContactModel {

    private String emergencyContactName;
    private String emergencyContactPhone;
    private String homePhone;
    private String emailAddress;
    private String cellPhone;
    private String userName;
    private String address1;
    private String address2;
    private String postalCode;
    private String city;
    /**
     * The country is a map rather than a string: an entry such as {US: United States} yields the
     * key through keySet and the display name as its value.
     */
    private Map<String, String> country;
    private String state;

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public String getEmergencyContactPhone() {
        return emergencyContactPhone;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getUserName() {
        return userName;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCity() {
        return city;
    }

    public Map<String, String> getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }
}
