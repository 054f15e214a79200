/*
 * Tests the phone home screen after a sign-in through the login screen. The module switch is
 * driven by local broadcasts carrying a module id: 122 gives the community container and 114 the
 * inbox. A directly placed health-tracker tile shows a title, badge and launch for its moduleTag.
 * Module cards that are still loading must not undo a switch. Touch events keep the session
 * refresh from being sent until the idle time runs out.
 */
package com.selbevan.PatientApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.inbox.InboxModuleContainer;
import com.selbevan.PatientApp.AppRunner;
import com.selbevan.PatientApp.ServerTest;
import com.selbevan.PatientApp.R;
import com.selbevan.container.CommunityModuleContainer;
import com.selbevan.container.DashboardModuleContainer;
import com.selbevan.dashboard.ui.view.tablet.DashboardHealthTrackerViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ServerTest {

    @Test
    public void signedInUserSeesTheDashboardAndTheCommunityModule() throws Exception {
        // The home screen starts with the dashboard container in module_container.
        HomeActivity home = (HomeActivity) AppRunner.next(AppRunner.signInOnLoginScreen(true));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.module_container)
                instanceof DashboardModuleContainer);

        // sendBroadcast only posts the delivery, so the idle below is what performs the switch.
        LocalBroadcastManager.getInstance(home).sendBroadcast(
                new Intent(HomeActivity.MODULE_LAUNCH_ACTION).putExtra(HomeActivity.MODULE_ID, 122));
        AppRunner.idle();
        CommunityModuleContainer community = (CommunityModuleContainer)
                home.getSupportFragmentManager().findFragmentById(R.id.module_container);
        // isShown needs the view and all of its ancestors to be visible, so this fails if the
        // container is attached but hidden.
        assertTrue(community.getView().isShown());
        assertTrue(community.getView().findViewById(R.id.dashboar_container).isShown());
    }

    @Test
    public void moduleTileShowsItsModuleAndBadgeAndLaunchesIt() throws Exception {
        HomeActivity home = (HomeActivity) AppRunner.next(AppRunner.signInOnLoginScreen(true));
        List<Integer> launched = AppRunner.launchedModules(home);
        DashboardHealthTrackerViewFragment tile = new DashboardHealthTrackerViewFragment();
        Bundle args = new Bundle();
        args.putInt("moduleTag", 114);
        tile.setArguments(args);
        // commitNow creates the fragment's view at once; moduleTag 114 makes it the Messages tile.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.module_frag, tile).commitNow();

        View view = tile.getView();
        TextView title = view.findViewById(R.id.txtTitle);
        TextView badge = view.findViewById(R.id.ht_badge_count);
        assertEquals("Messages", title.getText().toString());
        assertEquals(ContextCompat.getColor(home, R.color.my_inbox_color), title.getCurrentTextColor());
        assertEquals("Messages with your care team.", ((TextView) view.findViewById(R.id.txtSubTitle)).getText().toString());
        // two unread messages of the seeded patient on the server replacement
        AppRunner.until(() -> "2".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Clicking the tile's container broadcasts a launch of its module, 114.
        view.findViewById(R.id.container).performClick();
        AppRunner.idle();
        assertEquals(List.of(114), launched);
    }

    @Test
    public void aModuleAskedForAsTheDashboardCardsComeBackIsShown() throws Exception {
        // video visits: the phone's directive dashboard, which loads the user's cards
        server.find("users", "userId", "1").add("modules", server.array("defaultModules").deepCopy());
        AppRunner.signIn(RuntimeEnvironment.getApplication());
        HomeActivity home;
        synchronized (server) { // the server answers once the dashboard has asked for the cards
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Running the clock inside the block lets the dashboard's delayed request for the
            // cards go out while the replies are still held back.
            AppRunner.runClock(Duration.ofSeconds(2));
        }
        Thread.sleep(500); // the replies wait on the main looper, before the module switch
        // sendBroadcastSync delivers on this thread at once, so the switch to 114 happens before
        // idle runs the queued card replies, and the assertion checks that the switch outlasts
        // them.
        LocalBroadcastManager.getInstance(home).sendBroadcastSync(
                new Intent(HomeActivity.MODULE_LAUNCH_ACTION).putExtra(HomeActivity.MODULE_ID, 114));
        AppRunner.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.module_container) instanceof InboxModuleContainer);
    }

    @Test
    public void actingUserKeepsTheSessionAlive() throws Exception {
        HomeActivity home = (HomeActivity) AppRunner.next(AppRunner.signInOnLoginScreen(true));
        // One ACTION_DOWN at (10, 10) is reused for both touches.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        home.dispatchTouchEvent(touch);
        // Timeline: touches at 0 and 10 minutes, then 18 more minutes, for 28 minutes in total and
        // 18 after the last touch, with no refresh recorded.
        AppRunner.runClock(Duration.ofMinutes(10));
        home.dispatchTouchEvent(touch);
        AppRunner.runClock(Duration.ofMinutes(18));
        assertEquals(0, server.array("sessionRefreshes").size());

        AppRunner.runClock(Duration.ofMinutes(1));
        // One more minute (29 in total, 19 after the last touch) brings exactly one refresh; the
        // wait is needed because the request is sent from a worker thread.
        AppRunner.until(() -> server.array("sessionRefreshes").size() == 1);
        // The refresh carries userId "1", the seeded patient's id.
        assertEquals("1", server.array("sessionRefreshes").get(0).getAsJsonObject().get("userId").getAsString());
    }
}
