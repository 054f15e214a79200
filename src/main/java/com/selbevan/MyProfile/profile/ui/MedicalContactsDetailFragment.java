/*
 * Shows an edit form for one medical contact and sends the edited values back to the server.
 * onCreateView binds the views and starts a country lookup. The lookup callback fills the country
 * spinner first, and only then parses the "contactJson" argument and fills the form, so the
 * spinner already holds its items when a saved country or state is selected. The country choice
 * switches between a state spinner for the United States and a free-text state field, and the save
 * path reads whichever one is visible. The callbacks and the save path share the fields
 * medicalContactId, stateName, indexOfUSA, countryList and firstTimeCheck.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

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

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalContactsDetailFragment extends ProfileBaseFragment {

    private EditText firstName, lastName, mainPractice, address1, address2, stateTv, cityTv, postalCodeTv, mobilePhone;
    private Context ctx;
    /**
     * Stays empty until setElements copies the id from the loaded contact; save formats it into
     * the request route.
     */
    private String medicalContactId = "";
    private Spinner countrySpinner, stateSpinner;
    private LinearLayout stateContainer;
    /**
     * State from the loaded contact, kept so that choosing the United States again can restore it
     * in the state spinner.
     */
    private String stateName = "";
    /**
     * Holds -2 until the country lookup supplies the real position. It is then used both for the
     * initial spinner selection and for the United States test in the selection listener.
     */
    private int indexOfUSA = -2;
    private List<String> countryList = new ArrayList<>();
    /**
     * Counts country selections at positions above 0, so the listener can ignore the first one,
     * which comes from code rather than from the user.
     */
    private int firstTimeCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View myFragmentView = inflater.inflate(R.layout.mp_add_medical_contact_details_fragment, container, false);
        getUiControls(myFragmentView);
        return myFragmentView;
    }

    private void getUiControls(View view) {
        // Reset on every view creation so the programmatic selection that follows is again the one
        // that gets skipped.
        firstTimeCheck = 0;
        ctx = getActivity();
        setBackButton(view);
        view.findViewById(R.id.save_button).setOnClickListener(saveClickListener);
        firstName = view.findViewById(R.id.first_name);
        lastName = view.findViewById(R.id.last_name);
        mainPractice = view.findViewById(R.id.mainpractice);

        address1 = view.findViewById(R.id.address1);
        address2 = view.findViewById(R.id.address2);

        countrySpinner = view.findViewById(R.id.country_spinner);
        stateSpinner = view.findViewById(R.id.state_spinner);
        stateTv = view.findViewById(R.id.state);
        cityTv = view.findViewById(R.id.city);
        postalCodeTv = view.findViewById(R.id.postal_code);
        mobilePhone = view.findViewById(R.id.mobile_phone);
        stateContainer = view.findViewById(R.id.ll_state_container);
        // Phone text is shown formatted; createPostHashMap strips the formatting again with
        // Utils.phoneUnFormatter.
        Utils.setPhoneNumberFormatter(mobilePhone);
        setProgressBarLayout(view);
        // Filling the form waits for this lookup, because setElements runs inside its callback.
        setCountryLookup();
    }

    private void setCountryLookup() {
        showProgressBar();
        // The progress bar shown here is hidden only in countryLinkedMap, not in countryList.
        new CountryContainer().getCountryLookup(ctx, countryCallback);
    }

    // Callbacks
    private final CountryContainer.CountryCallback countryCallback = new CountryContainer.CountryCallback() {
        @Override
        public void countryList(List<String> list, int usaIndex) {
            indexOfUSA = usaIndex;
            countryList = list;
            setCountrySpinnerAdapter(countryList);
            try {
                // "contactJson" is the bundle key the list screen uses for the tapped row's JSON.
                String contactsJson = getArguments().getString("contactJson");
                JSONObject contactJson = new JSONObject(contactsJson);
                setElements(contactJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void countryLinkedMap(LinkedHashMap<String, LookupModel> countryMap) {
            hideProgressBar();
        }
    };


    private void setCountrySpinnerAdapter(List<String> countryList) {
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(ctx,
                R.layout.spinner_select_one_item, countryList);

        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        // The ArrayAdapter is wrapped in CustomSpinnerAdapter. Position 0 is treated as "nothing
        // chosen" by createPostHashMap and by the selection listener.
        countrySpinner.setAdapter(new CustomSpinnerAdapter(spinnerAdapter, R.layout.spinner_select_one_item, ctx));
        countrySpinner.setOnItemSelectedListener(OnSelectedItem);
        countrySpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
        // This programmatic selection fires the listener once, and firstTimeCheck makes it skip
        // that call.
        countrySpinner.setSelection(indexOfUSA);

        // State names are copied from Utils.stateArr into a new ArrayList backing the state
        // spinner.
        ArrayList<String> stateNamesList = new ArrayList<>(Arrays.asList(Utils.stateArr));
        ArrayAdapter<String> stateSpinnerAdapter = new ArrayAdapter<>(ctx,
                R.layout.spinner_select_one_item, stateNamesList);

        stateSpinnerAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        stateSpinner.setAdapter(new CustomSpinnerAdapter(stateSpinnerAdapter, R.layout.spinner_select_one_item, ctx));
        stateSpinner.setPrompt(getActivity().getResources().getString(R.string.select_one));
    }


    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Saves only when first and last names are non-empty and the phone is either empty or
            // passes Utils.isValidPhoneNo. A missing first or last name shows its own toast, and
            // the first name is checked first.
            if (medicalContactId != null) {
                if (firstName.getText().length() > 0) {
                    if (lastName.getText().length() > 0) {
                        if (mobilePhone.getText().length() == 0 || Utils.isValidPhoneNo(ctx, mobilePhone)) {
                            // The contact id is substituted into the route string resource with
                            // String.format.
                            String contactRoute = String.format(ctx.getString(R.string.mp_medical_contact_delete_v2_route), medicalContactId);
                            // The shared web-service instance is destroyed and then rebuilt with
                            // the current activity before each request.
                            MyProfileWebService.destroy();
                            showProgressBar();
                            MyProfileWebService.getInstance(getActivity()).putData(
                                    false, callback, UserPreference.getUserData(ctx).getSessionToken(), getActivity(),
                                    contactRoute, createPostHashMap());
                        }
                    } else {
                        Utils.showCustomToast(getActivity(), getString(R.string.error), getString(R.string.enter_last_name));
                    }
                } else {
                    Utils.showCustomToast(getActivity(), getString(R.string.error), getString(R.string.enter_first_name));
                }
            }
        }
    };

    /**
     * Builds the request body. Text fields go through the inherited
     * ValueAftercheckForNullInEditText, and the phone is sent without its display formatting.
     */
    private HashMap<String, Object> createPostHashMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("firstName", ValueAftercheckForNullInEditText(firstName));
        hashMap.put("lastName", ValueAftercheckForNullInEditText(lastName));
        hashMap.put("mainPractice", ValueAftercheckForNullInEditText(mainPractice));
        hashMap.put("address1", ValueAftercheckForNullInEditText(address1));
        hashMap.put("address2", ValueAftercheckForNullInEditText(address2));
        hashMap.put("city", ValueAftercheckForNullInEditText(cityTv));
        hashMap.put("postalCode", ValueAftercheckForNullInEditText(postalCodeTv));
        hashMap.put("phone", Utils.phoneUnFormatter(mobilePhone));

        // Position 0 is the prompt row, so it sends an empty country instead of the prompt text.
        if (countrySpinner.getSelectedItemPosition() > 0) {
            hashMap.put("country", countrySpinner.getSelectedItem().toString());
        } else {
            hashMap.put("country", "");
        }

        // The state comes from the spinner when the United States layout is visible, and otherwise
        // from the free-text field. The spinner's selected item is put as an object, not converted
        // to a String.
        if (stateContainer.getVisibility() == View.VISIBLE) {
            if (stateSpinner.getSelectedItemPosition() > 0) {
                hashMap.put("state", stateSpinner.getSelectedItem());
            } else {
                hashMap.put("state", "");
            }
        } else {
            hashMap.put("state", stateTv.getText().toString());
        }
        return hashMap;
    }

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            // The response can arrive after the fragment has been detached, when getActivity would
            // return null, so nothing is touched in that case.
            if (isAdded()) {
                hideProgressBar();
                if (object != null) {
                    // Only success == 1 shows the saved toast and goes back. Any other response,
                    // or a null one, just hides the progress bar.
                    if (object.optInt("success") == 1) {
                        Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                        backHandler();
                    }
                }
            }
        }
    };

    /**
     * Deserializes the JSON into MedicalContactsModel with Gson and copies each non-null field
     * into its view. A null field leaves that view unchanged.
     */
    private void setElements(JSONObject medicalContactJson) {

        Gson gson = new Gson();
        MedicalContactsModel medicalContactsModel = gson.fromJson(medicalContactJson.toString(), MedicalContactsModel.class);

        if (medicalContactsModel.getFirstName() != null)
            firstName.setText(medicalContactsModel.getFirstName());

        if (medicalContactsModel.getLastName() != null)
            lastName.setText(medicalContactsModel.getLastName());

        if (medicalContactsModel.getMainPractice() != null) {
            // mainPractice is a collection, joined into one comma-separated string by the
            // inherited helper.
            String mainPracticeArray = showListAsSperatedCommaString(medicalContactsModel.getMainPractice());
            mainPractice.setText(mainPracticeArray);
        }

        if (medicalContactsModel.getId() != null)
            medicalContactId = medicalContactsModel.getId();

        if (medicalContactsModel.getAddress1() != null)
            address1.setText(medicalContactsModel.getAddress1());

        if (medicalContactsModel.getAddress2() != null)
            address2.setText(medicalContactsModel.getAddress2());

        if (medicalContactsModel.getCity() != null)
            cityTv.setText(medicalContactsModel.getCity());

        if (medicalContactsModel.getPostalCode() != null)
            postalCodeTv.setText(medicalContactsModel.getPostalCode());

        if (medicalContactsModel.getPhone() != null)
            mobilePhone.setText(Utils.phoneFormatter(medicalContactsModel.getPhone()));

        if (medicalContactsModel.getCountry() != null) {
            String countryName = "";
            String countryKey = "";
            // Keeps the last entry of the country map. For a single-entry map such as
            // {"unitedStatesOfAmerica": name}, the key becomes "unitedStatesOfAmerica" and
            // countryName becomes name.
            for (Map.Entry<String, String> entry : medicalContactsModel.getCountry().entrySet()) {
                countryKey = entry.getKey();
                countryName = entry.getValue();
            }

            // A country name shorter than two characters leaves both the country and the state
            // views untouched.
            if (countryName.length() > 1) {
                setSpinner(countrySpinner, countryList, countryName);
                if (medicalContactsModel.getState() != null)
                    stateName = medicalContactsModel.getState();

                // The map key, compared case-insensitively, decides the layout; the display name
                // does not.
                if (countryKey.equalsIgnoreCase("unitedStatesOfAmerica")) {
                    stateContainer.setVisibility(View.VISIBLE);
                    stateTv.setVisibility(View.GONE);
                    // The state spinner is set only when the trimmed state has more than one
                    // character.
                    if (stateName.trim().length() > 1)
                        setSpinner(stateSpinner, Utils.stateArr, stateName.trim());
                } else {
                    stateContainer.setVisibility(View.GONE);
                    stateTv.setVisibility(View.VISIBLE);
                    stateTv.setText(medicalContactsModel.getState());
                }
            }
        }
    }

    private final AdapterView.OnItemSelectedListener OnSelectedItem = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long rowId) {

            if (pos > 0) {// Country dropdown; the first selection is the initial one and is skipped
                firstTimeCheck++;
                // Trace: setSelection(indexOfUSA) raises the count to 1 and is ignored. The user's
                // next pick above position 0 raises it to 2 and is handled. Picks at position 0
                // never change the count.
                if (firstTimeCheck > 1) {
                    // indexOfUSA comes from the country lookup callback.
                    if (pos == indexOfUSA) {
                        stateContainer.setVisibility(View.VISIBLE);
                        stateTv.setVisibility(View.GONE);
                        if (stateList.contains(stateName)) {
                            setSpinner(stateSpinner, Utils.stateArr, stateName);
                        }
                    } else {
                        stateTv.setVisibility(View.VISIBLE);
                        // Moving to a country other than the United States clears any free-text
                        // state.
                        stateTv.setText("");
                        stateContainer.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) { }

    };

    @Override
    public void onResume() {
        super.onResume();
        // firstName is null only before the views are bound. Otherwise the title shows whatever
        // first name is currently typed.
        if (firstName != null) {
            setHeaderName(firstName.getText().toString(), ctx);
            changeTitle(firstName.getText().toString());
        } else {
            setHeaderName(getString(R.string.medical_contact_details), ctx);
            changeTitle(getString(R.string.medical_contact_details));
        }
    }

    private void changeTitle(String title) {
        // Only tablets update the parent's title. The parent must be a CareTeamChildViewFragment,
        // and requireNonNull throws a NullPointerException when there is no parent.
        if (Utils.isTablet(ctx)) {
            CareTeamChildViewFragment parentFragment = (CareTeamChildViewFragment) getParentFragment();
            Objects.requireNonNull(parentFragment).changeTitle(title);
        }
    }
}
