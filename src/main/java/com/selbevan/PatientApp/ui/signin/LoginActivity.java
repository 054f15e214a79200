/*
 * Validates the sign-in form, normalises a phone-number user name, and calls the login web service
 * with onSignedIn as the callback. On success it parses the user from the response's message
 * object, stores it, opens the next screen and finishes itself. The register and forgot-password
 * buttons swap in their fragments through showFragment.
 */
package com.selbevan.PatientApp.ui.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.login.BaseLoginActivity;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.UserWebService;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.ui.HomeActivity;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;

import org.json.JSONObject;

/**
 * The sign-in screen: the login section, and the container of the registration, disclaimer and
 * password-reset fragments. A deep-linked "userData" opens the registration form prefilled.
 */
public class LoginActivity extends BaseLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Only the presence of userData is checked here.
        if (getIntent() != null && getIntent().getSerializableExtra("userData") != null) {
            showFragment(new RegistrationFragment());
        }
    }

    public void onSignInClick(View view) {
        EditText userName = findViewById(R.id.loginUserName);
        EditText password = findViewById(R.id.loginPassword);
        // The user name is trimmed for both the checks and the request, while the password is sent
        // exactly as typed, spaces included.
        String userNameText = userName.getText().toString().trim();
        if (userNameText.isEmpty()) {
            userName.setError(getString(R.string.enter_email_msg));
            return;
        } else if (password.getText().length() == 0) {
            password.setError(getString(R.string.enter_password));
            return;
        }
        // A user name that passes the phone check is sent as +1 followed by what getValidMobileNo
        // returns. Anything else, such as an email address, is sent unchanged.
        if (Utils.isValidPhoneNo(userNameText)) {
            userNameText = "+1" + Utils.getValidMobileNo(userNameText);
        }
        UserWebService.getInstance(this).login(true, this::onSignedIn, userNameText,
                password.getText().toString());
    }

    private void onSignedIn(JSONObject response) {
        // A null response is treated as an unreachable network.
        if (response == null) {
            Toast.makeText(this, R.string.error_network_unreachable, Toast.LENGTH_LONG).show();
        } else if (response.optInt(Constants.SUCCESS_KEY) == 1) {
            UserModel user = new Gson().fromJson(
                    response.optJSONObject(Constants.MESSAGE_KEY).toString(), UserModel.class);
            UserPreference.setUserData(this, user);
            // the intro slider first, until the user asks not to see it again
            startActivity(new Intent(this, AppSharedPref.getIntroSliderVisiblity(this)
                    ? HomeActivity.class : AppIntroductionActivity.class));
            // finish removes sign-in, so back from the next screen does not return here.
            finish();
        } else {
            Toast.makeText(this, response.optString(Constants.MESSAGE_KEY), Toast.LENGTH_LONG).show();
        }
    }

    public void onRegisterClick(View view) {
        showFragment(new RegistrationFragment());
    }

    public void onForgotPasswordClick(View view) {
        showFragment(new ForgotPasswordFragment());
    }
}
