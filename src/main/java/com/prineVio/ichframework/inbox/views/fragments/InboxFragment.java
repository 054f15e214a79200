/*
 * Shows the inbox conversations in a RecyclerView backed by the messages list, loaded page by page
 * through InboxHelper. load picks one of four queries, replaces the list for page 1 or appends for
 * later pages, and records the page number and whether it was the last. The scroll listener asks
 * for the next page when the list cannot scroll further down. Every reload goes through
 * refreshMsgWithFilter: on resume, on pull-to-refresh, on the keyboard's editor action and after
 * socket changes. The loading flag and the refresh spinner are set for each request and cleared in
 * done.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.InboxModuleContainer;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.model.AdvanceFilter;
import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.inbox.views.AdvanceFilterActivity;
import com.prineVio.ichframework.inbox.views.callbacks.InboxCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * The inbox's message list: a page at a time (the next when the end shows), narrowed by the search
 * text or the advanced filter (AdvanceFilterActivity's "filter" result), or to a doctor's patient.
 * A row opens its conversation through the callback; the compose button asks the module to compose.
 */
public class InboxFragment extends BaseInboxFragment {

    /**
     * Page size sent with each request. A page with fewer items than this is taken as the last
     * one: 15 items means more may follow, 9 means no more.
     */
    private static final int PAGE_ITEMS = 15;

    private InboxCallbacks callback;
    private InboxModuleContainer.IComposeClickListener composeListener;
    private final ArrayList<InboxMessage> messages = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private EditText search;
    /**
     * The advanced filter as JSON, in the form AdvanceFilterActivity returns. It is sent back to
     * that screen for editing, and null means no filter.
     */
    private String filter;
    /**
     * When set, this takes priority over both the filter and the search text in load.
     */
    private String patientId;
    /**
     * The last page loaded, counted from 1.
     */
    private int page;
    private boolean lastPage;
    private boolean loading;

    public void setCallback(InboxCallbacks callback) {
        this.callback = callback;
    }

    public void setComposeListener(InboxModuleContainer.IComposeClickListener composeListener) {
        this.composeListener = composeListener;
    }

    /** Lists only the conversations of the patient. */
    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inbox_list_fragment, container, false);
        initPullToRefresh(view);
        setonRefreshListener(this::refreshMsgWithFilter);
        // composeListener must be set before the button is tapped.
        view.findViewById(R.id.compose).setOnClickListener(v -> composeListener.onComposeListener(v));
        // The current filter is sent along so the filter screen can show it. The answer arrives in
        // onActivityResult.
        view.findViewById(R.id.inbox_filter).setOnClickListener(v -> startActivityForResult(
                new Intent(ctx, AdvanceFilterActivity.class).putExtra("filter", filter), AdvanceFilterFragment.FILTER_RESULT_CODE));
        search = view.findViewById(R.id.inbox_search);
        // Any editor action reloads from page 1 with the current text, and returning true consumes
        // the event.
        search.setOnEditorActionListener((v, action, event) -> {
            refreshMsgWithFilter();
            return true;
        });
        RecyclerView list = view.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(ctx));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An anonymous ViewHolder is enough, because binding looks up the row's views each
                // time.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.inbox_message_row, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                InboxMessage message = messages.get(position);
                TextView subject = holder.itemView.findViewById(R.id.rowSubject);
                subject.setText(message.getSubject());
                // The typeface is set in both directions, because rows are reused for read and
                // unread messages.
                subject.setTypeface(null, message.isUnread() ? Typeface.BOLD : Typeface.NORMAL);
                ((TextView) holder.itemView.findViewById(R.id.rowMessage)).setText(message.getMessage());
                // callback must be set before a row is tapped.
                holder.itemView.setOnClickListener(v -> callback.onItemSelected(message));
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        };
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) is false at the bottom of the list. The loading flag
                // keeps repeated scroll events from requesting the same page twice, and lastPage
                // stops paging once the end is reached.
                if (!loading && !lastPage && !view.canScrollVertically(1)) {
                    load(page + 1);
                }
            }
        });
        return view;
    }

    /** Shown again (also after composing): the list reloads. */
    @Override
    public void onResume() {
        super.onResume();
        // When returning from the filter screen this runs after onActivityResult, so a new filter
        // takes effect through this reload.
        refreshMsgWithFilter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AdvanceFilterFragment.FILTER_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            // The filter is only stored here; the reload happens in onResume. A result without
            // "filter" makes it null, which clears the filter.
            filter = data.getStringExtra("filter");
        }
    }

    /** The first page again, with the search text and filter in use. */
    public void refreshMsgWithFilter() {
        // Page 1 clears the list when its response arrives, so this replaces the list rather than
        // appending to it.
        load(1);
    }

    /** A socket message changed the conversations. */
    public void refreshSocketData() {
        refreshMsgWithFilter();
    }

    private void load(int pageToLoad) {
        // Set before the request, so the scroll listener does not start another one while it is
        // pending.
        loading = true;
        showRefreshView();
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        InboxHelper.InboxMessageCallback pageCallback = new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object object) {
                List<?> found = (List<?>) object;
                // Only page 1 replaces the list; later pages append in the server's order.
                if (pageToLoad == 1) {
                    messages.clear();
                }
                for (Object message : found) {
                    // Each element is cast to InboxMessage, so the helper's answer must be a List
                    // of them.
                    messages.add((InboxMessage) message);
                }
                // page advances only on success, so after an error the scroll listener asks for
                // the same page again.
                page = pageToLoad;
                // Example: 40 conversations come as 15, 15 and 10, and the 10 marks the last page.
                // With exactly 30, a third request returns 0 items and ends paging.
                lastPage = found.size() < PAGE_ITEMS;
                done();
            }

            @Override
            public void onError(String errorMsg) {
                // On error the list and the paging state stay as they were; only the flag and the
                // spinner are reset.
                done();
            }
        };
        // The query is chosen in this order: patient, then advanced filter, then search text, then
        // the plain inbox. Only the first that applies is used, so the search text is ignored
        // while a patient or filter is set.
        String text = search.getText().toString().trim();
        if (patientId != null) {
            helper.getMessageThreadByPatientIdWithPaging(patientId, pageToLoad, PAGE_ITEMS, pageCallback);
        } else if (filter != null) {
            // The filter JSON is parsed with Gson again for every page.
            helper.advanceSearch(new Gson().fromJson(filter, AdvanceFilter.class), pageToLoad, pageCallback);
        } else if (!text.isEmpty()) {
            helper.search(text, pageToLoad, PAGE_ITEMS, pageCallback);
        } else {
            helper.getMyInboxMessage(pageToLoad, PAGE_ITEMS, pageCallback);
        }
    }

    private void done() {
        // Ends every request, success or error: clears the flag, stops the spinner and redraws all
        // rows.
        loading = false;
        cancelRefreshView();
        adapter.notifyDataSetChanged();
    }
}
