package com.prineVio.ichframework.medicalsummary.edit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.prineVio.ichframework.R;

/**
 * Base of the allergy-history screen.
 */
public class AllergyHistoryCommonFragment extends ProfileBaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_profile_thin_view, container, false);
        setBackButton(view);
        return view;
    }
}
