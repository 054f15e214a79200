/*
 * Backs one RecyclerView with two kinds of row: Entries become lobby rows bound here, and
 * DirectiveDashboardModel cards are drawn by a shared YourFocusListAdapter. Card rows are created
 * and bound by that adapter through a one-item list that each bind refills with the current card,
 * so it always binds position 0. Lobby rows show the entry's status and send clicks to the
 * IPatientVideoLobbyCallback. The adapter keeps a reference to items, so the owner edits that list
 * and then calls refresh().
 */
package com.selbevan.cigna;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prineVio.framework.v2.model.DirectiveDashboardModel;
import com.prineVio.ichframework.video_lobby.callback.IPatientVideoLobbyCallback;
import com.prineVio.ichframework.video_lobby.models.Entries;
import com.selbevan.PatientApp.R;
import com.selbevan.cigna.adapter.YourFocusListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The directive dashboard's list: video-lobby entries (check in, join once the provider is on
 * board, cancel) and "your focus" cards (shown as YourFocusListAdapter rows).
 */
public class DirectiveDashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_LOBBY = 1;
    private static final int TYPE_CARD = 2;

    private final Context context;
    private final List<Object> items;
    private final IPatientVideoLobbyCallback callback;
    /**
     * Holds at most the one card being bound; it is cleared and refilled on each bind.
     */
    private final List<DirectiveDashboardModel> cards = new ArrayList<>();
    private final YourFocusListAdapter cardAdapter;

    public DirectiveDashboardAdapter(Context context, List<Object> items, IPatientVideoLobbyCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        cardAdapter = new YourFocusListAdapter(cards, context);
    }

    /** Redraws the rows after the items changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not an Entries counts as a card, so items must hold only Entries and
        // DirectiveDashboardModel objects.
        return items.get(position) instanceof Entries ? TYPE_LOBBY : TYPE_CARD;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CARD) {
            return cardAdapter.onCreateViewHolder(parent, viewType);
        }
        // An empty anonymous holder is enough, since bind looks the views up on each call.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.directive_lobby_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof DirectiveDashboardModel) {
            cards.clear();
            cards.add((DirectiveDashboardModel) item);
            // Works because binding is synchronous: the card sits at position 0 of cards while the
            // shared adapter binds it.
            cardAdapter.onBindViewHolder(holder, 0);
            return;
        }
        Entries entry = (Entries) item;
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tvLobbyTitle)).setText(context.getString(R.string.lobby_visit_with, entry.getProviderName()));
        ((TextView) view.findViewById(R.id.tvLobbyStatus)).setText(statusText(entry.getLobbyStatus()));
        TextView action = view.findViewById(R.id.btnLobbyAction);
        // Status decides the button: checkIn hides it, onBoard shows join call, and any other
        // status, such as requestingCancel, shows check in.
        boolean onBoard = "onBoard".equals(entry.getLobbyStatus());
        action.setVisibility("checkIn".equals(entry.getLobbyStatus()) ? View.GONE : View.VISIBLE);
        action.setText(onBoard ? R.string.lobby_join_call : R.string.lobby_check_in);
        // onBoard is captured at bind time, so after a status change the row reflects it only once
        // refresh() rebinds.
        action.setOnClickListener(v -> {
            if (onBoard) {
                callback.onCallListener(entry);
            } else {
                callback.onCheckInListener(entry);
            }
        });
        view.findViewById(R.id.btnLobbyCancel).setOnClickListener(v -> callback.onCancelListener(entry));
    }

    /**
     * The literal goes first in equals, so a null status falls through to the not-ready text.
     */
    private String statusText(String status) {
        if ("checkIn".equals(status)) {
            return context.getString(R.string.lobby_status_checked_in);
        } else if ("onBoard".equals(status)) {
            return context.getString(R.string.lobby_status_on_board);
        } else if ("requestingCancel".equals(status)) {
            return context.getString(R.string.lobby_status_cancelling);
        }
        return context.getString(R.string.lobby_status_not_ready);
    }
}
