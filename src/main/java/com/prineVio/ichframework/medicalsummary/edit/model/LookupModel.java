/*
 * Lookup entry built by Gson from the answer's fields. Afterwards only the selection flag changes,
 * set by the screens' code, and that flag is what the save code reads to tell what was picked.
 */
package com.prineVio.ichframework.medicalsummary.edit.model;

import java.io.Serializable;

/**
 * An entry of a lookup list (a condition): its key, its name and whether the user picked it.
 */
public class LookupModel implements Serializable {

    private String jsonKey;
    private String name;
    private boolean isSelected;

    public String getJsonKey() {
        return jsonKey;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
