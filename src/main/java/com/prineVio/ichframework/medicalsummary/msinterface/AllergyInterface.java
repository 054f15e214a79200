/*
 * Callbacks a list implements so that an allergy row can delete, edit the symptoms of, or
 * deactivate an entry by its id and row position.
 */
package com.prineVio.ichframework.medicalsummary.msinterface;

/**
 * What an allergy row's controls ask of the list.
 */
public interface AllergyInterface {
    void deleteAllergies(String allergyId, int position);

    void editAllergySymptoms(int position, String name, String symptom, String allergyId);

    void deactivateAllergy(int position, String allergyId);
}
