/*
 * Single callback that tells a form to show or hide its free-text field.
 */
package com.prineVio.ichframework.familyhistory.callback;

/**
 * A form whose free-text field shows when "Other" is picked.
 */
public interface OnOtherVisibilityChangeListener {
    void setOtherVisibility(boolean isVisible);
}
