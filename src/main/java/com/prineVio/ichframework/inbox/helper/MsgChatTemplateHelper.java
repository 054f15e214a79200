/*
 * Fetches one page of message templates through MyInboxService, turns the JSON reply into a
 * MsgTemplateResponse with Gson, and hands it to the caller's callback.
 */
package com.prineVio.ichframework.inbox.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.inbox.popup.MsgTemplateResponse;
import com.prineVio.ichframework.network.MyInboxService;

/**
 * Loads the message templates for the template screen and the reply box.
 */
public class MsgChatTemplateHelper {
    private final Context ctx;

    public MsgChatTemplateHelper(Context ctx) {
        this.ctx = ctx;
    }

    /** One page (from 1) of the templates of a topic ("" for all), as a MsgTemplateResponse. */
    public void geMsgChatTemplate(String topic, int page, InboxHelper.InboxMessageCallback callback) {
        MyInboxService.getInstance(ctx).getMsgChatTemplate(false, ctx, topic, page, response -> {
            // A null response is treated as a network failure: a toast is shown and the callback
            // gets a fixed error text.
            if (response == null) {
                Utils.showToastMsg(ctx, R.string.network_error_inbox);
                callback.onError("Network error");
            } else if (response.optInt("success") != 1) {
                callback.onError(response.optString("message"));
            } else {
                callback.onResponseRecieved(new Gson().fromJson(response.toString(), MsgTemplateResponse.class));
            }
        });
    }
}
