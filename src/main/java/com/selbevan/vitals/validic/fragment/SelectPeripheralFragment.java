/*
 * Fills a RecyclerView with the devices returned by getPeripherals, which subclasses override to
 * change the list. The fragment is the click listener for both the adapter's rows and the help
 * view, and the two onClick overloads tell them apart by argument type. Arguments must be set
 * before the view is created.
 */
package com.selbevan.vitals.validic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbevan.PatientApp.R;
import com.selbevan.vitals.validic.activities.ValidicHelpActivity;
import com.selbevan.vitals.validic.adapter.PeripheralAdapter;
import com.selbevan.vitals.validic.model.PeripheralType;
import com.selbevan.vitals.validic.utils.ValidicUtils;
import com.validic.mobile.Peripheral;

import java.util.List;

/**
 * Lists the supported devices of the "peripheral_type" argument; picking one opens its reading
 * screen. The help link opens ValidicHelpActivity.
 */
public class SelectPeripheralFragment extends Fragment implements PeripheralAdapter.OnClickListener, View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.validic_fragment_select_peripheral, container, false);
        PeripheralAdapter adapter = new PeripheralAdapter(getActivity());
        adapter.setPeripherals(getPeripherals());
        adapter.setOnClickListener(this);
        RecyclerView list = view.findViewById(R.id.validic_peripheral_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        view.findViewById(R.id.validic_help).setOnClickListener(this);
        return view;
    }

    /**
     * Expects a PeripheralType under "peripheral_type"; if the arguments or that entry are
     * missing, this ends in a NullPointerException.
     */
    protected List<Peripheral> getPeripherals() {
        return ValidicUtils.getPeripherals((PeripheralType) getArguments().getSerializable("peripheral_type"));
    }

    @Override
    public void onClick(Peripheral peripheral) {
        // Passes the "fromGuidedDashboard" flag through; it is false when absent, and startReading
        // uses it only for camera devices.
        ValidicUtils.startReading(getActivity(), peripheral, getArguments().getBoolean("fromGuidedDashboard"));
    }

    @Override
    public void onClick(View v) {
        // Any plain view click, and here only the help view has this listener, opens the help
        // screen.
        startActivity(new Intent(getActivity(), ValidicHelpActivity.class));
    }
}
