/*
 * Form for adding a medical contact. It loads a country lookup, fills two spinners, checks the
 * entered names and phone, and posts the fields as a map to the care-provider route. On view
 * creation the widgets are bound and the country lookup starts behind a progress bar. The lookup
 * callback stores the country list and the USA position, then builds both spinner adapters.
 * Choosing the USA position swaps the free-text state field for the state spinner, and the save
 * map reads whichever of the two is visible. It also handles Google API client connection
 * callbacks by asking for location permission.
 */
package com.selbevan.MyProfile.profile.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.prineVio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.familyhistory.model.CountryContainer;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.pharmacy.ui.model.MedicalContactsModel;
import com.selbevan.MyProfile.tablet.ui.CareTeamChildViewFragment;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class AddMedicalContactFragment extends ProfileBaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private AutoCompleteTextView contactNameACTV;
    private EditText mainPractice, address1, address2, cityTv, postalCodeTv, firstName, lastName;
    private EditText stateTv;
    private Spinner countrySpinner, stateSpinner;
    private EditText mobilePhone;
    private Context ctx;
    /**
     * The state from a loaded record. The country listener uses it to preselect the state spinner
     * or refill the free-text state field when the country changes.
     */
    private String stateName = "";
    private final int PERMISSION_REQUEST_CODE = 45;
    private LinearLayout stateContainer;
    /**
     * Holds -2 until the country lookup reports the USA spinner position. Before that, no selected
     * position can match it.
     */
    private int indexOfUSA = -2;
    private List<String> countryList = new ArrayList<>();
    /**
     * Shared by both lookup results. countryLinkedMap only hides the progress bar, while
     * countryList stores the data and builds the spinners.
     */
    private final CountryContainer.CountryCallback countryCallback = new CountryContainer.CountryCallback() {
        @Override
        public void countryLinkedMap(LinkedHashMap<String, LookupModel> countryModel) {
            hideProgressBar();

        }

        @Override
        public void countryList(List<String> countries, int usaSpinnerPosition) {
            // The position must be stored before setCountrySpinnerAdapter, which preselects this
            // index and compares against it in the item listener.
            indexOfUSA = usaSpinnerPosition;
            countryList = countries;
            setCountrySpinnerAdapter(countryList);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.myprofile_oncologist_popup, container, false);
        getUiControls(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.add_medical_contact), ctx);
        changeTitle(getString(R.string.add_medical_contact));
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(ctx)) {
            Objects.requireNonNull((CareTeamChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }

    private void getUiControls(View view) {
        // ctx is assigned here, at the start of binding. It must be set before setCountryLookup
        // and the header calls, which read it.
        ctx = getActivity();
        setBackButton(view);


        contactNameACTV = view.findViewById(R.id.contactName);
        contactNameACTV.setOnItemClickListener(contactItemClickListener);

        Button saveChangesButton = view.findViewById(R.id.save_button);
        saveChangesButton.setOnClickListener(saveClickListener);


        firstName = view.findViewById(R.id.first_name);
        lastName = view.findViewById(R.id.last_name);
        mainPractice = view.findViewById(R.id.mainpractice);
        address1 = view.findViewById(R.id.address1);
        address2 = view.findViewById(R.id.address2);
        countrySpinner = view.findViewById(R.id.country_spinner);
        stateSpinner = view.findViewById(R.id.state_spinner);
        stateContainer = view.findViewById(R.id.ll_state_container);
        stateTv = view.findViewById(R.id.state);
        cityTv = view.findViewById(R.id.city);
        postalCodeTv = view.findViewById(R.id.postal_code);

        mobilePhone = view.findViewById(R.id.mobile_phone);
        // The phone field is formatted as the user types. The save step therefore strips the
        // formatting again with phoneUnFormatter.
        Utils.setPhoneNumberFormatter(mobilePhone);
        setProgressBarLayout(view);
        setCountryLookup();
    }

    private void setCountryLookup() {
        showProgressBar();
        CountryContainer countryContainer = new CountryContainer();
        countryContainer.getCountryLookup(ctx, countryCallback);
    }

    /**
     * Copies a contact record, parsed with Gson, into the form. Each field is written only when it
     * is non-null, so empty parts of the record leave the current text in place.
     */
    private void setElements(JSONObject reponseObject) {

        MedicalContactsModel md = new Gson().fromJson(reponseObject.toString(), MedicalContactsModel.class);
        if (md.getFirstName() != null) {
            firstName.setText(md.getFirstName());
        }

        if (md.getLastName() != null) {
            lastName.setText(md.getLastName());
        }

        if (md.getMainPractice() != null) {
            String mpCareProvider = showListAsSperatedCommaString(md.getMainPractice());
            mainPractice.setText(mpCareProvider);
        }

        if (md.getAddress1() != null) {
            address1.setText(md.getAddress1());
        }

        if (md.getAddress2() != null) {
            address2.setText(md.getAddress2());
        }

        if (md.getCity() != null) {
            cityTv.setText(md.getCity());
        }

        if (md.getPostalCode() != null) {
            postalCodeTv.setText(md.getPostalCode());
        }

        if (md.getPhone() != null) {
            mobilePhone.setText(Utils.phoneFormatter(md.getPhone()));
        }

        if (md.getCountry() != null) {
            // The country arrives as a map. The loop keeps only its last entry, for example
            // {"unitedStatesOfAmerica": "United States"} gives that key and that display value.
            String key = "", value = "";
            for (Map.Entry<String, String> entry : md.getCountry().entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
            }
            // A display value of length 0 or 1 is ignored: the country spinner is not set and the
            // state fields are left untouched.
            if (value.length() > 1) {
                setSpinner(countrySpinner, countryList, value);

                if (md.getState() != null) {
                    stateName = md.getState();
                }
                // The US key is matched case-insensitively. It shows the state spinner and hides
                // the text field, and preselects the spinner only when the trimmed state is longer
                // than one character.
                if (key.equalsIgnoreCase("unitedStatesOfAmerica")) {
                    stateContainer.setVisibility(View.VISIBLE);
                    stateTv.setVisibility(View.GONE);
                    if (stateName.trim().length() > 1) {
                        setSpinner(stateSpinner, Utils.stateArr, stateName.trim());
                    }
                } else {
                    stateContainer.setVisibility(View.GONE);
                    stateTv.setVisibility(View.VISIBLE);
                    stateTv.setText(md.getState());

                }


            }
        }

    }

    /**
     * The isAdded check drops responses that arrive after the fragment has left its activity, so
     * ctx and backHandler are not used then. Only success == 1 shows the toast and navigates back.
     * Any other result just hides the progress bar and leaves the form open.
     */
    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    if (response.optInt("success") == 1) {
                        Utils.showCustomToast(ctx
                                , ctx.getResources().getString(R.string.mp_dialog_title),
                                ctx.getResources().getString(R.string.record_saved));
                        backHandler();
                    }
                }
            }
        }
    };

    private void HideKeyboard(AutoCompleteTextView textView) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        Objects.requireNonNull(imm).hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    private final AdapterView.OnItemClickListener contactItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Choosing a suggestion only closes the soft keyboard. The chosen text is not used to
            // fill the other fields here.
            HideKeyboard(contactNameACTV);

        }
    };

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Checks run in order: first name, then last name, then phone. Each missing name shows
            // its own error toast. An empty phone is allowed, but a non-empty one must pass
            // isValidPhoneNo, or nothing is sent.
            if (firstName.getText().length() > 0) {
                if (lastName.getText().length() > 0) {
                    if (mobilePhone.getText().length() == 0 || Utils.isValidPhoneNo(ctx, mobilePhone)) {

                        // upload only TEXT INFO

                        String route = ctx.getString(R.string.mp_careprovider_v2_route);

                        // The shared web-service instance is destroyed before the progress bar is
                        // shown and getInstance is called with the current activity.
                        MyProfileWebService.destroy();
                        showProgressBar();
                        MyProfileWebService
                                .getInstance(getActivity())
                                .postData(
                                        false,
                                        callback,
                                        UserPreference.getUserData(ctx)
                                                .getSessionToken(),
                                        getActivity(),
                                        route,
                                        createPostHashMap());
                    }

                } else {
                    Utils.showCustomToast(getActivity(), getString(R.string.error), getString(R.string.enter_last_name));
                }
            } else {
                Utils.showCustomToast(getActivity(), getString(R.string.error), getString(R.string.enter_first_name));
            }
        }
    };


    /**
     * Builds the request body from the form. Text fields go through the null check, and the phone
     * is sent without its formatting.
     */
    private HashMap<String, Object> createPostHashMap() {

        HashMap<String, Object> postObject = new HashMap<>();

        postObject.put("firstName", ValueAftercheckForNullInEditText(firstName));
        postObject.put("lastName", ValueAftercheckForNullInEditText(lastName));
        postObject.put("mainPractice", ValueAftercheckForNullInEditText(mainPractice));
        postObject.put("address1", ValueAftercheckForNullInEditText(address1));
        postObject.put("address2", ValueAftercheckForNullInEditText(address2));
        postObject.put("city", ValueAftercheckForNullInEditText(cityTv));
        postObject.put("postalCode", ValueAftercheckForNullInEditText(postalCodeTv));
        postObject.put("phone", Utils.phoneUnFormatter(mobilePhone));

        // Position 0 counts as no country chosen and sends an empty string. Any later position
        // sends the item's text.
        if (countrySpinner.getSelectedItemPosition() > 0) {
            postObject.put("country", countrySpinner.getSelectedItem().toString());
        } else {
            postObject.put("country", "");
        }

        // When the state spinner container is visible, the spinner choice is sent: the item
        // itself, or an empty string at position 0. Otherwise the free-text state is sent.
        if (stateContainer.getVisibility() == View.VISIBLE) {
            if (stateSpinner.getSelectedItemPosition() > 0) {
                postObject.put("state", stateSpinner.getSelectedItem());
            } else {
                postObject.put("state", "");
            }
        } else {
            postObject.put("state", stateTv.getText().toString());
        }
        return postObject;
    }

    private void setCountrySpinnerAdapter(List<String> countries) {
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(ctx,
                R.layout.spinner_select_one_item, countries);
        countryAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        // The plain ArrayAdapter is wrapped in CustomSpinnerAdapter, which uses the "select one"
        // item layout.
        countrySpinner.setAdapter(new CustomSpinnerAdapter(
                countryAdapter, R.layout.spinner_select_one_item, ctx));
        // The listener is attached before the USA index is selected, so the state widgets can
        // follow that preselected country.
        countrySpinner.setOnItemSelectedListener(OnSelectedItem);
        countrySpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));
        countrySpinner.setSelection(indexOfUSA);

        // The state list is copied from Utils.stateArr into a new ArrayList before being handed to
        // its adapter.
        ArrayList<String> stateNames = new ArrayList<>(
                Arrays.asList(Utils.stateArr));
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                ctx, R.layout.spinner_select_one_item, stateNames);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        stateSpinner.setAdapter(new CustomSpinnerAdapter(
                spinnerAdapter, R.layout.spinner_select_one_item, ctx));
        stateSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));

    }

    private final AdapterView.OnItemSelectedListener OnSelectedItem = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Only the position reported as USA shows the state spinner. For example, if the
            // lookup reported 5, selecting item 5 shows the spinner and any other item shows the
            // text field. The spinner is preselected only when stateName is in stateList.
            if (position == indexOfUSA) {
                stateContainer.setVisibility(View.VISIBLE);
                stateTv.setVisibility(View.GONE);
                if (stateList.contains(stateName)) {
                    setSpinner(stateSpinner, Utils.stateArr, stateName);
                }
            } else {
                // For any other country, the free-text field is shown and prefilled with
                // stateName, so a state from a loaded record carries over.
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText(stateName);
                stateContainer.setVisibility(View.GONE);

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void onConnected(Bundle bundle) {

        // On API 23 and up, permission is requested only when both fine and coarse location are
        // denied. Having either one granted skips the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Objects.requireNonNull(getActivity()).checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSION_REQUEST_CODE);
            }
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {

                // Both outcomes call onConnected again to re-check the permissions. A denial, or
                // an empty result array, also shows a long toast first.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onConnected(null);
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.location_permission_denied),
                            Toast.LENGTH_LONG).show();
                    onConnected(null);
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }
}
