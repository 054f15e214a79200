/*
 * Adapts a list of MedicalProvider to ListView rows, choosing which fields to show from the type
 * code. Each row's delete button goes to the MedicalContactInterface with the provider's id and
 * position. The adapter keeps the list it was given, so later changes to that list show only once
 * the caller refreshes or replaces the adapter.
 */
package com.prineVio.ichframework.pharmacy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.pharmacy.ui.callback.MedicalContactInterface;
import com.prineVio.ichframework.pharmacy.ui.model.MedicalProvider;

import java.util.List;

/**
 * Rows of a care-team list with a delete control: medical contacts (type 1: name and practice), or
 * pharmacies and hospitals (name, city and phone).
 */
public class MedicalProviderAdapter extends BaseAdapter {

    /**
     * Any other type, such as the 2 passed by the pharmacies list, selects the name, city and
     * phone layout.
     */
    public static final int MEDICAL_CONTACT = 1;
    private final Context context;
    private final List<MedicalProvider> providers;
    private final int type;
    private final MedicalContactInterface listener;

    public MedicalProviderAdapter(Context context, List<MedicalProvider> providers, int type, MedicalContactInterface listener) {
        this.context = context;
        this.providers = providers;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return providers.size();
    }

    @Override
    public Object getItem(int position) {
        return providers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift after an earlier row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and every text and listener is set again below, so no value
        // from a previous row remains.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.mp_medical_provider_row, parent, false);
        MedicalProvider provider = providers.get(position);
        boolean contact = type == MEDICAL_CONTACT;
        ((TextView) row.findViewById(R.id.providerName)).setText(contact ? provider.fullName : provider.name);
        ((TextView) row.findViewById(R.id.providerDetail)).setText(contact ? provider.mainPractice
                : provider.city + "  " + Utils.phoneFormatter(provider.phone));
        // The listener captures this call's position. The pharmacies list rebuilds the adapter
        // after a delete, so the captured positions stay current.
        row.findViewById(R.id.deleteButton).setOnClickListener(v -> listener.deleteMedicalContact(provider.id, position));
        return row;
    }
}
