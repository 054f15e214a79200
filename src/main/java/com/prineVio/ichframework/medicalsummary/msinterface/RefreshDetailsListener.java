/*
 * A single callback, resetData, that tells a screen to reload its data.
 */
package com.prineVio.ichframework.medicalsummary.msinterface;

/**
 * A screen that loads its data again after another screen changed it.
 */
public interface RefreshDetailsListener {
    void resetData();
}
