/*
 * Shows and edits the user's single insurance record in five text fields. On creation it GETs the
 * record and fills the fields from the response's "message" object. The effective date is shown in
 * a medium display format and is picked through a DatePickerPopup seeded from the current text.
 * Save PUTs all five fields under the same keys the GET returns, converting the date back to the
 * server format.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.prineVio.ichframework.Utills.DatePickerPopup;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prineVio.ichframework.network.MyProfileWebService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.selbevan.PatientApp.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceFragment extends ProfileBaseFragment {

    private EditText insuranceName;
    private EditText planName;
    private EditText effectiveDate;
    private EditText policyNumber;
    private EditText groupNumber;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_insurance_fragment_layout, container, false);

        // The fields must be bound before the request starts, because the response callback writes
        // into them.
        getUiControls(view);

        getInsuranceData();
        return view;
    }

    private void getInsuranceData(){
        String route = getString(R.string.mp_insurance_v2_get_route);

        MyProfileWebService.destroy();

        showProgressBar();
        // Throws if the fragment is not attached to an activity at this point.
        MyProfileWebService.getInstance(Objects.requireNonNull(getActivity())).getData(false,insuranceCallback, UserPreference.getUserData(getActivity()).getSessionToken(),getActivity(), route);
    }

    private final WebServiceV2.WebServiceCallback insuranceCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Ignores the response once the fragment is detached; a null response only hides the
            // progress bar.
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    setInsuranceData(response);
                }
            }
        }
    };

    private void getUiControls(View view) {

        context = getActivity();
        insuranceName = view.findViewById(R.id.insurance_name_et);
        planName = view.findViewById(R.id.plan_et);
        // The date field acts as a button that opens a picker, so its text only ever comes from
        // the server or from the popup.
        effectiveDate = view.findViewById(R.id.calendar);
        policyNumber = view.findViewById(R.id.policy_number_et);
        groupNumber = view.findViewById(R.id.group_number_et);

        Button saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(saveBtnClickListener);

        effectiveDate.setOnClickListener(effectiveBtnClickListener);
        setProgressBarLayout(view);

    }
    private final View.OnClickListener effectiveBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Seeds the picker from the current text. Calendar.MONTH is zero-based, so March,
            // stored as 2, is passed as 3.
            if (effectiveDate.getText().length() > 0) {
                Calendar xCalendar = DateUtils.getCalendarFromMediumFormat(effectiveDate.getText().toString());
                int year = xCalendar.get(Calendar.YEAR);
                int day = xCalendar.get(Calendar.DATE);
                int month = (xCalendar.get(Calendar.MONTH) + 1);
                new DatePickerPopup(getActivity(), "", effectiveDate, day, month, year, false).show(effectiveDate);

            } else {
                // With an empty field, the picker starts at today's date.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                int month = (Calendar.getInstance().get(Calendar.MONTH) + 1);
                int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                new DatePickerPopup(getActivity(), "", effectiveDate, day, month, year, false).show(effectiveDate);
            }
        }
    };

    private final View.OnClickListener saveBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveChanges();
        }
    };

    private void saveChanges(){
        // These keys match the ones setInsuranceData reads from the GET response, so the saved
        // record reads back into the same fields.
        HashMap<String, Object> params = new HashMap<>();

        params.put("primaryInsurance", insuranceName.getText().toString());
        params.put("planName", planName.getText().toString());
        // Converts the medium display date back to the server's date format without a time zone.
        params.put("effectiveDate", DateUtils.convertMediumDateTimeToServerFormatWithoutTimeZone(effectiveDate.getText().toString()));
        params.put("policyNumber", policyNumber.getText().toString());
        params.put("groupNumber", groupNumber.getText().toString());

        String route = getResources().getString(R.string.mp_insurance_v2_put_route);

        String sessionToken = UserPreference.getUserData(context).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).putData(false,saveCallback, sessionToken, getActivity(), route, params);
    }

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (isAdded()) {
                    hideProgressBar();
                    // getInt throws if "success" is missing; that exception is caught below. Any
                    // value other than 1 gives no feedback beyond the hidden progress bar.
                    if (response != null && response.getInt("success") == 1) {
                        Utils.showCustomToast(getActivity(), getActivity().getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void setInsuranceData(JSONObject response) {
        if (response != null) {
            try {
                // Here "message" is a single object, not an array.
                JSONObject object = response.getJSONObject("message");
                insuranceName.setText(object.optString("primaryInsurance"));
                planName.setText(object.optString("planName"));
                // Converts the server date into the medium format that the date click handler
                // later parses.
                effectiveDate.setText(DateUtils.getMediumFormatWithoutTimeZone(object.optString("effectiveDate")));
                policyNumber.setText(object.optString("policyNumber"));
                groupNumber.setText(object.optString("groupNumber"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the screen header on every resume.
        setHeaderName(getString(R.string.insurance_information), context);
    }

}
