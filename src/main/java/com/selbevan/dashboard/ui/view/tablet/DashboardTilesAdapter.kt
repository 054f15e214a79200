/*
 * Binds dashboard tile rows from a list of modules and turns taps into module launches. For each
 * row, the module key is compared without regard to case to pick a title string, an icon and a
 * description read from the stored user's modules. Four keys also get a badge count. Tapping a row
 * calls Utils.enableModule with the key's numeric code: when it returns true an access-denied
 * dialog appears, otherwise a local broadcast carries the code. Keys outside the fifteen known
 * names get no title, listeners or badge.
 */
package com.selbevan.dashboard.ui.view.tablet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prineVio.ichframework.Utills.Utility
import com.prineVio.ichframework.Utills.Utils
import com.prineVio.ichframework.dashboard.model.Badge
import com.prineVio.ichframework.db.AppSharedPref
import com.prineVio.ichframework.db.UserPreference
import com.prineVio.ichframework.model.Modules
import com.prineVio.ichframework.model.UserModel
import com.prineVio.ichframework.ui.font.CustomTextView
import com.selbevan.PatientApp.R

/**
 * context is used to read stored user data and badges, to build dialogs and to send broadcasts.
 * The info icon casts it to Activity, so that click needs an Activity context.
 */
class DashboardTilesAdapter(private val moduleList: List<Modules>, val context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dashboard_tile_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return moduleList.size
    }

    /**
     * The cast holds because onCreateViewHolder only creates this ViewHolder type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(moduleList[position])
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each bind reads user data and badge state again, so a row shows the values stored at the
         * moment it is bound.
         */
        fun bind(module: Modules) {
            val moduleName = module.key
            val info = getModuleInfoByKey(moduleName)
            // For a key outside the fifteen known names, info is null and nothing below runs for
            // the row.
            if (info != null) {
                itemView.findViewById<CustomTextView>(R.id.txtTitle).setText(info.moduleTitle)
                itemView.findViewById<CustomTextView>(R.id.txtSubTitle).setText(info.moduleDescription)
                itemView.findViewById<ImageView>(R.id.imgModule).setImageResource(info.moduleImage)
                initModuleBadge(itemView.findViewById<CustomTextView>(R.id.ht_badge_count), moduleName)

                // The code comes from findTagOfModule. For the key vitals it is 104, which is sent
                // as module_id when enableModule returns false.
                itemView.setOnClickListener {
                    if (Utils.enableModule(findTagOfModule(moduleName), context))
                        Utils.showCustomDialog(context,
                            context.getString(com.prineVio.ichframework.R.string.access_denied),
                            context.getString(com.prineVio.ichframework.R.string.you_are_in_caretaker_mode))
                    else launchModuleByID(context, findTagOfModule(moduleName))
                }

                itemView.findViewById<ImageView>(R.id.info_icon).setOnClickListener {
                    // Passes the whole module, not just its key, to the info display.
                    Utils.showModuleInfo(context as Activity, it, module)
                }
            }
        }
    }

    /**
     * Returns null for keys outside the fifteen listed. For a matched key, the description comes
     * from the user's module map, or is empty when the map has no entry. User data is read from
     * UserPreference on every call.
     */
    private fun getModuleInfoByKey(tagName: String): ModuleInformation? {
        var info: ModuleInformation? = null

        val userData: UserModel = UserPreference.getUserData(context)
        val modulesHashMap: HashMap<String, Modules> = userData.getModulesHashMap()

        if (tagName.equals("healthcheck", ignoreCase = true)) {
            info = setModuleInfo(R.string.health_tracker, getModuleDescription(modulesHashMap, "healthcheck"), R.drawable.healthcheck_logo)
        } else if (tagName.equals("vitals", ignoreCase = true)) {
            info = setModuleInfo(R.string.vitals, getModuleDescription(modulesHashMap, "vitals"),R.drawable.draw_icon_vitals)
        } else if (tagName.equals("mymedication", ignoreCase = true)) {
            info = setModuleInfo(R.string.dashboard_mymedication_title, getModuleDescription(modulesHashMap, "mymedication"), R.drawable.draw_icon_medication)
        } else if (tagName.equals("medicaldiary", ignoreCase = true)) {
            info = setModuleInfo(R.string.medical_summary, getModuleDescription(modulesHashMap, "medicaldiary"), R.drawable.draw_icon_medicalsummary)
        } else if (tagName.equals("nutrition", ignoreCase = true)) {
            info = setModuleInfo(R.string.nutrition, getModuleDescription(modulesHashMap, "nutrition"),R.drawable.draw_icon_nutrition)
        } else if (tagName.equals("diary", ignoreCase = true)) {
            info = setModuleInfo(R.string.scrapbook, getModuleDescription(modulesHashMap, "diary"),R.drawable.draw_icon_scrapbook)
        } else if (tagName.equals("community", ignoreCase = true)) {
            info = setModuleInfo(R.string.community, getModuleDescription(modulesHashMap, "community"),R.drawable.draw_icon_community)
        } else if (tagName.equals("education", ignoreCase = true)) {
            info = setModuleInfo(R.string.education_new, getModuleDescription(modulesHashMap, "education"), R.drawable.draw_icon_resources)
        } else if (tagName.equals("carePlan", ignoreCase = true)) {
            info = setModuleInfo(R.string.careplan, getModuleDescription(modulesHashMap, "carePlan"),R.drawable.draw_icon_careplan)
        } else if (tagName.equals("video", ignoreCase = true)) {
            info = setModuleInfo(R.string.live_help, getModuleDescription(modulesHashMap, "video"), R.drawable.draw_icon_livehelp)
        } else if (tagName.equals("calendar", ignoreCase = true)) {
            info = setModuleInfo(R.string.calender, getModuleDescription(modulesHashMap, "calendar"), R.drawable.draw_icon_calender)
        } else if (tagName.equals("inbox", ignoreCase = true)) {
            info = setModuleInfo(R.string.dashboard_my_inbox_title, getModuleDescription(modulesHashMap, "inbox"), R.drawable.draw_icon_messages)
        } else if (tagName.equals("support", ignoreCase = true)) {
            info = setModuleInfo(R.string.support, getModuleDescription(modulesHashMap, "support"), R.drawable.draw_icon_support)
        } else if (tagName.equals("profile", ignoreCase = true)) {
            info = setModuleInfo(R.string.profile, getModuleDescription(modulesHashMap, "profile"), R.drawable.draw_icon_profile)
        } else if (tagName.equals("settings", ignoreCase = true)) {
            info = setModuleInfo(R.string.setting_title, getModuleDescription(modulesHashMap, "settings"), R.drawable.draw_icon_settings)
        }
        return info
    }

    /**
     * Gives the numeric code for a key, matched without regard to case, or 0 when no name matches.
     * The pairs are the same as in DashBoardTilesFragment's filter, so a tile's code here equals
     * the code it was built with there.
     */
    internal fun findTagOfModule(tagName: String): Int {
        return when {
            tagName.equals("healthcheck", ignoreCase = true) -> {
                102
            }
            tagName.equals("vitals", ignoreCase = true) -> {
                104
            }
            tagName.equals("mymedication", ignoreCase = true) -> {
                106
            }
            tagName.equals("medicaldiary", ignoreCase = true) -> {
                108
            }
            tagName.equals("nutrition", ignoreCase = true) -> {
                110
            }
            tagName.equals("diary", ignoreCase = true) -> {
                120
            }
            tagName.equals("community", ignoreCase = true) -> {
                122
            }
            tagName.equals("education", ignoreCase = true) -> {
                112
            }
            tagName.equals("carePlan", ignoreCase = true) -> {
                118
            }
            tagName.equals("video", ignoreCase = true) -> {
                124
            }
            tagName.equals("calendar", ignoreCase = true) -> {
                116
            }
            tagName.equals("inbox", ignoreCase = true) -> {
                114
            }
            tagName.equals("support", ignoreCase = true) -> {
                130
            }
            tagName.equals("profile", ignoreCase = true) -> {
                126
            }
            tagName.equals("settings", ignoreCase = true) -> {
                128
            }
            else -> 0
        }
    }

    /**
     * The map lookup uses the key exactly as written by the caller, unlike the case-insensitive
     * tag match. An entry stored under other casing therefore yields an empty description.
     */
    private fun getModuleDescription(modulesHashMap: HashMap<String, Modules>, key: String): String {
        var description = ""
        if (modulesHashMap.containsKey(key)) {
            // The !! follows the containsKey check just above.
            val module: Modules = modulesHashMap[key]!!
            description = module.getDescription()
        }
        return description
    }

    private fun setModuleInfo(moduleTitleId: Int, moduleDescription: String, moduleImageId: Int): ModuleInformation {
        return ModuleInformation(moduleTitleId, moduleDescription, moduleImageId)
    }

    /**
     * Starts nothing itself. It sends an intent with action MODULE_LAUNCH_ACTION and the code
     * under module_id through Utility.sendLocalBraodcast, and whatever receives that action
     * decides what opens.
     */
    internal fun launchModuleByID(context: Context, moduleID: Int) {
        val module = Intent("MODULE_LAUNCH_ACTION")
        module.putExtra("module_id", moduleID)
        Utility.sendLocalBraodcast(context, module)
    }

    /**
     * Only vitals, mymedication, education and inbox carry badges; every other key hides the
     * badge view (a recycled row may have shown one). A null or empty count is shown as "0". If no
     * badge object is stored, the view is hidden.
     */
    private fun initModuleBadge(view: TextView, tagName: String) {
        view.visibility = View.GONE
        // Badge counts are read from AppSharedPref on every bind rather than held in the adapter.
        val badge: Badge? = AppSharedPref.getModuleBadge(context)
        if (badge != null) {
            if (tagName.equals("vitals", ignoreCase = true)) {
                val sbadge = if (!badge.getVitalsBadge().isNullOrEmpty()) badge.getVitalsBadge() else "0"
                initBadge(view, sbadge)
            } else if (tagName.equals("mymedication", ignoreCase = true)) {
                val mbadge = if (!badge.getMedicationsBadge().isNullOrEmpty()) badge.getMedicationsBadge() else "0"
                initBadge(view, mbadge)
            } else if (tagName.equals("education", ignoreCase = true)) {
                val rbadge = if (!badge.getResourcesBadge().isNullOrEmpty()) badge.getResourcesBadge() else "0"
                initBadge(view, rbadge)
            } else if (tagName.equals("inbox", ignoreCase = true)) {
                val mbadge = if (!badge.getMessagesBadge().isNullOrEmpty()) badge.getMessagesBadge() else "0"
                initBadge(view, mbadge)
            }
        }
    }

    private fun initBadge(view: TextView, badge: String) {
        // Displaying the count is left to Utils.updateBdgeCountView.
        Utils.updateBdgeCountView(view, badge)
    }
}
