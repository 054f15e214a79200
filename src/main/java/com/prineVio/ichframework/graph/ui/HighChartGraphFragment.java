/*
 * Renders a graph as text. It shows the title, then for each series its key followed by one line
 * per point with the date prefix and the value.
 */
package com.prineVio.ichframework.graph.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.graph.ui.model.GraphCollections;
import com.prineVio.ichframework.graph.ui.model.GraphValue;

import java.util.List;
import java.util.Map;

/**
 * One graph ("graph_details"): its title and, per series, its points in date order.
 */
public class HighChartGraphFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_high_chart_graph, container, false);
        // Without arguments or the "graph_details" entry, the layout shows as inflated, with no
        // text set.
        GraphCollections graph = getArguments() == null ? null
                : (GraphCollections) getArguments().getSerializable("graph_details");
        if (graph != null) {
            ((TextView) view.findViewById(R.id.tvGraphTitle)).setText(graph.getTitle());
            StringBuilder points = new StringBuilder();
            // Series follow the map's iteration order, and points follow each list's order.
            for (Map.Entry<String, List<GraphValue>> series : graph.getCollections().entrySet()) {
                points.append(series.getKey()).append('\n');
                for (GraphValue value : series.getValue()) {
                    // Keeps at most the first 10 characters of the date. Math.min avoids an
                    // out-of-range end for shorter strings, so a 6-character date is kept whole.
                    points.append(value.getDate(), 0, Math.min(10, value.getDate().length()))
                            .append("  ").append(value.getValue()).append('\n');
                }
            }
            ((TextView) view.findViewById(R.id.tvGraphPoints)).setText(points.toString().trim());
        }
        return view;
    }
}
