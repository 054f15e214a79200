package com.prineVio.ichframework.video_lobby.fragments;

import androidx.fragment.app.Fragment;

/**
 * The video-lobby list screen; the tree names it only for its log tag (the lobby rows are shown by
 * the directive dashboard).
 */
public class VideoLobbyListFragment extends Fragment {
}
