/*
 * Builds a plain ListView of the tablet settings titles. It drops the first title when the live
 * help flag is off, and a tap opens SettingsActivity with the tapped screen's index in the full
 * title array.
 */
package com.selbevan.setting.ui.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.navigation.header.BaseFragment;
import com.selbevan.PatientApp.R;
import com.selbevan.setting.ui.SettingsActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The settings list on tablets: every settings screen, in Constants.SettingsType's order (live help
 * only when it is on); a row opens SettingsActivity on that screen.
 */
public class SettingsMainFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.settings_array_tablet));
        // Offset into the full title array: 0 keeps the live help row and 1 skips it, so with the
        // flag off, row 0 shows title 1.
        int first = AppSharedPref.getLiveHelpFlag(getActivity()) ? 0 : 1;
        ListView list = new ListView(getActivity());
        list.setId(R.id.lv_settings);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                titles.subList(first, titles.size())));
        // Adds the offset back so the extra names the screen by its index in the full array. For
        // example, with the flag off, tapping row 2 sends screenType 3.
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(getActivity(), SettingsActivity.class).putExtra("screenType", first + position)));
        return list;
    }
}
