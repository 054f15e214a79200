/*
 * Builds the compose screen's header bar from inbox_common_header and routes its taps. Back
 * finishes the host activity, while attach and send are forwarded to the InboxHeaderActionListener
 * given through setLIstener. Send keeps the layout's own visibility until enableSendHeaderAction
 * shows it and wires it. Attach is wired at creation and can be hidden with
 * disableAttachHeaderAction. The view fields are filled only in onCreateView, so every setter here
 * needs the view to exist first.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;

/**
 * The phone header of the inbox's compose screen: back, title, attach and send. Send and attach
 * go to the InboxHeaderActionListener.
 */
public class MessageCommonHeaderFragment extends Fragment {

    public interface InboxHeaderActionListener {
        void onRightActionClickListener();

        void onAttachActionListener(View v);

        void onRefreshListener();
    }

    /**
     * The listener is read when a tap happens, not when the view is built, so setLIstener may come
     * before or after onCreateView as long as it precedes the first attach or send tap.
     */
    private InboxHeaderActionListener listener;
    private View send;
    private View attach;
    private TextView title;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inbox_common_header, container, false);
        title = view.findViewById(R.id.inbox_title);
        send = view.findViewById(R.id.inbox_header_send);
        attach = view.findViewById(R.id.inbox_header_attach);
        view.findViewById(R.id.inbox_header_back).setOnClickListener(v -> requireActivity().finish());
        attach.setOnClickListener(v -> listener.onAttachActionListener(v));
        return view;
    }

    /** Shows send; a tap runs onClick and then the listener's send action. */
    public void enableSendHeaderAction(View.OnClickListener onClick) {
        send.setVisibility(View.VISIBLE);
        // The caller's onClick always runs before the listener's send action, and each call
        // replaces the handler set by an earlier call.
        send.setOnClickListener(v -> {
            onClick.onClick(v);
            listener.onRightActionClickListener();
        });
    }

    public void disableAttachHeaderAction() {
        attach.setVisibility(View.GONE);
    }

    public void setHeaderTitle(String text) {
        title.setText(text);
    }

    public void setLIstener(InboxHeaderActionListener listener) {
        this.listener = listener;
    }
}
