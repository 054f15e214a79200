/*
 * Shows a multi-choice list of contacts gathered from all categories. When hasParticipants is set,
 * it first loads the thread's participants, then loads the contacts and drops anyone already in
 * the thread; otherwise it loads the contacts at once. The contacts list and the list rows share
 * one index, so the Done button maps checked rows back to contacts by position. The setters'
 * values are read when the view is created and when the lists load.
 */
package com.prineVio.ichframework.inbox.views;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.model.CategoryContact;
import com.prineVio.ichframework.inbox.model.InboxContact;
import com.prineVio.ichframework.inbox.model.Participant;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks recipients from the user's contacts (all categories in one list). With participants (a
 * thread's forward) the people already in the thread msgId are left out. Done hands the picked
 * contacts to the listener.
 */
public class ContactFragment extends DialogFragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri, ArrayList<InboxContact> contacts);
    }

    private OnFragmentInteractionListener listener;
    /**
     * The ids to pre-check once the list loads. setSelectedContactId replaces this list rather
     * than copying into it, and a null argument keeps the current empty list.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Kept in the same order as the adapter's names, so row i always shows contacts.get(i).
     */
    private final ArrayList<InboxContact> contacts = new ArrayList<>();
    private final ArrayList<String> participantIds = new ArrayList<>();
    private boolean hasParticipants;
    private String msgId;
    private ListView list;

    public void setFragmentIntractionListener(OnFragmentInteractionListener listener) {
        this.listener = listener;
    }

    /** Forwarding an alert: the same contacts are offered. */
    public void setAlertForward(boolean alertForward) {
    }

    public void setSelectedContactId(ArrayList<String> ids) {
        if (ids != null) {
            selectedIds = ids;
        }
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setHasparticipants(boolean hasParticipants) {
        this.hasParticipants = hasParticipants;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inbox_contact_fragment, container, false);
        list = view.findViewById(R.id.contactList);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        view.findViewById(R.id.contactDone).setOnClickListener(v -> {
            ArrayList<InboxContact> picked = new ArrayList<>();
            // Walks contacts by index because the rows match it one to one; the checked ones are
            // collected in list order.
            for (int i = 0; i < contacts.size(); i++) {
                if (list.isItemChecked(i)) {
                    picked.add(contacts.get(i));
                }
            }
            // The uri argument is always null here; only the picked contacts are passed.
            listener.onFragmentInteraction(null, picked);
            dismissAllowingStateLoss();
        });
        if (hasParticipants) {
            // The contacts load only after the participants arrive, so the filter in loadContacts
            // already has every participant id. Loading both at once could show people who are
            // already in the thread.
            InboxHelper.getInboxHelperInstance(requireContext()).getParticipents(msgId, callback(result -> {
                for (Object participant : result) {
                    participantIds.add(((Participant) participant).getId());
                }
                loadContacts();
            }));
        } else {
            loadContacts();
        }
        return view;
    }

    private void loadContacts() {
        InboxHelper.getInboxHelperInstance(requireContext()).getAllContactList(callback(result -> {
            ArrayList<String> names = new ArrayList<>();
            for (Object category : result) {
                for (InboxContact contact : ((CategoryContact) category).getContacts()) {
                    // When no participants were loaded, participantIds is empty and every contact
                    // passes.
                    if (!participantIds.contains(contact.getId())) {
                        contacts.add(contact);
                        names.add(contact.getFullName());
                    }
                }
            }
            list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
            // Pre-checks each row whose contact id is in selectedIds. A selected id whose contact
            // was filtered out simply has no row to check.
            for (int i = 0; i < contacts.size(); i++) {
                list.setItemChecked(i, selectedIds.contains(contacts.get(i).getId()));
            }
        }));
    }

    private interface ListResult {
        void onList(List<?> result);
    }

    /**
     * Wraps a list handler in InboxHelper's callback, passing the response on as a list.
     */
    private InboxHelper.InboxMessageCallback callback(ListResult result) {
        return new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object object) {
                // Results that arrive after the fragment is detached are ignored, because
                // requireContext would then throw.
                if (isAdded()) {
                    result.onList((List<?>) object);
                }
            }

            @Override
            public void onError(String errorMsg) {
            }
        };
    }
}
