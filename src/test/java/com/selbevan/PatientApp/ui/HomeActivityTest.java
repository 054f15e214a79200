package com.selbevan.PatientApp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selbevan.PatientApp.AppRunner;
import com.selbevan.PatientApp.ServerTest;
import com.selbevan.PatientApp.R;
import com.selbevan.PatientApp.ui.signin.LoginActivity;
import com.selbevan.container.CommunityModuleContainer;
import com.selbevan.container.DashboardModuleContainer;
import com.selbevan.dashboard.ui.view.tablet.DashboardHealthTrackerViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends ServerTest {


    /** Signs the seeded patient in; the returned sign-in screen has started the home screen. */
    static LoginActivity signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        com.prineVio.ichframework.db.AppSharedPref.setIntroSliderVisiblity(login, true);
        ((EditText) login.findViewById(R.id.loginUserName)).setText("patient@example.com");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("Patient123");
        login.findViewById(R.id.loginButton).performClick();
        AppRunner.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** The ids of the modules that the home screen is asked to show from now on. */
    static List<Integer> launchedModules(Context context) {
        List<Integer> ids = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ids.add(intent.getIntExtra(HomeActivity.MODULE_ID, 0));
            }
        }, new IntentFilter(HomeActivity.MODULE_LAUNCH_ACTION));
        return ids;
    }

    @Test
    public void signedInUserSeesTheDashboardAndTheCommunityModule() throws Exception {
        HomeActivity home = (HomeActivity) AppRunner.next(signIn());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.module_container)
                instanceof DashboardModuleContainer);

        LocalBroadcastManager.getInstance(home).sendBroadcast(
                new Intent(HomeActivity.MODULE_LAUNCH_ACTION).putExtra(HomeActivity.MODULE_ID, 122));
        AppRunner.idle();
        CommunityModuleContainer community = (CommunityModuleContainer)
                home.getSupportFragmentManager().findFragmentById(R.id.module_container);
        assertTrue(community.getView().isShown());
        assertTrue(community.getView().findViewById(R.id.dashboar_container).isShown());
    }

    @Test
    public void moduleTileShowsItsModuleAndBadgeAndLaunchesIt() throws Exception {
        HomeActivity home = (HomeActivity) AppRunner.next(signIn());
        List<Integer> launched = launchedModules(home);
        DashboardHealthTrackerViewFragment tile = new DashboardHealthTrackerViewFragment();
        Bundle args = new Bundle();
        args.putInt("moduleTag", 114);
        tile.setArguments(args);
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

        view.findViewById(R.id.container).performClick();
        AppRunner.idle();
        assertEquals(List.of(114), launched);
    }

    @Test
    public void actingUserKeepsTheSessionAlive() throws Exception {
        HomeActivity home = (HomeActivity) AppRunner.next(signIn());
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        home.dispatchTouchEvent(touch);
        AppRunner.runClock(Duration.ofMinutes(10));
        home.dispatchTouchEvent(touch);
        AppRunner.runClock(Duration.ofMinutes(18));
        assertEquals(0, server.array("sessionRefreshes").size());

        AppRunner.runClock(Duration.ofMinutes(1));
        AppRunner.until(() -> server.array("sessionRefreshes").size() == 1);
        assertEquals("1", server.array("sessionRefreshes").get(0).getAsJsonObject().get("userId").getAsString());
    }
}
