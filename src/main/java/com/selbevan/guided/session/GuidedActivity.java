/*
 * Hosts a guided session: it locks orientation by device type, installs a
 * GuidedSessionModuleContainer into module_container on first creation, and ignores the back
 * button.
 */
package com.selbevan.guided.session;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.Utills.LogUtils;
import com.selbevan.PatientApp.R;
import com.selbevan.container.GuidedSessionModuleContainer;

public class GuidedActivity extends BaseFrameworkActivity {

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Tablets may rotate between the two landscape orientations, phones between the two
		// portrait ones.
		if (getResources().getBoolean(R.bool.IS_TABLET)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			// for phone it's portrait mode only
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guided);

		// A recreated activity gets its container back from the fragment manager.
		if (savedInstanceState == null) {
			addFragment();
		}
	}

	private void addFragment() {
		GuidedSessionModuleContainer guidedSessionModuleContainer = new GuidedSessionModuleContainer();
		// The class name serves as the fragment tag, so the container can be found again with
		// findFragmentByTag.
		String TAG = guidedSessionModuleContainer.getClass().getName();
		// replace removes whatever is already in module_container, so a second call would not
		// stack two containers.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.module_container, guidedSessionModuleContainer, TAG)
				.commit();
	}

	// Back navigation is disabled during a guided session
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.LOGD("GUIDANCE_FLOW", "GuidedActivity onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.LOGD("GUIDANCE_FLOW", "GuidedActivity onDestroy");
	}

}
