/*
 * Groups contacts under a category name. Only the contact list can be read; the category name has
 * no getter here.
 */
package com.prineVio.ichframework.inbox.model;

import java.util.ArrayList;

/**
 * The contacts of one category (care team, clinic, ...) of the compose screen.
 */
public class CategoryContact {
    private String category;
    private ArrayList<InboxContact> contacts;

    public ArrayList<InboxContact> getContacts() {
        return contacts;
    }
}
