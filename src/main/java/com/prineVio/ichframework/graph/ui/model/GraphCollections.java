/*
 * Holds one graph's data for the graph screen: a title and its series of points keyed by name,
 * plus a handles string and a flag for whether the graph was loaded from a summary. Only the
 * handles and the flag have setters in this class; the title and the series can only be read.
 */
package com.prineVio.ichframework.graph.ui.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One graph: its title and its series (collections) by name, with the handles and origin that the
 * graph screen gets.
 */
public class GraphCollections implements Serializable {
    private String title;
    private Map<String, List<GraphValue>> collections;
    private String graphApiHandles;
    private boolean graphLoadedFromSummary;

    public String getTitle() {
        return title;
    }

    public Map<String, List<GraphValue>> getCollections() {
        return collections;
    }

    public String getGraphApiHandles() {
        return graphApiHandles;
    }

    public void setGraphApiHandles(String graphApiHandles) {
        this.graphApiHandles = graphApiHandles;
    }

    public void setGraphLoadedFromSummary(boolean graphLoadedFromSummary) {
        this.graphLoadedFromSummary = graphLoadedFromSummary;
    }
}
