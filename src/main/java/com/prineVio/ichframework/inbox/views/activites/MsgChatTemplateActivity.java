/*
 * Shows message templates page by page through MsgChatTemplateViewModel, whose page LiveData feeds
 * showPage. Scrolling to the last row adds a loading row and asks for the next page. A pull to
 * refresh drops the adapter, so the next page builds a new one. The search box filters the
 * adapter's items, and a tapped card is returned to the caller before the screen closes.
 */
package com.prineVio.ichframework.inbox.views.activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.BaseFrameworkActivity;
import com.prineVio.ichframework.databinding.MsgChatTemplateFragmentBinding;
import com.prineVio.ichframework.inbox.clicklistener.RecycleViewItemclickListener;
import com.prineVio.ichframework.inbox.popup.MsgChatTemplateAdapter;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;
import com.prineVio.ichframework.inbox.views.activites.ui.main.MsgChatTemplateViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The message templates, suggested ones first (extra "templateId": their ids), with a search box;
 * the next page loads when the list is scrolled to its end, and a pull reloads it. A tapped
 * template is the result (RESULT_OK, extra "msg_template").
 */
public class MsgChatTemplateActivity extends BaseFrameworkActivity implements RecycleViewItemclickListener {

    private MsgChatTemplateFragmentBinding binding;
    private MsgChatTemplateViewModel viewModel;
    private MsgChatTemplateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MsgChatTemplateFragmentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        viewModel = new ViewModelProvider(this).get(MsgChatTemplateViewModel.class);
        // Passed to the view model before the first load, so the view model can put the suggested
        // templates first.
        viewModel.setSuggestedIds(getIntent().getStringArrayListExtra("templateId"));
        binding.setMsgChatTemplateViewModel(viewModel);

        RecyclerView list = binding.secondary.templateList;
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
                // This check runs on every scroll event, so while the last row stays visible, only
                // canLoadMore holds back repeated loads. Example: with 10 rows, the last visible
                // position must be 9.
                if (adapter != null && viewModel.canLoadMore()
                        && layout.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    adapter.addLoading();
                    viewModel.loadNextPage(MsgChatTemplateActivity.this);
                }
            }
        });
        binding.swipeContainer.setOnRefreshListener(() -> {
            // Clearing the adapter makes showPage build a fresh adapter from the reloaded first
            // page instead of appending to the old one.
            adapter = null;
            viewModel.reload(this);
        });
        binding.secondary.searchTemplate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before the first page arrives filters nothing, because there is no
                // adapter yet.
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }
        });
        viewModel.getPage().observe(this, this::showPage);
        viewModel.loadNextPage(this);
    }

    private void showPage(List<MsgTemplate> page) {
        // Ends the refresh spinner for every result, including a null page.
        binding.swipeContainer.setRefreshing(false);
        if (adapter == null) {
            // With no adapter yet, even a null page builds one, left empty, so later pages have
            // something to append to.
            adapter = new MsgChatTemplateAdapter(this, page == null ? new ArrayList<>() : new ArrayList<>(page));
            adapter.setListener(this);
            binding.setMsgTemplateAdapter(adapter);
            binding.executePendingBindings();
        } else if (page != null) {
            // A later page replaces the loading row added by the scroll listener with its items; a
            // null page only removes that row.
            adapter.addAndRemoveLoading(page);
        } else {
            adapter.removeLoading();
        }
    }

    @Override
    public void cardClicked(Object data) {
        // The template is put as an extra, so MsgTemplate must be Parcelable or Serializable for
        // this call to compile.
        setResult(RESULT_OK, new Intent().putExtra("msg_template", (MsgTemplate) data));
        finish();
    }
}
