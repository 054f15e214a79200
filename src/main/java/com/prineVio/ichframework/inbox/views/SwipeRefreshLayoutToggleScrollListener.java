/*
 * Turns the refresh layout on or off on every scroll of a RecyclerView, depending on whether the
 * list can still scroll up.
 */
package com.prineVio.ichframework.inbox.views;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Lets the pull-to-refresh start only while the list is scrolled to its top.
 */
public class SwipeRefreshLayoutToggleScrollListener extends RecyclerView.OnScrollListener {

    private final SwipeRefreshLayout swipeRefreshLayout;

    public SwipeRefreshLayoutToggleScrollListener(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // canScrollVertically(-1) stays true while rows remain above the view, so the pull stays
        // off until the first row is at the top.
        swipeRefreshLayout.setEnabled(!recyclerView.canScrollVertically(-1));
    }
}
