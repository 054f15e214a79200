package com.prineVio.ichframework.medicalsummary.edit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prineVio.ichframework.R;

/**
 * Base of the add-allergy screen; an "id" argument makes it the edit screen.
 */
public class AddAllergyCommonFragment extends ProfileBaseFragment {

    /** The screen's title: add or edit allergy. */
    public String titleName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleName = getString(getArguments() != null && getArguments().getString("id") != null
                ? R.string.edit_allergy : R.string.add_allergy);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_profile_thin_view, container, false);
        setBackButton(view);
        return view;
    }
}
