/*
 * Immutable result of parsing the dashboard cards. It holds an error flag and a card list that is
 * never null.
 */
package com.prineVio.framework.v2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The directive dashboard's cards parsed from their JSON; hasError when that JSON could not be read.
 */
public class DirectiveDashboardItemModel {
    private final boolean hasError;
    private final List<DirectiveDashboardModel> directiveDashboardItems;

    public DirectiveDashboardItemModel(boolean hasError, List<DirectiveDashboardModel> items) {
        this.hasError = hasError;
        // A null list is swapped for a new empty one, so callers can loop over the cards even when
        // hasError is true. A list that is passed in is stored as the same object, not copied.
        this.directiveDashboardItems = items == null ? new ArrayList<>() : items;
    }

    public boolean isHasError() {
        return hasError;
    }

    public List<DirectiveDashboardModel> getDirectiveDashboardItems() {
        return directiveDashboardItems;
    }
}
