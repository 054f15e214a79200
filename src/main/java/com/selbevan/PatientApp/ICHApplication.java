package com.selbevan.PatientApp;

import com.prineVio.ichframework.MainApplication;
import com.selbevan.setting.ui.ResourceManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The patient app's Application.
 */
public class ICHApplication extends MainApplication {

    /** Set by the splash: the screens lock their orientation to the device kind. */
    public static boolean isOrientationChange;

    @Override
    public void onCreate() {
        super.onCreate();
        // the app's slides (the about screen's slider)
        ResourceManager.customSliders = new ArrayList<>(Arrays.asList(R.drawable.slide_1, R.drawable.slide_2, R.drawable.slide_3));
    }
}
