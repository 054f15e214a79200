/*
 * Application subclass that, after the framework's own setup, hands the app's three slide images
 * to ResourceManager. It also holds the most recent guided session in memory for as long as the
 * process lives, without saving it anywhere.
 */
package com.selbevan.PatientApp;

import com.prineVio.ichframework.MainApplication;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.setting.ui.ResourceManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The patient app's Application.
 */
public class ICHApplication extends MainApplication {

    /** Set by the splash: the screens lock their orientation to the device kind. */
    public static boolean isOrientationChange;

    /** The guided session fetched last (HTHelper keeps it here); null before the first fetch. */
    private GuidedSession guidedSessionData;

    @Override
    public void onCreate() {
        // super runs first, so the framework's setup completes before customSliders is assigned.
        super.onCreate();
        // the app's slides (the about screen's slider)
        ResourceManager.customSliders = new ArrayList<>(Arrays.asList(R.drawable.slide_1, R.drawable.slide_2, R.drawable.slide_3));
    }

    public GuidedSession getGuidedSessionData() {
        return guidedSessionData;
    }

    public void setGuidedSessionData(GuidedSession guidedSessionData) {
        this.guidedSessionData = guidedSessionData;
    }
}
