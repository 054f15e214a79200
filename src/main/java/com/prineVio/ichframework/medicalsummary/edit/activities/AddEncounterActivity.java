/*
 * Hosts EncounterBaseFragment and hands it the launching intent's extras as its arguments, so the
 * fragment alone decides between a new procedure and an edit.
 */
package com.prineVio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;

import com.prineVio.ichframework.medicalsummary.fragment.EncounterBaseFragment;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

/**
 * The doctor app's surgical procedure form: a new one, or with extras (id, procedure, doctor,
 * facility, date, note) the one to edit or delete; the form returns what it saved.
 */
public class AddEncounterActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the fragment manager restores the form, and
        // adding again would stack a second copy.
        if (savedInstanceState == null) {
            EncounterBaseFragment form = new EncounterBaseFragment();
            form.setArguments(getIntent().getExtras());
            addFragment(form);
        }
    }
}
