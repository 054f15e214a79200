/*
 * Shows one graph as a dialog-style screen. It passes the serialized graph from its Intent into a
 * HighChartGraphFragment, and in the doctor app it also passes the selected patient id.
 */
package com.prineVio.ichframework.graph.ui;

import android.os.Bundle;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

public class HealthTrackerV2GraphActivity extends BaseToolBarActivity {

    private String graphCollecitonType = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setAsDialog and setFinishOnTouchOutside run before super.onCreate, and setRightToDialog
        // runs after it, so that order must be kept.
        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();

        if (getIntent() != null) {
            if (getIntent().getExtras() != null
                    && getIntent().getExtras().containsKey("graphtype")) {
                graphCollecitonType = getIntent().getStringExtra("graphtype");
                if (graphCollecitonType != null) {
                    setColor(selectColorForGraphCollection(graphCollecitonType));
                }
            }
            addGraphFragment();
        }

    }

    private int selectColorForGraphCollection(String graphCollecitonType) {
        // Every collection type gets white, so the type read in onCreate does not change the
        // color.
        return R.color.white;
    }

    public void addGraphFragment() {
        HighChartGraphFragment highChartGraphFragment = new HighChartGraphFragment();
        Bundle bundle = new Bundle();
        // The graph object is passed along as the same Serializable it came in as, including the
        // collection keys and flags that GraphListFragment set on it.
        bundle.putSerializable("graph_details", getIntent().getSerializableExtra("graph_details"));
        if (AppSharedPref.isDoctorApp(this)) {
            bundle.putString("patientId", AppSharedPref.getDoctorPatient(this));
        }
        highChartGraphFragment.setArguments(bundle);
        addFragment(highChartGraphFragment);
    }
}
