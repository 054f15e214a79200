/*
 * Tests sign-in, registration, the prefilled deep-link form and the password reset against the
 * server replacement. The signIn helper types the credentials and waits for either a toast
 * (failure) or a started activity (success), then returns the activity that next builds, which is
 * null on failure. ShadowToast is reset before a later wait, because an earlier toast would
 * otherwise end that wait at once.
 */
package com.selbevan.PatientApp.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.login.DisclaimerFragment;
import com.selbevan.PatientApp.AppRunner;
import com.selbevan.PatientApp.ServerTest;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTest {


    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean toastIs(String text) {
        // An absent toast gives null, which never equals the text, so the result is false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static Activity signIn(LoginActivity login, String user, String password) throws Exception {
        // Setting the intro flag before the click makes success go straight to the home screen.
        AppSharedPref.setIntroSliderVisiblity(login, true);
        type(login, R.id.loginUserName, user);
        type(login, R.id.loginPassword, password);
        login.findViewById(R.id.loginButton).performClick();
        AppRunner.until(() -> ShadowToast.getLatestToast() != null
                || shadowOf(login).peekNextStartedActivity() != null);
        return AppRunner.next(login);
    }

    @Test
    public void signInWithTheSeededUserOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A wrong password starts nothing, so the helper returns null, the failure toast shows and
        // no user is stored.
        assertNull(signIn(login, "patient@example.com", "wrong-password"));
        assertTrue(toastIs("Invalid user name or password."));
        assertNull(UserPreference.getUserData(login));

        ShadowToast.reset();
        assertTrue(signIn(login, "patient@example.com", "Patient123") instanceof HomeActivity);
        // A successful sign-in finishes the login screen and stores the user's id and session
        // token.
        assertTrue(login.isFinishing());
        assertEquals("1", UserPreference.getUserId(login));
        assertNotNull(UserPreference.getSessionToken(login));
    }

    @Test
    public void registerThroughTheDisclaimersThenSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerLink).performClick();
        AppRunner.idle();
        // The register link hides the sign-in section and shows the registration form.
        assertEquals(View.GONE, login.findViewById(R.id.loginSection).getVisibility());
        // An empty form is rejected on the screen with an error on the user name field.
        login.findViewById(R.id.buttonRegister).performClick();
        assertEquals(login.getString(R.string.enter_email_msg),
                ((EditText) login.findViewById(R.id.userNameEt)).getError().toString());

        // The user name is typed as a formatted phone number; the sign-in at the end uses only the
        // digits 5551234567 and succeeds.
        type(login, R.id.userNameEt, "(555) 123-4567");
        type(login, R.id.regPassword, "Secret123");
        type(login, R.id.regConfirmPassword, "Secret123");
        type(login, R.id.regFirstName, "Ann");
        type(login, R.id.regLastName, "Lee");
        ((RadioButton) login.findViewById(R.id.radioFemale)).setChecked(true);
        // An unknown affiliation code gives a toast and leaves the form filled, so only the code
        // is typed again below.
        type(login, R.id.affiliationCode, "NOSUCH");
        login.findViewById(R.id.buttonRegister).performClick();
        AppRunner.until(() -> ShadowToast.getLatestToast() != null);
        assertTrue(toastIs(login.getString(R.string.unknown_affiliation_code)));

        type(login, R.id.affiliationCode, "CLINIC1");
        login.findViewById(R.id.buttonRegister).performClick();
        // The wait is on the accept button existing, because the disclaimers appear only after a
        // reply; the DisclaimerFragment is the second fragment in the manager.
        AppRunner.until(() -> login.findViewById(R.id.acceptDisclaimer) != null);
        assertTrue(login.getSupportFragmentManager().getFragments().get(1) instanceof DisclaimerFragment);
        // The disclaimer list holds three child views.
        assertEquals(3, ((android.view.ViewGroup) login.findViewById(R.id.disclaimerList)).getChildCount());
        login.findViewById(R.id.acceptDisclaimer).performClick();
        // Accepting creates the account and brings back the sign-in section, with a toast.
        AppRunner.until(() -> login.findViewById(R.id.loginSection).getVisibility() == View.VISIBLE);
        assertTrue(toastIs("Your account has been created. Please sign in."));

        ShadowToast.reset();
        assertTrue(signIn(login, "5551234567", "Secret123") instanceof HomeActivity);
    }

    @Test
    public void deepLinkedUserOpensThePrefilledForm() {
        com.prineVio.ichframework.model.RegistationModel user = new com.prineVio.ichframework.model.RegistationModel();
        user.setUsername("ann@example.com");
        // The model is passed under the "userData" extra, which LoginActivity reads to prefill the
        // form.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new android.content.Intent().putExtra("userData", user)).setup().get();
        AppRunner.idle();
        EditText userName = login.findViewById(R.id.userNameEt);
        assertEquals("ann@example.com", userName.getText().toString());
        // The prefilled user name is locked against editing.
        assertTrue(!userName.isEnabled());
    }

    @Test
    public void registrationActivityReturnsToSignIn() {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        AppRunner.idle();
        registration.findViewById(R.id.tv_signIn).performClick();
        AppRunner.idle();
        // The sign-in link swaps the section, and findViewById returning null shows the register
        // button is no longer in the view tree.
        assertEquals(View.VISIBLE, registration.findViewById(R.id.loginSection).getVisibility());
        assertNull(registration.findViewById(R.id.buttonRegister));
    }

    @Test
    public void forgotPasswordForKnownAndUnknownUsers() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotPasswordLink).performClick();
        AppRunner.idle();
        type(login, R.id.userName, "nobody@example.com");
        login.findViewById(R.id.resetPassButton).performClick();
        // The wait needs both a dialog and its message view, since the dialog can exist before its
        // content is set.
        AppRunner.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.msgTv) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No account was found for nobody@example.com.",
                ((TextView) dialog.findViewById(R.id.msgTv)).getText().toString());
        // The dialog's OK is clicked before the second request.
        dialog.findViewById(R.id.okText).performClick();

        type(login, R.id.userName, "patient@example.com");
        login.findViewById(R.id.resetPassButton).performClick();
        AppRunner.until(() -> ShadowToast.getLatestToast() != null);
        // A known user gets a toast instead of a dialog, and the sign-in section is shown again.
        assertTrue(toastIs("A link to reset your password has been sent to patient@example.com."));
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginSection).getVisibility());
    }
}
