/*
 * Loads the notification settings from MsSettingsWebService into a plain ListView of titles built
 * in code. The list stays empty until onSettings parses the response, keeps the full
 * MsNotificationResponse and sets the adapter. A row click then passes the notification at that
 * position and the full response to the listener set through setOnNotificationClickListener.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.model.MsNotificationModel;
import com.prineVio.ichframework.model.MsNotificationResponse;
import com.prineVio.ichframework.network.MsSettingsWebService;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the user's notification settings that the server holds; a row hands its setting, with
 * all of them, to the NotificationClickListener.
 */
public class MsSettingsFragment extends Fragment {

    public interface NotificationClickListener {
        void onNotificationClick(MsNotificationModel msNotificationModel, MsNotificationResponse msNotificationResponse);
    }

    /** The screen that shows the settings (102: the settings module). */
    protected int currentScreen;
    /**
     * Optional; with no listener set, row clicks are ignored.
     */
    private NotificationClickListener listener;
    private MsNotificationResponse settings;
    private ListView listView;

    public void setOnNotificationClickListener(NotificationClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // Rows exist only after settings is parsed, and the titles follow the order of
                // getNotifications, so position indexes the same entry in both.
                listener.onNotificationClick(settings.getNotifications().get(position), settings);
            }
        });
        MsSettingsWebService.getInstance(getActivity()).getNotificationSettings(this::onSettings, getActivity());
        return listView;
    }

    private void onSettings(JSONObject response) {
        // The reply can arrive after the fragment is detached; then nothing is shown.
        if (!isAdded()) {
            return;
        }
        // A null response means no reply reached the app and shows the network message; any other
        // failure shows the server's message text.
        if (response == null || response.optInt(Constants.SUCCESS_KEY) != 1) {
            Toast.makeText(getActivity(), response == null ? getString(R.string.error_network_unreachable)
                    : response.optString(Constants.MESSAGE_KEY), Toast.LENGTH_LONG).show();
            return;
        }
        settings = new Gson().fromJson(response.optJSONObject(Constants.MESSAGE_KEY).toString(),
                MsNotificationResponse.class);
        ArrayList<String> titles = new ArrayList<>();
        for (MsNotificationModel notification : settings.getNotifications()) {
            titles.add(notification.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }
}
