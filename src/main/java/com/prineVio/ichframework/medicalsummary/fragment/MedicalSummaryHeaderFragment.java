/*
 * Shows a patient's diagnosis text and a comma-joined list of the chronic conditions, fetched
 * through MedicalSummaryWebServices. onCreateView wires the views and calls refresh, whose
 * callback fills both fields and keeps the parsed Diagnosis. The edit control hands that Diagnosis
 * to EditDiagnosisActivity, and onActivityResult calls refresh again when the edit returns
 * RESULT_OK.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.medicalsummary.edit.activities.EditDiagnosisActivity;
import com.prineVio.ichframework.medicalsummary.model.Diagnosis;
import com.prineVio.ichframework.network.MedicalSummaryWebServices;

import java.util.ArrayList;

/**
 * The medical summary's header: the diagnosis (the "service" route's), that is, the primary
 * disease and the additional conditions. In the doctor app its edit control opens the
 * edit-diagnosis screen, after whose changes it loads again.
 */
public class MedicalSummaryHeaderFragment extends MedicalSummaryBaseFragment {

    /**
     * Request code that onActivityResult matches so that only the edit screen's result triggers a
     * reload.
     */
    private static final int EDIT_DIAGNOSIS = 1;
    private TextView diagnosisTv;
    private TextView conditionsTv;
    /**
     * Last parsed diagnosis; it stays null until the first successful load, so the edit control
     * does nothing before then.
     */
    private Diagnosis diagnosis;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_summary_header_view, container, false);
        diagnosisTv = view.findViewById(R.id.diagnosisTv);
        conditionsTv = view.findViewById(R.id.conditionsTv);
        View edit = view.findViewById(R.id.editDiagnosis);
        edit.setVisibility(AppSharedPref.isDoctorApp(getActivity()) ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(v -> {
            if (diagnosis != null) {
                startActivityForResult(new Intent(getActivity(), EditDiagnosisActivity.class)
                        .putExtra("DIAGNOSIS", diagnosis), EDIT_DIAGNOSIS);
            }
        });
        setProgressBarLayout(view);
        refresh();
        return view;
    }

    /** Loads the diagnosis again. */
    public void refresh() {
        showProgressBar();
        // The callback can arrive after the fragment is detached, so it returns before touching
        // views. The last argument is the "service" argument minus its first character, e.g.
        // "/abc" becomes "abc".
        MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false, response -> {
            if (!isAdded()) return;
            hideProgressBar();
            // Only a response with success 1 replaces the shown data; a null or failed response
            // just hides the progress bar and leaves the previous text.
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                diagnosis = new Gson().fromJson(response.optJSONObject(Constants.MESSAGE_KEY).toString(), Diagnosis.class);
                diagnosisTv.setText(diagnosis.getDiagnosis());
                // The map's values are copied into a list in the map's iteration order and joined
                // by the helpers; the keys are not shown.
                conditionsTv.setText(removeCommaFromLastIndex(showListAsSperatedCommaString(
                        new ArrayList<>(diagnosis.getChronicConditions().values()))));
            }
        }, requireArguments().getString("service").substring(1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_DIAGNOSIS && resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }
}
