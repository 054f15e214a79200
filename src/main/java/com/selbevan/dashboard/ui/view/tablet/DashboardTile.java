/*
 * Base fragment for dashboard tiles that binds the shared tile views and fills them for an integer
 * module tag. Subclasses call initModuleView first, then setModuleByTag for title, colour,
 * description and icon, initModuleInfo for the info icon and initModuleBadge for the count, which
 * is read from a stored Badge object. Descriptions come from the user's modules map in
 * UserPreference, keyed by names such as "healthcheck" or "vitals". A module is not opened
 * directly: a local broadcast carries the tag as "module_id".
 */
package com.selbevan.dashboard.ui.view.tablet;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.dashboard.model.Badge;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.Modules;
import com.selbevan.PatientApp.R;

import java.util.HashMap;

public class DashboardTile extends Fragment {

    /**
     * These view references stay null until initModuleView runs, and every setter here assumes it
     * has.
     */
    protected LinearLayout container = null;
    protected ImageView moduleInfoView = null;
    protected ImageView imgModule;
    protected TextView moduleTitle, subTitle, badgecount;

    /**
     * Sends a local broadcast with action "MODULE_LAUNCH_ACTION" and the tag under "module_id";
     * the receiver registered for that action decides what opens.
     */
    protected void launchModuleByID(Context context, int moduleTag) {
        Intent _intent = new Intent("MODULE_LAUNCH_ACTION");
        _intent.putExtra("module_id", moduleTag);
        Utility.sendLocalBraodcast(context, _intent);
    }

    /**
     * Each ID must exist in dashboard_module_tile_layout; a missing one leaves its field null, and
     * the later setText or setImageResource call on it throws.
     */
    protected void initModuleView(View view) {
        container = view.findViewById(R.id.container);
        moduleInfoView = view.findViewById(R.id.info_icon);
        imgModule = view.findViewById(R.id.imgModule);
        moduleTitle = view.findViewById(R.id.txtTitle);
        subTitle = view.findViewById(R.id.txtSubTitle);
        badgecount = view.findViewById(R.id.ht_badge_count);
    }

    /**
     * Picks resources by tag, e.g. 108 uses the medical_summary title, my_diary_color colour, the
     * "medicaldiary" description and the medical summary icon. Tags outside the fifteen listed
     * leave the views untouched. The description is read afresh from user data on each call, so
     * calling again refreshes it.
     */
    protected void setModuleByTag(int tag) {
        HashMap<String, Modules> moduleHashMap = UserPreference.getUserData(getActivity()).getModulesHashMap();

        if (tag == 102) {
            setModuleInfo(R.string.health_tracker, R.color.health_tracker_color,
                    getModuleDiscription(moduleHashMap, "healthcheck"), R.drawable.healthcheck_logo);
        } else if (tag == 104) {
            setModuleInfo(R.string.vitals, R.color.vital_module_color,
                    getModuleDiscription(moduleHashMap, "vitals"), R.drawable.draw_icon_vitals);
        } else if (tag == 112) {
            setModuleInfo(R.string.education_new, R.color.education_color,
                    getModuleDiscription(moduleHashMap, "education"), R.drawable.draw_icon_resources);
        } else if (tag == 106) {
            setModuleInfo(R.string.dashboard_mymedication_title, R.color.my_medication_color,
                    getModuleDiscription(moduleHashMap, "mymedication"), R.drawable.draw_icon_medication);
        } else if (tag == 116) {
            setModuleInfo(R.string.calender, R.color.my_calender_text_color_blue,
                    getModuleDiscription(moduleHashMap, "calendar"), R.drawable.draw_icon_calender);
        } else if (tag == 126) {
            setModuleInfo(R.string.profile, R.color.my_profile_color,
                    getModuleDiscription(moduleHashMap, "profile"), R.drawable.draw_icon_profile);
        } else if (tag == 108) {
            setModuleInfo(R.string.medical_summary, R.color.my_diary_color,
                    getModuleDiscription(moduleHashMap, "medicaldiary"),
                    R.drawable.draw_icon_medicalsummary);
        } else if (tag == 114) {
            setModuleInfo(R.string.dashboard_my_inbox_title, R.color.my_inbox_color,
                    getModuleDiscription(moduleHashMap, "inbox"), R.drawable.draw_icon_messages);
        } else if (tag == 110) {
            setModuleInfo(R.string.nutrition, R.color.nutrition_activity_color,
                    getModuleDiscription(moduleHashMap, "nutrition"),
                    R.drawable.draw_icon_nutrition);
        } else if (tag == 122) {
            setModuleInfo(R.string.community, R.color.my_community_color,
                    getModuleDiscription(moduleHashMap, "community"), R.drawable.draw_icon_community);
        } else if (tag == 120) {
            setModuleInfo(R.string.scrapbook, R.color.scrapbook_titlebar_color,
                    getModuleDiscription(moduleHashMap, "diary"), R.drawable.draw_icon_scrapbook);
        } else if (tag == 124) {
            setModuleInfo(R.string.live_help, R.color.live_help_color,
                    getModuleDiscription(moduleHashMap, "video"), R.drawable.draw_icon_livehelp);
        } else if (tag == 118) {
            setModuleInfo(R.string.careplan, R.color.care_plan_color,
                    getModuleDiscription(moduleHashMap, "carePlan"), R.drawable.draw_icon_careplan);
        } else if (tag == 130) {
            setModuleInfo(R.string.support, R.color.support_moudle_color,
                    getModuleDiscription(moduleHashMap, "support"), R.drawable.draw_icon_support);
        } else if (tag == 128) {
            setModuleInfo(R.string.setting_title, R.color.app_color,
                    getModuleDiscription(moduleHashMap, "settings"), R.drawable.draw_icon_settings);
        }

    }

    /**
     * Returns an empty string when the map is null or lacks the key, so the subtitle is blanked
     * rather than left holding an older value.
     */
    protected String getModuleDiscription(HashMap<String, Modules> moduleHashMap, String moduleKey) {
        return (moduleHashMap != null && moduleHashMap.containsKey(moduleKey))
                ? moduleHashMap.get(moduleKey).getDescription() : "";
    }

    /**
     * Title and icon come from resources while the subtitle is plain text, matching how
     * setModuleByTag supplies a description from user data.
     */
    protected void setModuleInfo(int titleResourceID, int titleColorResourceID, String subTitleText,
            int imgResourceId) {
        moduleTitle.setText(titleResourceID);
        moduleTitle.setTextColor(getResources().getColor(titleColorResourceID));
        subTitle.setText(subTitleText);
        imgModule.setImageResource(imgResourceId);
    }

    /**
     * Variant taking the subtitle as a string resource; as with the other variant, the views must
     * already be bound.
     */
    protected void setModuleInfo(int titleResourceID, int titleColorResourceID, int subTitleResourceID,
            int imgResourceId, int imgBottomResourceId) {
        moduleTitle.setText(titleResourceID);
        moduleTitle.setTextColor(getResources().getColor(titleColorResourceID));
        subTitle.setText(subTitleResourceID);
        imgModule.setImageResource(imgResourceId);
    }

    /**
     * Initialize module info view
     */
    protected void initModuleInfo(int tag, ImageView moduleInfoView) {
        // Delegates the info icon setup for this tag to Utils.setIsShowModuleInfo.
        Utils.setIsShowModuleInfo(getActivity(), tag, moduleInfoView);
    }

    /**
     * Delegates display of the raw badge string to Utils.updateBdgeCountView.
     */
    protected void initModuleBadge(TextView badgeTextView, String badge) {
        Utils.updateBdgeCountView(badgeTextView, badge);
    }

    /**
     * Reads the stored Badge once and picks the field for the tag, e.g. 114 uses the messages
     * count. Returns without touching the view when no Badge is stored, and tags without a case,
     * such as 108 or 122, also leave the view as it is.
     */
    protected void initModuleBadge(final TextView badgecount, int moduleTag) {
        Badge badge = AppSharedPref.getModuleBadge(this.getActivity().getApplicationContext());
        if (badge == null) {
            return;
        }
        switch (moduleTag) {
            case 102:
                initModuleBadge(badgecount, badge.getHealthtrackerdBadge());
                break;

            case 104:
                initModuleBadge(badgecount, badge.getVitalsBadge());
                break;

            case 116:
                initModuleBadge(badgecount, badge.getCalendarBadge());
                break;

            case 112:
                initModuleBadge(badgecount, badge.getResourcesBadge());
                break;

            case 114:
                initModuleBadge(badgecount, badge.getMessagesBadge());
                break;

            case 106:
                initModuleBadge(badgecount, badge.getMedicationsBadge());
                break;

            case 126:
                initModuleBadge(badgecount, badge.getProfileBadge());
                break;
        }
    }

    /**
     * Forwards the supplied badge string to the two-argument overload.
     */
    protected void initModuleBadge(final TextView badgecount, int moduleTag, String badge) {
        initModuleBadge(badgecount, badge);
    }
}
