/*
 * Single callback that hands the chosen GraphCollections to the screen that draws it.
 */
package com.prineVio.ichframework.graph.ui;

import com.prineVio.ichframework.graph.ui.model.GraphCollections;

/**
 * Tablets: the graph that the user picked in the graph list.
 */
public interface GraphItemSelectCallback {
    void loadGraph(GraphCollections graph);
}
