/*
 * Holds a found user's id and full name. toString returns the name, or null when no name was set.
 */
package com.prineVio.ichframework.inbox.viewmodel;

/**
 * A person found by the user search (advanced filter's from and to).
 */
public class User {
    private String id;
    private String fullName;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    /** The text the contact suggestions show. */
    @Override
    public String toString() {
        return fullName;
    }
}
