/*
 * Creates a new controller around the given context on every getInstance call. It starts
 * HomeActivity when asked for SCREEN_HOME; any other code does nothing.
 */
package com.selbevan.PatientApp;

import android.content.Context;
import android.content.Intent;

import com.selbevan.PatientApp.ui.HomeActivity;

/**
 * Starts the app's screens by number.
 */
public class UIController {

    /**
     * This is the only code that startActivity acts on.
     */
    public static final int SCREEN_HOME = 4;

    private final Context context;

    private UIController(Context context) {
        this.context = context;
    }

    public static UIController getInstance(Context context) {
        return new UIController(context);
    }

    public void startActivity(int screenCode) {
        if (screenCode == SCREEN_HOME) {
            context.startActivity(new Intent(context, HomeActivity.class));
        }
    }
}
