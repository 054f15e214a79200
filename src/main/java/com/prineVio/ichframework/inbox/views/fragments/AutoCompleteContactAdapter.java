/*
 * An ArrayAdapter of User whose filter passes every held item through unchanged, so the dropdown
 * shows exactly what setData last put in.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.annotation.NonNull;

import com.prineVio.ichframework.inbox.viewmodel.User;

import java.util.ArrayList;

/**
 * The people the server found for the typed text; shown as found, without filtering them again.
 */
class AutoCompleteContactAdapter extends ArrayAdapter<User> {

    AutoCompleteContactAdapter(Context context, int resource) {
        super(context, resource);
    }

    void setData(ArrayList<User> users) {
        clear();
        // Replaces the whole list; the adapter's clear and addAll notify the views.
        addAll(users);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Only the count is reported. No item is ever removed, whatever the typed
                // constraint is.
                results.count = getCount();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Redraws the dropdown with the items currently held.
                notifyDataSetChanged();
            }
        };
    }
}
