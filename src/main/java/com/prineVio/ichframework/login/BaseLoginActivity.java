package com.prineVio.ichframework.login;

import com.prineVio.ichframework.BaseFrameworkActivity;

/**
 * Base of the sign-in screen, which hosts registration, the disclaimers and the password reset.
 */
public abstract class BaseLoginActivity extends BaseFrameworkActivity {

    /** How the user came to the disclaimers. */
    public enum RegistrationType {
        NORMAL
    }
}
