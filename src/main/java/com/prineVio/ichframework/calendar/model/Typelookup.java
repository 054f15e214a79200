/*
 * Holder of one event type's lookup entry; its three values can only be set, since this class
 * offers no getters.
 */
package com.prineVio.ichframework.calendar.model;

/**
 * A calendar event type of the server's lookup: its name and its "active" and "inactive" values.
 */
public class Typelookup {

    private String name;
    private String active;
    private String inactive;

    public void setName(String name) {
        this.name = name;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setInactive(String inactive) {
        this.inactive = inactive;
    }
}
