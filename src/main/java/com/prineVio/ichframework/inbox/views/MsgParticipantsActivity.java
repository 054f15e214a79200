/*
 * Asks InboxHelper for the participants of the thread named by the msg_id extra, and lists their
 * full names once the answer arrives.
 */
package com.prineVio.ichframework.inbox.views;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.model.Participant;

import java.util.ArrayList;
import java.util.List;

/**
 * The people taking part in the thread msg_id, under its subject.
 */
public class MsgParticipantsActivity extends InboxBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views can be found here because super.onCreate has already set the layout.
        findViewById(R.id.inbox_header_back).setOnClickListener(v -> finish());
        InboxHelper.getInboxHelperInstance(this).getParticipents(getIntent().getStringExtra("msg_id"),
                new InboxHelper.InboxMessageCallback() {
                    @Override
                    public void onResponseRecieved(Object object) {
                        ArrayList<String> names = new ArrayList<>();
                        // Each item is cast to Participant; only its name is shown, in the order
                        // received.
                        for (Object participant : (List<?>) object) {
                            names.add(((Participant) participant).getFullName());
                        }
                        ((ListView) findViewById(R.id.participantList)).setAdapter(
                                new ArrayAdapter<>(MsgParticipantsActivity.this, android.R.layout.simple_list_item_1, names));
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_msg_participants;
    }

    @Override
    public String getHeaderTitle() {
        // Reads the subject extra, not msg_subject as the thread screen does, so callers have to
        // put the subject under this key.
        return getIntent().getStringExtra("subject");
    }
}
