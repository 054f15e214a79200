package com.prineVio.ichframework;

import android.app.Application;

/**
 * The framework's Application: the process-wide context that framework code reaches statically.
 */
public class MainApplication extends Application {

    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
