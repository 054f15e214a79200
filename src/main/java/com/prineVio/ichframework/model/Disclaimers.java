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
}
