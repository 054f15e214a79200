/*
 * Keeps a RecyclerView and an optional empty view in opposite visibility, recomputing it when the
 * adapter or empty view is set and on each full data change.
 */
package com.prineVio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that shows its empty view instead of itself while its adapter has no rows.
 */
public class MsRecycleView extends RecyclerView {

    private View emptyView;

    /**
     * Only onChanged is overridden, so notifyDataSetChanged updates visibility while the ranged
     * item notifications leave it as it is.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            showEmpty();
        }
    };

    public MsRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        showEmpty();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so a replaced adapter no longer
        // drives visibility.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        showEmpty();
    }

    private void showEmpty() {
        // Having no adapter counts as empty.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
        setVisibility(empty ? GONE : VISIBLE);
    }
}
