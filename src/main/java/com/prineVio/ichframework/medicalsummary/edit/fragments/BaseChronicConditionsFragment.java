/*
 * Edits the selected patient's additional conditions. newInstance leaves the primary disease out
 * of the lookup, and the grid shows the rest. save collects the ticked entries and sends their
 * names with putData to the chronic route, formatted with the patient. The ticks live on the
 * LookupModel objects: the adapter changes them and save reads them, so the same objects carry the
 * selection from the grid to the request to the listener. On a success answer the listener gets
 * the selected models and the screen goes back; any other answer only hides the progress bar.
 */
package com.prineVio.ichframework.medicalsummary.edit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.familyhistory.adapter.ChronicAdapter;
import com.prineVio.ichframework.medicalsummary.edit.listener.DiagnosisEditListener;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.MyProfileWebService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The edit-diagnosis screen's additional conditions: the lookup without the primary disease, the
 * selected patient's conditions ticked; saves them, then tells the listener.
 */
public class BaseChronicConditionsFragment extends ProfileBaseFragment {

    /**
     * Holds the lookup entries minus the primary disease; their isSelected flags hold the user's
     * ticks.
     */
    private ArrayList<LookupModel> conditions = new ArrayList<>();
    private DiagnosisEditListener listener;

    public static BaseChronicConditionsFragment newInstance(String primaryDisease, ArrayList<LookupModel> lookup,
                                                            DiagnosisEditListener listener) {
        BaseChronicConditionsFragment fragment = new BaseChronicConditionsFragment();
        for (LookupModel condition : lookup) {
            // The match is by name and is case-sensitive, unlike the key match in the
            // primary-disease picker. Every entry with exactly that name is left out.
            if (!condition.getName().equals(primaryDisease)) {
                fragment.conditions.add(condition);
            }
        }
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chronic_condition_new, container, false);
        ((GridView) view.findViewById(R.id.gridview)).setAdapter(new ChronicAdapter(getActivity(), conditions, false));
        view.findViewById(R.id.save_button).setOnClickListener(v -> save());
        setBackButton(view);
        setProgressBarLayout(view);
        return view;
    }

    private void save() {
        // Both lists are filled in one pass, so the listener later gets exactly the models whose
        // names were sent.
        ArrayList<LookupModel> selected = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (LookupModel condition : conditions) {
            if (condition.isSelected()) {
                selected.add(condition);
                names.add(condition.getName());
            }
        }
        HashMap<String, Object> body = new HashMap<>();
        // Names are sent, not keys; when nothing is ticked an empty list is sent.
        body.put("secondaryDisease", names);
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).putData(false, response -> {
            // An answer after the fragment has been detached is dropped entirely, including the
            // hideProgressBar call.
            if (!isAdded()) return;
            hideProgressBar();
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                listener.onAdditionalConditionsSaved(selected);
                backHandler();
            }
        }, UserPreference.getSessionToken(getActivity()), getActivity(),
                String.format(getString(R.string.ms_chronic_route), AppSharedPref.getDoctorPatient(getActivity())), body);
    }
}
