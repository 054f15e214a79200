/*
 * A serializable point that keeps both its value and its date as strings and exposes them through
 * getters only.
 */
package com.prineVio.ichframework.graph.ui.model;

import java.io.Serializable;

/**
 * One point of a graph: a value and the date it was recorded.
 */
public class GraphValue implements Serializable {
    private String value;
    private String date;

    public String getValue() {
        return value;
    }

    public String getDate() {
        return date;
    }
}
