/*
 * Sets up the header and the dashboard once, then listens for module-launch broadcasts from
 * onCreate until onDestroy. A broadcast's module_id is mapped to a new module container, which
 * replaces whatever is in module_container. One id starts an activity instead of showing a
 * fragment. Each user touch resets the framework's session timer.
 */
package com.selbevan.PatientApp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.SessionUpdateHandler;
import com.prineVio.ichframework.inbox.InboxModuleContainer;
import com.prineVio.ichframework.navigation.header.AppHeader;
import com.selbevan.PatientApp.R;
import com.selbevan.setting.ui.SettingMainSelectorFragment;
import com.selbevan.container.ProfileModuleContainer;
import com.selbevan.container.CommunityModuleContainer;
import com.selbevan.container.DashboardModuleContainer;
import com.selbevan.guided.session.GuidedActivity;

/**
 * The home screen after sign-in: the header and the module area, which shows the dashboard and
 * the module that a MODULE_LAUNCH_ACTION broadcast names.
 */
public class HomeActivity extends BaseFrameworkActivity {

    public static final String MODULE_LAUNCH_ACTION = "MODULE_LAUNCH_ACTION";
    public static final String MODULE_ID = "module_id";

    private final BroadcastReceiver moduleLauncher = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which moduleOf maps to null, so such a broadcast is
            // ignored.
            Fragment module = moduleOf(intent.getIntExtra(MODULE_ID, 0));
            if (module != null) {
                showModule(module);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // This runs only on first creation, because after a restore the fragment manager brings
        // back the header and module itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.headerContainer, new AppHeader()).commitNow();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.module_container, new DashboardModuleContainer()).commit();
        }
        // Registered on every creation, including restores, and paired with the unregister in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(moduleLauncher,
                new IntentFilter(MODULE_LAUNCH_ACTION));
    }

    /** The signed-in user acts: the session is kept alive from now on. */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        SessionUpdateHandler.getInstance(getApplicationContext()).resetSessionTimer();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so no broadcast reaches the activity once it is being
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(moduleLauncher);
        super.onDestroy();
    }

    /** The container of the module with that id; null for ids that have no screen here. */
    private Fragment moduleOf(int moduleId) {
        // For example, 126 gives a new ProfileModuleContainer. 151 starts GuidedActivity and
        // returns null, so the receiver skips showModule.
        switch (moduleId) {
            case 128:
                return new SettingMainSelectorFragment();
            case 126:
                return new ProfileModuleContainer();
            case 114:
                return new InboxModuleContainer();
            case 151: // the guided session is an activity
                startActivity(new Intent(this, GuidedActivity.class));
                return null;
            case 122:
                return new CommunityModuleContainer();
            default:
                return null;
        }
    }

    private void showModule(Fragment module) {
        // Any fragment with id module_frag is removed in its own transaction first, and then the
        // new module replaces the content of module_container. Neither transaction is added to the
        // back stack, so back does not return to the previous module.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.module_frag);
        if (shown != null) {
            getSupportFragmentManager().beginTransaction().remove(shown).commit();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.module_container, module).commit();
    }
}
