/*
 * Shows the help fragment inside this dialog-styled toolbar activity, with the toolbar titled by
 * the help string.
 */
package com.selbevan.vitals.validic.activities;

import android.os.Bundle;

import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.PatientApp.R;
import com.selbevan.vitals.validic.fragment.ValidicHelpFragment;

public class ValidicHelpActivity extends BaseToolBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setAsDialog();

        super.onCreate(savedInstanceState);
        setRightToDialog();

        setToolbarTitle(getString(R.string.help));
        addFragment(new ValidicHelpFragment());
    }
}
