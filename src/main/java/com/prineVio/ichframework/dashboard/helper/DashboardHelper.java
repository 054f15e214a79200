/*
 * Requests the module badge counts, parses them with Gson into a Badge, saves it in shared
 * preferences and then passes it to the callback. Any failure goes to onError instead.
 */
package com.prineVio.ichframework.dashboard.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.dashboard.model.Badge;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.network.DashBoardWebService;

import org.json.JSONObject;

/**
 * Dashboard requests whose results the app keeps.
 */
public class DashboardHelper {

    /** Fetches the module tiles' badge counts and stores them (AppSharedPref.getModuleBadge). */
    public void getModuleTileBadge(Context context, IDashboardCallback callback) {
        DashBoardWebService.getInstance(context).getModuleBadges(false, response -> {
            // On success the message key holds the counts object rather than text; optJSONObject
            // returns null if it holds a string.
            JSONObject counts = response == null ? null : response.optJSONObject(Constants.MESSAGE_KEY);
            if (response == null || response.optInt(Constants.SUCCESS_KEY) != 1 || counts == null) {
                // On failure the same key is read as text; a null response gives onError(null).
                callback.onError(response == null ? null : response.optString(Constants.MESSAGE_KEY));
                return;
            }
            Badge badge = new Gson().fromJson(counts.toString(), Badge.class);
            AppSharedPref.setModuleBadge(context, badge);
            callback.onResponseRecieved(badge);
        }, context);
    }
}
