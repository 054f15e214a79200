/*
 * Robolectric tests of the settings module. Each test signs the seeded patient in, sends the home
 * screen a local MODULE_LAUNCH_ACTION broadcast and clicks rows of the lv_settings list; every
 * click opens a SettingsActivity whose toolbar title and fragment are checked. Some screens are
 * built straight from an intent carrying a screenType instead. The server inherited from
 * ServerTest holds the JSON collections the app reads and writes, so tests edit it to choose what
 * is shown, such as a component's status, or read it to see what a switch saved. Each broadcast or
 * start is followed by AppRunner.idle before views are read, and AppRunner.until is used where a
 * value arrives later.
 */
package com.selbevan.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.ui.AffilationCodeFragment;
import com.prineVio.ichframework.webview.IchWebViewActivity;
import com.selbevan.PatientApp.AppRunner;
import com.selbevan.PatientApp.ServerTest;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.ui.HomeActivity;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;


@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {


    /** Signs the seeded patient in and opens the settings module (id 128) on the home screen. */
    private static HomeActivity openSettings() throws Exception {
        HomeActivity home = (HomeActivity) AppRunner.next(AppRunner.signInOnLoginScreen(true));
        // The module is requested through the local broadcast the home screen listens to, and idle
        // lets that delivery and the module's start finish before callers look up views.
        Utility.sendLocalBraodcast(home, new Intent(HomeActivity.MODULE_LAUNCH_ACTION).putExtra(HomeActivity.MODULE_ID, 128));
        AppRunner.idle();
        return home;
    }

    private static SettingsActivity openRow(HomeActivity home, int row) throws Exception {
        ((ListView) home.findViewById(R.id.lv_settings)).performItemClick(null, row, 0);
        return (SettingsActivity) AppRunner.next(home);
    }

    /**
     * Skips the home list and gives SettingsActivity a raw screenType, which lets a test reach a
     * type with no row, such as 99, or reopen a screen after changing static state.
     */
    private static SettingsActivity open(int screenType) {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("screenType", screenType)).setup().get();
        AppRunner.idle();
        return screen;
    }

    private static String title(SettingsActivity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private static void layout(View view) {
        // Under Robolectric a RecyclerView or ViewPager builds no item views until it is measured
        // and laid out, so findViewHolderForAdapterPosition would give null; exact 480 by 800
        // specs give it a size to fill.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void eachRowOpensItsScreenWithItsTitle() throws Exception {
        HomeActivity home = openSettings();
        assertEquals("Settings", ((TextView) home.findViewById(R.id.headerTitle)).getText().toString());
        String[] rows = home.getResources().getStringArray(R.array.settings_array);
        // Entry n is the fragment type row n must open, so this array must follow the order of
        // settings_array; a sixth row would overrun it.
        Class<?>[] screens = {NotificationMainFragment.class, AffilationCodeFragment.class,
                LegalSettingFragment.class, SoundSettingFragment.class, GoogleFitSettingFragment.class};
        assertEquals(rows.length, ((ListView) home.findViewById(R.id.lv_settings)).getAdapter().getCount());
        for (int row = 0; row < rows.length; row++) {
            SettingsActivity screen = openRow(home, row);
            assertEquals(rows[row], title(screen));
            assertTrue(screens[row].isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.fl_my_profile_container)));
        }
        // A screenType that matches no screen leaves the container empty instead of failing.
        assertNull(open(99).getSupportFragmentManager().findFragmentById(R.id.fl_my_profile_container));
    }

    /** The status page as the web view gets it. */
    private static String statusPage() throws Exception {
        // Reads the address the web view is given, so the test sees the page the server builds at
        // that moment.
        try (java.io.InputStream in = new java.net.URL(Constants.STATUS_URL).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void statusIconShowsTheServedStatusAndOpensTheStatusPage() throws Exception {
        // Makes AsyncTask background work run inline on the calling thread, so it has finished by
        // the time openSettings returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Component 1 is set before the module opens so the icon is chosen from it; the page
        // checks below show component 1 as the Messaging row.
        server.array("statusComponents").get(1).getAsJsonObject().addProperty("status", "major_outage");
        HomeActivity home = openSettings();
        ImageView icon = home.findViewById(R.id.appStatusIv);
        assertEquals(R.drawable.status_outage, shadowOf(icon.getDrawable()).getCreatedFromResId());
        home.findViewById(R.id.appStatusLayout).performClick();
        // Robolectric records this start instead of launching it, so the intent can be inspected.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(IchWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Constants.STATUS_URL, page.getStringExtra(IchWebViewActivity.INTENT_URL));
        assertTrue(statusPage().contains("<td>Messaging</td><td>major outage</td>"));
        // A change made after the first fetch shows in the next one, so the page is built from the
        // server data on every request.
        server.array("statusComponents").get(1).getAsJsonObject().addProperty("status", "operational");
        assertTrue(statusPage().contains("<td>Messaging</td><td>operational</td>"));

        // With the server stopped, reopening the module gives status_default, so a failed status
        // fetch replaces the earlier outage icon instead of keeping it.
        server.stop();
        Utility.sendLocalBraodcast(home, new Intent(HomeActivity.MODULE_LAUNCH_ACTION).putExtra(HomeActivity.MODULE_ID, 128));
        AppRunner.idle();
        icon = home.findViewById(R.id.appStatusIv);
        assertEquals(R.drawable.status_default, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void reminderSwitchesSaveTheirFlagsAndTheMainOneThePushSetting() throws Exception {
        AppSharedPref.setSnoozeReminderAvailablity(RuntimeEnvironment.getApplication(), true);
        HomeActivity home = openSettings();
        assertEquals(7, ((ListView) home.findViewById(R.id.lv_settings)).getAdapter().getCount());
        SettingsActivity screen = openRow(home, 0);
        assertEquals("Reminders", title(screen));
        assertTrue(((SwitchCompat) screen.findViewById(R.id.snoozeSwitch)).isChecked());
        screen.findViewById(R.id.emailSwitch).performClick();
        assertTrue(AppSharedPref.isEmailReminderAvailabe(screen));
        // The main switch stores its own flag and also turns Airship's user notifications on; a
        // second click turns both off.
        screen.findViewById(R.id.reminderSwitch).performClick();
        assertTrue(AppSharedPref.isReminderAvailabe(screen));
        assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
        screen.findViewById(R.id.reminderSwitch).performClick();
        assertFalse(AppSharedPref.isReminderAvailabe(screen));
        assertFalse(UAirship.shared().getPushManager().getUserNotificationsEnabled());
    }

    @Test
    public void googleFitConnectsAndItsScreenHearsThePermissionAnswer() throws Exception {
        SettingsActivity screen = openRow(openSettings(), 4);
        // Turning the switch on stores the flag and asks for a runtime permission, which
        // Robolectric records but never answers.
        screen.findViewById(R.id.googleFitSwitch).performClick();
        AppRunner.idle();
        assertTrue(AppSharedPref.isGoogleFitSelected(screen));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The answer is delivered by hand with the recorded request code and permissions; the
        // granted toast shows that it reached the Google Fit screen.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(screen.getString(R.string.str_permission_granted), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.googleFitSwitch).performClick();
        assertFalse(AppSharedPref.isGoogleFitSelected(screen));
    }

    @Test
    public void legalRowOpensItsDisclaimer() throws Exception {
        SettingsActivity screen = openRow(openSettings(), 2);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        layout(list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Privacy policy", ((TextView) dialog.findViewById(R.id.disclaimerTitle)).getText().toString());
        // Opened from settings, the disclaimer hides decline, so accept is its only exit, and
        // accept dismisses it.
        assertEquals(View.GONE, dialog.findViewById(R.id.declineDisclaimer).getVisibility());
        dialog.findViewById(R.id.acceptDisclaimer).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void aboutArrowsPageThroughTheSlidesAndCloseShowsTheAboutPage() throws Exception {
        SettingsActivity screen = openRow(openSettings(), 2);
        assertEquals("About", title(screen));
        ViewPager pager = screen.findViewById(R.id.pager);
        View left = screen.findViewById(R.id.ivleft);
        View right = screen.findViewById(R.id.ivright);
        layout(pager);
        // With three slides, right goes from 0 to 1 and shows the left arrow, a second right
        // reaches slide 2 and hides the right arrow, and left returns to 1 and shows it again.
        assertEquals(3, pager.getAdapter().getCount());
        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        right.performClick();
        assertEquals(View.GONE, right.getVisibility());
        left.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, right.getVisibility());
        // Closing from a slide swaps the slide container for the web layout, whose web view is
        // loaded with HTML data holding the About heading.
        pager.findViewById(R.id.intro_slider_close_btn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.weblayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.view_container).getVisibility());
        WebView about = screen.findViewById(R.id.infowebview);
        assertTrue(shadowOf(about).getLastLoadDataWithBaseURL().data.contains("<h2>About Patient App</h2>"));

        // With a single custom slide, both arrows stay hidden even after a right click, as there
        // is no other page to move to.
        ResourceManager.customSliders = new ArrayList<>(Collections.singletonList(R.drawable.slide_1));
        screen = open(Constants.SettingsType.ABOUT.ordinal());
        screen.findViewById(R.id.ivright).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.ivright).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ivleft).getVisibility());
    }

    @Test
    public void notificationRowOpensItsDetailsAndBackRestoresTheTitle() throws Exception {
        SettingsActivity screen = openRow(openSettings(), 0);
        ListView notifications = (ListView) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fl_my_profile_container).getView();
        // The fragment's ListView gets its adapter after the view exists, so the click waits for
        // it.
        AppRunner.until(() -> notifications.getAdapter() != null);
        notifications.performItemClick(null, 2, 0);
        AppRunner.idle();
        assertEquals("Medication reminders", title(screen));
        SwitchCompat email = screen.findViewById(R.id.msEmailSwitch);
        assertFalse(email.isChecked());
        email.performClick();
        // The change is saved to the server: the test waits until the third notification of userId
        // 1 has email true, matching list item 2.
        AppRunner.until(() -> server.find("notificationSettings", "userId", "1").getAsJsonArray("notifications")
                .get(2).getAsJsonObject().get("email").getAsBoolean());
        screen.onBackPressed();
        assertEquals("Notifications", title(screen));
        assertNull(screen.findViewById(R.id.msEmailSwitch));
    }

    @Test
    public void moduleInfoSlidesCloseTheirDialog() throws Exception {
        HomeActivity home = openSettings();
        // A dialog and one slide are handed to the adapter directly, outside any settings screen,
        // to check that the slide's close button dismisses that dialog.
        Dialog dialog = new Dialog(home);
        ViewPager pager = new ViewPager(home);
        dialog.setContentView(pager);
        dialog.show();
        ModuleInfoPagerAdapter slides = new ModuleInfoPagerAdapter(home,
                new ArrayList<>(Collections.singletonList(new ModuleInfo(R.drawable.slide_1))), dialog);
        View page = (View) slides.instantiateItem(pager, 0);
        page.findViewById(R.id.intro_slider_close_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void liveHelpTurnedOffWhileAwayLeavesTheListAndTheHeaderNameShows() throws Exception {
        Constants.liveHelpFlag = true;
        // Built from the intent that sign-in started, instead of through AppRunner.next, so the
        // test keeps the controller that drives pause, stop, restart and resume.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(AppRunner.signInOnLoginScreen(true)).getNextStartedActivity()).setup();
        Utility.sendLocalBraodcast(home.get(), new Intent(HomeActivity.MODULE_LAUNCH_ACTION).putExtra(HomeActivity.MODULE_ID, 128));
        AppRunner.idle();
        home.pause().stop();
        Constants.liveHelpFlag = false;
        // The static flag was on when the module opened and was turned off while the activity was
        // stopped; after it comes back, the list must hold exactly the settings_array rows.
        home.restart().resume();
        AppRunner.idle();
        String[] rows = home.get().getResources().getStringArray(R.array.settings_array);
        assertEquals(rows.length, ((ListView) home.get().findViewById(R.id.lv_settings)).getAdapter().getCount());
        SettingsActivity screen = openRow(home.get(), 0);
        assertEquals(rows[0], title(screen));
        screen.setHeaderName("Alerts");
        assertEquals("Alerts", title(screen));
    }
}
