/*
 * Stores the signed-in user as one Gson JSON string in a private preferences file and rebuilds a
 * UserModel from it on every read. The token and id helpers read through that stored copy.
 */
package com.prineVio.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.prineVio.ichframework.model.UserModel;

/**
 * The signed-in user, kept in the app's preferences.
 */
public class UserPreference {

    private static final String PREF_NAME = "UserPreference";
    private static final String KEY_USER = "user";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static UserModel getUserData(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, UserModel.class);
    }

    public static void setUserData(Context context, UserModel user) {
        // A null user stores a null string, which removes the key, so later reads return null.
        prefs(context).edit().putString(KEY_USER, user == null ? null : new Gson().toJson(user)).apply();
    }

    public static String getSessionToken(Context context) {
        UserModel user = getUserData(context);
        // Null when no user is stored; both helpers parse the stored JSON again on each call.
        return user == null ? null : user.getSessionToken();
    }

    public static String getUserId(Context context) {
        UserModel user = getUserData(context);
        return user == null ? null : user.getUserId();
    }
}
