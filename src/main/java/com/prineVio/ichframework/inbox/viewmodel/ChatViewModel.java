/*
 * Backs the chat screen's inbox calls. Posting a comment and marking a thread read go to the
 * injected InboxRepository and hand back its LiveData, while suggestions are fetched and posted
 * through InboxHelper callbacks. Both constructors inject from the application's API component
 * first, so repository is set before any method runs. getSuggestions reuses one MutableLiveData
 * across calls, and each fetch pushes either the loaded SuggestionModel or null into it. That
 * model is cached in suggestions and shared by the selection, dismiss and send methods.
 */
package com.prineVio.ichframework.inbox.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.prineVio.ichframework.MainApplication;
import com.prineVio.ichframework.di.TestApiResponse;
import com.prineVio.ichframework.di.util.ApiResponse;
import com.prineVio.ichframework.di.viewmodel.BaseViewModel;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.model.SuggestionModel;
import com.prineVio.ichframework.network_new.repository.InboxRepository;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

 public class ChatViewModel extends BaseViewModel {
     private MutableLiveData<SuggestionModel> suggestionLiveData;
     private SuggestionModel suggestions;
     @Inject
     protected InboxRepository repository;
     private String TAG = "InboxThreadViewModel";
     private String threadId;
     /**
      * Index of the chosen suggestion response, 0 until set; getSelectedSuggestionResponse reads
      * it.
      */
     private int selectedIndex;

    public ChatViewModel(String threadId) {
        MainApplication.getInstance().getApiComponent().inject(this);
        this.threadId=threadId;
    }

    public ChatViewModel() {
        MainApplication.getInstance().getApiComponent().inject(this);
    }

    /**
     * Post a comment for a given thread Id.
     *
     *
     * @param comment                  - Comment to be posted.
     * @param attachments              - Attachments if user wants to send attachments.
     * @param threadId                 - ThreadId of the thread to which comment needs to be posted.
     * */
     public LiveData<ApiResponse<TestApiResponse>> postComment(String threadId,
                                                               String comment,
                                                                    ArrayList<?> attachments) {
        // True only for a non-null, non-empty list, so an empty list is posted the same way as no
        // attachments.
        boolean isAttachmentsAvailable = false;
        if (attachments!=null && attachments.size() != 0) {
            isAttachmentsAvailable = true;
        }
        HashMap<String, String> params = InboxUtil.getCommentsParam(threadId, comment, attachments);
        return repository.postComments(params,isAttachmentsAvailable);
    }

    /**
     * Mark all the conversations on a given thread Id as read.
     *
     *
     * @param threadId - Thread id which needs to be marked as read
     */
     public LiveData<ApiResponse<TestApiResponse>> markReadAll(String threadId) {
        return repository.markReadAll(threadId);
    }



    /**
     * The threadId field is overwritten only by a non-null argument. The same LiveData instance is
     * returned on every call, so observers attached earlier also receive later fetches.
     */
    public MutableLiveData<SuggestionModel> getSuggestions(Context context, String threadId) {
        if(threadId!=null){
            this.threadId=threadId;
        }
        if(suggestionLiveData==null){
            suggestionLiveData=new MutableLiveData<>();
        }
        getSuggestionsFromServer(context,threadId);
        return suggestionLiveData;
    }

    private void getSuggestionsTemplate(Context context, String threadId) {
        InboxHelper.getInboxHelperInstance(context).getSuggestionsTemplate(
                new InboxHelper.InboxMessageCallback() {
                    @Override
                    public void onResponseRecieved(Object resp) {

                    }

                    @Override
                    public void onError(String err) {

                    }
                }, threadId);
    }

    private void getSuggestionsFromServer(Context context, String threadId){
        InboxHelper.getInboxHelperInstance(context).getSuggestions(
                new InboxHelper.InboxMessageCallback() {
                    @Override
                    public void onResponseRecieved(Object resp) {
                        // A null response publishes null so observers can clear the suggestions.
                        // setValue throws off the main thread, so this callback has to be invoked
                        // on it.
                        if(resp==null){
                            if(suggestionLiveData!=null){
                                suggestionLiveData.setValue(null);
                            }
                            return;
                        }
                        // Any other response type is ignored, and the LiveData keeps its previous
                        // value.
                        if(resp instanceof SuggestionModel){
                             suggestions = (SuggestionModel) resp;
                            if(suggestionLiveData!=null){
                                suggestionLiveData.setValue(suggestions);
                            }
                        }
                    }

                    @Override
                    public void onError(String err) {
                        if(suggestionLiveData!=null){
                            suggestionLiveData.setValue(null);
                        }
                    }
                }, threadId);
    }

    /**
     * The result of posting the dismissal is ignored in both callbacks.
     */
    public void sendSuggestionsDismiss(Context context, String threadId) {
        InboxHelper.getInboxHelperInstance(context).postSuggestion(
                new InboxHelper.InboxMessageCallback() {
                    @Override
                    public void onResponseRecieved(Object resp) {

                    }

                    @Override
                    public void onError(String err) {

                    }
                }, getDismissPayload(threadId));
    }

    /**
     * Builds {type: "dismiss", threadId, sourceId} from the cached model. It returns null when no
     * suggestions are loaded, and that null is what gets posted.
     */
    private JsonObject getDismissPayload(String threadId) {
        if(suggestions==null){
            return null;
        }
        JsonObject param = new JsonObject();
        param.addProperty("type","dismiss");
        param.addProperty("threadId",threadId);
        param.addProperty("sourceId",suggestions.getSourceId());
        return param;
    }

    /**
     * Posts the cached model, including any selected response id, together with threadId. The
     * callbacks discard the outcome.
     */
    public void sendSuggestions(Context context,String threadId) {
        InboxHelper.getInboxHelperInstance(context).postSuggestion(
                new InboxHelper.InboxMessageCallback() {
                    @Override
                    public void onResponseRecieved(Object resp) {

                    }

                    @Override
                    public void onError(String err) {

                    }
                },suggestions,threadId);
    }

    /**
     * Dereferences suggestions without a check, so call it only after a successful load.
     */
    public void updateSuggestionSelection(int selectedIndex) {
        suggestions.setSelectedResponseId(selectedIndex);
    }

     public int getSelectedIndex() {
         return selectedIndex;
     }

     /**
      * The index is kept even before suggestions load, but it reaches the model only if one is
      * already cached. A load that arrives later does not receive it.
      */
     public void setSelectedIndex(int selectedIndex) {
         this.selectedIndex = selectedIndex;
         if (suggestions != null)
             suggestions.setSelectedResponseId(selectedIndex);
     }

     /**
      * Null when no suggestions have been loaded.
      */
     public String getSelectedSuggestionResponse() {
        if (suggestions == null)
            return null;
        // Looks up the response by this field, not by the id stored on the model.
        return suggestions.getResponse(selectedIndex);
     }
 }
