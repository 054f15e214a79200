/*
 * Shows a SelectPeripheralFragment for the peripheral type passed in the launching intent, with
 * the toolbar titled by that type's name resource; the Home button closes the activity.
 */
package com.selbevan.vitals.validic.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.vitals.validic.fragment.SelectPeripheralFragment;
import com.selbevan.vitals.validic.model.PeripheralType;

public class SelectPeripheralActivity extends BaseToolBarActivity {

    private static final int SELECTION_SPAN = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // setAsDialog comes before super.onCreate and setRightToDialog after it, the same order
        // used by the other activities here.
        setAsDialog();

        super.onCreate(savedInstanceState);
        setRightToDialog();
        // Required: the title line below reads nameResourceID from it without a null check, and
        // the same value goes to the fragment under the same key.
        PeripheralType peripheralType = (PeripheralType) getIntent().getSerializableExtra("peripheral_type");

        // Set title
        setToolbarTitle(getString(peripheralType.nameResourceID));

        SelectPeripheralFragment selectPeripheralFragment = new SelectPeripheralFragment();

        Bundle args = new Bundle();
        args.putSerializable("peripheral_type", peripheralType);
        selectPeripheralFragment.setArguments(args);
        addFragment(selectPeripheralFragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
