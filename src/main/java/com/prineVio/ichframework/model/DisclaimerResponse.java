/*
 * Wraps the disclaimer list of the server's reply; the getter returns the list itself, which is
 * null when it was never set.
 */
package com.prineVio.ichframework.model;

import java.util.ArrayList;

/**
 * The server's answer to the disclaimer request of a registration.
 */
public class DisclaimerResponse {

    private ArrayList<Disclaimer> disclaimers;

    public ArrayList<Disclaimer> getDisclaimers() {
        return disclaimers;
    }
}
