/*
 * Implemented by a list screen; the adapter calls it with the row's provider id and its index in
 * the list.
 */
package com.prineVio.ichframework.pharmacy.ui.callback;

/**
 * A provider row's delete control asks its list to delete that provider.
 */
public interface MedicalContactInterface {
    void deleteMedicalContact(String id, int position);
}
