/*
 * Builds the form fields for posting a reply to a thread.
 */
package com.prineVio.ichframework.inbox.viewmodel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Request bodies of the chat thread.
 */
public class InboxUtil {

    /**
     * A reply's body: id, message, and attachment_with_path (the attachments as a JSON array),
     * which is left out for a null list.
     */
    public static HashMap<String, String> getCommentsParam(String threadId, String msg, ArrayList<?> attachments) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("id", threadId);
        paramMap.put("message", msg);
        if (attachments != null) {
            // Each attachment goes into the array as it is, so strings become JSON strings. An
            // empty list still sends "[]", while a null list sends no field at all.
            JSONArray jarry = new JSONArray();
            for (Object attachment : attachments) {
                jarry.put(attachment);
            }
            paramMap.put("attachment_with_path", jarry.toString());
        }
        return paramMap;
    }
}
