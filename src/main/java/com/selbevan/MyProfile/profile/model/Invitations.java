/*
 * Mutable bean for one received invitation. Only id, first name, last name and user name can be
 * read back; imageUrl and fullName have setters only. The invitation adapter builds the displayed
 * name from first and last name, not from fullName.
 */
package com.selbevan.MyProfile.profile.model;

/**
 * An invitation the user received: who sent it.
 */
public class Invitations {

    private String id;
    private String imageUrl;
    private String firstName;
    private String lastName;
    private String userName;
    private String fullName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
