/*
 * Wraps the inbox and messaging HTTP endpoints as one cached service object built on WebServiceV2.
 * Each request method follows the same path. It fills a route template from string resources with
 * the caller's ids, paging or query text. It then gets the session-token header from
 * getHeaderValue and hands the HTTP method, route, optional body and callback to runThread.
 * Results reach the caller only through the WebServiceCallback. Reads use GET, status and
 * suggestion changes use PUT, new messages and forwards use POST, and removal uses DELETE.
 * Exceptions raised inside a method's try block are logged under TAG and not rethrown.
 */
package com.prineVio.ichframework.network;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.inbox.model.SuggestionModel;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;

import java.util.ArrayList;
import java.util.HashMap;

import static com.prineVio.ichframework.Utills.LogUtils.LOGD;
import static com.prineVio.ichframework.Utills.LogUtils.LOGE;

public class MyInboxService extends WebServiceV2 {

    private static final String TAG = "MyInboxService";
    /**
     * Shared cached instance. It is null until the first getInstance call and again after destroy.
     */
    private static MyInboxService myInboxWebService = null;

    /**
     * The constructor is public, so code can also build separate instances that bypass the cached
     * one.
     */
    public MyInboxService(Context context) {
        super(context);
    }

    /**
     * Creates the instance lazily on the first call and keeps the Context passed then. Later calls
     * return that same object and ignore their context argument until destroy clears it.
     */
    public static MyInboxService getInstance(Context context) {
        if (myInboxWebService == null) {
            myInboxWebService = new MyInboxService(context);
        }
        return myInboxWebService;
    }

    public void getMyInboxMessages(boolean showProgress, WebServiceCallback serviceCallback,
                                   String patientId, String token, Context context) {
        // The route is formatted outside the try block. A bad format argument therefore throws to
        // the caller instead of being logged.
        String myInboxRoute = String.format(
                getString(R.string.myinbox_message_route_v2), patientId, token);
        try {
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    myInboxRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void getFilteredMessagesForPatient(boolean showProgress, String patientId,
                                                   String filterQuery,
                                                  WebServiceCallback serviceCallback,
                                                  Context context) {
        // The patient id fills the template first. Any filter text is then appended verbatim. For
        // example, a formatted route R and a filterQuery "&unread=true" give R&unread=true. A null
        // filterQuery leaves the route unchanged.
        String myInboxRoute = String.format(
                getString(R.string.chat_filter_msg_ms_route_v2), patientId);

        if (filterQuery != null) {
            myInboxRoute += filterQuery;
        }

        try {
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    myInboxRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void getFilteredMessages(boolean showProgress, String filterQuery,
                                           WebServiceCallback serviceCallback,
                                           Context context) {
        // Same append rule as getFilteredMessagesForPatient, but the template takes no patient id.
        String myInboxRoute = getString(R.string.chat_filter_msg_test_route_v2);

        if (filterQuery != null) {
            myInboxRoute += filterQuery;
        }

        try {
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    myInboxRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void getImportantMessages(boolean showProgress, int patientId,
            WebServiceCallback serviceCallback,
                                     Context context) {
        // patientId is an int here, so the resource template's placeholder must accept an integer.
        String myInboxRoute = String.format(
                getString(R.string.chat_imp_msg_route_v2), patientId);

        try {
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    myInboxRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void getFilterRecipient(boolean showProgress, WebServiceCallback serviceCallback,
            Context context) {
        String myInboxRoute = getString(R.string.inbox_filter_recipients);
        try {
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    myInboxRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, "getFilterRecipient() " + e.getMessage());
        }
    }

    public void getMessageByPatientId(boolean showProgress, WebServiceCallback serviceCallback,
                                      String patientId, Context context) {
        // Formatting sits inside the try block here, so a failure while building the route is
        // logged and runThread is never reached.
        try {
            String myInboxRoute = String.format(
                    getString(R.string.myinbox_get_msg_by_patientid), patientId);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    myInboxRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void getMessageByPatientIdWithPaging(boolean showProgress, WebServiceCallback serviceCallback,
                                      String patientId, int pageNo, int pageSize, Context context) {
        try {
            // Three arguments fill the template in the order patientId, pageNo, pageSize. The
            // resource's placeholders must follow that order.
            String myInboxRoute = String.format(
                    getString(R.string.myinbox_get_msg_by_patientid_with_paging), patientId,
                    pageNo, pageSize);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    myInboxRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void getMyInboxMessageThread(boolean showProgress,
            WebServiceCallback serviceCallback, String threadId, Context context,
                                        int currentPage, int pageSize) {
        try {
            // Arguments fill the thread template in the order threadId, currentPage, pageSize.
            String myInboxRoute = String.format(
                    getString(R.string.myinbox_get_thread), threadId, currentPage, pageSize);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    myInboxRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void getMyComposeAddContact(boolean showProgress, WebServiceCallback serviceCallback,
            Context context) {
        String myInboxRoute = getString(R.string.contact_route);
        try {
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    myInboxRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void searchUser(boolean showProgress, WebServiceCallback serviceCallback,
            Context context, String query) {
        // The query is percent-encoded with Uri.encode before formatting. Spaces and reserved
        // characters therefore cannot split the path or query string.
        String myInboxRoute = String.format(getString(R.string.search_user_route), Uri.encode(query));
        try {
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    myInboxRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    /**
     * Drops the cached instance so the next getInstance builds a new one with a fresh Context.
     * Instances already handed out stay usable by whoever holds them.
     */
    public static void destroy() {
        myInboxWebService = null;
    }

    public void deleteMail(boolean showProgress, WebServiceCallback serviceCallback,
            String msgId, Context context) {
        try {
            // The same message id fills a DELETE route. No body is sent.
            String myInboxRoute = String.format(
                    getString(R.string.my_inbox_delete_mail_v2_route), msgId);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.DELETE, serviceCallback,
                    myInboxRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    /**
     * markAsRead, markAsAttention and makeMailStatusRead all PUT to the same status route built
     * from msgId. They differ only in the body field they send. These three calls use the
     * runThread overload without a Context argument.
     */
    public void markAsRead(boolean showProgress, WebServiceCallback serviceCallback, String msgId, Context context){
        try {
            String myInboxRoute = String.format(getString(R.string.my_inbox_message_status_read_v2), msgId);
            LOGD(TAG, myInboxRoute + "msgId " + msgId);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            HashMap<String,String> bodyParameters = new HashMap<>();
            // Form body {"readall":"true"}, sent as a string value.
            bodyParameters.put("readall","true");

            runThread(showProgress, HTTPMethod.PUT, serviceCallback,
                    myInboxRoute, bodyParameters, values);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void markAsAttention(boolean showProgress, boolean isAttention, WebServiceCallback serviceCallback, String msgId, Context context){
        try {
            String myInboxRoute = String.format(getString(R.string.my_inbox_message_status_read_v2), msgId);
            LOGD(TAG, myInboxRoute + "msgId " + msgId+"isAttantion"+isAttention);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            HashMap<String,String> bodyParameters = new HashMap<>();
            // Body carries the flag as text. isAttention false gives {"attention":"false"}.
            bodyParameters.put("attention",String.valueOf(isAttention));

            runThread(showProgress, HTTPMethod.PUT, serviceCallback,
                    myInboxRoute, bodyParameters, values);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void makeMailStatusRead(boolean showProgress, WebServiceCallback serviceCallback,
            String msgId, Context context) {
        try {
            String myInboxRoute = String.format(
                    getString(R.string.my_inbox_message_status_read_v2), msgId);
            LOGD(TAG, myInboxRoute + "msgId " + msgId);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            HashMap<String,String> bodyParameters = new HashMap<>();
            // Body {"status":"Read"} sets the status field, whereas markAsRead sends the readall
            // flag.
            bodyParameters.put("status","Read");

            runThread(showProgress, HTTPMethod.PUT, serviceCallback,
                    myInboxRoute, bodyParameters, values);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void postComments(boolean showProgress, WebServiceCallback serviceCallback,
            HashMap<String, String> parameters,Context context, boolean isBackground) {
        try {
            // The route has no placeholders. Everything about the comment travels in the caller's
            // parameters map. isBackground is forwarded with the Context to runThread.
            String myInboxRoute = getString(
                    R.string.myinbox_message_thread_comments_route);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.POST, serviceCallback,
                    myInboxRoute, parameters, values, context, isBackground);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void postCreateMessage(boolean showProgress, WebServiceCallback serviceCallback,
                                  HashMap<String, String> parameters, Context context, boolean isBackground) {
        try {
            // Unlike postComments, this overload forwards isBackground but no Context.
            String myInboxRoute = getString(R.string.myinbox_create_msg_v2);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.POST, serviceCallback,
                    myInboxRoute, parameters, values, isBackground);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void forwardMail(boolean showProgress, WebServiceCallback serviceCallback, String msgId,
            HashMap<String, String> parameters,Context context) {
        try {
            // Only the message id goes into the route. Forward details come from the parameters
            // map posted as the body.
            String myInboxRoute = String.format(getString(R.string.my_inbox_message_forward),msgId);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.POST, serviceCallback,
                    myInboxRoute, parameters, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void forwardThread(boolean showProgress, WebServiceCallback serviceCallback,
            HashMap<String, String> parameters,Context context) {
        try {
            // Thread forwards use a fixed route. Any thread identifier must be in the parameters
            // map.
            String myInboxRoute = getString(R.string.my_inbox_thread_forward);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.POST, serviceCallback,
                    myInboxRoute, parameters, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void forwardAlert(boolean showProgress, WebServiceCallback serviceCallback,
                             HashMap<String, String> parameters,Context context) {
        try {
            // Same POST pattern as forwardThread, sent to the alert forward route.
            String myInboxRoute = getString(R.string.alert_forward);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.POST, serviceCallback,
                    myInboxRoute, parameters, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    /**
     * Builds a one-entry header list. The entry pairs the header name from R.string.sessionToken
     * with the stored user's session token. If reading the user data throws, the error is logged
     * and null is returned. The request methods then pass that null list on to runThread.
     */
    @Override
    public ArrayList<HeaderValue> getHeaderValue(Context context) {
        try {
            String sessionToken = UserPreference.getUserData(context).getSessionToken();
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new WebServiceV2.HeaderValue(getString(R.string.sessionToken),
                    sessionToken));
            return headerValues;
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
        return null;
    }

    public void getParticipents(boolean showProgress, WebServiceCallback serviceCallback,
            String msgId, Context context) {
        try {
            // The message id selects whose participants are fetched.
            String myInboxRoute = String.format(
                    getString(R.string.my_inbox_participents), msgId);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    myInboxRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }

    }

    public void search(boolean showProgress, WebServiceCallback serviceCallback,
               String patientId, String searchStr, String token, Context context) {
        // searchStr is inserted as given, without Uri.encode. Callers must pass text already fit
        // for a URL. The template takes patientId, searchStr and token in that order.
        String myInboxRoute = String.format(
                getString(R.string.chat_search_route_v2), patientId, searchStr, token);
        try {
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    myInboxRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void searchWithParticipants(boolean showProgress, WebServiceCallback serviceCallback,
                               String patientId, String recipientId, String searchStr,
                                       String token, Context context, boolean isFilterSearch) {
        // isFilterSearch chooses between two templates with different argument orders. The filter
        // template takes recipientId, patientId, searchStr, token. The participants template takes
        // patientId, searchStr, token, recipientId. Each resource's placeholders must match its
        // own order.
        String myInboxRoute = isFilterSearch ? String.format(
                getString(R.string.chat_search_ms_route_v2), recipientId, patientId, searchStr, token)
                : String.format(getString(R.string.chat_search_route_v2_with_participants),
                patientId, searchStr, token, recipientId);
        try {
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    myInboxRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void searchWithMsgFilter(boolean showProgress, WebServiceCallback serviceCallback,
                                       String patientId, String msgQuery,
                                       String searchStr, String token, Context context) {
        // msgQuery is appended after formatting with no null check. StringBuilder appends the text
        // "null" when msgQuery is null, unlike the if-guarded filters above.
        String myInboxRoute = new StringBuilder(String.format(
                getString(R.string.chat_search_route_v2_with_msg_filter),
                patientId, searchStr, token)).append(msgQuery).toString();
        try {
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    myInboxRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void advanceSearch(boolean showProgress, Context context, String searchStr,
                                 WebServiceCallback serviceCallback) {
        // The search text is the only template argument and is inserted unencoded.
        String route = String.format(getString(R.string.msg_advance_search), searchStr);
        try {
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    route, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void getMsgChatTemplate(boolean showProgress, Context context, String topic,
                                   int roleId, WebServiceCallback serviceCallback) {
        String route = null;
        try {
            // Picks the template by topic. For example, a null or empty topic with roleId 3 uses
            // the no-topic template filled with 3 alone. A topic "labs" with roleId 3 fills the
            // other template with "labs" then 3.
            if (topic != null && topic.length() != 0)
                route = String.format(getString(R.string.msg_chat_templates), topic, roleId);
            else
                route = String.format(getString(R.string.msg_chat_templates_without_topics),
                        roleId);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    route, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void updateMsgTemplateUsage(boolean showProgress, WebServiceCallback serviceCallback,
                                       String threadId, MsgTemplate msgTemplate, Context context) {
        String route = null;
        try {
            // msgTemplate.getId() is called inside the try block. A null template is logged and no
            // request is made.
            route = String.format(getString(R.string.msg_chat_templates_usages), msgTemplate.getId());
            // The body is a Gson JsonObject holding only threadId, for example {"threadId":"t1"},
            // rather than a string map.
            JsonObject bodyParameters = new JsonObject();
            bodyParameters.addProperty("threadId", threadId);

            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.PUT, serviceCallback,
                    route, bodyParameters,values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void getSuggestionsTemplate(boolean showProgress, WebServiceCallback serviceCallback,
                                       Context context, String patientId) {
        try {
            // The patient id fills the suggestions-template route. The GET has no body.
            String quickResponseRoute = String.format(
                    getString(R.string.msg_suggestions_template_route), patientId);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    quickResponseRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void getSuggestions(boolean showProgress, WebServiceCallback serviceCallback,
                               Context context, String threadId) {
        try {
            // The thread id fills the suggestions route. The GET has no body.
            String quickResponseRoute = String.format(
                    getString(R.string.msg_suggestions_route), threadId);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    quickResponseRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void updateSuggestions(boolean showProgress, WebServiceCallback serviceCallback,
                                  Context context, SuggestionModel suggestionModel, String threadId) {
        try {
            // All three update methods PUT to the same suggestions route. They differ only in how
            // the body is built.
            String sendQuickResponse = getString(R.string.post_suggestions_route);
            JsonObject parameters = new JsonObject();
            // The type is fixed to quickResponse. The source and selected response ids come from
            // the model, so a null model is caught and logged before any request.
            parameters.addProperty("type", "quickResponse");
            parameters.addProperty("threadId", threadId);
            parameters.addProperty("sourceId", suggestionModel.getSourceId());
            parameters.addProperty("responseId", suggestionModel.getSelectedResponseId());

            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.PUT, serviceCallback, sendQuickResponse,
                    parameters,values,context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void updateSuggestionsDismiss(boolean showProgress, WebServiceCallback serviceCallback,
                                  Context context, JsonObject bodyParameters) {
        try {
            // The caller supplies the whole body, so its fields decide what the server receives.
            String sendQuickResponse = getString(R.string.post_suggestions_route);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.PUT, serviceCallback, sendQuickResponse,
                    bodyParameters,values,context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    /**
     * Sends bodyParameters as given. Java overload resolution sends a call whose argument is
     * statically a SuggestionModel to the more specific overload above, not to this one.
     */
    public void updateSuggestions(boolean showProgress, WebServiceCallback serviceCallback,
                                  Context context, Object bodyParameters, String threadId) {
        try {
            String sendQuickResponse = getString(R.string.post_suggestions_route);
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.PUT, serviceCallback, sendQuickResponse,
                    bodyParameters,values,context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

    public void getDashboardMsg(boolean showProgress, WebServiceCallback serviceCallback,
                               Context context) {
        // Fixed route with no placeholders. It is built outside the try block.
        String quickResponseRoute =  getString(R.string.dashboard_msg_route);
        try {
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    quickResponseRoute, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }
}
