/*
 * Wraps two chat calls of MyInboxService, posting a comment and marking a thread read, as LiveData
 * that receives an ApiResponse when the service answers. Both calls share answerTo, which parses
 * the whole response into TestApiResponse and decides the error message from it.
 */
package com.prineVio.ichframework.network_new.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.prineVio.ichframework.di.TestApiResponse;
import com.prineVio.ichframework.di.util.ApiResponse;
import com.prineVio.ichframework.network.MyInboxService;
import com.prineVio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A chat thread's server calls for ChatViewModel, each answered once through its LiveData.
 */
public class InboxRepository {
    private final Context context;

    public InboxRepository(Context context) {
        this.context = context;
    }

    public LiveData<ApiResponse<TestApiResponse>> postComments(HashMap<String, String> params,
                                                               boolean hasAttachments) {
        MutableLiveData<ApiResponse<TestApiResponse>> result = new MutableLiveData<>();
        MyInboxService.getInstance(context).postComments(false, answerTo(result), params, context,
                hasAttachments);
        return result;
    }

    public LiveData<ApiResponse<TestApiResponse>> markReadAll(String threadId) {
        MutableLiveData<ApiResponse<TestApiResponse>> result = new MutableLiveData<>();
        MyInboxService.getInstance(context).markAsRead(false, answerTo(result), threadId, context);
        return result;
    }

    /**
     * Static, so the callback holds only the LiveData it answers to and no reference to the
     * repository.
     */
    private static WebServiceV2.WebServiceCallback answerTo(MutableLiveData<ApiResponse<TestApiResponse>> result) {
        return response -> {
            // A null response means no answer was parsed, so the body stays null and a fixed
            // message is reported.
            if (response == null) {
                result.setValue(new ApiResponse<>(null, "Network error"));
                return;
            }
            TestApiResponse body = new Gson().fromJson(response.toString(), TestApiResponse.class);
            // Unlike the dashboard calls, a failure here still carries the parsed body. For
            // example, success 0 gives that body together with its message as the error, while
            // success 1 gives the body and a null error.
            result.setValue(new ApiResponse<>(body, body.getSuccess() == 1 ? null : body.getMessage()));
        };
    }
}
