/*
 * Wraps the list of card models kept under the cards key; the parser reads this wrapper with Gson
 * and then takes the list out of it.
 */
package com.prineVio.framework.v2.model;

import java.util.List;

/**
 * The signed-in user's dashboard cards, as the server sends them.
 */
public class DashboardCardModel {
    private List<DirectiveDashboardModel> cards;

    public List<DirectiveDashboardModel> getCards() {
        return cards;
    }
}
