/*
 * Binds IncomingMedModel entries to rows that show the name and a dose-with-prescriber line,
 * hiding the info icon. The list is held as passed, so later changes to it need the caller's
 * notify call. Row clicks go to
 * IncomingProviderMedicationFragment.loadMedicationFragmentContainerNew with the medication id,
 * but only when a summary fragment was set and no medication screen was.
 */
package com.prineVio.ichframework.medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.medicalsummary.fragment.IncomingProviderMedicationFragment;
import com.prineVio.ichframework.medication.MyMedicationFragmentContainerNew;
import com.prineVio.ichframework.medication.model.IncomingMedModel;

import java.util.ArrayList;

/**
 * Rows of the medications from providers (name, dose, prescriber). A row opens the medication in
 * the medication screen, through the medical summary's list that shows these rows.
 */
public class IncomingRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * The caller's list, not copied; getItemCount reads its current size.
     */
    private final ArrayList<IncomingMedModel> medications;
    /** The medication screen that shows this list, if it is shown there. */
    private MyMedicationFragmentContainerNew medicationContainer;
    private IncomingProviderMedicationFragment medicalSummary;

    public IncomingRecyclerViewAdapter(Context context, ArrayList<IncomingMedModel> medications) {
        this.context = context;
        this.medications = medications;
    }

    public void setNotifyManager(MyMedicationFragmentContainerNew medicationContainer) {
        this.medicationContainer = medicationContainer;
    }

    public void setNotifyManagerFromMEdicalSummary(IncomingProviderMedicationFragment medicalSummary) {
        this.medicalSummary = medicalSummary;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // ViewHolder is abstract, so an empty anonymous subclass is created; the views are looked
        // up again on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.ms_inactive_medication_row, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IncomingMedModel medication = medications.get(position);
        ((TextView) holder.itemView.findViewById(R.id.medName)).setText(medication.getName());
        ((TextView) holder.itemView.findViewById(R.id.medDetail)).setText(
                context.getString(R.string.dose_prescribed_by, medication.getDose(), medication.getPrescribedBy()));
        // The info icon from the row layout is hidden for these rows.
        holder.itemView.findViewById(R.id.iv_info).setVisibility(View.GONE);
        // The click captures this row's medication rather than its position, so it opens the entry
        // that was bound.
        holder.itemView.setOnClickListener(v -> {
            // Setting a medication screen through setNotifyManager turns row clicks off.
            if (medicationContainer == null && medicalSummary != null) {
                medicalSummary.loadMedicationFragmentContainerNew(medication.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return medications.size();
    }
}
