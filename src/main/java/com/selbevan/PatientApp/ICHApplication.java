package com.selbevan.PatientApp;

import com.prineVio.ichframework.MainApplication;

/**
 * The patient app's Application.
 */
public class ICHApplication extends MainApplication {

    /** Set by the splash: the screens lock their orientation to the device kind. */
    public static boolean isOrientationChange;
}
