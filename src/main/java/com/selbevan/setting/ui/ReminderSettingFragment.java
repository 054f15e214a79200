/*
 * Shows four on/off reminder switches and keeps each one in step with a stored flag in
 * AppSharedPref. onCreateView inflates the layout, then getControls finds the switches.
 * setPreStatus sets each switch from its flag, and only then does setActions attach the listeners
 * that write changes back. Because the listeners are attached last, loading the saved states does
 * not write them back or touch push settings. The main reminder switch also turns the Urban
 * Airship user-notification setting on or off.
 */
package com.selbevan.setting.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.selbevan.PatientApp.R;
import com.urbanairship.UAirship;

public class ReminderSettingFragment extends Fragment {
    private static final String TAG = "ReminderSettingFragment";
    View view = null;
    SwitchCompat reminderSwitch, emailSwitch, caregiverSwitch,snoozeSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Below Lollipop the layout is inflated through an inflater cloned into a ProfileTheme
        // wrapper, so its views pick up that theme. From Lollipop on it is inflated directly from
        // the activity.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.ProfileTheme);
                LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
                view = localInflater.inflate(R.layout.setting_reminder_fragment, container, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Inflating with a null root means the layout params are not taken from container.
            view = View.inflate(getActivity(), R.layout.setting_reminder_fragment, null);
        }
        // Must run after inflation, because getControls looks up every switch inside view.
        getControls(view);
        return view;
    }

    private void getControls(View view) {
        reminderSwitch = (SwitchCompat) view.findViewById(R.id.reminderSwitch);
        emailSwitch = (SwitchCompat) view.findViewById(R.id.emailSwitch);
        caregiverSwitch = (SwitchCompat) view.findViewById(R.id.caregiverSwitch);
        snoozeSwitch = (SwitchCompat) view.findViewById(R.id.snoozeSwitch);
        // setPreStatus ends by calling setActions, so this one call both shows the stored states
        // and then wires the listeners.
        setPreStatus();
    }

    private void setPreStatus() {
        // Each switch copies its flag exactly: true checks it and false unchecks it. The same
        // pattern repeats for all four switches.
        if (AppSharedPref.isReminderAvailabe(getActivity())) {
            reminderSwitch.setChecked(true);
        } else {
            reminderSwitch.setChecked(false);
        }
        if (AppSharedPref.isEmailReminderAvailabe(getActivity())) {
            emailSwitch.setChecked(true);
        } else {
            emailSwitch.setChecked(false);
        }
        if (AppSharedPref.isCaregiverReminderAvailabe(getActivity())) {
            caregiverSwitch.setChecked(true);
        } else {
            caregiverSwitch.setChecked(false);
        }
        if (AppSharedPref.isSnoozeReminderAvailabe(getActivity())){
            snoozeSwitch.setChecked(true);
        }else {
            snoozeSwitch.setChecked(false);
        }
        // Listeners are attached only after every setChecked above. If they were attached first,
        // loading the screen would fire them, rewrite every flag and re-send the push setting.
        setActions();
    }

    private void setActions() {
        try {
            reminderSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The new state is saved and the same value goes to the push manager's
                    // user-notification flag, so the stored reminder preference and push delivery
                    // change together.
                    if (isChecked) {
                        AppSharedPref.setReminderAvailablity(getActivity(), true);
                        UAirship.shared().getPushManager()
                                .setUserNotificationsEnabled(true);
                    } else {
                        AppSharedPref.setReminderAvailablity(getActivity(), false);
                        UAirship.shared().getPushManager()
                                .setUserNotificationsEnabled(false);
                    }

                }
            });

            // The email, caregiver and snooze switches only update their own stored flag; they do
            // not change the push manager.
            emailSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppSharedPref.setEmailReminderAvailablity(getActivity(), true);
                    } else {
                        AppSharedPref.setEmailReminderAvailablity(getActivity(), false);
                    }
                }
            });

            caregiverSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppSharedPref.setCaregiverReminderAvailablity(getActivity(), true);
                    } else {
                        AppSharedPref.setCaregiverReminderAvailablity(getActivity(), false);
                    }
                }
            });

            snoozeSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppSharedPref.setSnoozeReminderAvailablity(getActivity(), true);
                    } else {
                        AppSharedPref.setSnoozeReminderAvailablity(getActivity(), false);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.LOGD(TAG, e.toString());
        }
    }

}
