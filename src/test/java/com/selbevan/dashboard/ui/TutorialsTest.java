/*
 * Robolectric tests, run against the server that ServerTest provides, of what the patient meets
 * around sign-in and help. They cover the intro slides after a login-screen sign-in and whether
 * they come back, the module info popup's tutorial menu whose rows open videos at server URLs, the
 * tutorial screen that loads a served overlay image, and SimpleTabDefinition's tab views. signIn
 * returns whichever activity the login screen starts, so its class shows whether the intro is
 * shown.
 */
package com.selbevan.dashboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.network.TutorialWebService;
import com.selbevan.PatientApp.AppRunner;
import com.selbevan.PatientApp.ServerTest;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.ui.HomeActivity;
import com.selbevan.PatientApp.ui.SimpleTabDefinition;
import com.selbevan.PatientApp.ui.TutorialActivity;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class TutorialsTest extends ServerTest {

    /**
     * The application context, used for shared preferences, system services and Robolectric's
     * shadows of popups and connectivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Signs the seeded patient in on the login screen; the screen it opens next. */
    private static Activity signIn() throws Exception {
        // Returns the activity that the login screen asked to start after signing the seeded
        // patient in.
        return AppRunner.next(AppRunner.signInOnLoginScreen(false));
    }

    @Test
    public void introSlidesAfterSignInUntilTheUserAsksNotToSeeThemAgain() throws Exception {
        // The cast holds only if the first sign-in leads to the intro slides.
        AppIntroductionActivity intro = (AppIntroductionActivity) signIn();
        assertEquals(3, ((ViewPager) intro.findViewById(R.id.viewPager)).getAdapter().getCount());
        TextView skip = intro.findViewById(R.id.skipslider);
        View dontShowAgain = intro.findViewById(R.id.skipslidercheckbox);
        // Each right-arrow tap moves one page. On the second of the three pages the label is still
        // "Skip" and the "don't show again" checkbox is hidden; on the third it reads "Done" and
        // the checkbox shows.
        intro.findViewById(R.id.ivright).performClick();
        assertEquals("Skip", skip.getText().toString());
        assertEquals(View.GONE, dontShowAgain.getVisibility());
        intro.findViewById(R.id.ivright).performClick();
        assertEquals("Done", skip.getText().toString());
        assertEquals(View.VISIBLE, dontShowAgain.getVisibility());

        // Ticking the checkbox before Done is what makes the second sign-in below go straight to
        // HomeActivity.
        dontShowAgain.performClick();
        skip.performClick();
        assertTrue(intro.isFinishing());
        assertTrue(AppRunner.next(intro) instanceof HomeActivity);
        assertTrue(signIn() instanceof HomeActivity);
    }

    @Test
    public void moduleInfoOpensTheTutorialMenuWhoseRowsPlayTheServedVideo() throws Exception {
        // This preference is set so that sign-in lands on HomeActivity, as the cast on the next
        // line needs.
        AppSharedPref.setIntroSliderVisiblity(app, true);
        HomeActivity home = (HomeActivity) signIn();
        // The home screen opens module 128, so the header info button shows that module's info
        // popup.
        Utility.sendLocalBraodcast(home, new Intent(HomeActivity.MODULE_LAUNCH_ACTION).putExtra(HomeActivity.MODULE_ID, 128));
        AppRunner.idle();
        home.findViewById(R.id.headerInfo).performClick();
        // The info button shows a PopupWindow, and its tutorials item is found through the latest
        // popup Robolectric recorded.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.moduleInfoTutorials).performClick();
        Activity menu = AppRunner.next(home);
        // The tutorial menu opened this way hides its help row.
        assertEquals(View.GONE, menu.findViewById(R.id.helpNavMenu).getVisibility());

        menu.findViewById(R.id.healthNavMenu).performClick();
        // The health row first fetches its video from the server, so the test waits until the menu
        // has started an activity.
        AppRunner.until(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent video = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/mp4", video.getType());
        // The video plays through an ACTION_VIEW intent typed video/mp4, with a URL under the
        // running server's media path.
        assertEquals(server.url() + "media/tutorials/healthcheck.mp4", video.getDataString());

        // Clearing the active network makes the app see no connection, so the settings row shows
        // the network-unreachable toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu.findViewById(R.id.settingsNavMenu).performClick();
        assertEquals(app.getString(R.string.error_network_unreachable), ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.closeImage).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void tutorialImageShowsTheServedOverlayAndCloseFinishes() throws Exception {
        AppRunner.signIn(app);
        // AppRunner.reply hands the web service a callback and returns the reply it gets; the
        // reply's "message" is the image path given to TutorialActivity.
        String image = AppRunner.reply(callback -> TutorialWebService.getInstance(app).getModuleOverlay(false,
                callback, UserPreference.getSessionToken(app), "healthcheck", 0)).getString("message");
        TutorialActivity screen = Robolectric.buildActivity(TutorialActivity.class, new Intent(app, TutorialActivity.class)
                .putExtra(TutorialActivity.EXTRA_IMAGE_PATH, image)).setup().get();
        ImageView view = screen.findViewById(R.id.tutorialImageView);
        AppRunner.until(() -> view.getDrawable() != null);
        // A width of 16 shows that the bitmap is the one the server served and not a placeholder.
        assertEquals(16, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        screen.findViewById(R.id.closeBtn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void simpleTabDefinitionMakesAnEqualWidthTabOfItsTitleAndImage() {
        // The tab is built from a layout, a title string, a drawable and the ids of the title and
        // icon views inside that layout, and it is inflated into a LinearLayout parent.
        View tab = new SimpleTabDefinition(0, R.layout.app_header, R.string.about_title, R.drawable.slide_1,
                R.id.headerTitle, R.id.headerIcon, new Fragment()).createTabView(LayoutInflater.from(app), new LinearLayout(app));
        assertEquals("About", ((TextView) tab.findViewById(R.id.headerTitle)).getText().toString());
        assertEquals(R.drawable.slide_1, shadowOf(tab.findViewById(R.id.headerIcon).getBackground()).getCreatedFromResId());
        // A weight of 1 on every tab makes the tabs share their row's width equally.
        assertEquals(1f, ((LinearLayout.LayoutParams) tab.getLayoutParams()).weight, 0f);
    }
}
