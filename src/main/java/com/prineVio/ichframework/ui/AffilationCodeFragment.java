package com.prineVio.ichframework.ui;

import androidx.fragment.app.Fragment;

/**
 * The affiliation code screen; the settings open it with the argument "isSettingScreen". Its
 * content is not part of this code.
 */
public class AffilationCodeFragment extends Fragment {
}
