/*
 * A read-only disclaimer record: its id, title, text and type are exposed only through getters,
 * and the class is Serializable.
 */
package com.prineVio.ichframework.model;

import java.io.Serializable;

/**
 * One disclaimer: its title and text.
 */
public class Disclaimer implements Serializable {

    private String id;
    private String title;
    private String text;
    private String type;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }
}
