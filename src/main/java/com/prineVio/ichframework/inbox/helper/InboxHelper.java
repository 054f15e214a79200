/*
 * Routes inbox requests from screens to MyInboxService and turns the JSON replies into model
 * objects for the caller. Every public request method first stores the caller's
 * InboxMessageCallback in the shared callBack field. It then passes one of the fixed WebServiceV2
 * callback fields to the service. That field checks the "success" flag and hands the parsed
 * result, or an error string, to whatever callBack holds when the reply arrives. The Context lives
 * in a static field that getInboxHelperInstance sets, and several parse paths clear it afterwards,
 * so a new helper should be obtained before each round of requests.
 */
package com.prineVio.ichframework.inbox.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.dashboard.coachmsg.MsgModel;
import com.prineVio.ichframework.inbox.FilterContact;
import com.prineVio.ichframework.inbox.model.AdvanceFilter;
import com.prineVio.ichframework.inbox.model.CategoryContact;
import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.inbox.model.MessageThread;
import com.prineVio.ichframework.inbox.model.Participant;
import com.prineVio.ichframework.inbox.model.SuggestionModel;
import com.prineVio.ichframework.inbox.model.SuggestionTemplateModel;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;
import com.prineVio.ichframework.inbox.viewmodel.User;
import com.prineVio.ichframework.inbox.views.fragments.MsgFilter;
import com.prineVio.ichframework.network.MyInboxService;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.socket.BadgeHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call to getInboxHelperInstance creates a new instance. There is one callBack slot per
 * instance, so only one request at a time can be routed correctly. A second request started before
 * the first reply arrives makes that first reply go to the second caller's callback.
 */
public class InboxHelper {

    private static final String TAG = "InboxHelper";
    private static InboxHelper instance;
    /**
     * Set by almost every public method before its request is sent, and read by the response
     * callbacks. makeMailStatusRead(InboxMessage) and updateMsgTemplateApi leave it as it is, so
     * it can still hold an earlier caller's callback or be null.
     */
    private InboxMessageCallback callBack = null;
    /**
     * Static, so it is shared by every helper instance. It is set only in getInboxHelperInstance
     * and nulled by parseJson, parseJson1 and parseJson(JSONObject, Type). After one of those
     * runs, later calls on the same helper pass a null context to the service and to the toast.
     */
    private static Context ctx;

    private InboxHelper() {
    }

    /**
     * Builds a fresh helper on every call instead of reusing the stored one. It overwrites the
     * static context, which affects helpers obtained earlier. It also calls
     * MyInboxService.destroy() before returning, so it runs ahead of any request made through the
     * new helper.
     */
    public static InboxHelper getInboxHelperInstance(Context context) {
        ctx = context;
        instance = new InboxHelper();
        MyInboxService.destroy();
        return instance;
    }

    /**
     * The page and limit are sent as strings, built by concatenation: page 2 with limit 15 gives
     * "2" and "15". The reply goes through messageCallback and arrives as a List of InboxMessage.
     */
    public void getMyInboxMessage(int page, int limitPage, InboxMessageCallback callback) {
        try {
            callBack = callback;
            MyInboxService myService = MyInboxService.getInstance(ctx);
            myService.getMyInboxMessages(false, messageCallback, page + "", limitPage + "", ctx);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMyInboxMessage() "+e.getMessage());
            // Uses the parameter rather than the field. The field has already been set on the
            // first line of the try block, so both refer to the same callback here.
            callback.onError("No data.");
        }
    }

    /**
     * Has no try block, so an exception thrown while building or calling the service reaches the
     * caller instead of onError.
     */
    public void getMessageThreadByPatientId(String params, InboxMessageCallback callback) {
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.getMessageByPatientId(false, messageCallback, params, ctx);
    }

    public void getMessageThreadByPatientIdWithPaging(String params, int page, int items,
                                                      InboxMessageCallback callback) {
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.getMessageByPatientIdWithPaging(false, messageCallback, params, page, items, ctx);
    }

    /**
     * Gets the recipients available for filtering. filterRecepientCallback delivers them as a List
     * of FilterContact.
     */
    public void getFilterContact(InboxMessageCallback callback) {
        try {
            callBack = callback;
            MyInboxService myService = MyInboxService.getInstance(ctx);
            myService.getFilterRecipient(false, filterRecepientCallback, ctx);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMyInboxMessage() "+e.getMessage());
            callback.onError("No data.");
        }
    }

    /**
     * Builds the query with the ArrayList overload of getFilterParam, so each participant becomes
     * its own participants[] entry and items=15 is always appended.
     */
    public void getFilteredMessage(int page, boolean attention, boolean unRead,
                                   ArrayList<String> participants, InboxMessageCallback callback) {
        try {
            callBack = callback;
            String params = getFilterParam(attention, unRead, participants, page);
            LogUtils.LOGD(TAG, "getFilteredMessage(): "+params);
            MyInboxService myService = MyInboxService.getInstance(ctx);
            myService.getFilteredMessages(false, params, messageCallback, ctx);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMyInboxMessage() "+e.getMessage());
            callback.onError("No data.");
        }
    }

    /**
     * Shorthand that sends the request with showProgress false.
     */
    public void getFilteredMessage(int page,  MsgFilter msgFilter, InboxMessageCallback callback){
        getFilteredMessage(page,false,msgFilter,callback);
    }

    /**
     * With a null filter, only the page query from MsgFilter.getPageQueryParam is sent. With a
     * filter flagged as coming from the medical summary, the patient-specific endpoint is used,
     * with the filter's patient id as an extra argument. Every other case uses the general
     * filtered-messages endpoint with the same query string.
     */
    public void getFilteredMessage(int page, boolean showProgress, MsgFilter msgFilter, InboxMessageCallback callback) {
        try {
            callBack = callback;
            String params ;
            if(msgFilter != null){
                params = msgFilter.getFilterParam(page);
            }else{
                params = MsgFilter.getPageQueryParam(page);
            }

            LogUtils.LOGD(TAG, "getFilteredMessage(): "+params);
            MyInboxService myService = MyInboxService.getInstance(ctx);
            if(msgFilter != null && msgFilter.isFromMedicalSummary()){
                myService.getFilteredMessagesForPatient(showProgress, msgFilter.getPatientId(), params, messageCallback, ctx);
            }else{
                myService.getFilteredMessages(showProgress, params, messageCallback, ctx);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMyInboxMessage() "+e.getMessage());
            callback.onError("No data.");
        }
    }

    /**
     * In the medical-summary branch, participants is the patient id and goes to the service as its
     * own argument, so null is passed to getFilterParam to keep it out of the query. In the other
     * branch, it is written into the query as a single participants= value.
     */
    public void getFilteredMessageByParticipants(int page, boolean attention, boolean unRead,
                                                 String participants, InboxMessageCallback callback, boolean fromMedicalSummary) {
        try {
            callBack = callback;
            if (fromMedicalSummary) {
                String params = getFilterParam(page, attention, unRead, null);
                LogUtils.LOGD(TAG, "getFilteredMessageByParticipants(): "+params);
                MyInboxService myService = MyInboxService.getInstance(ctx);
                myService.getFilteredMessagesForPatient(false, participants, params, messageCallback, ctx);
            } else {
                String params = getFilterParam(page, attention, unRead, participants);
                LogUtils.LOGD(TAG, "getFilteredMessageByParticipants(): "+params);
                MyInboxService myService = MyInboxService.getInstance(ctx);
                myService.getFilteredMessages(false, params, messageCallback, ctx);

            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getFilteredMessageByParticipants() "+e.getMessage());
            callback.onError("No data.");
        }
    }

    /**
     * Joins the parameters with '&' in a fixed order: participants, status, attention, page,
     * items. The applied flag stops a leading '&'. Example: participants [a, b], unRead true,
     * attention false, page 2 gives
     * "participants[]=a&participants[]=b&status=Unread&page=2&items=15". Null or empty
     * participants add nothing. A page of 0 or below leaves out page=. The result always ends with
     * items=15.
     */
    private String getFilterParam(boolean attention, boolean unRead, ArrayList<String>
            participents, int page) {
        StringBuilder param = new StringBuilder();
        boolean applied = false;
        if (participents != null) {
            for (int i = 0; i < participents.size(); i++) {
                // The separator is keyed on the loop index rather than on applied, which works
                // only because participants is the first block written.
                if (i > 0) {
                    param.append("&");
                }
                param.append("participants[]=");
                param.append(participents.get(i));
                applied = true;
            }
        }

        if (unRead) {
            if (applied) {
                param.append("&");
            }
            param.append("status=");
            param.append("Unread");
            applied = true;
        }

        if (attention) {
            if (applied) {
                param.append("&");
            }
            param.append("attention=");
            param.append(true);
            applied = true;
        }

        if (page > 0) {
            if (applied) {
                param.append("&");
            }
            param.append("page=");
            param.append(page);
            applied = true;
        }

        if (applied) {
            param.append("&");
        }
        param.append("items=");
        param.append(15);

        return param.toString();
    }

    /**
     * Same joining scheme with a single participants= value, and no page or items parameters.
     */
    private String getFilterParam(boolean attention, boolean unRead, String participents) {
        StringBuilder param = new StringBuilder();
        boolean applied = false;
        if (participents != null) {
            applied = true;
            param.append("participants=");
            param.append(participents);
        }

        if (unRead) {
            if (applied) {
                param.append("&");
            }
            param.append("status=");
            param.append("Unread");
            applied = true;
        }

        if (attention) {
            if (applied) {
                param.append("&");
            }
            param.append("attention=");
            param.append(true);
        }

        return param.toString();
    }

    /**
     * Example: participants "p1", unRead false, attention true, page 3 gives
     * "participants=p1&attention=true&" followed by whatever MsgFilter.getPageQueryParam(3)
     * returns. With page 0 and every other input empty or false, the result is an empty string.
     */
    private String getFilterParam(int page, boolean attention, boolean unRead, String participents) {
        StringBuilder param = new StringBuilder();
        boolean applied = false;
        if (participents != null) {
            applied = true;
            param.append("participants=");
            param.append(participents);
        }

        if (unRead) {
            if (applied) {
                param.append("&");
            }
            param.append("status=");
            param.append("Unread");
            applied = true;
        }

        if (attention) {
            if (applied) {
                param.append("&");
            }
            param.append("attention=");
            param.append(true);
            applied = true;
        }
        if(page>0) {
            if (applied) {
                param.append("&");
            }
            param.append(MsgFilter.getPageQueryParam(page));
        }
        return param.toString();
    }

    /**
     * The page number is passed as an int here, unlike getMyInboxMessage, which converts it to a
     * string.
     */
    public void getImportantMessage(int page, InboxMessageCallback callback) {
        try {
            callBack = callback;
            MyInboxService myService = MyInboxService.getInstance(ctx);
            myService.getImportantMessages(false, page, messageCallback, ctx);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMyInboxMessage() "+e.getMessage());
            callback.onError("No data.");
        }
    }

    /**
     * Has no try block, so a null filter or an exception from getAdvanceFilterParams reaches the
     * caller. The result is parsed like other message lists, as a List of InboxMessage.
     */
    public void advanceSearch(AdvanceFilter filter, int page, InboxMessageCallback callback) {
        callBack = callback;
        String paramURL = filter.getAdvanceFilterParams(page);
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.advanceSearch(false, ctx, paramURL, searchCallback);
    }

    /**
     * The catch block uses the callBack field. It was assigned as the first statement of the try
     * block, so it is this caller's callback.
     */
    public void search(String param, int page, int perPage, InboxMessageCallback callback) {
        try {
            callBack = callback;
            MyInboxService myService = MyInboxService.getInstance(ctx);
            myService.search(false, searchCallback, param, String.valueOf(page), String.valueOf(perPage), ctx);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "search() "+e.getMessage());
            callBack.onError("No messages.");
        }
    }

    /**
     * Searches the messages with the given participants (the participants route, not the
     * medical-summary one).
     */
    public void search(String param, int page, int perPage, String particepants, InboxMessageCallback callback, boolean showProgress) {
        try {
            callBack = callback;
            MyInboxService myService = MyInboxService.getInstance(ctx);
            // The trailing false is passed straight to searchWithParticipants, together with
            // showProgress and the page values as strings.
            myService.searchWithParticipants(showProgress, searchCallback, param, particepants,String.valueOf(page), String.valueOf(perPage), ctx, false);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "search() "+e.getMessage());
            callBack.onError("No messages.");
        }
    }
    /**
     * The page goes both into the filter query built by msgFilter and as a separate argument to
     * searchWithMsgFilter.
     */
    public void searchWithFilter(String param, int page, int perPage, MsgFilter msgFilter, InboxMessageCallback callback) {
        try {
            String filterUrl  = msgFilter.getFilterParam(page);
            callBack = callback;
            MyInboxService myService = MyInboxService.getInstance(ctx);
            myService.searchWithMsgFilter(false, searchCallback, param, filterUrl,String.valueOf(page), String.valueOf(perPage), ctx);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "search() "+e.getMessage());
            callBack.onError("No messages.");
        }
    }

    /**
     * The thread reply is parsed by messageThreadCallback into a List of MessageThread.
     */
    public void getMessageThread(String id, InboxMessageCallback callback, int page, int peritem) {
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.getMyInboxMessageThread(false, messageThreadCallback, id, ctx, page, peritem);
    }

    /**
     * optInt gives 0 when "success" is missing or not numeric, so only a value of 1 counts as
     * success. A null object counts as failure, which is why callbacks that toast on null also go
     * on to report an error.
     */
    private boolean isSuccess(JSONObject jObj) {
        if (jObj == null)
            return false;
        return (jObj.optInt("success") == 1);
    }

    /**
     * Reads the "message" array and deserializes it as a List of InboxMessage. A missing or
     * non-array "message" throws JSONException, which is reported as "Unable to get json.". An
     * empty array gives an empty list, which is still delivered as a success. The static context
     * is cleared on every path, including after an error.
     */
    protected void parseJson(JSONObject jObj) {

        try {
            JSONArray jArry = jObj.getJSONArray("message");
            Type listType = new TypeToken<List<InboxMessage>>() {
            }.getType();
            List<InboxMessage> msg = new Gson().fromJson(jArry.toString(), listType);
            if (msg == null) {
                callBack.onError("Network error");
            } else {
                callBack.onResponseRecieved(msg);
            }
        } catch (JSONException e) {
            callBack.onError("Unable to get json.");
        } catch (Exception e) {
            callBack.onError("Network error");
        }
        ctx = null;
    }

    /**
     * Like parseJson, but the caller receives a HashMap with "totalCount" (0 when the key is
     * missing) and "msg" (the list). Callers must cast it accordingly.
     */
    protected void parseJson1(JSONObject jObj) {

        try {
            int totalCount = jObj.optInt("totalCount");
            JSONArray jArry = jObj.getJSONArray("message");
            Type listType = new TypeToken<List<InboxMessage>>() {
            }.getType();
            List<InboxMessage> msg = new Gson().fromJson(jArry.toString(), listType);
            HashMap<String, Object> countMap = new HashMap<>();
            countMap.put("totalCount", totalCount);
            countMap.put("msg", msg);
            if (msg == null) {
                callBack.onError("Network error");
            } else {
                callBack.onResponseRecieved(countMap);
            }
        } catch (JSONException e) {
            // A JSON error is reported with an empty message string here, unlike parseJson.
            callBack.onError("");
        } catch (Exception e) {
            callBack.onError("Network error");
        }
        ctx = null;
    }

    /**
     * Generic form for any list type. The element type comes from the TypeToken the caller built,
     * so the caller must cast the delivered List. Any failure is reported as an empty string, and
     * the static context is cleared.
     */
    protected void parseJson(JSONObject jObj, Type listType) {
        try {
            JSONArray jArry = jObj.getJSONArray("message");
            List<?> msg = new Gson().fromJson(jArry.toString(), listType);
            callBack.onResponseRecieved(msg);
        } catch (JSONException e) {
            callBack.onError("");
        } catch (Exception e) {
            callBack.onError("");
        }
        ctx = null;
    }

    /**
     * Same parsing as the generic parseJson, but the static context is not cleared. Contact and
     * user-search replies therefore leave ctx usable for later calls.
     */
    protected void parseContactJson(JSONObject jObj, Type listType) {
        try {
            JSONArray jArry = jObj.getJSONArray("message");
            List<?> msg = new Gson().fromJson(jArry.toString(), listType);
            callBack.onResponseRecieved(msg);
        } catch (JSONException e) {
            callBack.onError("");
        } catch (Exception e) {
            callBack.onError("");
        }
    }

    /**
     * Also keeps the context. It reports separate messages for a missing "message" array and for a
     * Gson failure.
     */
    protected void parseParticipantJson(JSONObject jObj, Type listType) {
        try {
            JSONArray jArry = jObj.getJSONArray("message");
            List<?> msg = new Gson().fromJson(jArry.toString(), listType);
            callBack.onResponseRecieved(msg);
        } catch (JSONException e) {
            callBack.onError("Unable to get json.");
        } catch (Exception e) {
            callBack.onError("Unable to parse response.");
        }
    }

    /**
     * The only list request here sent with showProgress true. The reply becomes a List of
     * CategoryContact.
     */
    public void getAllContactList(InboxMessageCallback callback) {
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.getMyComposeAddContact(true, contactCallback, ctx);
    }

    /**
     * The reply is parsed as a List of User through the contact parser, so the context is kept.
     */
    public void searchUser(InboxMessageCallback callback, String params) {
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.searchUser(false, findUsersCallback, ctx, params);
    }

    /**
     * isAttachment is true only for a non-null, non-empty list. A non-null empty list still adds
     * "attachment_with_path" as "[]" through getParams, while the flag stays false.
     */
    public void sendMailToContact(String msg, String subject, ArrayList<?> attachments,
                                  ArrayList<String> contacts, InboxMessageCallback callBack, boolean showProgress) {
        this.callBack = callBack;
        HashMap<String, String> hPostParams = getParams(msg, subject, attachments, contacts);
        boolean isAttachment = false;
        if (attachments != null && attachments.size() != 0)
            isAttachment = true;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.postCreateMessage(showProgress, composeCallback, hPostParams, ctx, isAttachment);
    }

    /**
     * Each attachment is put into a JSONArray, and the array is stored as its string form. The
     * recipients are serialised with Gson, so ["u1","u2"] is stored as the text ["u1","u2"], and a
     * null list is stored as the text null.
     */
    private HashMap<String, String> getParams(String msg, String subject,
                                              ArrayList<?> attachments, ArrayList<String> contacts) {
        HashMap<String, String> hPostParams = new HashMap<>();
        hPostParams.put("subject", subject);
        hPostParams.put("message", msg);
        if (attachments != null) {
            JSONArray jarry = new JSONArray();
            for (int i = 0, j = attachments.size(); i < j; i++) {
                jarry.put(attachments.get(i));
            }
            hPostParams.put("attachment_with_path", jarry.toString());
        }

        Gson gson = new Gson();
        String toJson = gson.toJson(contacts);
        hPostParams.put("to", toJson);
        return hPostParams;
    }

    /**
     * Copies the entries into a new map, so the service gets its own map rather than the one built
     * by getCommentsParam.
     */
    private HashMap<String, String> getNameValuePairsParam(HashMap<String, String> postParams) {

        HashMap<String, String> nameValuePair = new HashMap<>();
        for (Map.Entry<String, String> mapEntry : postParams.entrySet()) {
            nameValuePair.put(mapEntry.getKey(), mapEntry.getValue());
        }
        return nameValuePair;
    }

    /**
     * The reply is parsed by participantsCallback into a List of Participant.
     */
    public void getParticipents(String id, InboxMessageCallback callback) {
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.getParticipents(false, participantsCallback, id, ctx);
    }


    /**
     * Does not touch callBack, so no caller is told the outcome. The reply is only written to the
     * debug log.
     */
    public void updateMsgTemplateApi(String id, MsgTemplate template){
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.updateMsgTemplateUsage(false, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                LogUtils.LOGD(TAG,String.valueOf(response));

            }
        },id,template,ctx);
    }

    /**
     * A null reply shows the network toast and then, because isSuccess(null) is false, also
     * reports " " as an error. Success goes through the generic parser, which clears the context.
     */
    private WebServiceV2.WebServiceCallback filterRecepientCallback = new WebServiceV2
            .WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null)
                showDefaultMsg();
            if (!isSuccess(response)) {
                callBack.onError(" ");
                return;
            }
            Type listType = new TypeToken<List<FilterContact>>() {
            }.getType();
            parseJson(response, listType);

        }
    };
    /**
     * Shared by the inbox, patient-thread, filtered and important-message requests, so all of them
     * deliver a List of InboxMessage.
     */
    private WebServiceV2.WebServiceCallback messageCallback = new WebServiceV2
            .WebServiceCallback
            () {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null)
                showDefaultMsg();
            if (!isSuccess(response)) {
                callBack.onError(" ");
                return;
            }
            parseJson(response);
        }
    };
    /**
     * Same checks as messageCallback, but the reply goes to parseJson1, which adds the total
     * count.
     */
    private WebServiceV2.WebServiceCallback messageCallback1 = new WebServiceV2
            .WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null)
                showDefaultMsg();
            if (!isSuccess(response)) {
                callBack.onError(" ");
                return;
            }
            parseJson1(response);
        }
    };
    /**
     * Used by every search variant. The results take the same InboxMessage list path as
     * messageCallback.
     */
    private WebServiceV2.WebServiceCallback searchCallback = new WebServiceV2.WebServiceCallback
            () {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null)
                showDefaultMsg();
            if (!isSuccess(response)) {
                callBack.onError(" ");
                return;
            }
            parseJson(response);
        }
    };
    /**
     * Unlike the list callbacks above, a failed reply is reported as "Network error" rather than "
     * ".
     */
    private WebServiceV2.WebServiceCallback messageThreadCallback = new WebServiceV2
            .WebServiceCallback
            () {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null)
                showDefaultMsg();
            if (!isSuccess(response)) {
                callBack.onError("Network error");
                return;
            }
            Type listType = new TypeToken<List<MessageThread>>() {
            }.getType();
            parseJson(response, listType);
        }
    };
    /**
     * A null reply only shows the toast and returns, so the caller is never called back in that
     * case. Exceptions raised outside the parser are only logged and the caller is not notified.
     */
    private WebServiceV2.WebServiceCallback contactCallback = new WebServiceV2
            .WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null){
                showDefaultMsg();
                return;
            }
            try{
                if (!isSuccess(response)) {
                    callBack.onError("Network error");
                    return;
                }
                Type listType = new TypeToken<List<CategoryContact>>() {
                }.getType();
                parseContactJson(response, listType);
            }catch (Exception e){
                LogUtils.LOGE(TAG,"contactCallback"+e.getMessage());
            }

        }
    };
    /**
     * Same checks as contactCallback, but the list type is User.
     */
    private WebServiceV2.WebServiceCallback findUsersCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null){
                showDefaultMsg();
                return;
            }
            try{
                if (!isSuccess(response)) {
                    callBack.onError("Network error");
                    return;
                }
                Type listType = new TypeToken<List<User>>() {
                }.getType();
                parseContactJson(response, listType);
            }catch (Exception e){
                LogUtils.LOGE(TAG,"contactCallback"+e.getMessage());
            }
        }
    };
    /**
     * On success the caller receives the server's "message" string, or an empty string if that key
     * is missing.
     */
    private WebServiceV2.WebServiceCallback composeCallback = new WebServiceV2
            .WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null){
                showDefaultMsg();
                return;
            }
            if (isSuccess(response)) {
                parseComposeResponse(response);
            } else {
                callBack.onError("Network error");
            }
        }
    };
    /**
     * The parser reached from here keeps the static context, unlike the message-list callbacks.
     */
    private WebServiceV2.WebServiceCallback participantsCallback = new WebServiceV2
            .WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null){
                showDefaultMsg();
                return;
            }
            try{
                if (!isSuccess(response)) {
                    callBack.onError("Network error");
                    return;
                }
                Type listType = new TypeToken<List<Participant>>() {
                }.getType();
                parseParticipantJson(response, listType);
            }catch (Exception e){
                LogUtils.LOGE(TAG,"contactCallback()"+e.getMessage());
            }
        }
    };
    /**
     * On failure, the text comes from the upload error string resource when a context is still
     * set, and from a fixed English text when an earlier parse has cleared it.
     */
    private WebServiceV2.WebServiceCallback commentsCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null){
                showDefaultMsg();
                LogUtils.LOGD("WEB_RESPONSE", " response null ");
                return;
            }
            LogUtils.LOGD("WEB_RESPONSE", " response :: "+response);
            if (isSuccess(response)) {
                parseComposeResponse(response);
            } else {
                if(ctx==null){
                    callBack.onError("Unable to send, please try again.");
                }else{
                    String errorMessage = ctx.getString(R.string.upload_image_error_msg);
                    callBack.onError(errorMessage);
                }

            }
        }
    };
    /**
     * Always answers through onResponseRecieved with a Boolean, never onError. A null reply
     * returns without calling the caller at all.
     */
    private WebServiceV2.WebServiceCallback attentionCallback = new WebServiceV2
            .WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null)
                return;
            boolean success = isSuccess(response);
            callBack.onResponseRecieved(success);
        }
    };
    /**
     * Same contract as attentionCallback: a Boolean result, and no call for a null reply.
     */
    private WebServiceV2.WebServiceCallback readAllCallback = new WebServiceV2
            .WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null)
                return;
            boolean success = isSuccess(response);
            callBack.onResponseRecieved(success);
        }
    };
    private WebServiceV2.WebServiceCallback updateMessageStatusCallback = new WebServiceV2
            .WebServiceCallback() {

        // Delivers the strings "Success" or "fail", which differ in case from the "success" that
        // the delete and forward callbacks send.
        @Override
        public void onResponseRecieved(JSONObject response) {
            // makeMailStatusRead(InboxMessage) does not set a callback
            if (response == null) {
                if (callBack != null)
                    callBack.onResponseRecieved("fail");
                return;
            }
            if (isSuccess(response)) {
                if (callBack != null)
                    callBack.onResponseRecieved("Success");
            } else if (callBack != null) {
                callBack.onResponseRecieved("fail");
            }
        }
    };


    /**
     * Hands the reply to handleResponse, which reports "success" or "Network error".
     */
    private WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            handleResponse(response);

        }
    };


    /**
     * Reports "success" on success. A null reply first toasts and then falls through to the error
     * branch, because isSuccess(null) is false.
     */
    private WebServiceV2.WebServiceCallback forwardAlertCallback = new WebServiceV2
            .WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null)
                showDefaultMsg();
            if (isSuccess(response)) {
                callBack.onResponseRecieved("success");
            } else {
                callBack.onError("Network error");
            }
        }
    };
    /**
     * Shared by forwardMail and forwardMessage. Its failure text "Unable to add participant" is
     * what callers of both receive.
     */
    private WebServiceV2.WebServiceCallback forwardCallback = new WebServiceV2
            .WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null)
                showDefaultMsg();
            if (isSuccess(response)) {
                callBack.onResponseRecieved("success");
            } else {
                callBack.onError("Unable to add participant");
            }
        }
    };
    /**
     * Here "message" is read as a single object, not an array, and deserialised into one
     * SuggestionTemplateModel.
     */
    private WebServiceV2.WebServiceCallback suggetionsTemplateCallback = new WebServiceV2
            .WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null){
                showDefaultMsg();
                return;
            }
            try{
                if (!isSuccess(response)) {
                    callBack.onError("Network error");
                    return;
                }
                Type listType = new TypeToken<SuggestionTemplateModel>() {
                }.getType();
                parseSuggestionsTemplateJson(response, listType);
            }catch (Exception e){
                LogUtils.LOGE(TAG,"contactCallback"+e.getMessage());
            }

        }
    };
    /**
     * Passes the whole JSONObject reply to the caller instead of a parsed model. The reply is
     * written with the error-level logger even on success.
     */
    private WebServiceV2.WebServiceCallback suggetionsPostCallback = new WebServiceV2
            .WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null){
                showDefaultMsg();
                return;
            }
            try{
                if (!isSuccess(response)) {
                    callBack.onError("Network error");
                    return;
                }
                LogUtils.LOGE(TAG,"contactCallback "+response.toString());
                callBack.onResponseRecieved(response);
            }catch (Exception e){
                LogUtils.LOGE(TAG,"contactCallback"+e.getMessage());
            }

        }
    };
    /**
     * Parses "message" as one SuggestionModel object through parseSuggestionsJson.
     */
    private WebServiceV2.WebServiceCallback suggetionsCallback = new WebServiceV2
            .WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null){
                showDefaultMsg();
                return;
            }
            try{
                if (!isSuccess(response)) {
                    callBack.onError("Network error");
                    return;
                }
                Type listType = new TypeToken<SuggestionModel>() {
                }.getType();
                parseSuggestionsJson(response, listType);
            }catch (Exception e){
                LogUtils.LOGE(TAG, "contactCallback" + e.getMessage());
            }

        }
    };

    /**
     * isImportant is passed through to markAsAttention, and the caller receives a Boolean.
     */
    public void markAttantion(String id, boolean isImportant, InboxMessageCallback callback) {
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);

        myService.markAsAttention(false, isImportant, attentionCallback, id, ctx);
    }

    /**
     * Sent with showProgress true. The caller receives a Boolean.
     */
    public void markReadAll(String id, InboxMessageCallback callback) {
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.markAsRead(true, readAllCallback, id, ctx);
    }

    /**
     * Leaves callBack unchanged. The badge is lowered by the message's unread comment count, and
     * the broadcast is sent right after the request is sent, without waiting for the reply, so the
     * badge drops even if the server call fails.
     */
    public void makeMailStatusRead(InboxMessage msg) {
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.makeMailStatusRead(false, updateMessageStatusCallback, msg.getId(), ctx);
        BadgeHelper badgeHelper = BadgeHelper.newInstance();
        LogUtils.LOGD("MSG_COUNT", "unreadCount "+msg.getCommentCountUnread());
        badgeHelper.decreaseMsgCount(msg.getFrom(), msg.getCommentCountUnread());
        Utility.updateBadgeBroadcast(ctx);
    }

    /**
     * Same badge update as the InboxMessage overload, with the sender and count given directly.
     * The result arrives as "Success" or "fail".
     */
    public void makeMailStatusRead(String id, int unreadCount, String from, InboxMessageCallback callback) {
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.makeMailStatusRead(false, updateMessageStatusCallback, id, ctx);

        BadgeHelper badgeHelper = BadgeHelper.newInstance();
        LogUtils.LOGD("MSG_COUNT", "unreadCount "+unreadCount);
        badgeHelper.decreaseMsgCount(from, unreadCount);
        Utility.updateBadgeBroadcast(ctx);
    }

    public void deleteMail(String id, InboxMessageCallback callback) {
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.deleteMail(true, deleteCallback, id, ctx);

    }

    /**
     * A null reply toasts and then reaches the error branch, because isSuccess treats null as
     * failure. Exceptions, such as a null callBack, are only logged.
     */
    protected void handleResponse(JSONObject jsonObject) {
        try {
            if (jsonObject == null)
                showDefaultMsg();
            if (isSuccess(jsonObject)) {
                callBack.onResponseRecieved("success");
            } else {
                callBack.onError("Network error");
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }

    /**
     * The recipients are sent as a JSON array string under "forward". The message ids go to the
     * service as a separate argument rather than in the body.
     */
    public void forwardMail(String ids, ArrayList<String> contacts, InboxMessageCallback callback) {
        callBack = callback;
        String stringForwardArray = getStringArray(contacts);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("forward", stringForwardArray);
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.forwardMail(true, forwardCallback, ids, paramMap, ctx);
    }

    /**
     * The recipients go under "to" this time, together with the header as the subject and the
     * message text.
     */
    public void forwardAlert(ArrayList<String> contacts, String header, String message,
                             InboxMessageCallback callback) {
        callBack = callback;
        String stringForwardArray = getStringArray(contacts);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("to", stringForwardArray);
        paramMap.put("subject", header);
        paramMap.put("message", message);
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.forwardAlert(true, forwardAlertCallback, paramMap, ctx);
    }

    /**
     * Unlike forwardMail, the ids are put into the body under "id", and the thread endpoint is
     * used. The reply goes to the same forwardCallback.
     */
    public void forwardMessage(String ids, ArrayList<String> contacts, String subject,
                               InboxMessageCallback callback) {
        callBack = callback;
        String stringForwardArray = getStringArray(contacts);
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("forward", stringForwardArray);
        paramMap.put("id", ids);
        paramMap.put("subject", subject);
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.forwardThread(true, forwardCallback, paramMap, ctx);
    }

    /**
     * Gson serialisation: ["a","b"] becomes the text ["a","b"], an empty list becomes [], and null
     * becomes the text null.
     */
    private String getStringArray(ArrayList<String> contacts) {
        Gson gson = new Gson();
        String toJson = gson.toJson(contacts);
        return toJson;
    }

    /**
     * Calls MyInboxService.destroy() before getInstance, so the comment is sent through a service
     * obtained after that reset. The parameter map is copied before it is handed over.
     */
    public void postComment(String id, String msg, ArrayList<?> attachments,
                            InboxMessageCallback callback, boolean showProgress) {
        callBack = callback;
        boolean isAttachment = false;
        if (attachments != null && attachments.size() != 0)
            isAttachment = true;
        HashMap<String, String> paramMap = getCommentsParam(id, msg, attachments);
        MyInboxService.destroy();
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.postComments(showProgress, commentsCallback, getNameValuePairsParam(paramMap), ctx, isAttachment);
    }

    /**
     * Same attachment handling as getParams: "attachment_with_path" is added whenever the list is
     * non-null, even if it is empty.
     */
    private HashMap<String, String> getCommentsParam(String id, String msg, ArrayList<?> attachments) {

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("id", id);
        paramMap.put("message", msg);
        if (attachments != null) {
            JSONArray jarry = new JSONArray();
            for (int i = 0, j = attachments.size(); i < j; i++) {
                jarry.put(attachments.get(i));
            }
            paramMap.put("attachment_with_path", jarry.toString());
        }
        return paramMap;
    }

    /**
     * The reply becomes one SuggestionTemplateModel, not a list.
     */
    public void getSuggestionsTemplate(InboxMessageCallback callback, String id){
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.getSuggestionsTemplate(false, suggetionsTemplateCallback, ctx, id);
    }

    /**
     * When the argument's static type is SuggestionModel, this overload is chosen over the Object
     * one, though both make the same service call. The caller receives the raw JSONObject reply.
     */
    public void postSuggestion(InboxMessageCallback callback, SuggestionModel model, String id){
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.updateSuggestions(false, suggetionsPostCallback, ctx, model, id);
    }

    /**
     * Sends the Gson JsonObject through the dismiss endpoint instead of updateSuggestions.
     */
    public void postSuggestion(InboxMessageCallback callback, JsonObject jsonObject){
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.updateSuggestionsDismiss(false, suggetionsPostCallback, ctx, jsonObject);
    }

    public void postSuggestion(InboxMessageCallback callback, Object model, String id){
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.updateSuggestions(false, suggetionsPostCallback, ctx, model, id);
    }

    /**
     * The reply becomes a single SuggestionModel.
     */
    public void getSuggestions(InboxMessageCallback callback, String uId){
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.getSuggestions(false, suggetionsCallback, ctx, uId);
    }

    /**
     * getJSONObject throws when "message" is missing or is not an object, and that is reported as
     * an empty error string. The static context is left as it is.
     */
    protected void parseSuggestionsJson(JSONObject jObj, Type listType) {
        try {
            JSONObject jsonObject = jObj.getJSONObject("message");
            Gson gson = new Gson();
            SuggestionModel suggestionModel = gson.fromJson(jsonObject.toString(), listType);
            callBack.onResponseRecieved(suggestionModel);
        } catch (JSONException e) {
            callBack.onError("");
        } catch (Exception e) {
            callBack.onError("");
        }
    }

    protected void parseSuggestionsTemplateJson(JSONObject jObj, Type listType) {
        try {
            JSONObject jsonObject = jObj.getJSONObject("message");
            Gson gson = new Gson();
            SuggestionTemplateModel suggestionModel = gson.fromJson(jsonObject.toString(), listType);
            callBack.onResponseRecieved(suggestionModel);
        } catch (JSONException e) {
            callBack.onError("");
        } catch (Exception e) {
            callBack.onError("");
        }
    }

    /**
     * The type of resp depends on the request: a List, a count Map, a Boolean, a String, a
     * JSONObject or a single model. Each caller must cast to what its own request delivers.
     */
    public interface InboxMessageCallback {
        void onResponseRecieved(Object resp);

        void onError(String msg);
    }

    /**
     * Uses the static context, which may already have been nulled by an earlier list parse.
     */
    private void showDefaultMsg() {
        Utils.showToastMsg(ctx, R.string.network_error_inbox);
    }

    /**
     * A reply without a "message" string is only logged, and the caller still receives an empty
     * string through the success path.
     */
    private void parseComposeResponse(JSONObject object) {
        String message = "";
        try {
            message = object.getString("message");
        } catch (JSONException e) {
            LogUtils.LOGE(TAG, "parseComposeResponse() "+e.getMessage());
        }

        callBack.onResponseRecieved(message);
    }

    /**
     * The reply is parsed into a single MsgModel by dasboardMsgCallback.
     */
    public void getDashboardMsg(InboxMessageCallback callback){
        callBack = callback;
        MyInboxService myService = MyInboxService.getInstance(ctx);
        myService.getDashboardMsg(false, dasboardMsgCallback, ctx);
    }

    /**
     * On failure, the error text comes from the upload error string resource when a context is
     * set, and from a fixed English text when it is not.
     */
    private WebServiceV2.WebServiceCallback dasboardMsgCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject == null) {
                showDefaultMsg();
                LogUtils.LOGD("WEB_RESPONSE", " response null ");
                return;
            }
            LogUtils.LOGD("WEB_RESPONSE", " response :: "+jsonObject);
            if (isSuccess(jsonObject)){
                parseDashboardMsgResponse(jsonObject);
            } else {
                if (ctx == null){
                    callBack.onError("Unable to send, please try again.");
                } else {
                    String errorMessage = ctx.getString(R.string.upload_image_error_msg);
                    callBack.onError(errorMessage);
                }

            }
        }
    };

    /**
     * Reads the object under Constants.MESSAGE_KEY and deserialises a MsgModel. If that key is
     * missing or not an object, the error is only logged and null is delivered through
     * onResponseRecieved, not onError.
     */
    private void parseDashboardMsgResponse(JSONObject message) {
        MsgModel msgModel = null;
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = message.getJSONObject(Constants.MESSAGE_KEY);
            Type listType = new TypeToken<MsgModel>(){}.getType();
            msgModel = gson.fromJson(jsonObject.toString(), listType);
        } catch (JSONException e) {
            LogUtils.LOGE(TAG, "parseDashboardMsgResponse() "+e.getMessage());
        }
        callBack.onResponseRecieved(msgModel);
    }

}
