/*
 * Container screen for the settings module. It sets the header, inflates a container layout and
 * records a settings screen view with Firebase analytics. Once the activity exists, it places the
 * settings fragment for the device type into settingContainerLayout: SettingsMainFragment on
 * tablets and SettingScreenMainFragment on phones. Both header info callbacks open the module info
 * popup keyed "settings".
 */
package com.selbevan.setting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.FragmentUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prineVio.ichframework.Utills.firebase.FireBaseConstants;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.PatientApp.R;
import com.selbevan.setting.ui.tablet.SettingsMainFragment;

public class SettingMainSelectorFragment extends ModuleContainer {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Tablets use initHeader with this fragment as listener and a black tint; phones use
		// setHeader with the settings theme color.
		if (Utils.isTablet(getActivity())) {
			initHeader(R.drawable.draw_icon_settings,
					getSettingTitle(ctx), this, R.color.black);
		} else {
			setHeader(R.drawable.settings_icon, getSettingTitle(ctx),
					getResources().getColor(R.color.color_settings_theme));
		}
		
		view = inflater.inflate(R.layout.setting_container_fragment_view,
				container, false);
		FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_SETTINGS);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The child fragment is placed here rather than in onCreateView, so settingContainerLayout
		// already exists in the inflated view.
		Fragment settingFragment;
		if (Utils.isTablet(getActivity())) {
			settingFragment = new SettingsMainFragment();
			FragmentUtils.replaceFragmentWithoutStack(getActivity(), settingFragment,
					R.id.settingContainerLayout);
		} else {
			settingFragment = new SettingScreenMainFragment();
			FragmentUtils.replaceFragmentWithoutStack(getActivity(), settingFragment,
					R.id.settingContainerLayout);
		}

	}

	/**
	 * Both the header-info and info-icon callbacks show the same popup, anchored at the view that
	 * was tapped.
	 */
	@Override
	public void onHeaderInfoSelected(View v) {
		super.onHeaderInfoSelected(v);
		showModuleInfoPopup(getActivity(), v, "settings");
	}

	@Override
	public void onInfoClick(ImageView infoIcon) {
		super.onInfoClick(infoIcon);
		showModuleInfoPopup(getActivity(), infoIcon, "settings");
	}
}
