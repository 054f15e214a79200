/*
 * A plain ArrayAdapter of strings with the given row layout; only the constructor is added, so all
 * behaviour comes from ArrayAdapter.
 */
package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A spinner's adapter over a list of labels.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    public CustomSpinnerAdapter(Context context, int layoutRes, List<String> items) {
        super(context, layoutRes, items);
    }
}
