/*
 * Keeps the running Application in a static field and builds the ApiComponent once, when the
 * process starts.
 */
package com.prineVio.ichframework;

import android.app.Application;

import com.prineVio.ichframework.di.ApiComponent;

/**
 * The framework's Application: the process-wide context that framework code reaches statically.
 */
public class MainApplication extends Application {

    /**
     * Null until onCreate runs, so getInstance cannot be relied on before the Application exists.
     */
    private static MainApplication instance;
    private ApiComponent apiComponent;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Built after instance is set, with this Application passed in as its context.
        apiComponent = new ApiComponent(this);
    }

    /** Injects the view models' repositories. */
    public ApiComponent getApiComponent() {
        return apiComponent;
    }
}
