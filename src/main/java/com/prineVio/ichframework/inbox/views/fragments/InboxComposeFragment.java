/*
 * Runs the inbox compose screen: it collects recipients, a subject, a body and optional image
 * attachments, checks them, and hands them to InboxHelper as a new message, a reply, a forwarded
 * message or a forwarded alert. onCreate reads the live-help contact from the fragment arguments
 * and the subject and msg_data map from the activity's intent, and onCreateView then builds the
 * views from those values, so the reading must come first. The recipients list of contact ids is
 * the shared state: the preselected contact, the msg_data "to" id, the contact picker's result and
 * chip taps all change it, and all four send paths read it. Attachments live in a
 * ChatThumbnailAdapter filled from the camera or gallery through onActivityResult, and upload
 * progress reaches a status dialog through a broadcast receiver registered in onCreate and
 * unregistered in onDestroyView.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.CustomizeAlertDialog;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.popup.AddAttachmentPopup;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.inbox.PermissionUtils;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.model.InboxContact;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;
import com.prineVio.ichframework.inbox.views.ChatUtils;
import com.prineVio.ichframework.inbox.views.ContactFragment;
import com.prineVio.ichframework.inbox.views.activites.MsgChatTemplateActivity;
import com.prineVio.ichframework.inbox.views.adapter.ChatThumbnailAdapter;
import com.prineVio.ichframework.model.CommunityUser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for taps on its own views, for the header's send and attach actions, and for the contact
 * picker's result, and sends every one of them through the same validation and chip code below.
 */
public class InboxComposeFragment extends BaseInboxFragment implements View.OnClickListener,
        MessageCommonHeaderFragment.InboxHeaderActionListener, ContactFragment.OnFragmentInteractionListener {
    private static final String TAG = "InboxComposeFragment";
    private EditText editTxtSubject = null;
    private EditText mComposeMailET = null;
    /**
     * Mirrors the contacts last returned by the picker; recipients, not this list, is what gets
     * sent.
     */
    private ArrayList<InboxContact> selectedContact = null;
    /**
     * Contact ids passed to InboxHelper on send, and kept in step with the chips, whose tags hold
     * the same ids. Several paths replace it with a new list instead of editing it.
     */
    private ArrayList<String> recipients = null;
    private String subject = null;
    private FlexboxLayout container = null;
    private View btnSend = null;
    private LinearLayout contactContainer;
    private CommunityUser liveHelpContact = null;
    /**
     * Read from the "msg_data" intent extra. The keys used here are "action", "to", "toName",
     * "msg" and "msg_id".
     */
    HashMap<String, String> msgData = null;
    private TextView txtToHint;
    /**
     * Copied from msgData in initData. Validation checks forward_alert through this field, but the
     * other actions through msgData directly.
     */
    String action = null;

    /**
     * The contact picker dialog, kept so it can be shown again instead of rebuilt on every tap.
     */
    private ContactFragment f = null;
    private boolean isAlertForward = false;
    private ScrollView scrollView;
    private RecyclerView thumbRecycleView;
    /**
     * Null means no attachments. It is created on the first pick or capture and set back to null
     * when a thumbnail is deleted.
     */
    private ChatThumbnailAdapter chatThumbnailAdapter = null;
    private ImageView imgViewAttach;
    /**
     * Target file of the last camera capture. onActivityResult reads it, so it is saved and
     * restored across recreation.
     */
    private File photoFile;


    /**
     * The contact is stored under "livehelp_contact", where initMsgSubject reads it.
     */
    public static Fragment newInstance(CommunityUser liveHelpContact) {
        InboxComposeFragment fragment = new InboxComposeFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("livehelp_contact", liveHelpContact);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initMsgSubject must run before checkReply, because checkReply looks at the msgData that
        // initMsgSubject loads.
        initMsgSubject();
        checkReply();
        // The camera's photo file outlives a process the camera app pushed out.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null)
            photoFile = new File(savedInstanceState.getString("photo_file"));
        // Progress updates for attachment uploads arrive from here on; the matching unregister is
        // in onDestroyView.
        registerProgressBroadcastReceiver(progressBroadcastReceiver);
    }

    /**
     * Sets isReply only when the action is "alert_reply", in any letter case. In every other case
     * the flag is left as it was.
     */
    private void checkReply() {
        if (msgData != null) {
            if (msgData.get("action") != null) {
                if (msgData.get("action").equalsIgnoreCase("alert_reply")) {
                    isReply = true;
                }
            }
        }
    }

    private void initMsgSubject() {
        // The live-help contact is the one handed to newInstance.
        if (getArguments() != null)
            liveHelpContact = (CommunityUser) getArguments().getSerializable("livehelp_contact");
        // The other values come from the hosting activity's intent extras. If there are no
        // extras, subject and msgData stay null, and the screen opens as a blank compose.
        Bundle extra = getActivity().getIntent().getExtras();
        if (extra == null)
            return;
        subject = extra.getString("subject");
        // A missing "msg_data" key leaves msgData null, and initData then does nothing.
        msgData = (HashMap<String, String>) extra.getSerializable("msg_data");
    }

    /**
     * Set through setStrTitle. It is applied only on the tablet layout and only during initView,
     * so it must be set before the view is created.
     */
    private String strTitle;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only saved once a camera capture has started, so onCreate can restore it.
        if (photoFile != null)
            outState.putString("photo_file", photoFile.getAbsolutePath());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Only the tablet layout is given a send button and a back arrow here. On phones, sending
        // goes through onRightActionClickListener.
        if (isTablet()) {
            view = inflater.inflate(R.layout.inbox_message_compose_layout_new_tab, container, false);
        } else
            view = inflater.inflate(R.layout.inbox_message_compose_layout_new, container, false);
        initView(view);
        // Created after initView because initView does not touch it; showSelectedContacts fills it
        // later.
        selectedContact = new ArrayList<>();
        return view;
    }

    private TextView txtTitle;

    private void initView(View view) {
        TextView txtTo = (TextView) view.findViewById(R.id.my_inbox_to);
        // The red asterisk marks the field as required. Validation enforces both this one and the
        // subject.
        txtTo.setText(Html.fromHtml(getString(R.string.to) + "<font color='#FF0000'>*</font>"));
        txtToHint = (TextView) view.findViewById(R.id.txtToHint);
        txtToHint.setOnClickListener(this);
        TextView txtSubject = (TextView) view.findViewById(R.id.subjectTitle);
        txtSubject.setText(Html.fromHtml(getString(R.string.subject) + "<font color='#FF0000'>*</font>"));

        txtTitle = (TextView) view.findViewById(R.id.msg_new);

        mComposeMailET = (EditText) view.findViewById(R.id.my_inbox_compose_edittext);
        contactContainer = (LinearLayout) view.findViewById(R.id.contact_container);
        ImageView imgViewTemplate = (ImageView) view.findViewById(R.id.my_inbox_compose_template);
        // The template icon is only wired for the doctor app. Elsewhere it is hidden, so request
        // 1100 is never started.
        if (AppSharedPref.isDoctorApp(getActivity()))
            imgViewTemplate.setOnClickListener(onTemplateSelectionClick);
        else
            imgViewTemplate.setVisibility(View.GONE);
        editTxtSubject = (EditText) view.findViewById(R.id.editSubject);

        contactContainer.setOnClickListener(this);

        container = (FlexboxLayout) view.findViewById(R.id.container);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_container);


        // Prefills the subject from the intent extra; an empty or missing subject leaves the field
        // blank.
        if (subject != null && subject.length() > 0)
            editTxtSubject.setText(subject);

        if (isTablet()) {
            btnSend = view.findViewById(R.id.my_inbox_compose_send);
            btnSend.setOnClickListener(this);
            ((ImageView) view.findViewById(R.id.header_left)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            if (strTitle != null && txtTitle != null) {
                txtTitle.setText(strTitle);
            }
        }

        thumbRecycleView = (RecyclerView) view.findViewById(R.id.thumbnailRecycleView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        thumbRecycleView.setLayoutManager(layoutManager);

        // Kept hidden until bindData or showCapturedImage adds a first attachment.
        thumbRecycleView.setVisibility(View.GONE);

        imgViewAttach = (ImageView) view.findViewById(R.id.inbox_compose_attach);
        imgViewAttach.setOnClickListener(this);

        // A live-help contact is preselected with its id as the chip's tag, as recipients holds it.
        if (liveHelpContact != null) {
            recipients = new ArrayList<>();
            recipients.add(liveHelpContact.getId());
            InboxContact contact = new InboxContact();
            contact.setFullName(liveHelpContact.getFullName());
            showContactName(contact, liveHelpContact.getId());
        }

        if (isReply) {

        }

        // Runs after the live-help chip is added, so msg_data can replace both that chip and
        // recipients.
        initData();
    }

    /**
     * Turns each "[:BulletPoint]" marker into a line break and drops every literal
     * ":severityIncreased". For example, "A[:BulletPoint]B:severityIncreased" becomes "A" and "B"
     * on two lines. Null passes through as null.
     */
    private String replaceStringWithNewLine(String msg) {
        if (msg == null) return null;

        String newLine = "\n";
        String regEx = "\\[:BulletPoint\\]";
        return msg.replaceAll(regEx, newLine).replace(":severityIncreased", "");
    }

    /**
     * Sets the body first, then lets the action adjust it. A forwarded message shows the body
     * read-only with no attach button, and a forwarded alert keeps the body editable. With no
     * msgData, the screen stays a blank compose.
     */
    private void initData() {
        if (msgData == null)
            return;

        String contactName = msgData.get("toName");
        String contactId = msgData.get("to");
        action = msgData.get("action");
        String msg = replaceStringWithNewLine(msgData.get("msg"));
        mComposeMailET.setText(msg);

        imgViewAttach.setVisibility(View.VISIBLE);
        if (action != null && action.equalsIgnoreCase("forward_msg")) {
            String body = replaceStringWithNewLine(msgData.get("msg"));
            mComposeMailET.setText(body);
            mComposeMailET.setEnabled(false);
            imgViewAttach.setVisibility(View.GONE);
        }

        if (action != null && action.equalsIgnoreCase("forward_alert")) {
            String body = replaceStringWithNewLine(msgData.get("msg"));
            mComposeMailET.setText(body);
            mComposeMailET.setEnabled(true);
        }

        // create_msg_alert, doc_compose, medical_summary_compose and alert_reply each call the
        // disable helpers and reset recipients to the "to" id.
        if (action != null && action.equalsIgnoreCase("create_msg_alert")) {
            disableAddContact();
            disableRemoveContact();
            recipients = new ArrayList<>();
            if (contactId != null)
                recipients.add(contactId);
        }

        if (action != null && action.equalsIgnoreCase("doc_compose")) {
            disableAddContact();
            disableRemoveContact();
            recipients = new ArrayList<>();
            if (contactId != null)
                recipients.add(contactId);
        }

        if (action != null && action.equalsIgnoreCase("medical_summary_compose")) {
            disableAddContact();
            disableRemoveContact();
            recipients = new ArrayList<>();
            if (contactId != null)
                recipients.add(contactId);
        }

        // Because every action other than alert_reply falls into the else branch, recipients
        // always ends up as a fresh list that holds just the "to" id, or nothing if it is missing,
        // whatever the action.
        if (action != null && action.equalsIgnoreCase("alert_reply")) {
            disableAddContact();
            disableRemoveContact();
            recipients = new ArrayList<>();
            if (contactId != null)
                recipients.add(contactId);
        } else {
            recipients = new ArrayList<>();
            if (contactId != null) recipients.add(contactId);
        }

        // This chip is tagged with the contact id. It also wipes any chips added earlier, such as
        // the live-help contact chip.
        showContactName(contactName, contactId);
    }

    /**
     * Only sets isRecipientRemoval; this class does not read it.
     */
    private void disableRemoveContact() {
        isRecipientRemoval = true;
    }


    /**
     * Sends the current trimmed body to the template screen. Its result returns under request code
     * 1100 to replaceTemplate.
     */
    private final View.OnClickListener onTemplateSelectionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), MsgChatTemplateActivity.class);
            intent.putExtra("msg", mComposeMailET.getText().toString().trim());
            startActivityForResult(intent, 1100);
        }
    };

    private void showattachDlg() {

    }

    /**
     * Sends the current recipients, the trimmed subject and the body. Any response closes the
     * screen, and only the exact string "success" counts as success. On error the screen stays
     * open after the toast.
     */
    private void doForwardAlert() {
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);

        String subject = editTxtSubject.getText().toString().trim();
        String msg = mComposeMailET.getText().toString().trim();
        helper.forwardAlert(recipients, subject, msg, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onError(String message) {
                showToastMessage(R.string.forward_alert_msg_fail);
            }

            @Override
            public void onResponseRecieved(Object response) {
                if (response != null && response.equals("success"))
                    showToastMessage(R.string.alert_has_success_forward);
                else
                    showToastMessage(R.string.forward_failed);
                getActivity().finish();
            }
        });
    }

    /**
     * Sends only the message id, recipients and subject, not the body. The subject is checked
     * again after trimming: a subject of three spaces passes validateAndSendComposeRequest (length
     * 3), but trims to "" here and shows the error dialog.
     */
    private void forwardMessage() {
        String subject = editTxtSubject.getText().toString().trim();
        String to = msgData.get("msg");
        String msgId = msgData.get("msg_id");
        if (subject.length() == 0) {
            new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialogFragment) {
                    dialogFragment.dismiss();
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialogFragment) {

                }
            }).setTitle(getResources().getString(R.string.my_inbox_error)).setSubTitle(getResources().getString(R.string.my_inbox_send_without_subject_error_toast_msg)).setPositiveButton(getResources().getString(R.string.ok)).showDialog();
            return;
        }
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        helper.forwardMessage(msgId, recipients, subject, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onError(String message) {
                showToastMessage(R.string.forward_thread_fail);
            }

            @Override
            public void onResponseRecieved(Object response) {
                if (response != null && response.equals("success"))
                    showToastMessage(R.string.thread_forward_success);
                else
                    showToastMessage(R.string.forward_thread_fail);
                getActivity().finish();
            }
        });
    }

    /**
     * Unlike the other paths, the subject is sent untrimmed. The attachment list passed is either
     * the adapter's selected URIs or null when there is no adapter. No progress dialog is opened,
     * but replyCallback's dismiss call is harmless when none is showing.
     */
    private void doReply() {

        String message = mComposeMailET.getText().toString().trim();
        String subject = editTxtSubject.getText().toString();
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);

        if (isAttachment())
            helper.sendMailToContact(message, subject, chatThumbnailAdapter.getSelectedUri(), recipients, replyCallback, true);
        else {
            if (chatThumbnailAdapter == null)
                helper.sendMailToContact(message, subject, null, recipients, replyCallback, true);
            else
                helper.sendMailToContact(message, subject, chatThumbnailAdapter.getSelectedUri(), recipients, replyCallback, true);
        }
    }

    /**
     * True only when an adapter exists and its selected list has at least one entry.
     */
    private boolean isAttachment() {
        if (chatThumbnailAdapter == null)
            return false;
        ArrayList<Object> list = chatThumbnailAdapter.getSelectedUri();
        if (list == null || list.size() <= 0)
            return false;
        return true;
    }


    /**
     * Success closes the screen. Error leaves it open, so the user can try again.
     */
    InboxHelper.InboxMessageCallback replyCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onError(String message) {
            showToastMessage(R.string.reply_fail);
            dismisProgressStatusDlg();
        }

        @Override
        public void onResponseRecieved(Object response) {
            dismisProgressStatusDlg();
            showToastMessage(R.string.reply_success);
            getActivity().finish();
        }
    };

    /**
     * The add-contact button, the contact area and the hint text all open the contact picker.
     * Cancel only clears the body.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.my_inbox_actionCancel) {
            resetComposeLayout(1);
        } else if (id == R.id.my_inbox_compose_send) {
            validateAndSendComposeRequest();
        } else if (id == R.id.my_inbox_compose_add_contact
                || id == R.id.contact_container
                || id == R.id.txtToHint) {
            addRecipient();
        } else if (id == R.id.inbox_compose_attach) {
            attachFile(view);
        }
    }

    private void addRecipient() {
        showContactdialog();
    }

    /**
     * Checks recipients first and then the subject, untrimmed, and shows one error dialog per
     * failure. It then sends: forward_msg goes to forwardMessage, forward_alert to doForwardAlert,
     * alert_reply to doReply, and any other action, or no msgData at all, goes to
     * sendMailToContact.
     */
    private void validateAndSendComposeRequest() {
        if (recipients == null || recipients.size() == 0) {
            new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialogFragment) {
                    dialogFragment.dismiss();
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialogFragment) {

                }
            }).setTitle(getResources().getString(R.string.my_inbox_error)).setSubTitle(getResources().getString(R.string.my_inbox_send_without_contact_error_toast_msg)).setPositiveButton(getResources().getString(R.string.ok)).showDialog();
            return;
        }
        if (editTxtSubject.getText().length() <= 0) {
            new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialogFragment) {
                    dialogFragment.dismiss();
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialogFragment) {

                }
            }).setTitle(getResources().getString(R.string.my_inbox_error)).setSubTitle(getResources().getString(R.string.my_inbox_send_without_subject_error_toast_msg)).setPositiveButton(getResources().getString(R.string.ok)).showDialog();
            return;
        }

        if (msgData != null && msgData.get("action") != null
                && msgData.get("action").equalsIgnoreCase("forward_msg"))
            forwardMessage();
        else if (action != null && action.equalsIgnoreCase("forward_alert"))
            doForwardAlert();
        else if (msgData != null && msgData.get("action") != null
                && msgData.get("action").equalsIgnoreCase("alert_reply"))
            doReply();
        else
            sendMailToContact();
    }

    /**
     * Only this path checks the network before sending. The trimmed body is kept in message, so
     * the callback can compare it with a chosen template. With attachments, a status dialog for
     * that many files opens and the last flag is false. For example, 3 picked images give a dialog
     * for 3 files that the progress broadcasts then update.
     */
    private void sendMailToContact() {
        if (!Utils.isOnline(getActivity())) {
            Utils.showNetworkErrorMsg(ctx);
            return;
        }
        String subject = editTxtSubject.getText().toString().trim();
        message = mComposeMailET.getText().toString().trim();

        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        ArrayList<Object> uriList = null;

        if (chatThumbnailAdapter != null)
            uriList = chatThumbnailAdapter.getSelectedUri();
        if (uriList != null && uriList.size() > 0) {
            showProgressStatusDlg(chatThumbnailAdapter.getSelectedUri().size());
            helper.sendMailToContact(message, subject, chatThumbnailAdapter.getSelectedUri(), recipients, createMsgCallback, false);
        } else
            helper.sendMailToContact(message, subject, uriList, recipients, createMsgCallback, true);
    }

    /**
     * An error shows the text passed back instead of a fixed string. Success reports template use,
     * clears the body and closes the screen.
     */
    InboxHelper.InboxMessageCallback createMsgCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onError(String message) {
            showToastMessage(message);
            dismisProgressStatusDlg();
        }

        @Override
        public void onResponseRecieved(Object response) {
            dismisProgressStatusDlg();
            showToastMessage(R.string.msg_sent);
            checkAndSendTemplateApi(response);
            resetComposeLayout(1);
            getActivity().finish();
        }
    };
    /**
     * The upload status dialog, or null when none is open. Progress broadcasts are dropped while
     * it is null.
     */
    private ChatUtils chatUtis;
    /**
     * Trimmed body of the last new-message send, read by checkAndSendTemplateApi.
     */
    private String message;
    /**
     * Template chosen through request 1100, kept until its use is reported.
     */
    private MsgTemplate msgTemplate;

    /**
     * Expects the response text to be a JSON object with "chatId". Template use is reported only
     * when the sent trimmed body equals the template body exactly: template "Hello" sent as
     * "Hello" is reported, and edited to "Hello!" it is only logged. A missing key or text that is
     * not JSON is caught and printed. It always returns null.
     */
    private String checkAndSendTemplateApi(Object response) {
        try {
            JSONObject object = new JSONObject(response.toString());
            String chatId = object.getString("chatId");
            if (msgTemplate != null && msgTemplate.getBody().equals(message))
                updatemsgTemplate(chatId);
            else
                LogUtils.LOGD(TAG, "Msg template has been modified no no calling Template Usages api");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears msgTemplate after reporting, so one template pick is reported at most once.
     */
    private void updatemsgTemplate(String chatId) {
        if (msgTemplate == null)
            return;
        InboxHelper.getInboxHelperInstance(ctx).updateMsgTemplateApi(chatId, msgTemplate);
        msgTemplate = null;
    }

    /**
     * Nulling chatUtis makes the broadcast receiver stop forwarding progress.
     */
    private void dismisProgressStatusDlg() {
        if (chatUtis != null) {
            chatUtis.dismissDialog();
            chatUtis = null;
        }
    }

    /**
     * Opens the picker for the first time without preselecting anyone. After its dialog is gone,
     * it builds a new picker, preselects the current recipients and shows it. If the dialog still
     * exists, that dialog is shown again. Any exception is only logged.
     */
    private void showContactdialog() {
        try {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = getChildFragmentManager().findFragmentByTag("contact");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            if (f == null) {
                f = new ContactFragment();
                f.setFragmentIntractionListener(this);
                f.setAlertForward(isAlertForward);

                f.show(fm, "contact");
            } else {
                Dialog dialog = f.getDialog();
                if (dialog == null) {
                    f = new ContactFragment();
                    f.setFragmentIntractionListener(this);
                    f.setAlertForward(isAlertForward);
                    f.setSelectedContactId(recipients);
                    f.show(fm, "contact");
                } else
                    f.getDialog().show();
            }
        } catch (Exception e) {
            LogUtils.LOGD("INBOX_CONTACT", e.getMessage());
        }
    }

    /**
     * Puts a leading comma on the name, so "Ann" becomes ",Ann".
     */
    protected String getFormatedString(String contact) {
        return "," + contact;
    }


    /**
     * The header's send action goes through the same validation as the tablet send button.
     */
    @Override
    public void onRightActionClickListener() {
        validateAndSendComposeRequest();
    }

    /**
     * Only action 1 does anything, and it clears just the body; the subject and recipients stay.
     */
    private void resetComposeLayout(int action) {
        if (action == 1) {
            mComposeMailET.setText("");
        }
    }

    /**
     * Each chip's tag is its contact id. Removing a chip removes that id's first match from
     * recipients, and when the last chip goes, the hint comes back so tapping it opens the picker
     * again. selectedContact is not changed. Failures such as a null recipients list are only
     * logged.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                container.removeView(v);
                String contactId = (String) v.getTag();
                recipients.remove(contactId);
                if (container.getChildCount() == 0)
                    container.addView(txtToHint);
                updateContactLayut();

            } catch (Exception e) {
                LogUtils.LOGE(TAG, "onClick() " + e.getMessage());
            }
        }
    };

    /**
     * Treats the picker result as the whole selection, not a change: all chips, including a
     * preselected live-help chip, are cleared, and selectedContact and recipients are rebuilt from
     * it. An empty result leaves only the hint. Any exception is logged and may leave the chips
     * part-built.
     */
    protected void showSelectedContacts(ArrayList<InboxContact> contacts) {
        try {

            container.removeAllViews();
            setContactLayoutHeight(contacts.size());
            if (selectedContact == null) {
                selectedContact = new ArrayList<>();
            } else {
                selectedContact.clear();
            }
            recipients = new ArrayList<>();
            for (InboxContact contact : contacts) {
                selectedContact.add(contact);
                recipients.add(contact.getId());
                showContactName(contact, contact.getId());
            }

            if (container.getChildCount() <= 0)
                container.addView(txtToHint);

        } catch (Exception e) {
            LogUtils.LOGE(TAG, "showSelectedContacts()" + e.getMessage());
        }
    }

    /**
     * From 4 contacts up, caps the chip scroll area at three rows, for example 3 × 40 px = 120 px
     * when msg_contact_height is 40 px. Below 4, the height is left as it was. The cast assumes
     * the scroll view sits in a LinearLayout.
     */
    private void setContactLayoutHeight(int count) {
        LogUtils.LOGD("SCROLL", "Selected contact :: " + count);
        if (count >= 4) {
            int dis = (int) (getResources().getDimension(R.dimen.msg_contact_height) * 3);
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            if (param == null) {
                param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dis);
                scrollView.setLayoutParams(param);
                LogUtils.LOGD("SCROLL", "height:: " + dis);
            } else {
                param.height = dis;
                LogUtils.LOGD("SCROLL", "height:: param " + dis);
                scrollView.invalidate();
            }
        }
    }

    /**
     * Adds a chip without clearing earlier ones, tagged with the id that chip removal takes out of
     * recipients. The 12 margins are in pixels.
     */
    private void showContactName(InboxContact contact, String identifier) {

        TextView txtContact = getSelectContactTextView(onClick);
        txtContact.setTag(identifier);
        txtContact.setText(contact.getFullName());

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(12, 12, 12, 12);
        txtContact.setLayoutParams(layoutParams);
        container.addView(txtContact);
        LogUtils.LOGD("SCROLL", "child count :: " + container.getChildCount());
    }

    /**
     * The single-name chip is tagged with the contact's id, so removing it takes the contact out of
     * recipients.
     */
    private void showContactName(String name, String id) {
        if (name == null || name.length() == 0)
            return;

        TextView txtContact = getSelectContactTextView(onClick);
        txtContact.setTag(id);
        txtContact.setText(name);
        if (container.getChildCount() > 0)
            container.removeAllViews();
        container.addView(txtContact);
    }

    private void showAttachment(Uri uri) {

        addAttachment(getFileNameFromURI(uri), "image/jpeg");
    }

    private void addAttachment(String name, String url) {

    }

    private void disableAddContact() {

    }

    /**
     * Puts the chip area back to its natural height only when exactly 4 children remain after a
     * removal.
     */
    private void updateContactLayut() {
        if (container.getChildCount() == 4) {
            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
            params.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void onAttachActionListener(View v) {
        attachFile(v);
    }

    public void attachFile(View v) {
        selectAttachments(v);
    }

    /**
     * The photo option needs camera permission and stores the new file in photoFile before
     * starting capture, so the result handler can find it. Any failure there is swallowed. The
     * video option is retitled and opens the gallery, and the library option needs storage
     * permission. When a permission check fails, this listener does nothing more.
     */
    public void selectAttachments(View view) {

        AddAttachmentPopup attachmentPopup = new AddAttachmentPopup(getActivity(), new AddAttachmentPopup.OnClickListener() {
            @Override
            public void takePhotoClickListener() {
                if (PermissionUtils.hasCameraPermission(getActivity()))
                    try {
                        photoFile = createImageFile();
                        dispatchTakePictureIntent(photoFile);
                    } catch (Exception e) {

                    }
            }

            @Override
            public void takeVideoClickListener() {
                chooseFromGallery();
            }

            @Override
            public void chooseFromLibrary() {
                if (PermissionUtils.hasExternalSDPermission(getActivity()))
                    selectMultipleImage();
            }
        }, view);
        attachmentPopup.setTakeVideoViewTitle(getString(R.string.choose_from_gallery));
        attachmentPopup.show();
    }

    /**
     * Asks the camera app to write the capture to temp.jpg at the root of external storage,
     * through a file URI.
     */
    public void takePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), "temp.jpg")));
        startActivityWithCode(cameraIntent, InboxMessageThreadFragment.HEADER_CAMERA_REQUEST_ID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera request started by takePhoto shows the photo, the two pickers return picked
        // media in data, and 1100 is the template picker started from the template icon.
        switch (requestCode) {
            case InboxMessageThreadFragment.HEADER_CAMERA_REQUEST_ID:
                if (resultCode == Activity.RESULT_OK) {
                    showCapturedImage();
                }

                break;
            case InboxMessageThreadFragment.PICK_IMAGE_MULTIPLE:
            case InboxMessageThreadFragment.HEADER_GALLERY_REQUEST_ID:
                // Both picker codes are handled alike: the picked URIs are pulled from data and
                // added to the thumbnail strip.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    bindData(getUris(data));
                }
                break;
            case 1100:
                if (resultCode == Activity.RESULT_OK) {
                    replaceTemplate(data);
                }
                break;
        }
    }

    /**
     * A null list is ignored and keeps the current chips. An empty list clears them and leaves
     * recipients empty.
     */
    @Override
    public void onFragmentInteraction(Uri uri, ArrayList<InboxContact> contactArrayList) {
        if (contactArrayList == null)
            return;
        showSelectedContacts(contactArrayList);
    }

    /**
     * dismissAllowingStateLoss avoids the exception a normal dismiss throws once state has been
     * saved.
     */
    @Override
    public void onDestroyView() {
        dismissFragment();
        unRegisterProgressBroadcastReceiver(progressBroadcastReceiver);
        super.onDestroyView();
    }

    public void dismissFragment() {
        if (f != null)
            f.dismissAllowingStateLoss();
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    /**
     * Passed to the picker only when it is built, so it must be set before the first tap on the
     * contact area.
     */
    public void setAlertForward(boolean alertForward) {
        isAlertForward = alertForward;
    }

    /**
     * The first batch creates the adapter and its delete listener, and later batches are appended
     * to it.
     */
    private void bindData(ArrayList<Uri> uriArrayList) {
        thumbRecycleView.setVisibility(View.VISIBLE);

        if (chatThumbnailAdapter == null) {
            chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), uriArrayList);
            thumbRecycleView.setAdapter(chatThumbnailAdapter);
            chatThumbnailAdapter.setDeleteListener(thumbnailAction);
        } else
            chatThumbnailAdapter.addUri(uriArrayList);
    }

    /**
     * Closes any earlier status dialog, so two are never shown at once.
     */
    private void showProgressStatusDlg(int count) {
        if (chatUtis != null)
            chatUtis.dismissDialog();
        chatUtis = new ChatUtils(ctx);
        chatUtis.showSendingFileStatusDialog(count);
    }

    /**
     * Any delete callback hides the whole strip and drops the adapter. The next send then carries
     * no attachments, and the next pick starts a new adapter.
     */
    ChatThumbnailAdapter.IThumbnailInterface thumbnailAction = new ChatThumbnailAdapter.IThumbnailInterface() {
        @Override
        public void onDelete(Object object) {
            if (thumbRecycleView != null) {
                thumbRecycleView.setVisibility(View.GONE);
                chatThumbnailAdapter = null;
            }
        }
    };

    /**
     * Depends on photoFile having been set by the photo option, or restored in onCreate. The first
     * capture creates the adapter, and later ones add to it.
     */
    private void showCapturedImage() {
        String path = photoFile.getAbsolutePath();
        Bitmap bitmap = getBitmapFromFile(photoFile);
        if (chatThumbnailAdapter == null) {
            chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), bitmap, path);
            thumbRecycleView.setAdapter(chatThumbnailAdapter);
            chatThumbnailAdapter.setDeleteListener(thumbnailAction);
            thumbRecycleView.setVisibility(View.VISIBLE);
        } else
            chatThumbnailAdapter.addBitmap(path, bitmap);
    }


    /**
     * Reads the "progress" extra, or 0 if it is missing, and forwards it only while a status
     * dialog is open.
     */
    private BroadcastReceiver progressBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);

            LogUtils.LOGD("LOCAL_BROADCAST", "receiving progress detail" + String.valueOf(progress));
            if (chatUtis != null)
                chatUtis.updateProgress(progress);
        }
    };

    /**
     * Replaces the whole body with the template's body and keeps the template for reporting after
     * a send. A null result is ignored.
     */
    private void replaceTemplate(Intent data) {
        if (data == null)
            return;
        msgTemplate = (MsgTemplate) data.getSerializableExtra("msg_template");
        mComposeMailET.setText(msgTemplate.getBody());
    }

    @Override
    public void onRefreshListener() {

    }
}
