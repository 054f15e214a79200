/*
 * onCreateView fills the type spinner from the cancer_types array and then calls setData. setData
 * can be overridden; with a listener it sets the route for the selected patient and fills the
 * form. save builds a JSON body from the form and sends it with putData. saveCallback parses a
 * success answer's message into saved before calling resetCancerInfoData. The last array entry
 * acts as "Other": picking it shows the free-text field when this fragment implements
 * OnOtherVisibilityChangeListener, and that text is saved instead of the entry. setListener must
 * be called before onCreateView for the listener branches to run.
 */
package com.prineVio.ichframework.medicalsummary.edit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.familyhistory.callback.OnOtherVisibilityChangeListener;
import com.prineVio.ichframework.medicalsummary.edit.listener.DiagnosisEditListener;
import com.prineVio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prineVio.ichframework.medicalsummary.model.Diagnosis;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cancer details form (type, stage, subclassification; a free-text type for "Other") of the
 * primary disease in the "primaryDisease" argument. setData loads it; the save goes to
 * CANCER_POST_ROUTE, then to resetCancerInfoData. With a listener (the doctor app's edit-diagnosis
 * screen) it edits the selected patient's details from the "DIAGNOSIS" argument and tells the
 * listener what it saved.
 */
public class BasePrimaryDiseaseDetailsFragment extends ProfileBaseFragment {

    public Context context;
    /**
     * save reads this route, so it must be set before the save button is used; setData sets it
     * only when a listener is present.
     */
    public String CANCER_POST_ROUTE;
    public EditText etOtherText;
    private Spinner typeSpinner;
    private EditText stageEt;
    private EditText subclassificationEt;
    private List<String> types;
    private DiagnosisEditListener listener;
    /**
     * Holds the details as the server returned them, parsed in saveCallback and passed to the
     * listener in resetCancerInfoData.
     */
    private CancerInfo saved;

    public void setListener(DiagnosisEditListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_cancer_details_view, container, false);
        context = getActivity();
        ((TextView) view.findViewById(R.id.primaryDiseaseName)).setText(
                getArguments() == null ? null : getArguments().getString("primaryDisease"));
        types = Arrays.asList(getResources().getStringArray(R.array.cancer_types));
        typeSpinner = view.findViewById(R.id.cancerTypeSpinner);
        typeSpinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, types));
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                // Only a subclass that implements the interface gets the visibility calls. The
                // "Other" field shows only for the last row: with five types, position 4 shows it
                // and positions 0 to 3 hide it.
                if (BasePrimaryDiseaseDetailsFragment.this instanceof OnOtherVisibilityChangeListener) {
                    ((OnOtherVisibilityChangeListener) BasePrimaryDiseaseDetailsFragment.this)
                            .setOtherVisibility(position == types.size() - 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        etOtherText = view.findViewById(R.id.etOtherText);
        stageEt = view.findViewById(R.id.cancerStageEt);
        subclassificationEt = view.findViewById(R.id.cancerSubclassificationEt);
        view.findViewById(R.id.save_button).setOnClickListener(v -> save());
        setBackButton(view);
        setProgressBarLayout(view);
        setData();
        return view;
    }

    /** Loads the details shown; sets CANCER_POST_ROUTE. */
    public void setData() {
        if (listener != null) {
            CANCER_POST_ROUTE = String.format(getString(R.string.ms_cancer_route), AppSharedPref.getDoctorPatient(context));
            // requireArguments throws when the fragment has no arguments, and the cast needs
            // DIAGNOSIS to hold a Diagnosis. A null getCancerInfo is ignored by setCancerInfo.
            setCancerInfo(((Diagnosis) requireArguments().getSerializable("DIAGNOSIS")).getCancerInfo());
        }
    }

    /** Called once the details are saved. */
    public void resetCancerInfoData() {
        if (listener != null) {
            listener.onCancerTypeSaved(saved);
            backHandler();
        }
    }

    public void setCancerInfo(CancerInfo cancerInfo) {
        if (cancerInfo == null) {
            return;
        }
        // A null type is treated as empty, so the indexOf and isEmpty calls below work on a
        // string.
        String type = cancerInfo.getType() == null ? "" : cancerInfo.getType();
        int position = types.indexOf(type);
        // A type not in the array goes to the last row, with its text in the free-text field. For
        // example, "Glioma" that isn't listed selects row types.size() - 1 and fills etOtherText
        // with "Glioma".
        if (position < 0 && !type.isEmpty()) {
            position = types.size() - 1;
            etOtherText.setText(type);
        }
        // Math.max turns "not found" (-1, left only for an empty type) into the first row.
        typeSpinner.setSelection(Math.max(position, 0));
        stageEt.setText(cancerInfo.getStage());
        subclassificationEt.setText(cancerInfo.getSubclassification());
    }

    private void save() {
        int position = typeSpinner.getSelectedItemPosition();
        JSONObject body = new JSONObject();
        try {
            // The position is read from the spinner at save time: the last row sends the typed
            // text, and any other row sends its array entry.
            body.put("type", position == types.size() - 1 ? etOtherText.getText().toString() : types.get(position));
            body.put("stage", stageEt.getText().toString());
            body.put("subclassification", subclassificationEt.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MyProfileWebService.destroy();
        showProgressBar();
        // saveCallback is one field created with the fragment, so the same callback object serves
        // every save.
        MyProfileWebService.getInstance(context).putData(false, saveCallback,
                UserPreference.getSessionToken(context), context, CANCER_POST_ROUTE, body);
    }

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // A late answer after detaching is dropped, so neither the views nor the listener are
            // touched.
            if (!isAdded()) return;
            hideProgressBar();
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                // String.valueOf turns a missing message into "null", which Gson parses to null;
                // saved, and so what the listener receives, can then be null.
                saved = new Gson().fromJson(String.valueOf(response.optJSONObject(Constants.MESSAGE_KEY)), CancerInfo.class);
                resetCancerInfoData();
            }
        }
    };
}
