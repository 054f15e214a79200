/*
 * A plain mutable holder that MedicalProviderAdapter reads. A pharmacies row fills only id, name,
 * city and phone, while a contact row is shown from fullName and mainPractice.
 */
package com.prineVio.ichframework.pharmacy.ui.model;

/**
 * A row of a care-team list: a medical contact, a pharmacy or a hospital.
 */
public class MedicalProvider {
    public String id;
    public String name;
    public String city;
    public String phone;
    public String salutation;
    public String firstName;
    public String lastName;
    public String fullName;
    public String factualId;
    public String mainPractice;
    public String addressId;
    public String address1;
    public String address2;
    public String country;
}
