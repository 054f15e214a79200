/*
 * Shows a SelectedPeripheralFragment, handing it the peripheral type, the current and past
 * peripheral lists and the guided dashboard flag from the launching intent under the same keys,
 * with the toolbar titled by the type's name.
 */
package com.selbevan.vitals.validic.activities;

import android.os.Bundle;

import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.vitals.validic.fragment.SelectedPeripheralFragment;
import com.selbevan.vitals.validic.model.PeripheralType;

import java.util.ArrayList;

public class SelectedPeripheralActivity extends BaseToolBarActivity {

    private static final int SELECTION_SPAN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setAsDialog();

        super.onCreate(savedInstanceState);
        setRightToDialog();

        PeripheralType peripheralType = (PeripheralType) getIntent().getSerializableExtra("peripheral_type");
        // Both lists are passed on as they arrive, as unchecked raw ArrayLists, and are null when
        // the extra is absent.
        ArrayList peripherals = (ArrayList) getIntent().getSerializableExtra("peripheral_list");
        ArrayList pastPeripherals = (ArrayList) getIntent().getSerializableExtra("past_peripheral_list");
        // Bundle.getBoolean yields false when the key is absent, but getExtras() must not be null
        // here.
        boolean isFromDBHome=getIntent().getExtras().getBoolean("fromGuidedDashboard");

        // Set title
        setToolbarTitle(getString(peripheralType.nameResourceID));

        SelectedPeripheralFragment selectedPeripheralFragment = new SelectedPeripheralFragment();
        selectedPeripheralFragment.isVitalActivityFinishRequired(true);
        Bundle args = new Bundle();
        args.putSerializable("peripheral_type", peripheralType);
        args.putSerializable("peripheral_list", peripherals);
        args.putSerializable("past_peripheral_list", pastPeripherals);
        args.putBoolean("fromGuidedDashboard",isFromDBHome);

        selectedPeripheralFragment.setArguments(args);
        addFragment(selectedPeripheralFragment);
    }
}
