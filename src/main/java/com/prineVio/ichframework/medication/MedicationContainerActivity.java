/*
 * Hosts MyMedicationFragmentContainerNew and forwards the intent's extras as its arguments, so the
 * "id" reaches it.
 */
package com.prineVio.ichframework.medication;

import android.os.Bundle;

import com.prineVio.ichframework.ui.BaseToolBarActivity;

/**
 * The medication screen on phones (screenType 102: a medication from a provider), for the
 * medication in the "id" extra.
 */
public class MedicationContainerActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so it is added only on the
        // first creation.
        if (savedInstanceState == null) {
            MyMedicationFragmentContainerNew medication = new MyMedicationFragmentContainerNew();
            medication.setArguments(getIntent().getExtras());
            addFragment(medication);
        }
    }
}
