/*
 * Hosts the form from MedicalDetailsBaseFragment.newInstance for the Diagnosis passed in the
 * intent.
 */
package com.prineVio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;

import com.prineVio.ichframework.medicalsummary.edit.fragments.MedicalDetailsBaseFragment;
import com.prineVio.ichframework.medicalsummary.model.Diagnosis;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

/**
 * The doctor app's edit-diagnosis screen for the "DIAGNOSIS" extra; RESULT_OK once anything in it
 * was saved.
 */
public class EditDiagnosisActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the form only on first creation, because a recreated activity gets its fragments
        // back from the manager.
        if (savedInstanceState == null) {
            addFragment(MedicalDetailsBaseFragment.newInstance((Diagnosis) getIntent().getSerializableExtra("DIAGNOSIS")));
        }
    }
}
