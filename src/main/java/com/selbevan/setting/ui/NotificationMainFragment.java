/*
 * Reuses the inherited settings fragment, setting its currentScreen field to 102 after the
 * parent's onCreate runs.
 */
package com.selbevan.setting.ui;

import android.os.Bundle;

import com.prineVio.ichframework.medicalsummary.fragment.MsSettingsFragment;

public class NotificationMainFragment extends MsSettingsFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentScreen = 102;
	}

}
