/*
 * Shows and edits the user's contact details. Creating the view binds the controls and starts the
 * country lookup. The lookup's callbacks fill the country spinner and then start the fetch of the
 * saved contact record, whose JSON is parsed with Gson into the form. The country decides whether
 * the state is picked from a spinner built from Utils.stateArr or typed as free text, and the
 * country selection listener switches between the two once the form is filled. Saving checks the
 * three phone numbers, builds a parameter map and sends it as a put request, with a toast when the
 * server reports success.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.prineVio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.familyhistory.model.CountryContainer;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.MyProfile.profile.model.ContactModel;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInformationFragment extends ProfileBaseFragment {
    /**
     * Taken from getActivity in getUiControls and used for the adapters, the phone checks and the
     * header.
     */
    private Context context;
    private EditText emailEt, phoneEt, userNameEt, address1Et, address2Et,
            city, zipEt, cellNumber, emergencyName, emergencyNumber, stateTv;
    private Spinner countrySpinner, state;
    private List<String> countryList = new ArrayList<>();
    /**
     * firstTimeCheck counts selections at positions above zero so the listener can skip the first
     * one. indexOfUSA stays -2 until the country lookup supplies the real position, so no spinner
     * position matches it before then.
     */
    private int firstTimeCheck, indexOfUSA = -2;
    private LinearLayout stateContainer;
    /**
     * State from the last contact response. It is only overwritten when a response carries a
     * non-null state, so an earlier value can remain.
     */
    private String stateName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_contactinformation_view, container, false);
        // Controls must be bound before the lookup starts, because its callbacks write into the
        // spinners and fields.
        getUiControls(view);
        setCountryLookup();
        return view;

    }

    private void setCountryLookup() {
        // The progress bar shown here is hidden when the contact response arrives, after both the
        // lookup and the contact fetch have run.
        showProgressBar();
        new CountryContainer().getCountryLookup(context, countryCallback);

    }

    private final CountryContainer.CountryCallback countryCallback = new CountryContainer.CountryCallback() {
        @Override
        public void countryLinkedMap(LinkedHashMap<String, LookupModel> countryLookup) {
            // Callbacks can arrive after the fragment is detached. Returning early avoids calling
            // getString and getActivity on a detached fragment.
            if (!isAdded()) return;
            // The contact fetch is started here, so it runs after the country lookup has answered
            // rather than alongside it.
            getContactInformationData();
        }

        @Override
        public void countryList(List<String> countries, int usaSpinnerPosition) {
            if (!isAdded()) return;
            // Both values are kept for setContactInformationData and the selection listener, which
            // select against and compare with them.
            indexOfUSA = usaSpinnerPosition;
            countryList = countries;
            setCountrySpinnerAdapter(countryList);
        }
    };

    private void getContactInformationData() {
        String contactRoute = getString(R.string.mp_contact_information_v2_get_route);
        // requireNonNull makes a missing activity fail here with a NullPointerException rather
        // than inside the web service.
        MyProfileWebService.getInstance(Objects.requireNonNull(getActivity()))
                .getData(false, contactCallback, UserPreference.getUserData(getActivity())
                        .getSessionToken(), getActivity(), contactRoute);
    }

    private final WebServiceV2.WebServiceCallback contactCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                // A null response leaves the form empty and shows no message.
                if (response != null) {
                    setContactInformationData(response);
                }
            }
        }
    };

    private void getUiControls(View view) {
        // Reset on each view creation so that the first counted selection after the form is filled
        // is skipped again.
        firstTimeCheck = 0;
        context = getActivity();
        emailEt = view.findViewById(R.id.email_et);
        userNameEt = view.findViewById(R.id.username_et);
        address1Et = view.findViewById(R.id.addres1_et);
        address2Et = view.findViewById(R.id.addres2_et);
        cellNumber = view.findViewById(R.id.cell_number_et);
        city = view.findViewById(R.id.city_et);
        countrySpinner = view.findViewById(R.id.country_spinner);
        zipEt = view.findViewById(R.id.zip_et);
        phoneEt = view.findViewById(R.id.home_phone_et);
        emergencyName = view.findViewById(R.id.emergency_et);
        emergencyNumber = view.findViewById(R.id.emergency_number_et);
        state = view.findViewById(R.id.state_spinner);
        stateTv = view.findViewById(R.id.state_tv);
        stateContainer = view.findViewById(R.id.ll_state_container);
        Button saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(saveClickListener);
        // Formatters go on the same three phone fields that saveChanges later validates and
        // unformats.
        Utils.setPhoneNumberFormatter(phoneEt);
        Utils.setPhoneNumberFormatter(cellNumber);
        Utils.setPhoneNumberFormatter(emergencyNumber);
        setProgressBarLayout(view);
    }

    private void setCountrySpinnerAdapter(List<String> countryList) {
        // The country list is wrapped in CustomSpinnerAdapter with the select-one item layout. The
        // state spinner below is built the same way.
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(context, R.layout.spinner_select_one_item, countryList);
        countryAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        countrySpinner.setAdapter(new CustomSpinnerAdapter(countryAdapter, R.layout.spinner_select_one_item, context));
        countrySpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));

        // Copies Utils.stateArr into an ArrayList, so the adapter gets its own resizable list
        // instead of the fixed-size view from Arrays.asList.
        List<String> stateList = new ArrayList<String>(Arrays.asList(Utils.stateArr));
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<>(context, R.layout.spinner_select_one_item, stateList);
        stateAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        state.setAdapter(new CustomSpinnerAdapter(stateAdapter, R.layout.spinner_select_one_item, context));
        state.setPrompt(getActivity().getResources().getString(R.string.select_one));
    }

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveChanges();
        }
    };

    private void saveChanges() {
        // Fields are copied in form order. The map is dropped if any phone check below fails.
        HashMap<String, Object> params = new HashMap<>();
        params.put("city", city.getText().toString());
        params.put("country", countrySpinner.getSelectedItem() != null ?
                countrySpinner.getSelectedItem().toString() : "");
        params.put("address1", address1Et.getText().toString());
        params.put("address2", address2Et.getText().toString());
        // Visibility shows which state control is live. The spinner is used for the USA and the
        // text field for any other country. The spinner's selected item is put as an object, not
        // converted to a string.
        if (stateContainer.getVisibility() == View.VISIBLE)
            params.put("state", state.getSelectedItem() != null ? state.getSelectedItem() : "");
        else
            params.put("state", stateTv.getText().toString());
        params.put("postalCode", zipEt.getText().toString());
        params.put("emergencyContactName", emergencyName.getText().toString());
        params.put("emailAddress", emailEt.getText().toString().trim());
        // Each phone is checked just before its value is added. The first invalid number ends the
        // save with nothing sent. For example, a bad emergency number stops the save after
        // homePhone was already added to the discarded map.
        if (!Utils.isValidPhoneNo(context, phoneEt)) {
            return;
        }
        params.put("homePhone", Utils.phoneUnFormatter(phoneEt));
        if (!Utils.isValidPhoneNo(context, emergencyNumber)) {
            return;
        }
        params.put("emergencyContactPhone", Utils.phoneUnFormatter(emergencyNumber));
        if (!Utils.isValidPhoneNo(context, cellNumber)) {
            return;
        }

        params.put("cellPhone", Utils.phoneUnFormatter(cellNumber));
        String route = getResources().getString(R.string.mp_contact_v2_put_route);
        String sessionToken = UserPreference.getUserData(context).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(Objects.requireNonNull(getActivity()))
                .putData(false, saveCallback, sessionToken, getActivity(), route, params);
    }

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (isAdded()) {
                    // The progress bar is hidden before parsing, so it clears even when the
                    // success key is missing and getInt throws.
                    hideProgressBar();
                    if (response != null) {
                        int success = response.getInt("success");
                        // Only a success value of 1 gives feedback. Any other value just ends the
                        // wait silently.
                        if (success == 1)
                            Utils.showCustomToast(Objects.requireNonNull(getActivity()), Objects.requireNonNull(getActivity()).getResources().
                                    getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private final AdapterView.OnItemSelectedListener OnSelectedItem = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The short-circuit order matters: firstTimeCheck only grows for positions above zero.
            // Example: if filling the form selects a saved country at position 5, the count
            // becomes 1 and the selection is skipped, so the loaded state survives. A later pick
            // by the user makes the count 2 and resets the state control.
            if (position > 0 && ++firstTimeCheck > 1) {
                if (position == indexOfUSA) {
                    stateContainer.setVisibility(View.VISIBLE);
                    stateTv.setVisibility(View.GONE);
                    // Switching to the USA shows the state spinner with no state chosen.
                    setSpinner(state, Utils.stateArr, "");
                } else {
                    stateContainer.setVisibility(View.GONE);
                    stateTv.setVisibility(View.VISIBLE);
                    // Any other country clears the free-text state.
                    stateTv.setText("");
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private void setContactInformationData(JSONObject response) {
        if (response != null) {

            try {
                // The record sits under the message key. A missing key throws JSONException, which
                // is caught below and leaves the form unchanged.
                JSONObject message = response.getJSONObject("message");
                Gson gson = new Gson();
                ContactModel contactModel = gson.fromJson(message.toString(), ContactModel.class);
                // Each field is set only when its model value is non-null, so absent values keep
                // whatever the field already shows.
                if (contactModel.getEmergencyContactName() != null)
                    emergencyName.setText(contactModel.getEmergencyContactName());
                if (contactModel.getEmergencyContactPhone() != null)
                    emergencyNumber.setText(contactModel.getEmergencyContactPhone());
                if (contactModel.getHomePhone() != null) {
                    String phoneNumber = contactModel.getHomePhone();
                    // Home and cell numbers pass through Utils.phoneFormatter for display, while
                    // the emergency number is set exactly as received.
                    phoneEt.setText(Utils.phoneFormatter(phoneNumber));
                }
                if (contactModel.getEmailAddress() != null)
                    emailEt.setText(contactModel.getEmailAddress());

                if (contactModel.getCellPhone() != null)
                    cellNumber.setText(Utils.phoneFormatter(contactModel.getCellPhone()));

                if (contactModel.getUserName() != null)
                    userNameEt.setText(contactModel.getUserName());

                if (contactModel.getAddress1() != null)
                    address1Et.setText(contactModel.getAddress1());

                if (contactModel.getAddress2() != null)
                    address2Et.setText(contactModel.getAddress2());

                if (contactModel.getPostalCode() != null)
                    zipEt.setText(contactModel.getPostalCode());

                if (contactModel.getCity() != null)
                    city.setText(contactModel.getCity());

                String countryCode = "", country = "";
                // With no country map nothing below runs: the spinner keeps its current selection
                // and the selection listener is never attached.
                if (contactModel.getCountry() != null) {
                    // the last entry of the country map is used
                    Iterator<Map.Entry<String, String>> iterator = contactModel.getCountry().entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        countryCode = entry.getKey();
                        country = entry.getValue();
                    }
                    countrySpinner.setOnItemSelectedListener(OnSelectedItem);
                // A country name of one character or fewer, such as from an empty map that leaves
                // country blank, falls to the else branch. That branch defaults to the USA
                // position with no state chosen.
                if (country.length() > 1) {
                    setSpinner(countrySpinner, countryList, country);


                    if (contactModel.getState() != null)
                        stateName = contactModel.getState();

                    // The USA is recognised by the map key, not by the displayed name. The state
                    // spinner is only preselected when the trimmed state is longer than one
                    // character.
                    if (countryCode.equalsIgnoreCase("unitedStatesOfAmerica")) {
                        stateContainer.setVisibility(View.VISIBLE);
                        stateTv.setVisibility(View.GONE);
                        if (stateName != null && stateName.trim().length() > 1)
                            setSpinner(state, Utils.stateArr, stateName.trim());
                    } else {
                        stateContainer.setVisibility(View.GONE);
                        stateTv.setVisibility(View.VISIBLE);
                        // Other countries show the state as received, in the free-text field.
                        stateTv.setText(contactModel.getState());
                    }
                }else{
                    // Without a usable country, the form defaults to the USA position from the
                    // lookup and an empty state spinner.
                    countrySpinner.setSelection(indexOfUSA);
                    stateContainer.setVisibility(View.VISIBLE);
                    stateTv.setVisibility(View.GONE);
                    setSpinner(state, Utils.stateArr, "");
                }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(getActivity(), getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the header each time the fragment resumes, using the context stored in
        // getUiControls.
        setHeaderName(getString(R.string.contact_information), context);
    }

}
