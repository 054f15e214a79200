/*
 * Lists message templates in a RecyclerView, with a section header between suggested and standard
 * items, two-line bodies that expand and collapse, paging with a trailing loading row, and text
 * filtering. The list in templates is what is shown, while templatesOriginal is a copy made once
 * in the constructor and is the only source the filter searches. Paging callers call addLoading
 * before a request and addAndRemoveLoading with its result, and isLoaderVisible ties both to
 * getItemViewType. Each body TextView carries its row position as a tag, which the three shared
 * ClickableSpan instances read to find the template and the expansion state in selectedPosition.
 */
package com.prineVio.ichframework.inbox.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.BR;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.databinding.MsgChatTemplateRowBinding;
import com.prineVio.ichframework.inbox.clicklistener.RecycleViewItemclickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MsgChatTemplateAdapter extends RecyclerView.Adapter<MsgChatTemplateAdapter.BaseViewHolder> implements RecycleViewItemclickListener, Filterable {

    /**
     * The caller's list is kept by reference, so addLoading, removeLoading and addAndRemoveLoading
     * also change that list until a filter result replaces it.
     */
    List<MsgTemplate> templates;
    private List<MsgTemplate> templatesOriginal;
    private static final int MAX_LINES = 2;
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    RecycleViewItemclickListener listener;
    /**
     * Positions, not templates, of the rows whose body is expanded; clickableSpanMore adds them,
     * clickableSpanLess removes them, and setUpLondText reads them on each bind.
     */
    private HashSet<Integer> selectedPosition = new HashSet<>();

    /**
     * True while the last element of templates is the empty MsgTemplate added for the loading row.
     */
    private boolean isLoaderVisible = false;

    public MsgChatTemplateAdapter(Context ctx, List<MsgTemplate> templates) {
        this.templates = templates;
        templatesOriginal = new ArrayList<>();
        // A copy, so later edits to templates do not change what the filter searches.
        templatesOriginal.addAll(templates);
        this.ctx = ctx;
        // The labels are read once here and appended to body text by the collapse and expand
        // methods.
        showMore = ctx.getResources().getString(R.string.show_more);
        showLess = ctx.getResources().getString(R.string.show_less);
    }

    private Context ctx;

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                MsgChatTemplateRowBinding templateRowBinding = DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()), R.layout.msg_chat_template_row, parent, false);
                return new TemplateViewHolder(templateRowBinding);


            case VIEW_TYPE_LOADING:
                View viewLoading = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.load_more_loading_view, parent, false);
                return new LoadMoreViewHolder(viewLoading);

            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            TemplateViewHolder templateViewHolder = (TemplateViewHolder) holder;
            MsgTemplate msgTemplate = templates.get(position);
            templateViewHolder.bind(msgTemplate, position);

            if (listener != null) {
                templateViewHolder.itemRowBinding.setItemClickListener(listener);
            }
            // The header depends on the previous item, so it is worked out on every bind rather
            // than once per holder.
            setUpDivider(templateViewHolder, msgTemplate, position);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Example: with five elements and the loader on, position 4 is the loading row and
        // positions 0 to 3 are templates.
        return (isLoaderVisible && position == templates.size() - 1) ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows; addAndRemoveLoading creates one on the first page.
        return templates != null ? templates.size() : 0;
    }


    /**
     * The placeholder is removed first so that new data follows the real items. A null list is
     * created here. An empty list falls back to a full refresh.
     */
    public void addAndRemoveLoading(List<MsgTemplate> dataList) {
        if (isLoaderVisible)
            removeLoading();
        int beforeCount;
        if (templates == null) {
            templates = new ArrayList<MsgTemplate>();
            beforeCount = 0;
        } else {
            beforeCount = templates.size();
        }
        templates.addAll(dataList);
        // beforeCount is taken after the loading row is gone, so with 10 templates and 5 new ones
        // this reports 5 items inserted at position 10.
        if (beforeCount > 0)
            notifyItemRangeInserted(beforeCount, dataList.size());
        else
            notifyDataSetChanged();
    }


    /**
     * Needs a non-null list; the empty MsgTemplate fills the last position so getItemViewType
     * gives the loading layout there.
     */
    public void addLoading() {
        isLoaderVisible = true;
        templates.add(new MsgTemplate());
        notifyItemInserted(templates.size() - 1);
    }

    /**
     * Takes the last element to be the loading row; addAndRemoveLoading calls it only while
     * isLoaderVisible is true.
     */
    public void removeLoading() {
        isLoaderVisible = false;
        int position = templates.size() - 1;
        MsgTemplate item = getItem(position);
        if (item != null) {
            templates.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The header shows on row 0 with the first item's section, and on the first non-suggestive row
     * after a suggestive one; the else branch hides it because holders are recycled. Example:
     * suggestive, suggestive, standard, standard shows headers at rows 0 and 2 only.
     */
    private void setUpDivider(TemplateViewHolder templateViewHolder, MsgTemplate msgTemplate, int position) {

        if (position == 0) {
            if (msgTemplate.isSuggestive()) {
                setStandardDivider(templateViewHolder, R.drawable.ic_suggistive, R.string.suggested);
            } else {
                setStandardDivider(templateViewHolder, R.drawable.ic_standard, R.string.standard);
            }

        } else if (!msgTemplate.isSuggestive() && position > 0 && templates.get(position - 1).isSuggestive()) {
            templateViewHolder.suggestive_container.setVisibility(View.VISIBLE);
            templateViewHolder.dividerTitle.setText("Standard");
            templateViewHolder.dividerTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_standard, 0, 0, 0);
        } else {
            templateViewHolder.suggestive_container.setVisibility(View.GONE);
        }
    }


    /**
     * The two ints are a drawable and a string resource for the header icon and title.
     */
    private void setStandardDivider(TemplateViewHolder templateViewHolder, int ic_standard, int standard) {
        templateViewHolder.suggestive_container.setVisibility(View.VISIBLE);
        templateViewHolder.dividerTitle.setText(standard);
        templateViewHolder.dividerTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(ic_standard, 0, 0, 0);
    }


    private MsgTemplate getItem(int position) {
        return templates.get(position);
    }

    public void clear() {
        if (templates != null) {
            // The loading row goes with the rest, so a later page does not remove a row.
            isLoaderVisible = false;
            templates.clear();
            notifyDataSetChanged();
        }
    }



    public void setListener(RecycleViewItemclickListener listener) {
        this.listener = listener;
    }


    @Override
    public void cardClicked(Object data) {

    }

    /**
     * Common holder type so onCreateViewHolder can return either row kind.
     */
    static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        private int mCurrentPosition;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void onBind(int position) {
            mCurrentPosition = position;
            clear();
        }

        public int getCurrentPosition() {
            return mCurrentPosition;
        }

        protected abstract void clear();

    }

    static class LoadMoreViewHolder extends BaseViewHolder {

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }

        protected void clear() {
        }
    }


    /**
     * Inner rather than static, because bind calls the adapter's setUpLondText.
     */
    class TemplateViewHolder extends BaseViewHolder {

        public MsgChatTemplateRowBinding itemRowBinding;

        TextView body, dividerTitle;
        LinearLayout suggestive_container;

        public TemplateViewHolder(MsgChatTemplateRowBinding itemRowBinding) {
            super(itemRowBinding.getRoot());
            this.itemRowBinding = itemRowBinding;

            // The three views are looked up once per holder and reused on each bind.
            body = itemRowBinding.getRoot().findViewById(R.id.body);
            suggestive_container = itemRowBinding.getRoot().findViewById(R.id.suggestive_container);
            dividerTitle = itemRowBinding.getRoot().findViewById(R.id.title);
        }

        public void bind(Object obj, int position) {
            itemRowBinding.setVariable(BR.msgTemplateObj, obj);
            itemRowBinding.setVariable(BR.position, position);
            itemRowBinding.setVariable(BR.drawableId, R.drawable.ic_suggistive);
            // Applies the variables at once rather than on the next frame, before setUpLondText
            // writes the body.
            itemRowBinding.executePendingBindings();

            String msg = ((MsgTemplate) obj).getBody();
            // The tag is an Integer position; every click handler uses it to index templates and
            // selectedPosition.
            body.setTag(position);
            setUpLondText(body, msg);

        }

        @Override
        protected void clear() {

        }
    }



    /**
     * The text is set plain first and measured in post, which runs after the TextView has been
     * laid out, so getLineCount and getLayout reflect this text. A body longer than MAX_LINES is
     * shown expanded or collapsed according to selectedPosition; otherwise the plain text stays
     * and a tap selects the template.
     */
    private void setUpLondText(TextView body, String msgText) {
        body.setText(msgText);
        body.post(() -> {
            if (body.getLineCount() > MAX_LINES) {

                if (selectedPosition.contains(body.getTag())) {
                    setupExpandedTextView(body, msgText);
                } else {
                    setupCollaspedText(body, msgText);
                }
            } else {
                Log.d("TEST", "less than MaxLine" + body.getLineCount());
                body.setText(msgText);
                body.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A short body has no spans: a tap on it picks the template, as on a long one.
                        clickableSpanAll.onClick(view);
                    }
                });
            }
        });

        // LinkMovementMethod is what delivers taps to a ClickableSpan; the transparent highlight
        // hides the colour drawn over a tapped span.
        body.setMovementMethod(LinkMovementMethod.getInstance());
        body.setHighlightColor(Color.TRANSPARENT);
    }


    private void setupExpandedTextView(TextView msgTextview, String msgText) {
        // Lifts the two-line cap that a collapsed bind may have left on this recycled view.
        msgTextview.setMaxLines(Integer.MAX_VALUE);

        String showLess = "  " + this.showLess;
        String expandedText = msgText + "   " +showLess;

        SpannableString ss = new SpannableString(expandedText);
        // Example: a 20-character body and a 4-character label give text of length 29, with the
        // link starting at index 25 after three spaces and the prefix's two; every tap before it
        // selects the template.
        int startIndexOfLink = expandedText.indexOf(this.showLess);
        ss.setSpan(clickableSpanAll, 0, startIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(clickableSpanLess, startIndexOfLink, startIndexOfLink + this.showLess.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.black_33)), 0, startIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.app_color)), startIndexOfLink, startIndexOfLink + this.showLess.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        msgTextview.setText(ss);

    }

    private void setupCollaspedText(TextView msgTextview, String msgText) {
        // Read from the layout of the text currently shown, before the cap is set, giving the
        // character offset where the second line ends.
        int lineEndIndex = msgTextview.getLayout().getLineVisibleEnd(MAX_LINES - 1);

        msgTextview.setMaxLines(MAX_LINES);
        // Example: with lineEndIndex 80 and an 8-character label, showMore is 10 characters, the
        // body is cut at 67, and 67 + 3 + 10 gives 80 characters, the length of the two lines it
        // replaces.
        String showMore = "  " + this.showMore;
        // Cut the text so the ellipsis and the link fit into the last visible line
        String expandedText = msgText.substring(0, lineEndIndex - showMore.length() - 3) + "..." + showMore;

        final SpannableString ss = new SpannableString(expandedText);
        // The link starts after the ellipsis and two spaces; taps before it select the template,
        // and the link expands the row.
        int startIndexOfLink = expandedText.indexOf(this.showMore);
        ss.setSpan(clickableSpanAll, 0, startIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        ss.setSpan(clickableSpanMore, startIndexOfLink, startIndexOfLink + this.showMore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.black_33)), 0, startIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.app_color)), startIndexOfLink, startIndexOfLink + this.showMore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        msgTextview.setText(ss);

    }

    /**
     * One instance serves every row and keeps no row state: the view passed to onClick is the body
     * TextView, whose tag gives the template sent to the listener.
     */
    ClickableSpan clickableSpanAll = new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drops the default link underline so the body reads as normal text.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View textView) {
            if (listener != null) {
                listener.cardClicked(templates.get((int) textView.getTag()));
            }
        }

    };

    ClickableSpan clickableSpanLess = new ClickableSpan() {
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View textView) {

            // setupCollaspedText reads the TextView's current layout, which here holds the
            // expanded text, for the second-line end.
            int position = (int) textView.getTag();

            setupCollaspedText((TextView) textView, templates.get(position).getBody());

            // Removing the position makes later binds of this row collapse too.
            selectedPosition.remove(textView.getTag());

        }
    };

    ClickableSpan clickableSpanMore = new ClickableSpan() {
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }


        @Override
        public void onClick(View textView) {
            int position = (int) textView.getTag();
            setupExpandedTextView((TextView) textView, templates.get(position).getBody());
            // Recorded so that scrolling the row away and back keeps it expanded.
            selectedPosition.add((int) textView.getTag());
        }
    };

    /**
     * Assigned in the constructor from string resources.
     */
    private final String showMore;
    private final String showLess;

    @Override
    public Filter getFilter() {
        // A new Filter on each call; performFiltering runs off the main thread and publishResults
        // on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // This runs on a background thread, so the list is built apart and the main thread
                // takes it in publishResults.
                List<MsgTemplate> filteredList = new ArrayList<>();

                // An empty query restores every original template.
                if (charString.isEmpty()) {

                    filteredList.addAll(templatesOriginal);

                } else {
                    for (MsgTemplate msgTemplate : templatesOriginal) {
                        boolean isSuccess = isMatchTemplates(msgTemplate, charString);

                        LogUtils.LOGD("TEST_FILTER", " subject " + msgTemplate.getSubject());
                        LogUtils.LOGD("TEST_FILTER", " body " + msgTemplate.getBody());
                        LogUtils.LOGD("TEST_FILTER", " filter " + charString + " isSuccess " + isSuccess);

                        if (isSuccess) {
                            filteredList.add(msgTemplate);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // templates becomes the new filtered list, so the caller's list is no longer
                // changed afterwards.
                templates = (ArrayList<MsgTemplate>) filterResults.values;
                // A page still loading keeps its loading row last, for removeLoading to take away.
                if (isLoaderVisible)
                    templates.add(new MsgTemplate());
                notifyDataSetChanged();
            }
        };
    }

    private boolean isMatchTemplates(MsgTemplate msgTemplate, String charString) {
        // Case-insensitive substring match on subject or body, where a null field never matches;
        // for example "hi" matches the subject "Hiring". toLowerCase without a locale uses the
        // device default.
        final boolean isMatch = (msgTemplate.getSubject() != null && msgTemplate.getSubject().toLowerCase().contains(charString.toLowerCase()))
                || (msgTemplate.getBody() != null && msgTemplate.getBody().toLowerCase().contains(charString.toLowerCase()));

        return isMatch;
    }
}
