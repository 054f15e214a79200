/*
 * Supplies one title row per graph for a list. On tablets it paints the row at the selected
 * position with the highlight color.
 */
package com.prineVio.ichframework.graph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.graph.ui.model.GraphCollections;

import java.util.ArrayList;

/**
 * The rows of the graph list: each graph's title; on tablets the selected row is highlighted.
 */
public class GraphItemAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<GraphCollections> graphs;
    private final boolean isTablet;
    /**
     * Position of the highlighted row; it is drawn only when isTablet is true.
     */
    private int selected;

    public GraphItemAdapter(Context context, ArrayList<GraphCollections> graphs, int selected, boolean isTablet) {
        this.context = context;
        this.graphs = graphs;
        this.selected = selected;
        this.isTablet = isTablet;
    }

    /** Highlights the row at that position. */
    public void setGraphList(int selectedPosition) {
        // Only stores the position. The list shows the new highlight after its next redraw, such
        // as one triggered by notifyDataSetChanged.
        selected = selectedPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return graphs == null ? 0 : graphs.size();
    }

    @Override
    public Object getItem(int position) {
        return graphs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.graph_list_item, parent, false);
        TextView title = view.findViewById(R.id.tvGraphTitle);
        title.setText(graphs.get(position).getTitle());
        // Color 0 is fully transparent, and setting it on every non-selected row clears a
        // highlight left on a recycled view.
        view.setBackgroundColor(isTablet && position == selected
                ? ContextCompat.getColor(context, R.color.graph_selected_row) : 0);
        return view;
    }
}
