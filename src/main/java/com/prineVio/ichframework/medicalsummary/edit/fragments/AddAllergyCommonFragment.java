/*
 * Allergy form for the user's own profile, filled from the fragment's arguments; its validation,
 * allergyBody, is shared with AddEditAllergyActivity. Whether an "id" argument is present decides
 * both the title and whether save posts a new allergy or puts to that id's route. On a success of
 * 1 it calls backHandler; otherwise it shows the server's message, or a generic error when no
 * reply came.
 */
package com.prineVio.ichframework.medicalsummary.edit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the add-allergy screen; an "id" argument makes it the edit screen. A save posts the new
 * allergy, or puts the edited one, to the user's allergies and goes back to the list.
 */
public class AddAllergyCommonFragment extends ProfileBaseFragment {

    /** The screen's title: add or edit allergy. */
    public String titleName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments count as add, the same as a bundle without "id".
        titleName = getString(getArguments() != null && getArguments().getString("id") != null
                ? R.string.edit_allergy : R.string.add_allergy);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_add_edit_allergy_view, container, false);
        setBackButton(view);
        // The layout is shared with the allergy history screen, so the history list is hidden here
        // and only the form is used.
        view.findViewById(R.id.historyList).setVisibility(View.GONE);
        // requireArguments throws when none were given, so this view needs an arguments bundle
        // even when adding.
        Bundle allergy = requireArguments();
        EditText nameEt = view.findViewById(R.id.allergyNameEt);
        EditText symptomEt = view.findViewById(R.id.allergySymptomEt);
        nameEt.setText(allergy.getString("name"));
        symptomEt.setText(allergy.getString("symptom"));
        view.findViewById(R.id.save_button).setOnClickListener(v -> {
            HashMap<String, Object> body = allergyBody(nameEt, symptomEt);
            if (body == null) {
                return;
            }
            WebServiceV2.WebServiceCallback saved = response -> {
                // The reply may arrive after the fragment has left its activity; then no toast or
                // navigation happens.
                if (!isAdded()) {
                    return;
                }
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    backHandler();
                } else {
                    Toast.makeText(getActivity(), response == null ? getString(R.string.server_error)
                            : response.optString(Constants.MESSAGE_KEY), Toast.LENGTH_SHORT).show();
                }
            };
            String token = UserPreference.getSessionToken(getActivity());
            MyProfileWebService.destroy();
            // The id is read from the same bundle that chose the title in onCreate, so the request
            // always matches the screen's title.
            if (allergy.getString("id") == null) {
                MyProfileWebService.getInstance(getActivity()).postData(true, saved, token, getActivity(),
                        getString(R.string.mp_allergies_v2_get_route), body);
            } else {
                MyProfileWebService.getInstance(getActivity()).putData(true, saved, token, getActivity(),
                        String.format(getString(R.string.mp_allergy_put_v2_route), allergy.getString("id")), body);
            }
        });
        return view;
    }

    /**
     * The form's allergy: its name and the symptoms separated by commas; null, with the name's
     * error shown, when the name is empty.
     */
    public static HashMap<String, Object> allergyBody(EditText nameEt, EditText symptomEt) {
        // A name of only whitespace counts as empty.
        if (nameEt.getText().toString().trim().isEmpty()) {
            nameEt.setError(nameEt.getContext().getString(R.string.enter_allergy_name));
            return null;
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("name", nameEt.getText().toString().trim());
        ArrayList<String> symptoms = new ArrayList<>();
        // Splits on commas, trims each part and drops empty ones, for example " rash, ,hives,"
        // gives [rash, hives]; an empty field gives an empty list.
        for (String symptom : symptomEt.getText().toString().split(",")) {
            if (!symptom.trim().isEmpty()) {
                symptoms.add(symptom.trim());
            }
        }
        body.put("symptom", symptoms);
        return body;
    }
}
