/*
 * Tests the launcher splash without a server: its delayed start of LoginActivity and its handling
 * of incoming links. A link goes from the splash to InAppDeepLinkingActivity. That activity queues
 * LoginActivity, either with the link's fields in a RegistationModel or brought to the front with
 * no extra. The timing tests bound the splash's delay between 4.9 and 5.1 seconds and check that a
 * closed or rebuilt splash queues no second LoginActivity.
 */
package com.selbevan.PatientApp.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.MyCommunityUtils;
import com.prineVio.ichframework.model.RegistationModel;
import com.selbevan.PatientApp.AppRunner;
import com.selbevan.firebase.InAppDeepLinkingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launchOpensLoginAfterFiveSeconds() throws Exception {
        Activity splash = AppRunner.launch(null);
        // The splash stores its own class name under the "LinphoneLanucher" key in the PREF_NAME
        // preferences.
        assertEquals(SplashActivity.class.getName(), splash.getSharedPreferences(
                MyCommunityUtils.PREF_NAME, 0).getString("LinphoneLanucher", null));
        // At 4900 ms nothing has started yet; the 200 ms below bring the clock to 5100 ms, when
        // LoginActivity has started.
        AppRunner.runClock(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        AppRunner.runClock(Duration.ofMillis(200));
        Activity login = AppRunner.next(splash);
        assertTrue(login instanceof LoginActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void createAccountLinkReachesLoginWithTheUser() throws Exception {
        // The link's firstName, lastName, cellPhone and affCode become the model's first name,
        // last name, username and affiliation code, as the assertions below check.
        Activity splash = AppRunner.launch(Uri.parse(
                "https://app.example/create-account?firstName=Ann&lastName=Lee&cellPhone=5551234567&affCode=AFF1"));
        Activity deepLinking = AppRunner.next(splash);
        assertTrue(deepLinking instanceof InAppDeepLinkingActivity);
        assertTrue(splash.isFinishing());

        // Taking the intent from the deep-link activity, instead of building it, leaves its extras
        // to be read directly.
        Intent toLogin = shadowOf(deepLinking).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(toLogin.getBooleanExtra(Constants.KEY_DEEPLINK, false));
        RegistationModel user = (RegistationModel) toLogin.getSerializableExtra("userData");
        assertEquals("Ann", user.getFirstName());
        assertEquals("Lee", user.getLastName());
        assertEquals("5551234567", user.getUsername());
        assertEquals("AFF1", user.getAffiliationCode());
        assertTrue(deepLinking.isFinishing());

        // the splash that the link closed starts no second LoginActivity
        AppRunner.runClock(Duration.ofSeconds(6));
        // next has already taken the deep-link intent, so any intent found here would be a
        // LoginActivity started by the splash's timer.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void otherLinkBringsLoginToFront() throws Exception {
        Activity splash = AppRunner.launch(Uri.parse("https://app.example/news?id=3"));
        Activity deepLinking = AppRunner.next(splash);
        Intent toLogin = shadowOf(deepLinking).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // A link that is not create-account brings an existing LoginActivity forward and carries
        // no user.
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertNull(toLogin.getSerializableExtra("userData"));
    }

    @Test
    public void aSplashBuiltAgainOpensOneLogin() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // a new configuration (e.g. the language) builds the splash again: the gone one opens nothing
        splash.recreate();
        AppRunner.runClock(Duration.ofSeconds(6));
        Intent toLogin = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // A second read being null shows exactly one LoginActivity intent was queued after the
        // rebuild.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
