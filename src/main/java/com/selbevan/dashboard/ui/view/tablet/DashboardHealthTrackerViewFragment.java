/*
 * Shows one dashboard tile whose content, badge and click behaviour are chosen by an integer
 * module tag taken from the fragment arguments. onCreateView inflates the tile layout, and init
 * binds the inherited views and fills them for the tag. Two broadcast receivers registered there
 * later refresh the badge and the title and description, and both are released in onDestroyView.
 * Tapping the tile either shows an access-denied dialog or broadcasts a launch request for the
 * tag. Tapping the info icon shows the Modules record found for the tag.
 */
package com.selbevan.dashboard.ui.view.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Modules;
import com.selbevan.PatientApp.R;

import java.util.HashMap;

public class DashboardHealthTrackerViewFragment extends DashboardTile implements View.OnClickListener {

    /**
     * Stays 0 when the arguments carry no "moduleTag"; then no tile content or badge is set, yet a
     * click still reaches onClick with tag 0.
     */
    int moduleTag = 0;

    /**
     * Looks up the Modules record at click time rather than in init, so it reflects the current
     * user data; an unmapped tag yields null and the click does nothing.
     */
    private View.OnClickListener htModuleClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (getModuleInfoByTag(moduleTag) != null) {
                Utils.showModuleInfo(getActivity(), v, getModuleInfoByTag(moduleTag));
            }
        }
    };

    public DashboardHealthTrackerViewFragment() {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_module_tile_layout, container, false);

        init(view);
        // Each registration here is paired with an unregister in onDestroyView, so one inflate is
        // balanced by one release.
        registerBadgeUpdaterListener();

        Utility.registerBroadcastRefreshNavigationitems(getActivity(), updateNavigationBroadcast);
        return view;
    }

    private void init(View view) {

        // View references must be bound first, because setModuleByTag, initModuleInfo and
        // initModuleBadge write into them and would meet null fields otherwise.
        initModuleView(view);

        if (getArguments() != null && getArguments().containsKey("moduleTag")) {
            moduleTag = getArguments().getInt("moduleTag");
            setModuleByTag(moduleTag);
            initModuleInfo(moduleTag, moduleInfoView);
            initModuleBadge(badgecount, moduleTag);
        }
        container.setOnClickListener(this);
        moduleInfoView.setOnClickListener(htModuleClickListener);
    }

    /**
     * When Utils.enableModule returns true for the tag, the caretaker-mode access-denied dialog is
     * shown and no launch broadcast is sent; otherwise the tag goes to launchModuleByID.
     */
    @Override public void onClick(View v) {
        if (Utils.enableModule(moduleTag, getActivity())) {
            Utils.showCustomDialog(getActivity(),
                    getActivity().getString(com.prineVio.ichframework.R.string.access_denied),
                    getActivity().getString(com.prineVio.ichframework.R.string.you_are_in_caretaker_mode));
        } else {
            launchModuleByID(v.getContext(), moduleTag);
        }
    }

    /**
     * Maps a tag to its key in the user's modules map, e.g. 104 gives "vitals" and 118 gives
     * "carePlan"; returns null when the map is absent, the tag is unknown or the key has no entry.
     * These pairs mirror setModuleByTag and must be kept in step with it.
     */
    protected Modules getModuleInfoByTag(int tag) {
        HashMap<String, Modules> moduleHashMap = UserPreference.getUserData(getActivity()).getModulesHashMap();
        if (moduleHashMap != null) {
            if (tag == 102) {
                return moduleHashMap.get("healthcheck");
            } else if (tag == 104) {
                return moduleHashMap.get("vitals");
            } else if (tag == 112) {
                return moduleHashMap.get("education");
            } else if (tag == 106) {
                return moduleHashMap.get("mymedication");
            } else if (tag == 116) {
                return moduleHashMap.get("calendar");
            } else if (tag == 126) {
                return moduleHashMap.get("profile");
            } else if (tag == 108) {
                return moduleHashMap.get("medicaldiary");
            } else if (tag == 114) {
                return moduleHashMap.get("inbox");
            } else if (tag == 110) {
                return moduleHashMap.get("nutrition");
            } else if (tag == 122) {
                return moduleHashMap.get("community");
            } else if (tag == 120) {
                return moduleHashMap.get("diary");
            } else if (tag == 124) {
                return moduleHashMap.get("video");
            } else if (tag == 118) {
                return moduleHashMap.get("carePlan");
            } else if (tag == 130) {
                return moduleHashMap.get("support");
            } else if (tag == 128) {
                return moduleHashMap.get("settings");
            }
        }
        return null;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        unRegisterBadgeUpdaterListener();
        Utility.unRegisterBroadcastRefreshNavigationitems(getActivity(), updateNavigationBroadcast);
    }

    /**
     * Badge info updater broadcast listener
     */
    public BroadcastReceiver badgeUpdateListener = new BroadcastReceiver() {
        // Re-reads the stored badge count for the current tag whenever a badge-update broadcast
        // arrives.
        @Override public void onReceive(Context context, Intent intent) {
            updateBadge();
        }
    };

    private void registerBadgeUpdaterListener() {
        Utility.registerBadgeUpdaterBroadcastListener(this.getActivity(), badgeUpdateListener);
    }

    private void unRegisterBadgeUpdaterListener() {
        Utility.unRegisterLocalBroadcastReciever(this.getActivity(), badgeUpdateListener);
    }

    private void updateBadge() {
        initModuleBadge(badgecount, moduleTag);
    }

    /**
     * Reapplies title, colour, description and icon for the current tag, picking up descriptions
     * changed in user data.
     */
    public BroadcastReceiver updateNavigationBroadcast = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            setModuleByTag(moduleTag);
        }
    };
}
