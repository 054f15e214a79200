/*
 * Shows a list of vitals records as RecyclerView rows. onCreateViewHolder inflates the row layout,
 * getItemCount gives the list size, and onBindViewHolder passes the record at that position to the
 * inner ViewHolder, which fills in the name, record time, value and unit text views.
 */
package com.selbevan.cigna.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prineVio.ichframework.ui.font.CustomTextView
import com.prineVio.vitals.model.VitalsDataModel
import com.selbevan.PatientApp.R

class VitalListAdapter(
    val vitals: List<VitalsDataModel>, val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.cigna_vital_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return vitals.size

    }

    /**
     * The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(vitals[position])
    }


    /**
     * Declared inner so that bind can reach the adapter's context, which getUpdateDate takes to
     * produce the record time text.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(vital: VitalsDataModel) {
            itemView.findViewById<CustomTextView>(R.id.vitalName).text = vital.title
            itemView.findViewById<CustomTextView>(R.id.vitalRecordTime).text =
                vital.getUpdateDate(context)
            itemView.findViewById<CustomTextView>(R.id.vitalValue).text = vital.value
            itemView.findViewById<CustomTextView>(R.id.vitalUnit).text = vital.unit
        }
    }
}
