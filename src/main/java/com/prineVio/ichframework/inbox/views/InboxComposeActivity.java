/*
 * Hosts the compose-message screen. It reads intent extras into the title, contact and forwarding
 * state, checks that the user has the inbox module, then attaches or reuses the compose fragment
 * and wires up the phone header. An optional msg_data map can change the title to forward or
 * reply. The values read from the intent are pushed into the fragment and header on every
 * creation.
 */
package com.prineVio.ichframework.inbox.views;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.inbox.views.fragments.InboxComposeFragment;
import com.prineVio.ichframework.inbox.views.fragments.MessageCommonHeaderFragment;
import com.prineVio.ichframework.model.CommunityUser;
import com.prineVio.ichframework.model.Modules;

import java.io.Serializable;
import java.util.HashMap;

public class InboxComposeActivity extends InboxBaseActivity {

    private InboxComposeFragment frag = null;
    private String title;
    private CommunityUser communityUser = null;
    HashMap<String, String> msgData = null;
    private boolean isAlertForward = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so title and communityUser are filled from the intent before
        // the base class setup runs.
        checkSubject();
        super.onCreate(savedInstanceState);
        // Calls finish() only when a module map exists without "inbox"; a null map lets the screen
        // open. The rest of onCreate still runs after finish().
        checkModuleEnable();
        // Falls back to the compose title only when neither a "title" extra nor a msg_data action
        // has set one.
        if (title == null) {
            title = getString(R.string.compose_message);
        }

        initViews();

    }

    private void checkModuleEnable() {
        HashMap<String, Modules> userModules = UserPreference.getUserData(this).getModulesHashMap();
        if (userModules != null && !userModules.containsKey("inbox")) {
            finish();
        }
    }

    private void checkSubject() {
        Bundle b = getIntent().getExtras();
        // Without extras, msg_data, the title and the contact are all left unset.
        if (b == null) return;

        checkMsgData();

        String subject = b.getString("subject");
        String titleStr = b.getString("title");
        if (titleStr != null) title = titleStr;
        Serializable val = b.getSerializable("livehelp_contact");
        // Casts directly, so a "livehelp_contact" extra of any other Serializable type throws
        // ClassCastException.
        if (val != null) communityUser = (CommunityUser) val;
        getIntent().putExtra("subject", subject);
    }

    private void checkMsgData() {
        Serializable messageData = getIntent().getSerializableExtra("msg_data");
        if (messageData instanceof HashMap) {
            msgData = (HashMap) getIntent().getSerializableExtra("msg_data");
            getIntent().putExtra("msg_data", msgData);
            if (msgData == null) return;
            setTitle();
        }
    }

    /**
     * Matches actions case-insensitively. "forward_msg" and "forward_alert" both give the forward
     * title, but only "forward_alert" sets isAlertForward. "alert_reply" gives the reply title,
     * and any other action leaves the title unchanged.
     */
    private void setTitle() {
        String action = msgData.get("action");
        if (action == null) return;
        if (action.equalsIgnoreCase("forward_msg")) {
            title = getString(R.string.forward);
        } else if (action.equalsIgnoreCase("forward_alert")) {
            isAlertForward = true;
            title = getString(R.string.forward);
        } else if (action.equalsIgnoreCase("alert_reply")) {
            title = getResources().getString(R.string.my_inbox_action_reply);
        }
    }

    private void initViews() {
        // A recreated screen keeps its restored fragment, and with it the draft typed so far.
        frag = (InboxComposeFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        boolean restored = frag != null;
        if (!restored)
            frag = (InboxComposeFragment) InboxComposeFragment.newInstance(communityUser);
        // Title and alert flag are applied to restored fragments too, since they are read from the
        // intent each time.
        frag.setStrTitle(title);

        frag.setAlertForward(isAlertForward);

        // Only a newly created fragment is committed. Replacing a restored one would discard the
        // draft.
        if (!restored) {
            FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
            tr.replace(R.id.fragment_container, frag);
            tr.commit();
        }

        setUpHeader(frag);
    }

    private void setUpHeader(MessageCommonHeaderFragment.InboxHeaderActionListener lis) {
        // The header is configured on phones only, and this returns quietly if the layout has no
        // msg_header fragment.
        boolean isTablet = getResources().getBoolean(R.bool.IS_TABLET);
        if (!isTablet) {
            MessageCommonHeaderFragment headerFragment = (MessageCommonHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.msg_header);
            if (headerFragment == null) return;
            headerFragment.enableSendHeaderAction(onSendClickListener);
            headerFragment.disableAttachHeaderAction();
            headerFragment.setHeaderTitle(title);
            headerFragment.setLIstener(lis);
        }
    }

    private View.OnClickListener onSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    @Override
    public String getHeaderTitle() {
        return title;
    }

    /**
     * Layout inflated by the base activity; it must contain fragment_container.
     */
    @Override
    public int setLayoutResource() {
        return R.layout.activity_inbox_compose;
    }
}
