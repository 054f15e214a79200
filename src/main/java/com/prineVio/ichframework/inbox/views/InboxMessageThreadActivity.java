/*
 * Puts a thread fragment into the container, telling it whether the thread was opened from the
 * patient summary. It also wires the header's back button to close the screen.
 */
package com.prineVio.ichframework.inbox.views;

import android.os.Bundle;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;

/**
 * The phone screen of one thread (extras msg_id, from, msg_subject, msg_read,
 * msg_isFromPatientSummary, ...): the thread fragment under a header whose buttons (forward,
 * participants, mark all read) are the fragment's tagged header actions.
 */
public class InboxMessageThreadActivity extends InboxBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InboxMessageThreadFragment fragment = new InboxMessageThreadFragment();
        fragment.setIsfromMedicalSummary(getIntent().getBooleanExtra("msg_isFromPatientSummary", false));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        findViewById(R.id.inbox_header_back).setOnClickListener(v -> finish());
        // The fragment itself is the click listener of all three header buttons, so it has to
        // implement View.OnClickListener.
        for (int id : new int[]{R.id.thread_forward, R.id.thread_participants, R.id.thread_mark_read}) {
            findViewById(id).setOnClickListener(fragment);
        }
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_inbox_thread;
    }

    @Override
    public String getHeaderTitle() {
        // The title comes from the msg_subject extra and is read when the base class sets the
        // header during super.onCreate.
        return getIntent().getStringExtra("msg_subject");
    }
}
