/*
 * Holds the stopped medications in two lists, scheduled and as needed, with the counts kept as
 * separate fields.
 */
package com.prineVio.ichframework.medicalsummary.model;

import java.util.List;

/**
 * The medications stopped within a window: how many of each kind, and the scheduled and as-needed
 * ones.
 */
public class InActiveModel {

    /** A stopped medication: its end date (scheduled) or the doses taken (as needed). */
    public static class Medication {
        public String id;
        public String name;
        public String endDate;
        public String doses;
    }

    /**
     * pendingCount has no list of its own, and the counts are stored values, not derived from the
     * list sizes.
     */
    private int pendingCount;
    private int scheduledCount;
    private int asNeededCount;
    private List<Medication> scheduled;
    private List<Medication> asNeeded;

    public int getPendingCount() {
        return pendingCount;
    }

    public int getScheduledCount() {
        return scheduledCount;
    }

    public int getAsNeededCount() {
        return asNeededCount;
    }

    public List<Medication> getScheduled() {
        return scheduled;
    }

    public List<Medication> getAsNeeded() {
        return asNeeded;
    }
}
