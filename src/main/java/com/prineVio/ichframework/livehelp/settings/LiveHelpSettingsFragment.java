package com.prineVio.ichframework.livehelp.settings;

import androidx.fragment.app.Fragment;

/**
 * The live help settings screen. Its content is not part of this code.
 */
public class LiveHelpSettingsFragment extends Fragment {
}
