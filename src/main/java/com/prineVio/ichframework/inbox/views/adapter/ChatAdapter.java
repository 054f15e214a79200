/*
 * Binds a thread's messages to inbox_chat_row rows and lets the user select them in a support
 * action mode. The messages list holds the rows in display order: addData replaces it, addMoreData
 * prepends to it and addChat appends to it. A long tap toggles a message in selected, and the
 * first selection starts the action mode. Copy or Forward hands a copy of the selection to the
 * IChatActionModeCallback. However the mode ends, the selection is cleared. Attachment taps go
 * through ChatUtils, and a finished download is passed on to the status-change callback.
 */
package com.prineVio.ichframework.inbox.views.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.DateUtils;
import com.prineVio.ichframework.Utills.FileUtils;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.inbox.helper.Downloader;
import com.prineVio.ichframework.inbox.model.MessageThread;
import com.prineVio.ichframework.inbox.views.ChatUtils;
import com.prineVio.ichframework.inbox.views.callbacks.IChatActionModeCallback;
import com.prineVio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;

import java.util.ArrayList;

/**
 * The messages of a thread, oldest first: sender, time, text and attached files (a tap downloads
 * the file once and opens it). A long tap selects messages for copy or forward (action mode),
 * except in the medical summary, which only reads.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {

    /**
     * Menu item ids of the action mode, matched in onActionItemClicked.
     */
    private static final int COPY = 1;
    private static final int FORWARD = 2;

    private final ArrayList<MessageThread> messages = new ArrayList<>();
    /**
     * Selected messages, matched with equals. A row shows as activated while its message is in
     * this list.
     */
    private final ArrayList<MessageThread> selected = new ArrayList<>();
    private final Activity activity;
    private final ChatUtils chatUtils;
    private boolean isFromMedicalSummary;
    private IChatActionModeCallback actionModeCallback;
    private InboxMessageThreadFragment.INotifyStatusChange statusChange;
    private View.OnClickListener profileClick;
    /**
     * The running action mode, or null when there is none. select starts a new mode only while
     * this is null, and onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;

    public ChatAdapter(ArrayList<MessageThread> list, Activity activity) {
        this.activity = activity;
        chatUtils = new ChatUtils(activity);
        addData(list);
    }

    public void setIsFromMedicalSummary(boolean isFromMedicalSummary) {
        this.isFromMedicalSummary = isFromMedicalSummary;
    }

    public void setActionModeCallback(IChatActionModeCallback callback) {
        actionModeCallback = callback;
    }

    /** Told when a file finished downloading, so the rows show it as saved. */
    public void setStatusChangeCallback(InboxMessageThreadFragment.INotifyStatusChange callback, Fragment fragment) {
        // Must be set before any attachment finishes downloading, because the download handler
        // calls it directly.
        statusChange = callback;
    }

    /** Tap on a sender in the doctor app; the view's tag is the message. */
    public void setonProfileClickListener(View.OnClickListener listener) {
        profileClick = listener;
    }

    /** Replaces the messages (null: none). */
    public void addData(ArrayList<MessageThread> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        // The whole list changed, so every row rebinds.
        notifyDataSetChanged();
    }

    /** Older messages, shown above the others. */
    public void addMoreData(ArrayList<MessageThread> list) {
        // The rows are inserted at index 0 in the order given, so the list must already be oldest
        // first. The existing rows shift down by list.size().
        messages.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
    }

    public void addChat(MessageThread thread) {
        messages.add(thread);
        // The new message is the last row, at index size - 1.
        notifyItemInserted(messages.size() - 1);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.inbox_chat_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MessageThread thread = messages.get(position);
        holder.from.setText(thread.getFromName());
        holder.from.setTag(thread);
        // Only the doctor app makes the sender clickable, and its listener reads the message from
        // the tag set just above. Elsewhere the listener is cleared, because rows are reused.
        holder.from.setOnClickListener(AppSharedPref.isDoctorApp(activity) ? profileClick : null);
        holder.created.setText(DateUtils.getDateTimeInShortFormat(thread.getCreatedDate()));
        holder.message.setText(thread.getMessage());
        // Activation is set on every bind, in both directions, because a reused row may still
        // carry another message's state.
        holder.itemView.setActivated(selected.contains(thread));
        // In the medical summary no long-click listener is set, so nothing can be selected there.
        holder.itemView.setOnLongClickListener(isFromMedicalSummary ? null : v -> {
            select(thread);
            return true;
        });
        // Rows are reused, so the previous message's attachment views are removed before this
        // message's are added.
        holder.attachments.removeAllViews();
        if (thread.getAttachment() != null) {
            for (String url : thread.getAttachment()) {
                TextView file = (TextView) LayoutInflater.from(activity).inflate(R.layout.inbox_chat_attachment, holder.attachments, false);
                file.setText(FileUtils.getName(url));
                // The file is dimmed to 0.6 alpha until checkStatus reports it as present. The
                // check runs again on every bind, so the row changes once it is rebound after a
                // download.
                file.setAlpha(chatUtils.checkStatus(url) ? 1f : 0.6f);
                file.setOnClickListener(v -> chatUtils.displayAttachment(url, downloaded));
                holder.attachments.addView(file);
            }
        }
    }

    /**
     * One handler shared by every attachment. A finished download tells the status listener, and a
     * failed download does nothing here.
     */
    private final Downloader.DownloadCompleteCallback downloaded = new Downloader.DownloadCompleteCallback() {
        @Override
        public void onDownloadComplete() {
            statusChange.onStatusChange();
        }

        @Override
        public void onDownloadFail() {
        }
    };

    private void select(MessageThread thread) {
        // remove returns false when the message was not selected, so this one step toggles it
        // either way.
        if (!selected.remove(thread)) {
            selected.add(thread);
        }
        notifyDataSetChanged();
        // The first selection starts the mode, which requires the activity to be an
        // AppCompatActivity or the cast fails. An empty selection finishes the mode, and
        // onDestroyActionMode then resets the state.
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) activity).startSupportActionMode(modeCallback);
        } else if (selected.isEmpty()) {
            actionMode.finish();
        }
    }

    private final ActionMode.Callback modeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(Menu.NONE, COPY, Menu.NONE, R.string.copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(Menu.NONE, FORWARD, Menu.NONE, R.string.forward).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the menu built in onCreateActionMode never changes.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == COPY) {
                // Copies are passed because mode.finish() below clears selected.
                actionModeCallback.onCopyClickListener(new ArrayList<>(selected));
            } else {
                actionModeCallback.onFarwordClickListener(new ArrayList<>(selected));
            }
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends (a menu item, back, or an emptied selection), so the
            // selection is reset in one place.
            actionMode = null;
            selected.clear();
            notifyDataSetChanged();
        }
    };

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Holds the views of one row, looked up once when the row is inflated.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView from;
        final TextView created;
        final TextView message;
        final LinearLayout attachments;

        Holder(View view) {
            super(view);
            from = view.findViewById(R.id.chatFrom);
            created = view.findViewById(R.id.chatCreated);
            message = view.findViewById(R.id.chatMessage);
            attachments = view.findViewById(R.id.chatAttachments);
        }
    }
}
