/*
 * Shifts every position of the wrapped ArrayAdapter down by one so that position 0 can be a
 * placeholder row. Count, item and both view methods translate an outer position p to p - 1 in the
 * wrapped adapter. Position 0 is answered here with a freshly inflated row.
 */
package com.prineVio.framework.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.prineVio.ichframework.R;

/**
 * A spinner's adapter with a "select one" row at position 0 before the wrapped adapter's rows. That
 * row's item is null, so a spinner left on it has no selected item.
 */
public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private final ArrayAdapter<String> adapter;
    private final int layout;
    private final Context context;

    public CustomSpinnerAdapter(ArrayAdapter<String> adapter, int layout, Context context) {
        this.adapter = adapter;
        this.layout = layout;
        this.context = context;
    }

    @Override
    public int getCount() {
        // One extra row for the placeholder, so an empty wrapped adapter still gives a count of 1.
        return adapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // For example, position 3 returns the wrapped item at index 2.
        return position == 0 ? null : adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The id is the outer position, so the placeholder's id is 0 and each wrapped row's id is
        // its own index plus one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not passed on, so a recycled placeholder row is never handed to the
        // wrapped adapter as if it were one of its own rows; each call inflates a new view.
        return position == 0 ? selectOne(parent) : adapter.getView(position - 1, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return position == 0 ? selectOne(parent) : adapter.getDropDownView(position - 1, null, parent);
    }

    private View selectOne(ViewGroup parent) {
        // The given layout's root must be a TextView, or the cast fails when the placeholder is
        // drawn.
        TextView row = (TextView) LayoutInflater.from(context).inflate(layout, parent, false);
        row.setText(R.string.select_one);
        return row;
    }
}
