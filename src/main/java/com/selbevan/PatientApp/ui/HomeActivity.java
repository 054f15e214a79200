package com.selbevan.PatientApp.ui;

import android.os.Bundle;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.selbevan.PatientApp.R;

/**
 * The home screen after sign-in: the header and the module area.
 */
public class HomeActivity extends BaseFrameworkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
