/*
 * Stand-in for the Restcomm call helpers (the video call is a device/VoIP service that can't run
 * here): each call the app asks for is recorded as a line in calls(); joining starts the running
 * call (RestcommIncallService), joining or updating with a call running updates it.
 */
package com.prineVio.ichframework.restcomm;

import android.content.Context;

import com.prineVio.ichframework.video_lobby.models.Entries;

import java.util.ArrayList;
import java.util.List;

public class RestcommUtils {

    private static final List<String> CALLS = new ArrayList<>();

    /** The calls asked for so far, oldest first, e.g. "join l1 m1 Pat Smith". */
    public static List<String> calls() {
        return CALLS;
    }

    static void record(String call) {
        CALLS.add(call);
    }

    /** Shows the checked-in screen: the patient waits in the lobby for the provider. */
    public static void showCheckedInCall(Entries entries, Context context) {
        record("checkedIn " + entries.get_id());
    }

    public static void updateAnExistingCall(Entries entries, Context context, String meetingId, String name,
                                            boolean video, boolean silently) {
        RestcommIncallService call = RestcommIncallService.getInstance();
        if (call != null) {
            call.meetingId = meetingId;
            call.callerName = name;
        }
        record("update " + entries.get_id() + " " + meetingId + " " + name);
    }

    public static void joinOrUpdateLobbyCall(Entries entries, String meetingId, String callerName, Context context,
                                             boolean video) {
        if (RestcommIncallService.getInstance() != null) {
            updateAnExistingCall(entries, context, meetingId, callerName, video, true);
            return;
        }
        RestcommIncallService.start(new RestcommIncallService(entries, meetingId, callerName));
        record("join " + entries.get_id() + " " + meetingId + " " + callerName);
    }
}
