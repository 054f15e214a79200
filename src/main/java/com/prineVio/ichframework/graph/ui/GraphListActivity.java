/*
 * Shows the graph list screen. onCreate reads the "graphtype" and "graphName" extras, sets the
 * color and toolbar title from the type, and passes both to a GraphListFragment through its
 * arguments. The fragment reports a picked graph through loadGraph, which opens
 * HealthTrackerV2GraphActivity with that graph and the type.
 */
package com.prineVio.ichframework.graph.ui;

import android.content.Intent;
import android.os.Bundle;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.graph.ui.model.GraphCollections;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

public class GraphListActivity extends BaseToolBarActivity implements GraphItemSelectCallback {
    private String graphName = null;
    private String graphType = null;
    private String headerName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            return;
        }

        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("graphtype")) {
            graphType = getIntent().getStringExtra("graphtype");
            if (graphType != null) {
                // selectColorForGraphCollection also sets headerName as a side effect, so it must
                // run before the title check below. For "vital", headerName stays null and no
                // title is set.
                setColor(selectColorForGraphCollection(graphType));
            }

            if (headerName != null) {
                setToolbarTitle(headerName);
            }
        }

        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("graphName")) {
            graphName = getIntent().getStringExtra("graphName");
        }

        addGraphModule();
    }

    /**
     * Returns white for every type. Its real effect is on headerName: "healthtracker" gets the
     * health tracker title, "vital" leaves it unchanged, and any other value gets the nutrition
     * title.
     */
    private int selectColorForGraphCollection(String graphCollecitonType) {
        if (graphCollecitonType.equalsIgnoreCase("healthtracker")) {
            headerName = getString(R.string.health_tracker_graphs);
        } else if (graphCollecitonType.equalsIgnoreCase("vital")) {

        } else {
            headerName = getString(R.string.nutrition_graphs);
        }
        return R.color.white;
    }

    public void addGraphModule() {
        GraphListFragment graphListFragment = new GraphListFragment();
        Bundle bundle = new Bundle();
        // The graph type is stored even when it is null. The fragment checks only that the key
        // exists, so a null value reaches its requireNonNull call, where it is caught and logged.
        bundle.putString("graphtype", graphType);
        if (graphName != null) {
            bundle.putString("graphName", graphName);
        }
        graphListFragment.setArguments(bundle);
        graphListFragment.setGraphCallBack(this);
        addFragment(graphListFragment);
    }

    /** Tablets: the picked graph opens as the dialog at the right of the list. */
    @Override
    public void loadGraph(GraphCollections graph) {
        startActivity(new Intent(this, HealthTrackerV2GraphActivity.class)
                .putExtra("graph_details", graph).putExtra("graphtype", graphType));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so a passed graph name replaces the header title set in
        // onCreate.
        if (graphName != null) {
            setToolbarTitle(graphName);
        }
    }
}
