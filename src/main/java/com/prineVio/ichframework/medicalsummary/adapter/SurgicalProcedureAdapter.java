/*
 * ListView adapter over the caller's list of procedures, kept as given and not copied, so its
 * count and rows follow that list.
 */
package com.prineVio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.medicalsummary.model.SurgicalProcedure;

import java.util.ArrayList;

/**
 * Rows of surgical procedures: the procedure and its date.
 */
public class SurgicalProcedureAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<SurgicalProcedure> procedures;

    public SurgicalProcedureAdapter(Context context, ArrayList<SurgicalProcedure> procedures) {
        this.context = context;
        this.procedures = procedures;
    }

    @Override
    public int getCount() {
        return procedures.size();
    }

    @Override
    public Object getItem(int position) {
        return procedures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not stay with a procedure when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when ListView offers one and always sets both texts, so a recycled
        // row never keeps an earlier procedure's values.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ms_surgical_procedure_row, parent, false);
        SurgicalProcedure procedure = procedures.get(position);
        ((TextView) row.findViewById(R.id.procedureName)).setText(procedure.getProcedure());
        ((TextView) row.findViewById(R.id.procedureDate)).setText(DateUtils.getMediumFormatWithoutTimeZone(procedure.getDate()));
        return row;
    }
}
