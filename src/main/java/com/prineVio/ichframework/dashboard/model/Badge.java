/*
 * Holds the tile badge counts, filled by Gson and kept as strings; any count missing from the
 * reply stays null.
 */
package com.prineVio.ichframework.dashboard.model;

/**
 * The counts shown on the module tiles' badges, as the server gives them.
 */
public class Badge {

    private String vitalsBadge;
    private String medicationsBadge;
    private String resourcesBadge;
    private String messagesBadge;
    /**
     * Gson matches each field name to a JSON key, so this name must match the key exactly,
     * spelling included.
     */
    private String healthtrackerdBadge;
    private String calendarBadge;
    private String profileBadge;

    public String getVitalsBadge() {
        return vitalsBadge;
    }

    public String getMedicationsBadge() {
        return medicationsBadge;
    }

    public String getResourcesBadge() {
        return resourcesBadge;
    }

    public String getMessagesBadge() {
        return messagesBadge;
    }

    public String getHealthtrackerdBadge() {
        return healthtrackerdBadge;
    }

    public String getCalendarBadge() {
        return calendarBadge;
    }

    public String getProfileBadge() {
        return profileBadge;
    }
}
