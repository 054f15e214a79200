/*
 * Builds a module container fragment whose whole view is the dashboard_module_container layout,
 * inflated without attaching it to the parent; creation otherwise defers to ModuleContainer.
 */
package com.selbevan.container;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.PatientApp.R;

public class CommunityModuleContainer extends ModuleContainer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dashboard_module_container, container, false);
    }
}
