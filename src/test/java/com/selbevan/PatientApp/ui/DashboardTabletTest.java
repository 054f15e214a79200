/*
 * Checks the tablet dashboard, which the sw600dp-land qualifier selects. The first test signs in
 * through the login screen, waits for the badge and calendar-type replies, then checks the
 * fragments and the timeline's open and close controls. The second test edits the stored user into
 * a caretaker view before the home screen is built. It then checks the six tiles, which module one
 * launches, and the denial dialog for the other.
 */
package com.selbevan.PatientApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.UserModel;
import com.selbevan.PatientApp.AppRunner;
import com.selbevan.PatientApp.ServerTest;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.ui.signin.LoginActivity;
import com.selbevan.container.DashboardModuleContainer;
import com.selbevan.dashboard.ui.view.tablet.DashBoardTilesFragment;
import com.selbevan.home.ui.model.DashboardDynamicsPlaceHolderFragment;
import com.selbevan.timeline.TimelineMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-land")
public class DashboardTabletTest extends ServerTest {


    @Test
    public void dashboardFetchesBadgesPlacesTilesLoadsLookupAndOpensTimeline() throws Exception {
        // The list is static, so a value left by an earlier test would satisfy the wait below
        // before this home screen has loaded its own.
        DashboardModuleContainer.calendarTypeLookupList = null;
        HomeActivity home = (HomeActivity) AppRunner.next(AppRunner.signInOnLoginScreen(true));
        FragmentManager fm = home.getSupportFragmentManager();
        // The badges and the lookup arrive in separate replies, so the wait holds until both are
        // present.
        AppRunner.until(() -> AppSharedPref.getModuleBadge(home) != null
                && DashboardModuleContainer.calendarTypeLookupList != null);
        // The expected counts 2, 1 and 0 are the seeded patient's unread messages, vitals and
        // calendar items on the server replacement.
        assertEquals("2", AppSharedPref.getModuleBadge(home).getMessagesBadge());
        assertEquals("1", AppSharedPref.getModuleBadge(home).getVitalsBadge());
        assertEquals("0", AppSharedPref.getModuleBadge(home).getCalendarBadge());
        assertTrue(fm.findFragmentById(R.id.dashboar_container) instanceof DashboardDynamicsPlaceHolderFragment);
        assertTrue(fm.findFragmentById(R.id.dashboardTilesContainer) instanceof DashBoardTilesFragment);
        assertEquals(List.of("Appointment", "Medication", "Task", "Other"), DashboardModuleContainer.calendarTypeLookupList);

        View open = home.findViewById(R.id.imgHitTimeLine);
        View close = home.findViewById(R.id.imgCloseTimeLine);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        // One second on the looper clock lets the posted fragment swap and the button visibility
        // changes run before the assertions.
        AppRunner.runClock(Duration.ofSeconds(1));
        assertTrue(fm.findFragmentById(R.id.dashboar_container) instanceof TimelineMainFragment);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, open.getVisibility());

        close.performClick();
        AppRunner.runClock(Duration.ofSeconds(1));
        assertTrue(fm.findFragmentById(R.id.dashboar_container) instanceof DashboardDynamicsPlaceHolderFragment);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(View.GONE, close.getVisibility());

        // the device's back key closes it as well: the open button is back, the close button gone
        open.performClick();
        AppRunner.runClock(Duration.ofSeconds(1));
        // onBackPressed is called directly, as the system's back key would call it.
        home.onBackPressed();
        AppRunner.runClock(Duration.ofSeconds(1));
        assertTrue(fm.findFragmentById(R.id.dashboar_container) instanceof DashboardDynamicsPlaceHolderFragment);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void tilesShowSixDashboardModulesAndLaunchThemExceptInCaretakerMode() throws Exception {
        // The login screen has stored the user and queued HomeActivity without building it, so
        // edits to the stored user now are what the home screen reads when next builds it.
        LoginActivity login = AppRunner.signInOnLoginScreen(true);
        // a caretaker viewing the patient, whose vitals are not on the dashboard
        JsonObject user = new Gson().toJsonTree(UserPreference.getUserData(login)).getAsJsonObject();
        user.addProperty("viewingPatient", true);
        // The first module in the user's list is marked as no dashboard tile, which is why it is
        // missing from the six titles below.
        user.getAsJsonArray("modules").get(0).getAsJsonObject().addProperty("dashboardTile", false);
        UserPreference.setUserData(login, new Gson().fromJson(user, UserModel.class));
        HomeActivity home = (HomeActivity) AppRunner.next(login);
        // The receiver is registered before the clicks so that any launch they broadcast is
        // recorded.
        List<Integer> launched = AppRunner.launchedModules(home);

        RecyclerView tiles = home.findViewById(R.id.rvTiles);
        assertEquals(6, tiles.getAdapter().getItemCount());
        String[] titles = {"Messages", "Profile", "Settings", "Community", "Health tracker", "Medications"};
        for (int i = 0; i < titles.length; i++) {
            View tile = tiles.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], ((TextView) tile.findViewById(R.id.txtTitle)).getText().toString());
        }
        // Position 2 (Settings) is clicked first, then position 0 (Messages).
        tiles.findViewHolderForAdapterPosition(2).itemView.performClick();
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idling delivers the posted broadcasts. Only Settings' module 128 is recorded; the
        // Messages click is refused with the caretaker dialog instead.
        AppRunner.idle();
        assertEquals(List.of(128), launched);
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(denied.isShowing());
        assertEquals(home.getString(R.string.you_are_in_caretaker_mode),
                ((TextView) denied.findViewById(android.R.id.message)).getText().toString());
    }
}
