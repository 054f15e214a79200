/*
 * Builds the primary-disease picker for the doctor app's selected patient. onCreateView formats
 * both save routes with the patient from AppSharedPref and ticks the lookup entry whose key
 * matches primaryDiseaseKey. It also wires the save button to the base class's two-step save. The
 * base class sends the primary disease first and then the additional conditions. Only when that
 * second answer reports success does secondaryDiseaseCallback report the selected entry to the
 * listener and go back.
 */
package com.prineVio.ichframework.medicalsummary.edit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.medicalsummary.edit.listener.DiagnosisEditListener;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The edit-diagnosis screen's primary disease picker: saves the picked disease of the selected
 * patient (and the additional conditions without it), then tells the listener.
 */
public class AddPrimaryDiseaseBaseFragment extends PrimaryDiseaseBaseFragment {

    private DiagnosisEditListener listener;

    /**
     * The values go straight into fields, not into the fragment's arguments; listener is set
     * nowhere else in this class.
     */
    public static AddPrimaryDiseaseBaseFragment newInstance(String primaryDisease, ArrayList<LookupModel> lookup,
                                                            DiagnosisEditListener listener, ArrayList<String> chronicNames) {
        AddPrimaryDiseaseBaseFragment fragment = new AddPrimaryDiseaseBaseFragment();
        fragment.primaryDiseaseKey = primaryDisease;
        fragment.chronicModel = lookup;
        fragment.listener = listener;
        fragment.additonalChronicModelList = chronicNames;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chronic_condition_new, container, false);
        ctx = getActivity();
        String patient = AppSharedPref.getDoctorPatient(ctx);
        primaryDiseaseRoute = String.format(getString(R.string.ms_primary_disease_route), patient);
        secondaryDiseaseRoute = String.format(getString(R.string.ms_chronic_route), patient);
        ((TextView) view.findViewById(R.id.checkallthatapply)).setText(R.string.select_disease);
        for (LookupModel condition : chronicModel) {
            // This changes the caller's own LookupModel objects, so the selection is also visible
            // to whoever passed the list in. The key match ignores case, and every entry that
            // doesn't match is cleared.
            condition.setIsSelected(condition.getJsonKey().equalsIgnoreCase(primaryDiseaseKey));
        }
        ((GridView) view.findViewById(R.id.gridview)).setAdapter(new ChronicConditionsAdapter(ctx, chronicModel));
        // getUpdatedChronicJson runs at click time, so it reads whatever the grid has ticked at
        // that moment.
        view.findViewById(R.id.save_button).setOnClickListener(v -> saveChanges(getUpdatedChronicJson()));
        setBackButton(view);
        setProgressBarLayout(view);
        return view;
    }

    @Override
    public void secondaryDiseaseCallback(JSONObject response) {
        // Only a success answer to the second request reaches the listener; any other answer
        // leaves the screen open.
        if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
            for (LookupModel condition : chronicModel) {
                if (condition.isSelected()) {
                    // The listener is called once for each selected entry, so it is called more
                    // than once if several are ticked.
                    listener.onPrimaryDiseaseSaved(condition.getJsonKey(), condition.getName());
                }
            }
            // The screen goes back only after the listener has been told, so the calling screen
            // already holds the new value.
            backHandler();
        }
    }
}
