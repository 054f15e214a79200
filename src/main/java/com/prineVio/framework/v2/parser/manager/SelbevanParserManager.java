/*
 * Turns a JSON string into a model chosen by an int type code, and only the directive dashboard
 * type is handled. That path reads the text with Gson into a DashboardCardModel and wraps its
 * cards in a DirectiveDashboardItemModel, whose error flag tells unreadable text apart from an
 * empty answer.
 */
package com.prineVio.framework.v2.parser.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.prineVio.framework.v2.model.DashboardCardModel;
import com.prineVio.framework.v2.model.DirectiveDashboardItemModel;

/**
 * Parses the JSON texts that screens are handed into their models, by type.
 */
public class SelbevanParserManager {

    /** The directive dashboard's cards ({"cards":[...]}, as the dashboard cards route sends them). */
    public static final int TYPE_DIRECTIVE_DASHBOARD = 4;

    /** The model of the JSON for that type, or null for a type it does not know. */
    public Object parse(int type, String json, String extra) {
        // Any other type gives null rather than an item model, so callers must check before
        // casting.
        if (type != TYPE_DIRECTIVE_DASHBOARD) {
            return null;
        }
        // Null or blank text is not an error: it yields an empty card list with hasError false.
        if (json == null || json.trim().isEmpty()) {
            return new DirectiveDashboardItemModel(false, null);
        }
        try {
            DashboardCardModel cards = new Gson().fromJson(json, DashboardCardModel.class);
            // Gson returns null for the JSON literal null, and that counts as an error. A reply
            // with no cards key leaves getCards null, which the item model turns into an empty
            // list with no error.
            return new DirectiveDashboardItemModel(cards == null, cards == null ? null : cards.getCards());
        } catch (JsonParseException e) {
            return new DirectiveDashboardItemModel(true, null);
        }
    }
}
