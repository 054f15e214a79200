/*
 * Opens the advanced filter form inside this activity's container and passes it the current filter
 * text taken from the intent.
 */
package com.prineVio.ichframework.inbox.views;

import android.os.Bundle;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.views.fragments.AdvanceFilterFragment;

/**
 * Hosts the advanced filter form, filled from the "filter" extra (the filter in use, as JSON); the
 * form returns the new one as its result.
 */
public class AdvanceFilterActivity extends InboxBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on the first creation. After a recreation the fragment manager restores
        // the fragment with its state, and adding it again would stack a second form.
        if (savedInstanceState == null) {
            AdvanceFilterFragment fragment = AdvanceFilterFragment.newInstance();
            fragment.setFilter(getIntent().getStringExtra("filter"));
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_advance_filter;
    }

    @Override
    public String getHeaderTitle() {
        return null;
    }
}
