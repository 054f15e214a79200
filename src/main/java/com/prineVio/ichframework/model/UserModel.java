package com.prineVio.ichframework.model;

/**
 * The signed-in user, as the server returns it on sign-in.
 */
public class UserModel {

    private String userId;
    private String sessionToken;
    private String firstName;
    private String lastName;
    private String username;
    private Disclaimers disclaimers;

    public String getUserId() {
        return userId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public Disclaimers getDisclaimers() {
        return disclaimers;
    }
}
