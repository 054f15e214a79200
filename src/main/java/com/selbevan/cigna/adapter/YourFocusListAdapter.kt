/*
 * Lists dashboard focus modules as clickable cards and turns a tap into a local broadcast that
 * asks for a module to be launched. The inner ViewHolder sets the title, the description or a done
 * badge, and an icon that setModuleImage picks from the module's redirection name. A card tap
 * calls setRedirectionOnList unless the item is done. setRedirectionOnList first refreshes
 * caretakerMode through isCareTakerMode, then maps the name to a module_id extra on a
 * MODULE_LAUNCH_ACTION intent. While a patient is being viewed, a few modules show a toast and
 * return without broadcasting.
 */
package com.selbevan.cigna.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.prineVio.framework.v2.model.DirectiveDashboardModel
import com.prineVio.ichframework.Utills.Utility
import com.prineVio.ichframework.db.UserPreference
import com.prineVio.ichframework.ui.font.CustomTextView
import com.selbevan.PatientApp.R
import java.util.Locale

class YourFocusListAdapter(
    private val moduleList: List<DirectiveDashboardModel>?,
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the result of the last isCareTakerMode call. It is read only inside
     * setRedirectionOnList, just after that call refreshes it.
     */
    private var caretakerMode = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.dashboard_your_foucus_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(moduleList?.get(position))
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder is never asked for a position in a null
        // list.
        return moduleList?.size ?: 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(module: DirectiveDashboardModel?) {
            val title = module?.title
            val text = module?.descriptionText
            // Records whether this item is done. The click listener below captures it, so tapping
            // a finished module's card does nothing.
            var statusDone = false;
            if (!title.isNullOrEmpty()) {
                itemView.findViewById<CustomTextView>(R.id.tvModuleTitle).text =
                    title.toString()
            }
            if (!text.isNullOrEmpty()) {
                // The match ignores case, so "Done" or "DONE" also swaps the description and arrow
                // for the done badge.
                if (text.toString().equals("done", true)) {
                    itemView.findViewById<CustomTextView>(R.id.tvStatusDone).visibility =
                        View.VISIBLE
                    itemView.findViewById<CustomTextView>(R.id.tvModuleDescription).visibility =
                        View.GONE
                    itemView.findViewById<ImageView>(R.id.ivRightArrow).visibility =
                        View.GONE
                    statusDone = true
                } else {
                    itemView.findViewById<CustomTextView>(R.id.tvStatusDone).visibility =
                        View.GONE
                    itemView.findViewById<CustomTextView>(R.id.tvModuleDescription).visibility =
                        View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.ivRightArrow).visibility =
                        View.VISIBLE
                }
                itemView.findViewById<CustomTextView>(R.id.tvModuleDescription).text =
                    text.toString()
            } else {
                itemView.findViewById<CustomTextView>(R.id.tvModuleDescription).visibility =
                    View.GONE
                itemView.findViewById<CustomTextView>(R.id.tvStatusDone).visibility =
                    View.GONE
            }
            val moduleName = module?.redirectionModule
            // The listener is set on every bind, so it replaces the listener from the card's
            // previous item when the view is recycled.
            itemView.findViewById<CardView>(R.id.cardModule).setOnClickListener {
                if (!statusDone) {
                    if (!moduleName.isNullOrEmpty()) setRedirectionOnList(
                        moduleName.toString()
                    )
                }
            }
            if (!moduleName.isNullOrEmpty()) setModuleImage(
                moduleName.toString(),
                itemView.findViewById(R.id.video_lobby_icon)
            )

        }
    }

    /**
     * Zero is not a valid Android resource id, so it is skipped instead of being passed to
     * setImageResource.
     */
    private fun setImages(imageId: Int, iv: ImageView) {
        if (imageId != 0) {
            iv.setImageResource(imageId)
        }
    }

    private fun setModuleImage(moduleName: String, moduleImage: ImageView) {
        // Both sides are lowercased with the default locale, so "vitals" and "VITALS" both pick
        // the Vitals icon. A name with no branch leaves the image as it was.
        when (moduleName.lowercase(Locale.getDefault())) {
            "HealthTracker".lowercase(Locale.getDefault()) -> setImages(
                R.drawable.cigna_health_tracker,
                moduleImage
            )
            "Calendar".lowercase(Locale.getDefault()) -> setImages(
                R.drawable.cigna_calender_tick,
                moduleImage
            )
            "CarePlan".lowercase(Locale.getDefault()) -> setImages(
                R.drawable.cigna_mygoals,
                moduleImage
            )
            "Medications".lowercase(Locale.getDefault()) -> setImages(
                R.drawable.cigna_medication,
                moduleImage
            )
            "Vitals".lowercase(Locale.getDefault()) -> setImages(R.drawable.cigna_vitalsigns, moduleImage)
            "education".lowercase(Locale.getDefault()) -> setImages(R.drawable.cigna_resource, moduleImage)
            "Settings".lowercase(Locale.getDefault()) -> setImages(R.drawable.cigna_setting, moduleImage)
        }
    }

    /**
     * Reads the stored user data and sets caretakerMode to whether a patient is being viewed. With
     * no stored user, the field keeps its previous value and false is returned.
     */
    private fun isCareTakerMode(): Boolean {
        val userData = UserPreference.getUserData(context)
        if (userData != null) {
            if (userData.isViewingPatient) {
                caretakerMode= true
                return true
            } else {
                caretakerMode = false
            }
        }
        return false
    }
    internal fun setRedirectionOnList(redirectionType: String?){
        // Called for its effect on caretakerMode, which the Community, messages and Scrapbook
        // branches read.
        isCareTakerMode()
        val intent = Intent("MODULE_LAUNCH_ACTION")
        // equals on a nullable String with ignoreCase true returns false for null, so a null type
        // matches no branch.
        if (redirectionType.equals("HealthTracker", true))
            intent.putExtra("module_id", 102)
        else if (redirectionType.equals("Medications", true))
            intent.putExtra("module_id", 106)
        else if (redirectionType.equals("Community", true)) {
            // In caretaker mode, Community, messages and Scrapbook each show a toast and return
            // before the broadcast is sent.
            if (caretakerMode) {
                Toast.makeText(
                    context,
                    context.getString(R.string.you_are_in_caretaker_mode),
                    Toast.LENGTH_SHORT
                ).show()
                return
            } else
                intent.putExtra("module_id", 122)
        } else if (redirectionType.equals("messages", true)) {
            if (caretakerMode) {
                Toast.makeText(
                    context,
                    context.getString(R.string.you_are_in_caretaker_mode),
                    Toast.LENGTH_SHORT
                ).show()
                return
            } else {
                // For messages, the intent also carries isShowThread set to false.
                intent.putExtra("isShowThread", false)
                intent.putExtra("module_id", 114)
            }
        } else if (redirectionType.equals("MedicalDiary", true))
            intent.putExtra("module_id", 108)
        else if (redirectionType.equals("Scrapbook", true)) {
            if (caretakerMode) {
                Toast.makeText(
                    context,
                    context.getString(R.string.you_are_in_caretaker_mode),
                    Toast.LENGTH_SHORT
                ).show()
                return
            } else
                intent.putExtra("module_id", 120)
        } else if (redirectionType.equals("education", true))
            intent.putExtra("module_id", 112)
        else if (redirectionType.equals("Calendar", true))
            intent.putExtra("module_id", 116)
        else if (redirectionType.equals("Profile", true))
            intent.putExtra("module_id", 126)
        else if (redirectionType.equals("Settings", true))
            intent.putExtra("module_id", 128)
        else if (redirectionType.equals("Nutrition", true))
            intent.putExtra("module_id", 110)
        else if (redirectionType.equals("Vitals", true))
            intent.putExtra("module_id", 104)
        else if (redirectionType.equals("CarePlan", true))
            intent.putExtra("module_id", 118)
        // Every type reaches this line except the three blocked in caretaker mode. An unmatched or
        // null type sends the intent with no module_id extra.
        Utility.sendLocalBraodcast(context, intent)
    }
}
