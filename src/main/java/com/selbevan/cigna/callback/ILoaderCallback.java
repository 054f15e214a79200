/*
 * Sections call showLoading(false) once their response arrives or none can.
 */
package com.selbevan.cigna.callback;

/**
 * A dashboard section tells its dashboard that its data arrived (or failed).
 */
public interface ILoaderCallback {
    void showLoading(boolean isLoading);
}
