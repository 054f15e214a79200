/*
 * Runs LoginActivity's own setup first, then replaces the content with activity_registration and
 * adds a new RegistrationFragment into its container.
 */
package com.selbevan.PatientApp.ui.signin;

import android.os.Bundle;

import com.prineVio.ichframework.Utills.FragmentUtils;
import com.selbevan.PatientApp.R;

/**
 * This is Class which Loads Registration Fragment.
 * <p>
 */
public class RegistrationActivity extends LoginActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        FragmentUtils.addFragment(this, new RegistrationFragment(), R.id.container);
    }

}
