/*
 * Data holder for one lobby entry, read through getters. Most fields have no setter and keep
 * whatever value the object was created with. Only lobby status, attendee status and activities
 * can change afterwards, so those are the parts a screen updates in place.
 */
package com.prineVio.ichframework.video_lobby.models;

import java.util.List;

/**
 * One video-lobby entry: a video visit of a patient with a provider, and where it stands
 * (lobbyStatus: notReady, checkIn, onBoard, requestingCancel, callCompleted).
 */
public class Entries {
    private String _id;
    /**
     * Null when not filled, so callers must check it before reading getUser().get_id().
     */
    private User user;
    private String meetingId;
    private String patientName;
    private String providerName;
    /**
     * Kept as plain text: nothing here checks the value, so setLobbyStatus accepts any string, not
     * only the listed statuses.
     */
    private String lobbyStatus;
    private String attendeeStatus;
    /**
     * The elements are untyped Objects, so readers must inspect or cast them.
     */
    private List<Object> activities;

    /** The patient whose visit it is. */
    public static class User {
        private String _id;

        public String get_id() {
            return _id;
        }
    }

    public String get_id() {
        return _id;
    }

    public User getUser() {
        return user;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getLobbyStatus() {
        return lobbyStatus;
    }

    public void setLobbyStatus(String lobbyStatus) {
        this.lobbyStatus = lobbyStatus;
    }

    public String getAttendeeStatus() {
        return attendeeStatus;
    }

    public void setAttendeeStatus(String attendeeStatus) {
        this.attendeeStatus = attendeeStatus;
    }

    public List<Object> getActivities() {
        return activities;
    }

    public void setActivities(List<Object> activities) {
        this.activities = activities;
    }
}
