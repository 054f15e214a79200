/*
 * Holds a thread participant's id and full name, both read-only here.
 */
package com.prineVio.ichframework.inbox.model;

/**
 * A person taking part in a conversation.
 */
public class Participant {
    private String id;
    private String fullName;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }
}
