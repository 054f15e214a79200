/*
 * Keeps the full list of accepted disclaimers and, separately, the single disclaimer that the
 * health tracker asks for. Both are read-only here and may be null.
 */
package com.prineVio.ichframework.model;

import java.util.ArrayList;

/**
 * The disclaimers that the signed-in user accepted.
 */
public class Disclaimers {

    private ArrayList<Disclaimer> allDiscalimers;

    public ArrayList<Disclaimer> getAllDiscalimers() {
        return allDiscalimers;
    }

    private Disclaimer healthTrackerDisclaimer;

    /** The disclaimer that the guided session (the health tracker) asks the user to accept. */
    public Disclaimer getHealthTrackerDisclaimer() {
        return healthTrackerDisclaimer;
    }
}
