/*
 * The read-only id and full name of a community member, Serializable so it can be put in an intent
 * extra or bundle.
 */
package com.prineVio.ichframework.model;

import java.io.Serializable;

/**
 * A community member who can be written to (the live-help contact of the compose screen).
 */
public class CommunityUser implements Serializable {

    private String id;
    private String fullName;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }
}
