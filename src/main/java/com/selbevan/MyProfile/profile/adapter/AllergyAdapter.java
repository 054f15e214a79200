/*
 * List adapter over a caller-owned list of allergies. Each row shows the allergy name, with the
 * symptoms appended when there are any. Its three buttons call the AllergyInterface with the row's
 * position and allergy id. The list is held rather than copied, and row views are reused through
 * convertView.
 */
package com.selbevan.MyProfile.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prineVio.ichframework.medicalsummary.msinterface.AllergyInterface;
import com.selbevan.MyProfile.profile.model.AllergiesModel;
import com.selbevan.PatientApp.R;

import java.util.ArrayList;

/**
 * Rows of allergies ("name - symptoms") with edit, delete and deactivate controls, which are
 * hidden for a "no known allergy" list.
 */
public class AllergyAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference: changes the caller makes show once the adapter is notified.
     */
    private final ArrayList<AllergiesModel> allergies;
    private final AllergyInterface listener;
    private final boolean isNoKnownAllergy;

    public AllergyAdapter(Context context, ArrayList<AllergiesModel> allergies, AllergyInterface listener,
                          boolean isNoKnownAllergy) {
        this.context = context;
        this.allergies = allergies;
        this.listener = listener;
        this.isNoKnownAllergy = isNoKnownAllergy;
    }

    @Override
    public int getCount() {
        return allergies.size();
    }

    @Override
    public Object getItem(int position) {
        return allergies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an allergy's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous allergy's listeners, but every listener is set
        // again below, so none of them points at the old allergy.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ms_alleries_child_view, parent, false);
        AllergiesModel allergy = allergies.get(position);
        // Must not be null, because isEmpty is called on it. Example: name Peanut with symptoms
        // Rash shows Peanut - Rash; with empty symptoms it shows just Peanut.
        String symptoms = allergy.getAllergySymptomList();
        ((TextView) row.findViewById(R.id.alleriesSymptoms)).setText(symptoms.isEmpty()
                ? allergy.getAllergyName() : allergy.getAllergyName() + " - " + symptoms);
        // The flag is fixed for the whole adapter, so switching to or from a no-known-allergy list
        // needs a new adapter.
        row.findViewById(R.id.editLayout).setVisibility(isNoKnownAllergy ? View.GONE : View.VISIBLE);
        // The lambdas capture position and allergy at bind time. Argument order differs between
        // callbacks: deleteAllergies takes the id then the position, while the other two take the
        // position first.
        row.findViewById(R.id.edit_allergy).setOnClickListener(v -> listener.editAllergySymptoms(position,
                allergy.getAllergyName(), symptoms, allergy.getAllergyId()));
        row.findViewById(R.id.delete_allergy).setOnClickListener(v -> listener.deleteAllergies(allergy.getAllergyId(), position));
        row.findViewById(R.id.deactivate_allergy).setOnClickListener(v -> listener.deactivateAllergy(position, allergy.getAllergyId()));
        return row;
    }
}
