/*
 * Hosts the inbox module in one of two layouts, chosen by the inherited isTab flag. When isTab is
 * set, the message list and the thread view sit side by side as child fragments, and picking a
 * message updates the thread fragment in place through myInboxCallback. Otherwise the list
 * replaces the activity's module_frag, and picking a message opens InboxMessageThreadActivity.
 * Compose clicks from the list or the header both go through pushActivity, and only the isTab
 * layout gets a compose result back to refresh the list. setFromPatientSummary must run before the
 * view is created for the fragments and header to honour it.
 */
package com.prineVio.ichframework.inbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prineVio.ichframework.Utills.firebase.FireBaseConstants;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.inbox.views.InboxComposeActivity;
import com.prineVio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prineVio.ichframework.inbox.views.callbacks.InboxCallbacks;
import com.prineVio.ichframework.inbox.views.fragments.InboxFragment;
import com.prineVio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;
import com.prineVio.ichframework.navigation.header.AppHeader;
import com.prineVio.ichframework.navigation.header.HeaderMenuActions;
import com.prineVio.ichframework.navigation.header.ModuleContainer;
import com.prineVio.ichframework.network.MyInboxService;

import java.util.ArrayList;

public class InboxModuleContainer extends ModuleContainer implements View.OnClickListener, HeaderMenuActions {

    /**
     * Null until the view is built; it is assigned in both layouts, so refreshInboxMsg and
     * refreshBadge check it first.
     */
    private InboxFragment mInboxFragment;

    /**
     * Request code for the compose screen, matched in onActivityResult.
     */
    private static final int COMPOSE_RESULT_CODE = 100;
    private boolean isFromPatientSummary = false;
    /**
     * Selection handler used only in the isTab layout, where the thread fragment is found by its
     * tag in the child fragment manager.
     */
    public InboxCallbacks myInboxCallback = new InboxCallbacks() {

        @Override
        public void onItemSelected(InboxMessage msg) {

            InboxMessageThreadFragment msgFrag = (InboxMessageThreadFragment) getChildFragmentManager().findFragmentByTag
                    ("MyInboxMessageThreadFragment");
            // With no thread fragment yet, a new one is built for the chosen message and put in
            // thread_container under the same tag, so later selections reuse it.
            if (msgFrag == null) {
                InboxMessageThreadFragment messageThreadFragment = new InboxMessageThreadFragment();
                messageThreadFragment.setMessageId(msg);
                getChildFragmentManager().beginTransaction().replace(R.id.thread_container, messageThreadFragment,
                        "MyInboxMessageThreadFragment").commit();
            } else {
                // The null check comes first so getId is never called on a null message; an empty
                // id also empties the thread pane instead of loading a thread.
                if (msg == null || msg.getId().equalsIgnoreCase("")) {
                    msgFrag.clearFragment();
                } else {
                    msgFrag.showMessageThread(msg);
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.my_inbox_container, container, false);
        initView(view);
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_MESSAGING);
        return view;
    }

    private void initView(View view) {

        // The two fragments live in this container's child fragment manager, so they are tied to
        // this fragment's lifecycle.
        if (isTab) {
            mInboxFragment = new InboxFragment();
            mInboxFragment.setComposeListener(composeListener);
            mInboxFragment.setIsfromMedicalSummary(isFromPatientSummary);
            mInboxFragment.setCallback(myInboxCallback);
            getChildFragmentManager().beginTransaction().replace(R.id.msgContainer, mInboxFragment, "InboxFragment").commit();

            // An instance already held under the tag is reused; replace then puts it back under
            // that same tag, where myInboxCallback looks for it.
            InboxMessageThreadFragment messageThreadFragment = (InboxMessageThreadFragment) getChildFragmentManager().findFragmentByTag("MyInboxMessageThreadFragment");

            if (messageThreadFragment == null)
                messageThreadFragment = new InboxMessageThreadFragment();
            messageThreadFragment.setIsfromMedicalSummary(isFromPatientSummary);
            getChildFragmentManager().beginTransaction().replace(R.id.thread_container, messageThreadFragment, "MyInboxMessageThreadFragment").commit();

            // The header is left unchanged when the inbox is shown from the patient summary.
            if (!isFromPatientSummary)
                initHeader(R.drawable.draw_icon_messages, getInboxMsgTitle(ctx), this, R.color.black);
        } else {
            LoadMails();
            setHeader(R.drawable.my_inbox_message, getInboxMsgTitle(ctx), getResources().getColor(R.color.color_messages_theme));
        }


    }
    /**
     * Sets the patient filter only for a doctor with a stored patient id; otherwise the fragment
     * keeps its default.
     */
    private void checkMsgByPatient(InboxFragment fragment) {
        String patient = AppSharedPref.getDoctorPatient(ctx);
        if (isDoc && patient != null) {
            fragment.setPatientId(patient);
        }
    }

    @Override
    public void initHeader(int icon, HeaderMenuActions action, int color) {
        // instanceof is false for null, so this only skips a null action; the header is looked up
        // in the activity, not in this container.
        if (action instanceof HeaderMenuActions) {
            AppHeader mHeader = (AppHeader) getActivity().getSupportFragmentManager().findFragmentById(R.id.headerContainer);
            if (mHeader != null) {
                mHeader.initHeader(icon, action, color);
                // Header clicks always come back to this container, whichever action was passed
                // in.
                mHeader.setListener(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Shuts down the inbox service before the fragment's own teardown.
        MyInboxService.destroy();
        super.onDestroy();
    }

    private void LoadMails() {
        mInboxFragment = new InboxFragment();
        mInboxFragment.setIsfromMedicalSummary(isFromPatientSummary);
        mInboxFragment.setComposeListener(composeListener);
        // Uses the activity's fragment manager, so in this layout the list replaces the whole
        // module frame rather than sitting inside this container.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        fragmentTransaction.replace(R.id.module_frag, mInboxFragment, "InboxFragment").commit();
        mInboxFragment.setCallback(new InboxCallbacks() {

            @Override
            public void onItemSelected(InboxMessage msg) {

                Intent msgThread = new Intent(getActivity(), InboxMessageThreadActivity.class);
                // Passes the message details as extras so the thread activity can show them
                // without the message object.
                msgThread.putExtra("msg_id", msg.getId());
                msgThread.putExtra("from", msg.getFrom());
                msgThread.putExtra("unReadCount", msg.getCommentCountUnread());
                msgThread.putExtra("msg_read", msg.isUnread());
                msgThread.putExtra("msg_subject", msg.getSubject());
                msgThread.putExtra("msg_isFromPatientSummary", isFromPatientSummary);
                msgThread.putExtra("msg_participants",
                        convertUsingStringBuilder(msg.getParticipants()));
                startActivity(msgThread);
            }
        });
        // Socket events ignore their payload and only trigger refreshBadge.
        mInboxFragment.setSocketFragmentListener((message, json) -> refreshBadge(), null);
    }

    private String convertUsingStringBuilder(ArrayList<String> arrayList) {
        StringBuilder sb = new StringBuilder();

        // Adds a comma only before the second and later items, so ["a","b","c"] gives "a,b,c" and
        // an empty list gives ""; a null list throws NullPointerException.
        for (String temp : arrayList) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(temp);
        }

        return sb.toString();
    }


    @Override
    public void onLeftMenuSelected() {
        super.onLeftMenuSelected();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.compose) {
            pushActivity();
        }
    }

    /**
     * Only the isTab layout waits for a result, since its list stays on screen and must refresh
     * after a message is sent.
     */
    private void pushActivity() {
        if (isTab) {
            startActivityForResult(new Intent(getActivity(), InboxComposeActivity.class), COMPOSE_RESULT_CODE);
        } else
            startActivity(new Intent(getActivity(), InboxComposeActivity.class));
    }

    @Override
    public void onInfoClick(ImageView infoIcon) {
        showModuleInfoPopup(getActivity(), infoIcon, "inbox");

    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        showModuleInfoPopup(getActivity(), view, "inbox");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // COMPOSE_RESULT_CODE refreshes the list whatever the result code; any other request goes
        // to the thread fragment if one exists.
        switch (requestCode) {

            case COMPOSE_RESULT_CODE:

                refreshInboxMsg();
                break;
            default:

                Fragment msgThreadFrag = getInboxMessageThreadFragment();
                if (msgThreadFrag != null) {
                    msgThreadFrag.onActivityResult(requestCode, resultCode, data);
                }

                break;

        }
    }

    private void refreshInboxMsg() {
        if (mInboxFragment != null) {
            mInboxFragment.refreshMsgWithFilter();
        }
    }

    private Fragment getInboxMessageThreadFragment() {
        return getChildFragmentManager().findFragmentByTag("MyInboxMessageThreadFragment");
    }

    /**
     * Created with the container and handed to each InboxFragment, so the list's compose button
     * and the header's compose button take the same path.
     */
    IComposeClickListener composeListener = new IComposeClickListener() {
        @Override
        public void onComposeListener(View v) {
            pushActivity();
        }
    };

    public interface IComposeClickListener {
        public void onComposeListener(View v);
    }

    /**
     * initView copies this flag into the fragments when the view is built, so a later change
     * reaches only the extra sent with later selections in the non-isTab layout.
     */
    public void setFromPatientSummary(boolean fromPatientSummary) {
        isFromPatientSummary = fromPatientSummary;
    }

    public void refreshBadge() {
        // Applies only to the non-isTab layout, where LoadMails registered the socket listener.
        if (isTab || mInboxFragment == null)
            return;
        mInboxFragment.refreshSocketData();
    }
}
