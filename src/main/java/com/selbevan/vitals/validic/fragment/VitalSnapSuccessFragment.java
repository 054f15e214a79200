/*
 * Must be hosted by VitalSnapActivity, because the view is built by casting the host and
 * formatting its captured record with ValidicUtils.describe. Any other host throws a
 * ClassCastException.
 */
package com.selbevan.vitals.validic.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbevan.PatientApp.R;
import com.selbevan.vitals.validic.activities.VitalSnapActivity;
import com.selbevan.vitals.validic.utils.ValidicUtils;

/**
 * Success indication of a camera reading: shows the values of the captured reading.
 */
public class VitalSnapSuccessFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The values are set once at creation, so a record captured later is not shown until the
        // view is rebuilt.
        View view = inflater.inflate(R.layout.validic_fragment_vitalsnap_success, container, false);
        ((TextView) view.findViewById(R.id.validic_vitalsnap_values))
                .setText(ValidicUtils.describe(((VitalSnapActivity) getActivity()).getCapturedRecord()));
        return view;
    }
}
