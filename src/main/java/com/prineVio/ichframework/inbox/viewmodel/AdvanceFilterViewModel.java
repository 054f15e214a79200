/*
 * Runs a user search through InboxHelper and reports the result through a new LiveData for each
 * call.
 */
package com.prineVio.ichframework.inbox.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prineVio.ichframework.inbox.helper.InboxHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The people found for the advanced filter's from and to fields.
 */
public class AdvanceFilterViewModel extends ViewModel {

    /** A new search for the text; its value is the people found, or null when the search failed. */
    public LiveData<ArrayList<User>> getUsers(Context context, String text) {
        // Because each call gets a fresh LiveData, an observer of an older search never receives a
        // newer search's result.
        MutableLiveData<ArrayList<User>> users = new MutableLiveData<>();
        InboxHelper.getInboxHelperInstance(context).searchUser(new InboxHelper.InboxMessageCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponseRecieved(Object object) {
                // The response is cast to a list of User and copied into a new ArrayList, which is
                // the type this LiveData holds.
                users.setValue(new ArrayList<>((List<User>) object));
            }

            @Override
            public void onError(String errorMsg) {
                users.setValue(null);
            }
        }, text);
        return users;
    }
}
