/*
 * Holds the upcoming doses. getMedications never returns null: it hands out a fresh empty list
 * when none came.
 */
package com.selbevan.guided.session.model;

import java.util.ArrayList;

/**
 * The medications coming up, which the guided session's medication step lists.
 */
public class HTMedicationStep {

    private ArrayList<HTMedication> medications;

    public ArrayList<HTMedication> getMedications() {
        return medications != null ? medications : new ArrayList<>();
    }
}
