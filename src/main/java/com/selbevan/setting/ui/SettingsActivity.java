/*
 * Hosts one settings screen, chosen by a SettingsType ordinal in the "screenType" extra. onCreate
 * turns the ordinal back into the enum, and callFragment sets the toolbar title and adds the
 * matching fragment. On the notification screen the activity registers itself as the click
 * listener, so a tapped notification opens MsSettingsDetailsFragment on the back stack.
 * backHandler restores the notification title on return. screenType is kept in a field so
 * backHandler can tell which screen it is hosting.
 */
package com.selbevan.setting.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.livehelp.settings.LiveHelpSettingsFragment;
import com.prineVio.ichframework.medicalsummary.fragment.MsSettingsDetailsFragment;
import com.prineVio.ichframework.medicalsummary.fragment.MsSettingsFragment;
import com.prineVio.ichframework.model.MsNotificationModel;
import com.prineVio.ichframework.model.MsNotificationResponse;
import com.prineVio.ichframework.ui.AffilationCodeFragment;
import com.prineVio.ichframework.ui.BaseToolBarActivity;
import com.selbevan.PatientApp.R;

public class SettingsActivity extends BaseToolBarActivity implements MsSettingsFragment.NotificationClickListener {
    public static final String TAG = "settingActivity";
    private TextView tv_my_profile_title = null;
    private Constants.SettingsType screenType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setColor(R.color.color_settings_theme);

        // A missing extra defaults to 0, the first SettingsType constant. An out-of-range value
        // leaves screenType null, and callFragment then returns without adding anything.
        int screenTypePos = getIntent().getIntExtra("screenType", 0);
        if (screenTypePos >= 0 && screenTypePos < Constants.SettingsType.values().length) {
            screenType = Constants.SettingsType.values()[screenTypePos];
        }
        callFragment(screenType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // action_settings is consumed without doing anything; every other item goes to the base
        // class.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void callFragment(Constants.SettingsType settingType) {
        if (settingType == null) return;
        switch (settingType) {
            case LIVEHELP:
                loadLiveHelpFragment();
                break;
            case REMINDER:
                loadReminderFragment();
                break;
            case SOUNDS:
                loadSoundFragment();
                break;
            case ABOUT:
                loadAboutFragment();
                break;
            case LEGAL:
                loadLegalFragment();
                break;
            case AFFILATION:
                loadAffilateFragment();
                break;
            case GOOGLEFIT:
                loadGoogleFitFragment();
                break;
            case NOTIFICATION:
                loadNotificationMainFragment();
                break;
            default:
                break;
        }
    }

    public void setHeaderName(String name) {
        setToolbarTitle(name);
    }

    private void loadLiveHelpFragment() {
        // The title is the first entry of the live help array, the same label shown at position 0
        // of the settings list when live help is on.
        setToolbarTitle(getResources().getStringArray(R.array.settings_array_with_live_help)[0]);
        Fragment fragment = new LiveHelpSettingsFragment();
        addFragment(fragment);
    }

    private void loadReminderFragment() {
        setToolbarTitle(getString(R.string.reminder_title));
        Fragment fragment = new ReminderSettingFragment();
        addFragment(fragment);
    }

    private void loadSoundFragment() {
        setToolbarTitle(getString(R.string.sounds_title));
        Fragment fragment = new SoundSettingFragment();
        addFragment(fragment);
    }

    private void loadAboutFragment() {
        setToolbarTitle(getString(R.string.about_title));
        Fragment fragment = new AboutSettingFragment();
        addFragment(fragment);
    }

    private void loadLegalFragment() {
        setToolbarTitle(getString(R.string.legal_title));
        Fragment fragment = new LegalSettingFragment();
        addFragment(fragment);
    }

    private void loadAffilateFragment() {
        setToolbarTitle(getString(R.string.affiliation_title));

        Fragment fragment = new AffilationCodeFragment();
        Bundle args = new Bundle();
        // The affiliation fragment receives isSettingScreen = true in its arguments.
        args.putBoolean("isSettingScreen", true);
        fragment.setArguments(args);
        addFragment(fragment);

    }

    private void loadGoogleFitFragment() {
        setToolbarTitle(getString(R.string.googlefit_title));
        Fragment fragment = new GoogleFitSettingFragment();
        addFragment(fragment);
    }

    private void loadNotificationMainFragment() {
        setToolbarTitle(getString(R.string.notificaiton_title));
        NotificationMainFragment fragment = new NotificationMainFragment();
        // Registering the activity routes notification taps to onNotificationClick below.
        fragment.setOnNotificationClickListener(this);
        addFragment(fragment);
    }

    @Override
    public void onNotificationClick(MsNotificationModel msNotificationModel, MsNotificationResponse msNotificationResponse) {
        // The toolbar switches to the tapped notification's title; backHandler puts the
        // notification title back afterwards.
        setToolbarTitle(msNotificationModel.getTitle());
        Fragment fragment = new MsSettingsDetailsFragment();
        Bundle args = new Bundle();
        // The arguments carry the tapped model, the whole response and a boolean, which is
        // autoboxed to Boolean to pass as Serializable.
        args.putSerializable("key_notification", msNotificationModel);
        args.putSerializable("key_all", msNotificationResponse);
        args.putSerializable("key_patient_settings", true);
        fragment.setArguments(args);
        // If a fragment tagged with MsSettingsDetailsFragment's class name is present, it is
        // removed in its own transaction before the new one is added.
        if (getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName()) != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(getSupportFragmentManager().findFragmentByTag(fragment.getClass().getName())).commit();
        }
        addFragmentWithStack(fragment);
    }

    @Override
    public void backHandler() {
        super.backHandler();
        // Only the notification screen pushes a detail fragment with its own title, so only it
        // needs its title restored after going back.
        if (screenType == Constants.SettingsType.NOTIFICATION) {
            setToolbarTitle(getString(R.string.notificaiton_title));
        }
    }
}
