/*
 * Backs a grid of check boxes with a list of LookupModel entries whose selected flag is the only
 * state. Each view is drawn from its model, and a click updates the models and redraws the grid.
 */
package com.prineVio.ichframework.familyhistory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;

/**
 * A grid of conditions to tick; a tick marks the condition selected. With singleChoice, ticking one
 * clears the others.
 */
public class ChronicAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<LookupModel> conditions;
    private final boolean singleChoice;

    public ChronicAdapter(Context context, ArrayList<LookupModel> conditions, boolean singleChoice) {
        this.context = context;
        this.conditions = conditions;
        this.singleChoice = singleChoice;
    }

    @Override
    public int getCount() {
        return conditions.size();
    }

    @Override
    public Object getItem(int position) {
        return conditions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, so the layout's root must be a CheckBox. Text, check
        // state and listener are set again for the new position.
        CheckBox box = convertView != null ? (CheckBox) convertView
                : (CheckBox) LayoutInflater.from(context).inflate(R.layout.chronic_grid_item, parent, false);
        LookupModel condition = conditions.get(position);
        box.setText(condition.getName());
        box.setChecked(condition.isSelected());
        box.setOnClickListener(v -> {
            if (singleChoice) {
                for (LookupModel other : conditions) {
                    other.setIsSelected(false);
                }
            }
            // By the time onClick runs the box has already toggled, so in multi-choice mode its
            // new state is copied in. In single-choice mode every entry was just cleared and the
            // clicked one is set true, so clicking a ticked box keeps it ticked.
            condition.setIsSelected(singleChoice || box.isChecked());
            notifyDataSetChanged();
        });
        return box;
    }
}
