/*
 * A filter entry whose key and display name are fixed at construction; only the selected flag can
 * change afterward.
 */
package com.prineVio.ichframework.calendar.model;

/**
 * One event type of the calendar filter: its key, the name shown, and whether it is shown.
 */
public class FilterModel {

    private String type;
    private String typeValue;
    private boolean selected;

    public FilterModel(String type, String typeValue, boolean selected) {
        this.type = type;
        this.typeValue = typeValue;
        this.selected = selected;
    }

    public String getType() {
        return type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Called when the row is switched; it does not update any list of filter positions.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
