/*
 * Shows one of InActiveModel's two medication lists at a time. viewType picks scheduled (1) or
 * as-needed (2), and every count and bind goes through rows(), so setViewType switches the whole
 * list at once. Each row's info icon passes the medication's id and name to the listener.
 */
package com.prineVio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.medicalsummary.MissedReasonActiveMedModel;
import com.prineVio.ichframework.medicalsummary.model.InActiveModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of stopped medications: the scheduled ones with their end date (view type 1) or the
 * as-needed ones with their doses (2); the scheduled ones first if there are any. A row's info icon
 * asks for the medication's monograph.
 */
public class InActiveScheduledAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface IActiveMedicationAction {
        void onEditClick(Intent intent);

        void onDeleteClick(String medicationId);

        void onInfoClickListener(String medicationId, String medName);

        void onMissedClickListener(View view, ArrayList<MissedReasonActiveMedModel> missedReasonList);
    }

    private final InActiveModel model;
    private final Context context;
    private int viewType;
    private IActiveMedicationAction listener;

    public InActiveScheduledAdapter(InActiveModel model, Context context) {
        this.model = model;
        this.context = context;
        // Starts on the scheduled list when it has at least one entry, for example a scheduled
        // count of 0 gives type 2.
        viewType = model.getScheduledCount() > 0 ? 1 : 2;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        // Everything is redrawn because both the row count and each row's detail text depend on
        // the type.
        notifyDataSetChanged();
    }

    public void setActiveMedicationActionListener(IActiveMedicationAction listener) {
        this.listener = listener;
    }

    private List<InActiveModel.Medication> rows() {
        List<InActiveModel.Medication> rows = viewType == 1 ? model.getScheduled() : model.getAsNeeded();
        // A null list counts as empty, so getItemCount returns 0 instead of failing.
        return rows == null ? new ArrayList<>() : rows;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // One row layout serves both lists, and the type argument is not used. The anonymous
        // subclass is needed only because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.ms_inactive_medication_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Type 1 shows the formatted end date and any other value shows the doses text; the
        // listener must be set before the first info tap.
        InActiveModel.Medication medication = rows().get(position);
        ((TextView) holder.itemView.findViewById(R.id.medName)).setText(medication.name);
        ((TextView) holder.itemView.findViewById(R.id.medDetail)).setText(viewType == 1
                ? DateUtils.getMediumFormatWithoutTimeZone(medication.endDate) : medication.doses);
        holder.itemView.findViewById(R.id.iv_info).setOnClickListener(v ->
                listener.onInfoClickListener(medication.id, medication.name));
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }
}
