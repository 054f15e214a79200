/*
 * Screen for choosing a single primary disease from a lookup shown as a grid. The view is inflated
 * and the widgets and routes are bound first. Then the arguments are read: the current disease
 * key, extra chronic entries and the lookup map. The grid is built from the lookup, with only the
 * entry whose key matches the current one marked selected. Save turns the grid state into JSON
 * through the base class. A success response shows a toast, tells the refresh listener to reset
 * its data, and navigates back.
 */
package com.selbevan.MyProfile.profile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.medicalsummary.edit.fragments.PrimaryDiseaseBaseFragment;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONObject;

public class AddPrimaryDiseaseFragment extends PrimaryDiseaseBaseFragment {

    private GridView grid;

    private View view;
    private RefreshDetailsListener listener;
    private LinkedHashMap<String, LookupModel> lookupHashMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.chronic_condition_new, container, false);
        getUiControl(view);
        // Must run before setChronicGrid, because the grid needs lookupHashMap and
        // primaryDiseaseKey from the arguments.
        getBundleData();
        setChronicGrid();
        return view;
    }

    @SuppressWarnings("unchecked")
    private void getBundleData() {
        // getArguments must not be null, or requireNonNull throws. The disease key is overwritten
        // only when the argument is present.
        if (Objects.requireNonNull(getArguments()).getString("primaryDisease") != null) {
            primaryDiseaseKey = getArguments().getString("primaryDisease");
        }

        //noinspection rawtypes
        if (getArguments().getSerializable("additional") != null) {
            // Only the values of the additional map are kept, in the map's iteration order, as the
            // additional chronic list.
            LinkedHashMap additionalObj = (LinkedHashMap) getArguments().getSerializable("additional");
            Collection values = Objects.requireNonNull(additionalObj).values();
            additonalChronicModelList = new ArrayList<>(values);
        }

        // When no lookup argument is passed, lookupHashMap stays null. The grid is then left
        // without an adapter, and Save shows "no data found" instead of saving.
        if (getArguments().getSerializable("lookup") != null) {
            lookupHashMap = new LinkedHashMap<>();
            //noinspection rawtypes
            lookupHashMap = (LinkedHashMap) getArguments().getSerializable("lookup");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.primary_disease), getActivity());
        changeTitle(getString(R.string.primary_disease));
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            Objects.requireNonNull((MedicalHistoryChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }

    public void setRefreshListener(RefreshDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setHeaderName(getString(R.string.medical_history), getActivity());
    }

    private void getUiControl(View view) {

        Button saveChangesButton = view.findViewById(R.id.save_button);

        TextView checkallthatapply = view.findViewById(R.id.checkallthatapply);
        checkallthatapply.setText(getString(R.string.select_disease));

        setBackButton(view);


        primaryDiseaseRoute = getResources().getString(R.string.mp_primary_disease_v2_route);
        secondaryDiseaseRoute = getResources().getString(R.string.mp_chronic_v2_get_route);

        // ctx is assigned here. The save click, setChronicGrid and the response callback all read
        // it.
        ctx = getActivity();

        grid = view.findViewById(R.id.gridview);

        saveChangesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (lookupHashMap != null) {
                    JSONObject updatedChronicJson = getUpdatedChronicJson();
                    saveChanges(updatedChronicJson);
                } else {
                    Toast.makeText(ctx, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // this.view is the same view passed in, because onCreateView assigns the field before
        // calling this method.
        setProgressBarLayout(this.view);
    }

    private void setChronicGrid() {

        try {
            if (lookupHashMap != null) {
                chronicModel = new ArrayList<>(
                        lookupHashMap.values());

                // Each entry is first cleared and then selected only if its JSON key matches
                // primaryDiseaseKey, ignoring case. An empty key leaves every entry unselected.
                for (int item = 0; item < chronicModel.size(); item++) {
                    chronicModel.get(item).setIsSelected(false);
                    if (primaryDiseaseKey.length() > 0) {
                        if (chronicModel.get(item).getJsonKey().equalsIgnoreCase(primaryDiseaseKey)) {
                            chronicModel.get(item).setIsSelected(true);
                        }
                    }
                }
                PrimaryDiseaseBaseFragment.ChronicConditionsAdapter adapter = new ChronicConditionsAdapter(ctx, chronicModel);
                grid.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void secondaryDiseaseCallback(JSONObject response) {
        try {
            // success is compared as the string "1". When the field is missing, optString gives an
            // empty string, so nothing happens.
            if (response.optString("success").equalsIgnoreCase("1")) {
                Utils.showCustomToast(ctx,
                        ctx.getResources().getString(R.string.mp_dialog_title),
                        ctx.getResources().getString(R.string.record_saved));
                // The listener is optional. When setRefreshListener was never called, the screen
                // still closes but no data is reset.
                if (listener != null) {
                    listener.resetData();
                }
                backHandler();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
