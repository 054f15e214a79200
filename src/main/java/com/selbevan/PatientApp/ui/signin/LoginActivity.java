package com.selbevan.PatientApp.ui.signin;

import android.os.Bundle;

import com.prineVio.ichframework.login.BaseLoginActivity;
import com.selbevan.PatientApp.R;

/**
 * The sign-in screen: the login section, and the container of the registration, disclaimer and
 * password-reset fragments.
 */
public class LoginActivity extends BaseLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
}
