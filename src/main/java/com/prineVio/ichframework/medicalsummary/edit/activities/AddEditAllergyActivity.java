/*
 * One activity for three allergy modes, chosen by the intent type. History mode hides the form,
 * loads the patient's deactivated allergies, lets AllergyHistoryCommonFragment fill the list, and
 * stops there. Add and edit modes fill the form from "editdata" and validate on save through
 * AddAllergyCommonFragment.allergyBody. They then post (add) or put (edit) to the patient's
 * routes, and only a success of 1 ends the screen with the result.
 */
package com.prineVio.ichframework.medicalsummary.edit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.fragments.AddAllergyCommonFragment;
import com.prineVio.ichframework.medicalsummary.edit.fragments.AllergyHistoryCommonFragment;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

import java.util.HashMap;

/**
 * The doctor app's allergy screens for the selected patient, by the intent's type: ms_allergy adds
 * one, ms_edit_allergy edits the one in the "editdata" bundle (name, symptoms with commas, id), and
 * ms_allergy_history lists the deactivated ones. A save returns the server's answer as a JSON string
 * in "result", and "isEdit".
 */
public class AddEditAllergyActivity extends BaseToolBarActivity {

    private EditText nameEt;
    private EditText symptomEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a parent given, inflate attaches the layout and returns that parent, so the lookups
        // below search the whole container.
        View view = getLayoutInflater().inflate(R.layout.ms_add_edit_allergy_view, findViewById(R.id.fl_my_profile_container));
        view.findViewById(R.id.back_button).setVisibility(View.GONE);
        String patient = AppSharedPref.getDoctorPatient(this);
        String token = UserPreference.getSessionToken(this);
        // destroy runs before every getInstance call in this file, so each request starts only
        // after any earlier instance has been dropped.
        MyProfileWebService.destroy();
        if (getString(R.string.ms_allergy_history).equals(getIntent().getType())) {
            setToolbarTitle(getString(R.string.allergy_history));
            view.findViewById(R.id.allergyForm).setVisibility(View.GONE);
            MyProfileWebService.getInstance(this).getData(false, response ->
                    AllergyHistoryCommonFragment.listNames(view.findViewById(R.id.historyList), response),
                    token, this, String.format(getString(R.string.ms_allergy_history_route), patient));
            return;
        }
        // Add mode reads this bundle as well, without a null check, so the caller must supply it
        // in both modes.
        Bundle allergy = getIntent().getBundleExtra("editdata");
        boolean edit = getString(R.string.ms_edit_allergy).equals(getIntent().getType());
        setToolbarTitle(getString(edit ? R.string.edit_allergy : R.string.add_allergy));
        nameEt = view.findViewById(R.id.allergyNameEt);
        symptomEt = view.findViewById(R.id.allergySymptomEt);
        nameEt.setText(allergy.getString("name"));
        // One trailing comma is dropped from the symptoms, for example "rash,hives," shows
        // "rash,hives", and a missing value shows blank.
        symptomEt.setText(allergy.getString("symptom") == null ? "" : allergy.getString("symptom").replaceFirst(",$", ""));
        view.findViewById(R.id.save_button).setOnClickListener(v -> {
            HashMap<String, Object> body = AddAllergyCommonFragment.allergyBody(nameEt, symptomEt);
            // An empty name has already put an error on the field, so nothing is sent.
            if (body == null) {
                return;
            }
            WebServiceV2.WebServiceCallback saved = response -> {
                // A failed or refused save keeps the screen open without a message.
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    setResult(RESULT_OK, new Intent().putExtra("result", response.toString()).putExtra("isEdit", edit));
                    finish();
                }
            };
            MyProfileWebService.destroy();
            if (edit) {
                // The edit route takes the allergy id and then the patient; the add route takes
                // only the patient.
                MyProfileWebService.getInstance(this).putData(true, saved, token, this,
                        String.format(getString(R.string.ms_allergy_put_v2_route), allergy.getString("id"), patient), body);
            } else {
                MyProfileWebService.getInstance(this).postData(true, saved, token, this,
                        String.format(getString(R.string.ms_allergies_route), patient), body);
            }
        });
    }
}
