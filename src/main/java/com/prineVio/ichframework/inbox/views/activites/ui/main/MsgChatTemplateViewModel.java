/*
 * Loads the template list one page at a time through MsgChatTemplateHelper and publishes each page
 * through a LiveData. Only one request runs at a time. canLoadMore compares the pages and
 * templates counted so far with the server's total, and loadNextPage checks it before asking for
 * page pagesLoaded + 1. Each page arrives with the templates whose id is in suggestedIds moved to
 * the front, in their original relative order.
 */
package com.prineVio.ichframework.inbox.views.activites.ui.main;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.helper.MsgChatTemplateHelper;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;
import com.prineVio.ichframework.inbox.popup.MsgTemplateResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The template screen's pages of templates. Templates suggested for the thread are marked
 * suggestive and come first in their page. A failed load gives a null page.
 */
public class MsgChatTemplateViewModel extends ViewModel {
    private final MutableLiveData<List<MsgTemplate>> page = new MutableLiveData<>();
    /**
     * Each template's id is checked against this list with contains. Only templates loaded after
     * the ids are set get marked.
     */
    private List<String> suggestedIds = new ArrayList<>();
    private int pagesLoaded;
    private int templatesLoaded;
    /**
     * The total reported by the last response. It stays zero until the first page arrives, which
     * is why canLoadMore lets the first page through on pagesLoaded alone.
     */
    private int totalCount;
    private boolean loading;

    public void setSuggestedIds(List<String> ids) {
        suggestedIds = ids == null ? new ArrayList<>() : ids;
    }

    /** The page loaded last. */
    public LiveData<List<MsgTemplate>> getPage() {
        return page;
    }

    public boolean canLoadMore() {
        // Example: after two pages of 20 with a total of 45, templatesLoaded is 40, which is less
        // than 45, so a third page may load. At 45 loading stops.
        return !loading && (pagesLoaded == 0 || templatesLoaded < totalCount);
    }

    /** Starts again from the first page. */
    public void reload(Context context) {
        pagesLoaded = 0;
        templatesLoaded = 0;
        // Clearing loading lets the first page be requested even while an earlier request is still
        // pending. totalCount is left as it was, because pagesLoaded being 0 already admits the
        // first page.
        loading = false;
        loadNextPage(context);
    }

    public void loadNextPage(Context context) {
        if (!canLoadMore()) {
            return;
        }
        loading = true;
        // Pages are numbered from 1, so the next page is pagesLoaded + 1.
        new MsgChatTemplateHelper(context).geMsgChatTemplate("", pagesLoaded + 1,
                new InboxHelper.InboxMessageCallback() {
                    @Override
                    public void onResponseRecieved(Object resp) {
                        // The helper must answer with a MsgTemplateResponse, or this cast throws
                        // ClassCastException.
                        MsgTemplateResponse response = (MsgTemplateResponse) resp;
                        loading = false;
                        pagesLoaded++;
                        totalCount = response.getTotalMessageCount();
                        List<MsgTemplate> templates = new ArrayList<>();
                        for (MsgTemplate template : response.getMessage()) {
                            template.setSuggestive(suggestedIds.contains(template.getId()));
                            // A suggested template goes right after the suggested ones already
                            // placed (countSuggestive gives that index), and any other template
                            // goes at the end. Example: A, S1, B, S2 with S1 and S2 suggested
                            // builds [A], then [S1, A], then [S1, A, B], then [S1, S2, A, B].
                            templates.add(template.isSuggestive() ? countSuggestive(templates) : templates.size(), template);
                        }
                        // Every received template counts toward the comparison with totalCount,
                        // not only the suggested ones.
                        templatesLoaded += templates.size();
                        page.setValue(templates);
                    }

                    @Override
                    public void onError(String msg) {
                        loading = false;
                        // A null page tells observers the load failed. The counters are unchanged,
                        // so the next call asks for the same page again.
                        page.setValue(null);
                    }
                });
    }

    /**
     * Counts the leading run of suggestive templates. Because they are always kept at the front,
     * that count is the index where the next suggested template goes.
     */
    private static int countSuggestive(List<MsgTemplate> templates) {
        int count = 0;
        while (count < templates.size() && templates.get(count).isSuggestive()) {
            count++;
        }
        return count;
    }
}
