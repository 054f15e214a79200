/*
 * Stand-in for the Restcomm in-call service (the video call itself, a device/VoIP service that
 * can't run here): the running lobby call, whose entry, meeting and caller name it keeps; hanging
 * up ends it. RestcommUtils starts it and records every call it is asked to make.
 */
package com.prineVio.ichframework.restcomm;

import com.prineVio.ichframework.video_lobby.models.Entries;

public class RestcommIncallService {

    private static RestcommIncallService running;

    private final Entries selectedEntry;
    String meetingId;
    String callerName;

    RestcommIncallService(Entries entry, String meetingId, String callerName) {
        this.selectedEntry = entry;
        this.meetingId = meetingId;
        this.callerName = callerName;
    }

    /** The running call, or null when there is none. */
    public static RestcommIncallService getInstance() {
        return running;
    }

    static void start(RestcommIncallService call) {
        running = call;
    }

    public Entries getSelectedEntry() {
        return selectedEntry;
    }

    public void hangup() {
        RestcommUtils.record("hangup " + selectedEntry.get_id() + " " + meetingId);
        running = null;
    }
}
