package com.selbevan.setting.ui.tablet;

import com.selbevan.setting.ui.SettingScreenMainFragment;

/**
 * The settings list on tablets: the same list as on phones.
 */
public class SettingsMainFragment extends SettingScreenMainFragment {
}
