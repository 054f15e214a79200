/*
 * Inflates validic_fragment_help without attaching it to the container and binds no data or
 * listeners, so all help content lives in that layout.
 */
package com.selbevan.vitals.validic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selbevan.PatientApp.R;

/**
 * How to take a reading with a Bluetooth device or with the camera.
 */
public class ValidicHelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.validic_fragment_help, container, false);
    }
}
