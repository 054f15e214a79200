package com.selbevan.setting.ui;

import androidx.fragment.app.Fragment;

/**
 * The sounds settings screen. Its content is not part of this code.
 */
public class SoundSettingFragment extends Fragment {
}
