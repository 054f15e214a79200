/*
 * Edits one notification's push, email and SMS flags inside the full settings object passed as
 * arguments. onCreateView finds the matching entry in that object and binds three switches to it.
 * Each switch change updates the entry and uploads the whole settings object through
 * MsSettingsWebService; onSaved only reports failures.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.model.MsNotificationModel;
import com.prineVio.ichframework.model.MsNotificationResponse;
import com.prineVio.ichframework.network.MsSettingsWebService;

import org.json.JSONObject;

/**
 * One notification setting (argument "key_notification") of all the user's settings ("key_all"):
 * a switch for each way it comes; a change is saved with all of them on the server.
 */
public class MsSettingsDetailsFragment extends Fragment {

    private MsNotificationResponse settings;
    private MsNotificationModel notification;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_settings_details_fragment, container, false);
        settings = (MsNotificationResponse) getArguments().getSerializable("key_all");
        notification = (MsNotificationModel) getArguments().getSerializable("key_notification");
        // The argument copy is swapped for the entry with the same id inside settings, so the
        // setters below change the object that is uploaded; when no id matches, the argument copy
        // stays in use.
        for (MsNotificationModel each : settings.getNotifications()) {
            if (each.getId().equals(notification.getId())) {
                notification = each;
            }
        }
        ((TextView) view.findViewById(R.id.msNotificationDescription)).setText(notification.getDescription());
        bind(view, R.id.msPushSwitch, notification.isPush());
        bind(view, R.id.msEmailSwitch, notification.isEmail());
        bind(view, R.id.msSmsSwitch, notification.isSms());
        return view;
    }

    private void bind(View view, int id, boolean checked) {
        SwitchCompat channel = view.findViewById(id);
        // The checked state is set before the listener is attached, so filling the switches does
        // not trigger a save.
        channel.setChecked(checked);
        channel.setOnCheckedChangeListener(this::onChannelChanged);
    }

    private void onChannelChanged(CompoundButton channel, boolean checked) {
        if (channel.getId() == R.id.msPushSwitch) {
            notification.setPush(checked);
        } else if (channel.getId() == R.id.msEmailSwitch) {
            notification.setEmail(checked);
        } else {
            notification.setSms(checked);
        }
        // Every change, including switching back, sends the full settings at once; nothing batches
        // or delays the calls.
        MsSettingsWebService.getInstance(getActivity()).putNotificationSettings(this::onSaved, settings, getActivity());
    }

    private void onSaved(JSONObject response) {
        // Success shows nothing. A null response shows the network message and a failed one shows
        // the server's message, unless the fragment is detached.
        if (isAdded() && (response == null || response.optInt(Constants.SUCCESS_KEY) != 1)) {
            Toast.makeText(getActivity(), response == null ? getString(R.string.error_network_unreachable)
                    : response.optString(Constants.MESSAGE_KEY), Toast.LENGTH_LONG).show();
        }
    }
}
