/*
 * Lets the sign-in screen swap its login section for another screen and back. showFragment hides
 * the section and adds a fragment to the container, and visibleLoginSection reverses both steps.
 */
package com.prineVio.ichframework.login;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.R;

/**
 * Base of the sign-in screen: its login section, and the container in which registration, the
 * disclaimers and the password reset are shown in its place.
 */
public abstract class BaseLoginActivity extends BaseFrameworkActivity {

    /** How the user came to the disclaimers. */
    public enum RegistrationType {
        NORMAL
    }

    /** Shows the fragment in place of the login section. */
    public void showFragment(Fragment fragment) {
        findViewById(R.id.loginSection).setVisibility(View.GONE);
        // The fragment is added without a back-stack entry, so the way back to the login section
        // is through visibleLoginSection.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }

    public void showDisclaimerFragment(DisclaimerFragment fragment) {
        showFragment(fragment);
    }

    /** Closes the fragments shown in place of the login section and shows it again. */
    public void visibleLoginSection() {
        findViewById(R.id.loginSection).setVisibility(View.VISIBLE);
        // Removes every fragment the manager holds, one transaction each, and not only the one
        // shown last.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }
}
