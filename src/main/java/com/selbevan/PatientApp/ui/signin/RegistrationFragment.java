/*
 * Collects sign-up details, validates them and, when online, fetches disclaimers for the
 * affiliation code before handing the user to a DisclaimerFragment. Fields can be prefilled and
 * locked from a RegistationModel passed as the "userData" intent extra. onClick is the entry
 * point: the sign-in link runs removeFragment, while the register button runs validate, keeps the
 * result in validatedModel and calls getDisclaimerFromApi, whose success path passes
 * validatedModel on through showDisclaimersView. The host must be a LoginActivity, because
 * removeFragment and showDisclaimersView both cast to it.
 */
package com.selbevan.PatientApp.ui.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.login.BaseLoginActivity;
import com.prineVio.ichframework.login.DisclaimerFragment;
import com.prineVio.ichframework.model.DisclaimerResponse;
import com.prineVio.ichframework.model.RegistationModel;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.UserWebService;
import com.selbevan.PatientApp.R;

import org.json.JSONException;

/**
 * This is Class represents Registration Fragment
 * UI.
 * <p>
 */

public class RegistrationFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private TextView mTvSignIn;
    private EditText firstName = null;
    private EditText lastName = null;
    private EditText userName;
    private EditText password = null;
    private EditText confirmPassword = null;
    private RadioGroup gender = null;
    /**
     * Stays empty until the user picks a radio button; validate rejects the form while it is
     * empty.
     */
    private String myGender = "";
    private TextView registerNow;
    private EditText affiliationCode;
    /**
     * Set on each register click and read later by showDisclaimersView, so the disclaimer flow
     * gets the model from the latest click.
     */
    private RegistationModel validatedModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registraion_view,
                container, false);
        context = getActivity();
        initViews(view);
        return view;
    }

    /**
     * Init all the Views
     *
     * @param v base view
     */
    public void initViews(View v) {
        firstName = v.findViewById(R.id.regFirstName);
        lastName = v.findViewById(R.id.regLastName);
        mTvSignIn = v.findViewById(R.id.tv_signIn);
        mTvSignIn.setOnClickListener(this);
        userName = v.findViewById(R.id.userNameEt);
        affiliationCode=v.findViewById(R.id.affiliationCode);
        password = v.findViewById(R.id.regPassword);
        confirmPassword = v.findViewById(R.id.regConfirmPassword);
        gender = v.findViewById(R.id.radioGroup1);

        // The checked button's position in the group picks the value: index 0 maps to the male
        // string and any other index to female.
        gender.setOnCheckedChangeListener((group, checkedId) -> {
            int radioId = gender.indexOfChild(v.findViewById(gender.getCheckedRadioButtonId()));
            LogUtils.LOGD("CheckedID", Integer.toString(radioId));
            if (radioId == 0) {
                myGender = context.getString(R.string.male);
            } else {
                myGender = context.getString(R.string.female);
            }

        });
        registerNow = v.findViewById(R.id.buttonRegister);
        registerNow.setOnClickListener(this);
        // Any stored session token is cleared and the user data saved back, leaving its other
        // fields as they were.
        UserModel userModel = UserPreference.getUserData(context);
        if (userModel != null && userModel.getSessionToken() != null) {
            userModel.setSessionToken(null);
            UserPreference.setUserData(context, userModel);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Prefilling happens here, after onCreateView has bound the EditTexts that setUserDetails
        // writes to.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // A missing extra gives null, which setUserDetails ignores; a Serializable of another
            // type makes the cast throw.
            RegistationModel registationModel = (RegistationModel) intent.getSerializableExtra("userData");
            setUserDetails(registationModel);
        }
    }

    /**
     * Sets the defaults Values to EditTexts.
     *
     * @param registationModel Registration Model data.
     */
    private void setUserDetails(RegistationModel registationModel) {
        if (registationModel == null)
            return;

        // All four fields follow one rule: null becomes "", the text is set, and a non-empty value
        // locks the box. Example: a model with a username and a null last name leaves the username
        // box filled and disabled, and the last name box empty and editable.
        String firstNameValue = null;
        firstNameValue = registationModel.getFirstName();
        firstNameValue = firstNameValue != null ? firstNameValue : "";
        firstName.setText(firstNameValue);
        setEnableDisableEditText(firstNameValue, firstName);

        String lastNameValue = null;
        lastNameValue = registationModel.getLastName();
        lastNameValue = lastNameValue != null ? lastNameValue : "";
        lastName.setText(lastNameValue);
        setEnableDisableEditText(lastNameValue, lastName);

        String username = null;
        username = registationModel.getUsername();
        username = username != null ? username : "";
        userName.setText(username);
        setEnableDisableEditText(username, userName);

        String affiliationCode = registationModel.getAffiliationCode();
        affiliationCode = affiliationCode != null ? affiliationCode : "";
        this.affiliationCode.setText(affiliationCode);
        setEnableDisableEditText(affiliationCode, this.affiliationCode);
    }

    /**
     * Enable/Disable Edittext which needs to be prefilled.
     *
     * @param editTextData String data which needs  to be checked
     * @param editText     Edittext control
     */
    private void setEnableDisableEditText(String editTextData, EditText editText) {
        // Non-empty data disables the box so the prefilled value cannot be changed; empty or null
        // enables it.
        if (editTextData != null && !editTextData.isEmpty()) {
            editText.setEnabled(false);
        } else {
            editText.setEnabled(true);
        }
    }

    /**
     * Show the Disclaimer Fragment
     *
     * @param statusUpdated     To diffentiate Status Update flow
     * @param disclaimerResponse Disclaimer List Response
     */
    private void showDisclaimersView(boolean statusUpdated, DisclaimerResponse disclaimerResponse) {
        DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
        // Relies on validatedModel already being set by onClick; the registration type passed here
        // is always NORMAL.
        disclaimerFragment.initFragment(validatedModel, statusUpdated, disclaimerResponse.getDisclaimers(), BaseLoginActivity.RegistrationType.NORMAL);
        if (getActivity() != null) {
            ((LoginActivity) getActivity()).showDisclaimerFragment(disclaimerFragment);
        }
    }

    /**
     * Removes the current fragment and moves to prev fragment
     */
    private void removeFragment() {
        // Clearing the intent keeps onViewCreated from prefilling again from the old "userData"
        // extra if this screen is shown later, since it skips a null intent.
        getActivity().setIntent(null);
        LoginActivity loginActivity = (LoginActivity) context;
        if (loginActivity != null)
            loginActivity.visibleLoginSection();
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
            getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Validate User Input
     *
     * @return Returns Resgistration Model
     */

    private RegistationModel validate() {
        // Checks run in a fixed order and stop at the first failure, which gets an error on its
        // field (a toast for gender) and returns null. Example: a valid username with an empty
        // password returns null after the enter_password error, without looking at the other
        // fields.
        String firstNameText, lastNameText, passwordText, confirmPasswordText, userNameText;
        firstNameText = firstName.getText().toString();
        lastNameText = lastName.getText().toString();
        passwordText = password.getText().toString();
        confirmPasswordText = confirmPassword.getText().toString();
        userNameText = userName.getText().toString();
        if (userNameText.isEmpty()) {
            userName.setError(context.getResources().getString(R.string.enter_email_msg));
            return null;
        } else if (!Utils.isValidEmail(userNameText) && !Utils.isValidPhoneNo(userNameText)) {
            userName.setError(getResources().getString(R.string.invalid_username_msg));
            return null;
        }
        if (TextUtils.isEmpty(passwordText)) {
            password.setError(context.getResources().getString(R.string.enter_password));
            return null;
        } else if (!Utils.isPasswordValid(passwordText)) {
            password.setError(context.getResources().getString(R.string.password_length));
            return null;
        }
        //validation for confirm Password
        if (TextUtils.isEmpty(confirmPasswordText)) {
            confirmPassword.setError(context.getResources().getString(R.string.enter_confirm_password));
            return null;
        } else if (!confirmPasswordText.equals(passwordText)) {
            confirmPassword.setError(context.getResources().getString(R.string.password_mismatch));
            return null;
        }

        //validation for first Name and last name
        if (TextUtils.isEmpty(firstNameText)) {
            firstName.setError(context.getResources().getString(R.string.enter_first_name));
            return null;
        } else if (TextUtils.isEmpty(lastNameText)) {
            lastName.setError(context.getResources().getString(R.string.enter_last_name));
            return null;
        }

        //validation for gender
        if (TextUtils.isEmpty(myGender)) {
            Toast.makeText(context, context.getResources().getString(R.string.please_select_gender), Toast.LENGTH_SHORT).show();
            return null;
        }

        // Data's are valid now you can start to connect with server
        RegistationModel registationModel = new RegistationModel();
        registationModel.setUsername(userNameText);
        registationModel.setPassword(passwordText);
        registationModel.setFirstName(firstNameText);
        registationModel.setLastName(lastNameText);
        registationModel.setGender(myGender);
        // The activation method is fixed to "0" for every registration from this screen.
        registationModel.setActivationMethod("0");
        return registationModel;

    }

    /**
     * Retrives the Disclaimers from the API.
     */
    private void getDisclaimerFromApi(String affCode) {
        // destroy is called before getInstance, so the request goes through the instance that
        // getInstance returns after that reset.
        UserWebService.destroy();
        UserWebService.getInstance(context).getDisclaimers(true, response -> {
            if (response != null) {
                try {
                    // success 1 parses the whole JSON into a DisclaimerResponse with Gson and
                    // opens the disclaimer view; success 0 is reported as an unknown affiliation
                    // code; a null response, a missing key or any other value does nothing.
                    if (response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1) {
                        Gson gson = new Gson();
                        DisclaimerResponse disclaimerResponse = new DisclaimerResponse();
                        disclaimerResponse = gson.fromJson(response.toString(), DisclaimerResponse.class);
                        showDisclaimersView(false, disclaimerResponse);
                    } else if (response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 0) {
                        Toast.makeText(context, R.string.unknown_affiliation_code, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A parse error is only logged.
                    e.printStackTrace();
                }
            }
        }, affCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_signIn) {
            removeFragment();

        } else if (id == R.id.buttonRegister) {
            validatedModel = validate();
            if (validatedModel != null) {
                // A phone-number username is rewritten through getValidMobileNo with a "+1" prefix
                // before the request; an email username stays as typed.
                if (Utils.isValidPhoneNo(validatedModel.getUsername())) {
                    String userName = "+1" + Utils.getValidMobileNo(validatedModel.getUsername());
                    validatedModel.setUsername("+1" + Utils.getValidMobileNo(userName));
                }

                // Stored exactly as typed, even when empty.
                validatedModel.setAffiliationCode(affiliationCode.getText().toString());

                //call service
                if (Utils.isOnline(context)) {
                    // An empty code is sent as the literal "none"; otherwise the typed code is
                    // sent.
                    if(affiliationCode.getText().toString().isEmpty()) {
                        getDisclaimerFromApi("none");
                    }else {
                        getDisclaimerFromApi(affiliationCode.getText().toString());
                    }
                } else {
                    // Offline, nothing is requested, and validatedModel keeps the validated data
                    // until the next click.
                    Toast.makeText(context, R.string.network_not_available, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
