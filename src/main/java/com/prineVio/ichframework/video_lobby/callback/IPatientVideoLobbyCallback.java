/*
 * A lobby row hands its Entries to the screen through one of these three methods, and the
 * implementer decides what each action does.
 */
package com.prineVio.ichframework.video_lobby.callback;

import com.prineVio.ichframework.video_lobby.models.Entries;

/**
 * A patient's actions on a video-lobby row: join the call, check in, cancel.
 */
public interface IPatientVideoLobbyCallback {
    void onCallListener(Entries entries);

    void onCheckInListener(Entries entries);

    void onCancelListener(Entries entries);
}
