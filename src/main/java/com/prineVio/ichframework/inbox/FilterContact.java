/*
 * Holds only a contact's id and full name, with no accessors in this class.
 */
package com.prineVio.ichframework.inbox;

/**
 * A person the user has conversations with, offered by the list filter.
 */
public class FilterContact {
    private String id;
    private String fullName;
}
