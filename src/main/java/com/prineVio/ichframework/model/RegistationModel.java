/*
 * A mutable holder for the sign-up fields, filled field by field. UserWebService.register reads
 * each getter into the form body of the registration request.
 */
package com.prineVio.ichframework.model;

import java.io.Serializable;

/**
 * What a new user registers with: from the registration form or a deep link.
 */
public class RegistationModel implements Serializable {

    /**
     * Any field left null is omitted from the registration form, because WebServiceV2.formEncode
     * skips null values, so the server receives no such key at all.
     */
    private String firstName;
    private String lastName;
    private String username;
    private String affiliationCode;
    private String password;
    private String gender;
    private String activationMethod;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAffiliationCode() {
        return affiliationCode;
    }

    public void setAffiliationCode(String affiliationCode) {
        this.affiliationCode = affiliationCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getActivationMethod() {
        return activationMethod;
    }

    /**
     * The activation method is sent under the key activationMethod as it is; nothing here checks
     * it against a set of allowed values.
     */
    public void setActivationMethod(String activationMethod) {
        this.activationMethod = activationMethod;
    }
}
