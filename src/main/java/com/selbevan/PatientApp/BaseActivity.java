package com.selbevan.PatientApp;

import com.prineVio.ichframework.BaseFrameworkActivity;

/**
 * Base of the patient app's own screens.
 */
public abstract class BaseActivity extends BaseFrameworkActivity {
}
