/*
 * Shows one inbox conversation as a chat list with a reply box, and keeps it current through paged
 * loads, live socket messages and posted replies. Thread messages come from InboxHelper a page of
 * PAGE_ITEMS at a time. Page 1 goes through msgThreadCallback or msgThreadCallback1 into
 * updateList; older pages go through pull-to-refresh, getMoreMessageThread and updateLoadMoreList,
 * with the shared page and isLastChatMsg fields tracking progress. On phones the thread id is read
 * from the activity's intent in onCreate before onCreateView loads it; on tablets the host picks
 * the thread later through showMessageThread, setMessageId or setPatientId. In the doctor app,
 * reply templates and suggestion chips from the activity-scoped ChatViewModel are added, and
 * viewModel, created in onActivityCreated, must exist before those paths run.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.Utills.popup.AddAttachmentPopup;
import com.prineVio.ichframework.dashboard.PatientActionFragment;
import com.prineVio.ichframework.db.AppSharedPref;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.inbox.PermissionUtils;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.helper.MsgChatTemplateHelper;
import com.prineVio.ichframework.inbox.model.InboxContact;
import com.prineVio.ichframework.inbox.model.InboxMessage;
import com.prineVio.ichframework.inbox.model.MessageThread;
import com.prineVio.ichframework.inbox.model.SuggestionModel;
import com.prineVio.ichframework.inbox.model.SuggestionTemplateModel;
import com.prineVio.ichframework.inbox.popup.MsgTemplate;
import com.prineVio.ichframework.inbox.popup.MsgTemplateResponse;
import com.prineVio.ichframework.inbox.viewmodel.ChatViewModel;
import com.prineVio.ichframework.inbox.views.ChatUtils;
import com.prineVio.ichframework.inbox.views.ContactFragment;
import com.prineVio.ichframework.inbox.views.InboxComposeActivity;
import com.prineVio.ichframework.inbox.views.MsgParticipantsActivity;
import com.prineVio.ichframework.inbox.views.SwipeRefreshLayoutToggleScrollListener;
import com.prineVio.ichframework.inbox.views.activites.MsgChatTemplateActivity;
import com.prineVio.ichframework.inbox.views.adapter.ChatAdapter;
import com.prineVio.ichframework.inbox.views.adapter.ChatThumbnailAdapter;
import com.prineVio.ichframework.inbox.views.callbacks.IChatActionModeCallback;
import com.prineVio.ichframework.medicalsummary.model.PatientClickSummary;
import com.prineVio.ichframework.socket.SocketMsg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Acts as the click listener for the tablet header buttons, dispatched by view tag, and as the
 * listener for ContactFragment, which hands back the contacts picked for forwarding.
 */
public class InboxMessageThreadFragment extends BaseInboxFragment implements View.OnClickListener, ContactFragment.OnFragmentInteractionListener {

    public static final String TAG = "MyInboxMessageThreadFragment";

    private RecyclerView recyclerView = null;
    private EditText editTxtComments = null;
    /**
     * Id of the open thread. While it is null, thread loads, read updates, template fetches and
     * suggestion fetches all return at once, and tablet header clicks are ignored.
     */
    private String msgId = null;
    private String from = null;
    private String subject = null;
    private String participants = null;
    /**
     * Ids of the contacts picked in ContactFragment, rebuilt on each pick and sent by
     * forwardThread.
     */
    private ArrayList<String> receiverId = null;
    /**
     * Only when true does the two-argument makeMailStatusRead send a read update for the thread.
     */
    private boolean isMesssageUnread           = false;
    private ChatAdapter adapter                = null;
    private ChatThumbnailAdapter chatThumbnailAdapter   = null;
    private ImageView imgAttach                         = null;
    boolean isAttachment = false;
    private TextView txtSubjectTitle;
    private TextView txtParticipants;
    /**
     * One-based number of the thread page last requested. Fresh loads set it to 1 first, and
     * getMoreMessageThread raises it before each older-page request.
     */
    private int page = 1;
    /**
     * Page size sent with each thread request. A page with fewer rows than this marks the oldest
     * page; for example, 7 rows out of 10 sets isLastChatMsg.
     */
    public static final  int PAGE_ITEMS = 10;
    public static final  int PICK_IMAGE_MULTIPLE = 111;
    /**
     * Set when the last page held fewer than PAGE_ITEMS rows; pull-to-refresh then shows a toast
     * instead of requesting more.
     */
    private boolean isLastChatMsg = false;
    /**
     * The tablet layout has a header with subject, participants, refresh and menu buttons, and its
     * thread is chosen by the host rather than by intent extras.
     */
    private boolean isTablet      = false;
    /**
     * Layout holding the reply box; enableMsg hides it when no thread is shown or when opened from
     * the medical summary.
     */
    private LinearLayout container;
    private ContactFragment contactFragment;
    private ChatUtils chatUtis;
    private ImageView imgViewMenu, book_menu;
    private ImageView imgDropDown;
    private RecyclerView thumbRecycleView;
    /**
     * Set by setReplyView; initViews reads it to hide the header tab, so it has to be set before
     * the view is built.
     */
    private boolean replyView;

    /**
     * Handles older pages from getMoreMessageThread. Their rows go to the adapter's addMoreData,
     * while first-page rows go to addData.
     */
    final InboxHelper.InboxMessageCallback loadMoreMsgThreadCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object object) {
            cancelRefreshView();
            ArrayList<MessageThread> messageThreads = getMessageThreadFromResponse(object);
            if (messageThreads != null) {
                // Four rows, for example, stop further pulls, because loadMoreChatMsg then only
                // shows a toast.
                isLastChatMsg = messageThreads != null && messageThreads.size() < PAGE_ITEMS;
                updateLoadMoreList(messageThreads);
            }

        }

        @Override
        public void onError(String errorMsg) {
            // The page that did not come is asked for again on the next pull.
            page--;
            cancelRefreshView();
        }
    };

    /**
     * Handles the page-1 responses requested by getMessageThread. It builds the adapter or adds to
     * it, and closes the keyboard.
     */
    final InboxHelper.InboxMessageCallback msgThreadCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object object) {
            cancelRefreshView();
            ArrayList<MessageThread> messageThreads = getMessageThreadFromResponse(object);
            // The flag is recomputed from page 1, so opening another thread clears an earlier
            // end-of-list state.
            isLastChatMsg = messageThreads != null && messageThreads.size() < PAGE_ITEMS;
            if (messageThreads != null) {
                updateList(messageThreads);
                closeKeyboard();
            }
        }
        @Override
        public void onError(String errorMsg) {
            cancelRefreshView();
        }
    };




    /**
     * Same handling as msgThreadCallback. It is the callback passed by updateMessageThread, which
     * runs after a reply is posted.
     */
    final InboxHelper.InboxMessageCallback msgThreadCallback1 = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object object) {
            cancelRefreshView();
            ArrayList<MessageThread> messageThreads = getMessageThreadFromResponse(object);
            isLastChatMsg = messageThreads != null && messageThreads.size() < PAGE_ITEMS;
            if (messageThreads != null) {
                updateList(messageThreads);
                closeKeyboard();
            }
        }
        @Override
        public void onError(String errorMsg) {
            cancelRefreshView();
        }
    };
    /**
     * Handles the conversation list fetched by setPatientId. Its first entry becomes the open
     * thread, and that thread's messages are then loaded.
     */
    final InboxHelper.InboxMessageCallback msgPatientCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object object) {
            cancelRefreshView();
            // The patient's conversations (InboxMessage rows): the latest one's thread is loaded.
            ArrayList<?> conversations = getMessageThreadFromResponse(object);
            if (conversations != null && !conversations.isEmpty()) {
                // setMessageId has to run first: it sets msgId and from, which the thread load and
                // the read update below both use.
                setMessageId((InboxMessage) conversations.get(0));
                getMessageThread(msgId);
                updateMessageReadStatus();
                closeKeyboard();
            }
        }

        @Override
        public void onError(String errorMsg) {
            showToastMessage(errorMsg);
            cancelRefreshView();
        }
    };

    /**
     * On phones the thread comes from the hosting activity's intent extras here, so onCreateView
     * can load it at once. Tablets leave msgId null until the host sets it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = isTablet();
        Bundle extras = getActivity().getIntent().getExtras();
        if (!isTablet && extras != null) {
            msgId = extras.getString("msg_id");
            from = extras.getString("from");
            subject = extras.getString("msg_subject");
            isMesssageUnread = extras.getBoolean("msg_read", false);
            // Registers for socket messages tied to this thread, so replies from others arrive
            // live through socketListener.
            setSocketFragmentListener(socketListener, msgId);
        }
        // Feeds upload progress into the sending dialog; onDestroyView unregisters it.
        registerProgressBroadcastReceiver(progressBroadcastReceiver);
        // The camera's photo file outlives a process the camera app pushed out.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null)
            photoFile = new File(savedInstanceState.getString("photo_file"));
        // getTemplateFromServer returns at once while msgId is null, as on a tablet before a
        // thread is chosen; showMessageThread repeats these calls then.
        if (AppSharedPref.isDoctorApp(ctx)) {
            getSuggestiveTemplate();
            getTemplateFromServer();
        }
    }

    /**
     * Keeps the camera target path so that the camera branch of onActivityResult can still read
     * the photo after the fragment is rebuilt.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null)
            outState.putString("photo_file", photoFile.getAbsolutePath());
    }

    /**
     * The ChatViewModel is scoped to the activity, so other fragments in it get the same instance.
     * Code that reads viewModel (suggestions, chips, dismiss feedback) relies on this having run.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = new ViewModelProvider(getActivity()).get(ChatViewModel.class);
        if (Utility.isDoctorApp(ctx)) {
            getSuggestions(msgId);
        }
    }

    /**
     * Skips the update while offline. Any exception from the request is logged rather than thrown.
     */
    private void updateMessageReadStatus() {
        if (!Utils.isOnline(ctx)) {
            return;
        }
        try {
            makeMailStatusRead(msgId, from);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "updateMessageReadStatus() " + e.getMessage());
        }
    }
    /**
     * Sends a read update only for a thread known to be unread. The null check is on the field
     * while the request uses the parameters, and callers pass the field's value.
     * refreshListView("") runs first so the list view can update its state.
     */
    private void makeMailStatusRead(String msgId, String from) {
        LogUtils.LOGD(TAG, "makeMailStatusRead() message unread status :: " + isMesssageUnread);
        if (!isMesssageUnread) {
            return;
        }
        if (this.msgId == null) {
            return;
        }
        refreshListView("");
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        InboxMessage inboxMessage = new InboxMessage();
        inboxMessage.setId(msgId);
        inboxMessage.setFrom(from);
        helper.makeMailStatusRead(inboxMessage);
    }

    /**
     * Used for live socket messages on the open thread. It sends the given unread comment count (1
     * from updateMasterPan) without checking isMesssageUnread.
     */
    private void makeMailStatusRead(String msgId, int unread) {
        LogUtils.LOGD(TAG, "makeMailStatusRead() message unread status :: UNREAD" );
        if (this.msgId == null) {
            return;
        }
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        InboxMessage inboxMessage = new InboxMessage();
        inboxMessage.setId(msgId);
        inboxMessage.setCommentCountUnread(unread);
        helper.makeMailStatusRead(inboxMessage);
    }

    /**
     * Requests whatever page the field currently holds; refreshMessage and showMessageThread set
     * it to 1 first. The spinner is shown until the callback cancels it.
     */
    private void getMessageThread(String id) {
        if (id == null) {
            return;
        }
        try {
            showRefreshView();
            InboxHelper.getInboxHelperInstance(ctx).getMessageThread(id, msgThreadCallback, page, PAGE_ITEMS);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMessageThread()" + e.getMessage());
        }
    }

    /**
     * Same request as getMessageThread but answered by msgThreadCallback1. The post callback
     * resets page to 1 before calling it.
     */
    private void updateMessageThread(String id) {
        if (id == null) {
            return;
        }
        try {
            showRefreshView();
            InboxHelper.getInboxHelperInstance(ctx).getMessageThread(id, msgThreadCallback1, page, PAGE_ITEMS);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMessageThread()" + e.getMessage());
        }
    }

    /**
     * From page 1, for example, this requests page 2; if that fails, loadMoreMsgThreadCallback's
     * onError puts the counter back to 1.
     */
    private void getMoreMessageThread(String id) {
        if (id == null) {
            return;
        }
        try {
            showRefreshView();
            // The page counter goes up before the request is made, and back down if it fails.
            InboxHelper.getInboxHelperInstance(ctx).getMessageThread(id, loadMoreMsgThreadCallback, ++page, PAGE_ITEMS);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMoreMessageThread()" + e.getMessage());
        }
    }

    /**
     * Any response that is not a list gives null, which every callback treats as nothing to show.
     * The element type is not checked: msgPatientCallback reads the same list as InboxMessage
     * rows.
     */
    private ArrayList<MessageThread> getMessageThreadFromResponse(Object object) {
        if (object instanceof ArrayList) {
            return (ArrayList<MessageThread>) object;
        }
        return null;
    }

    private void closeKeyboard() {
        // A reply that comes after the screen was left has no keyboard to close.
        if (getActivity() == null)
            return;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTxtComments.getWindowToken(), 0);
    }

    /**
     * The first response creates the adapter and wires the copy/forward, status and profile
     * callbacks; later responses go through addData. It then scrolls to the last received row (10
     * rows gives position 9) and shows the reply box. Exceptions, such as a list view not built
     * yet, are logged.
     */
    private void updateList(ArrayList<MessageThread> chatThreads) {
        try {
            if (adapter == null) {
                adapter = new ChatAdapter(chatThreads, getActivity());
                adapter.setIsFromMedicalSummary(isIsfromMedicalSummary());
                recyclerView.setAdapter(adapter);
                adapter.setActionModeCallback(actionCallback);
                adapter.setStatusChangeCallback(onStatusChange, this);
                adapter.setonProfileClickListener(onProfileClick);
            } else {

                adapter.addData(chatThreads);
            }
            moveToLastView(chatThreads.size()-1);
            enableMsg(true);

        } catch (Exception e) {
            LogUtils.LOGE(TAG, "updateList() " + e.getMessage());
        }
    }

    /**
     * With no container (views not built) nothing changes, the header included. From the medical
     * summary the reply box stays hidden even when enable is true.
     */
    private void enableMsg(boolean enable){
        if(container == null){
            return;
        }
        if(enable) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
        enableChatHeader(enable);

        if(isIsfromMedicalSummary()){
             container.setVisibility(View.GONE);
        }
    }
    /**
     * A new adapter here is not told about the medical summary, and the reply box visibility is
     * left as it is, unlike in updateList.
     */
    private void updateLoadMoreList(ArrayList<MessageThread> chatThreads) {
        try {
            if (adapter == null) {
                adapter = new ChatAdapter(chatThreads, getActivity());
                recyclerView.setAdapter(adapter);
                adapter.setActionModeCallback(actionCallback);
                adapter.setStatusChangeCallback(onStatusChange, this);
                adapter.setonProfileClickListener(onProfileClick);
            } else {
                adapter.addMoreData(chatThreads);
            }
            // Scrolls to the last index of the page just loaded; 10 older rows give position 9.
            moveToLastView(chatThreads.size()-1);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "updateList() " + e.getMessage());
        }
    }


    /**
     * The 200 ms delay gives the adapter change time to lay out before scrolling. The argument is
     * an item position, not a count. A Handler built without a looper posts to the looper of the
     * calling thread.
     */
    private void moveToLastView(final int count) {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                recyclerView.scrollToPosition(count);
            }
        }, 200);
    }

    /**
     * initPullToRefresh runs before initViews, which hands swipeContainer to the list's scroll
     * listener. The first page loads right away when onCreate has already set msgId.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inbox_message_thread_fragment, container, false);
        isTablet = isTablet();
        initPullToRefresh(view);
        initViews(view);
        getMessageThread(msgId);
        return view;
    }


    /**
     * The template drop-down appears only in the doctor app and only when the server reported at
     * least one template.
     */
    private void setUpTemplateView(boolean show) {
        if (AppSharedPref.isDoctorApp(ctx) && show) {
            imgDropDown.setOnClickListener(onTemplateSelectionClick);
            imgDropDown.setVisibility(View.VISIBLE);
        } else {
            imgDropDown.setVisibility(View.GONE);
        }
    }


    /**
     * With shift, the right padding becomes the drop-down dimension to leave room for the icon;
     * otherwise the right padding is set equal to the current left padding. The left-padding
     * dimension is read only for the log.
     */
    private void setChatBoxPadding(boolean shift) {
        if (shift) {
            int right =  ctx.getResources().getDimensionPixelSize(R.dimen.padding_right_chat_box_with_drop);
            LogUtils.LOGD("TEST_PADDING","padding left from dim " + right);
            LogUtils.LOGD("TEST_PADDING","padding left from editbox " + editTxtComments.getPaddingLeft());
            editTxtComments.setPadding(editTxtComments.getPaddingLeft(),editTxtComments.getPaddingTop(),right,editTxtComments.getPaddingBottom());
        } else {
            int left =  ctx.getResources().getDimensionPixelSize(R.dimen.padding_left_chat_box);
            LogUtils.LOGD("TEST_PADDING","padding left from dim " + left);
            LogUtils.LOGD("TEST_PADDING","padding left from editbox " + editTxtComments.getPaddingLeft());

            editTxtComments.setPadding(editTxtComments.getPaddingLeft(),editTxtComments.getPaddingTop(),editTxtComments.getPaddingLeft(),editTxtComments.getPaddingBottom());
        }
    }

    /**
     * Finds and wires every view. The tablet-only header views are looked up only on tablets, so
     * those fields stay null on phones, and enableChatHeader and the setters check for that.
     */
    private void
    initViews(View rootView) {
        Button btnSend  = (Button) rootView.findViewById(R.id.btnSend);
        imgAttach       = (ImageView) rootView.findViewById(R.id.imgAttach);
        imgDropDown = (ImageView) rootView.findViewById(R.id.imgTemplate);
       View lnrTab = rootView.findViewById(R.id.my_inbox_header_tab);
        if (lnrTab != null) {
            if(replyView) lnrTab.setVisibility(View.GONE);
        }
        recyclerView    = (RecyclerView)    rootView.findViewById(R.id.recyclerView);
        // Pans the window instead of resizing it when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        editTxtComments = (EditText) rootView.findViewById(R.id.edit_response);
        // While the reply box has focus, its parents are told not to intercept touches, so
        // dragging scrolls the text instead of the list or the pull-to-refresh. Returning false
        // lets normal touch handling continue.
        editTxtComments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editTxtComments.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        try {
            // With a Scroller and at most 6 lines, the box grows to six lines and then scrolls its
            // text.
            editTxtComments.setScroller(new Scroller(getActivity()));
            editTxtComments.setMaxLines(6);
        } catch (Exception e) {
            LogUtils.LOGE("exception editText", e.toString());
        }
        imgAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeypad(getActivity());
                attachFile(imgAttach);
            }
        });
        thumbRecycleView=(RecyclerView) rootView.findViewById(R.id.thumbnailRecycleView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        thumbRecycleView.setLayoutManager(mLayoutManager);
        // The thumbnail strip stays hidden until attachments are picked or a photo is taken.
        thumbRecycleView.setVisibility(View.GONE);
        container = (LinearLayout) rootView.findViewById(R.id.container);

        // Header clicks go to onClick, which picks the action from each view's tag.
        if(isTablet) {
            ImageView imgRefresh = (ImageView) rootView.findViewById(R.id.my_inbox_refresh);
            imgViewMenu = (ImageView) rootView.findViewById(R.id.chat_menu);
            txtSubjectTitle = (TextView) rootView.findViewById(R.id.txtSubjectTitle);
            txtParticipants = (TextView) rootView.findViewById(R.id.txtParticipants);
            book_menu = rootView.findViewById(R.id.book_menu);
            LinearLayout header = (LinearLayout) rootView.findViewById(R.id.linearHeaderLayout);
            imgRefresh.setOnClickListener(this);
            imgViewMenu.setOnClickListener(this);

            if (Utility.isDoctorApp(getActivity())) {
                book_menu.setOnClickListener(this);
            }

            header.setOnClickListener(this);
            if(subject != null) {
                txtSubjectTitle.setText(subject);
            }

            if(participants != null) {
                txtParticipants.setText(participants);
            }

            // On tablets the reply box and header stay hidden until a thread is shown.
            enableMsg(false);

        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(layoutManager);
       SwipeRefreshLayoutToggleScrollListener mListener = new SwipeRefreshLayoutToggleScrollListener(swipeContainer);
        recyclerView.setOnScrollListener(mListener);

        // Pulling down loads the next older page. When the oldest page is already loaded, the
        // spinner is cancelled at once and loadMoreChatMsg shows a toast instead of requesting.
        setonRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLastChatMsg) {
                    LogUtils.LOGD(TAG, "Not last msg");
                } else {
                    cancelRefreshView();
                }
                loadMoreChatMsg();
                LogUtils.LOGD("WEB_URL", "semding loadmore Msg");
            }
        });
        btnSend.setOnClickListener(onSendClick);

        // Tablets set visibility through enableMsg; phones set it here.
        if(!isTablet) {
            if(isIsfromMedicalSummary()) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
            }
        }

        // The suggestion chips exist only in the doctor app, where every suggestion path runs.
        if (Utility.isDoctorApp(ctx)) {
            suggestionContainer = (LinearLayout) rootView.findViewById(R.id.suggestions_container);
        }

    }


    /**
     * Each pull requests one more page until a short page sets isLastChatMsg.
     */
    private void loadMoreChatMsg() {
        if (isLastChatMsg) {
            showToastMessage(R.string.no_more_msg);
        } else {
            getMoreMessageThread(msgId);
        }
    }

    // push activity
    protected void pushActivity(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("subject", subject);
        startActivity(intent);
    }



    private final View.OnClickListener onSendClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendRespond();
        }
    };

    //send data on server
    private void sendRespond() {
        final String msgTxt = editTxtComments.getText().toString().trim();
        ArrayList<Uri> imgUri = null;
        if(chatThumbnailAdapter != null) {
            imgUri = chatThumbnailAdapter.getSelectedUri();
        }
        if ((imgUri == null || imgUri.size() == 0) && msgTxt.length() == 0) {
            showToastMessage(getString(R.string.plz_add_msg));
            return;
        }
        if (msgId == null || msgId.length() == 0) {
            showToastMessage(getString(R.string.unable_to_send_msg));
            return;
        }
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        if(imgUri != null && imgUri.size() > 0){
            showProgressStatusDlg(imgUri.size());
            helper.postComment(msgId, msgTxt, imgUri, postCommentsCallback, false);
        } else {
            helper.postComment(msgId, msgTxt, imgUri, postCommentsCallback, true);
        }
        // Runs as soon as the request is made, not after it succeeds.
        checkAndSendDismissFeedback(msgTxt);
    }

    /**
     * Sends dismiss feedback only when a suggestion was picked, the sent text differs from it, and
     * chips are showing. For example, picking "OK" and sending "OK, thanks" reports a dismissal;
     * sending "OK" unchanged does not.
     */
    private void checkAndSendDismissFeedback(String msg) {
        String suggestion = viewModel.getSelectedSuggestionResponse();
        if (suggestion == null || suggestion.equals(msg)) {
            return;
        }

        if (suggestionContainer.getChildCount() > 0) {
            // dismiss suggestion feedback
                viewModel.sendSuggestionsDismiss(ctx, msgId);
        }
    }

    /**
     * Replaces any dialog still open; progressBroadcastReceiver then feeds it upload progress.
     */
    private void showProgressStatusDlg(int count) {
        if(chatUtis != null)
        chatUtis.dismissDialog();
        chatUtis = new ChatUtils(ctx);
        chatUtis.showSendingFileStatusDialog(count);
    }

    /**
     * After a successful post, page 1 is reloaded through updateMessageThread, the compose area is
     * cleared and the dialog closed. On tablets the sent text is also passed to refreshListView.
     */
    final InboxHelper.InboxMessageCallback postCommentsCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object object) {
            isAttachment = false;
            // The text is read before resetMsgLayout empties the box, because refreshListView and
            // the template check both need it.
            final String body = editTxtComments.getText().toString().trim();
            page = 1;
            updateMessageThread(msgId);
            if(isTablet) {
                refreshListView(body);
            }
            resetMsgLayout();
            dismissDialog();
            // Template usage is reported only when the sent text is exactly the template body; an
            // edited template is not counted.
            if(msgTemplate != null && msgTemplate.getBody().equals(body)) {
                updatemsgTemplate();
            } else {
                LogUtils.LOGD(TAG,"Msg template has been modified no no calling Template Usages api");
            }
        }

        @Override
        public void onError(String errorMsg) {
            showToastMessage(errorMsg);
            isAttachment = false;
            dismissDialog();

        }
    };

    /**
     * Redraws the whole chat list. refreshChat triggers it after the 1000 activity result. It runs
     * on the looper of the thread that constructed the fragment.
     */
    final Handler handler    = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           if (adapter != null) {
               adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Reports the template's use for this thread, then forgets it so one use is reported once.
     */
    private void updatemsgTemplate() {
       if(msgTemplate == null){
           return;
       }
       InboxHelper.getInboxHelperInstance(ctx).updateMsgTemplateApi(msgId, msgTemplate);
       msgTemplate = null;
    }
    /**
     * Template picked in the template screen, kept so postCommentsCallback can tell whether it was
     * sent unchanged.
     */
    private MsgTemplate msgTemplate;
    /**
     * Drops the thumbnail adapter along with the strip, so the next send starts with no
     * attachments.
     */
    private void resetMsgLayout() {
        editTxtComments.setText("");
        page = 1;
        thumbRecycleView.setVisibility(View.GONE);
        thumbRecycleView.setAdapter(null);
        chatThumbnailAdapter = null;
    }

    public void attachFile(View v){
        showattachDlg(v);
    }
    /**
     * File the camera app writes the photo to; showCapturedImage reads it back and
     * onSaveInstanceState keeps its path.
     */
    private File photoFile;

    /**
     * The popup offers camera, gallery (the video entry, retitled) and multiple-image picking.
     * Each choice returns silently without its permission; the library choice goes ahead if either
     * the storage or the manage-documents permission is held.
     */
    public void selectAttachments(View view) {
        new AddAttachmentPopup(getActivity(), new AddAttachmentPopup.OnClickListener() {
            @Override
            public void takePhotoClickListener() {
                if (!PermissionUtils.hasCameraPermission(getActivity())) {
                    return;
                }
                try {
                    // The file is created before the camera intent, so the camera has a target to
                    // write to.
                    photoFile = createImageFile();
                    dispatchTakePictureIntent(photoFile);
                } catch (Exception e) {
                    LogUtils.LOGE(TAG, "selectAttachments() " + e);
                }
            }

            @Override
            public void takeVideoClickListener() {
                if (!PermissionUtils.hasExternalSDPermission(getActivity())) {
                    return;
                }
                chooseFromGallery();
            }
            @Override
            public void chooseFromLibrary() {
                if ((!PermissionUtils.hasExternalSDPermission(getActivity())) && (!PermissionUtils.hasExternalManageDocumentPermission(getActivity()))){
                    return;
                }
                selectMultipleImage();
            }
        }, view).setTakeVideoViewTitle(getString(R.string.choose_from_gallery)).show(Gravity.START);
    }
    private void showattachDlg(View view) {
        selectAttachments(view);
    }

    /**
     * Request 1000 redraws the list; template results fill the reply box. Gallery and multi-pick
     * results go through getUris into the thumbnail strip; camera results read photoFile.
     * Cancelled results change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000:
                refreshChat();
                break;
            case MSG_TEMPLATE_RESULT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    replaceTemplate(data);
                }
                break;
            case PICK_IMAGE_MULTIPLE: {
                if (resultCode == Activity.RESULT_OK && data != null ) {
                    ArrayList<Uri> uri = getUris(data);
                    bindData(uri);
                }
                break;
            }
            case HEADER_CAMERA_REQUEST_ID:{
                if (resultCode == Activity.RESULT_OK) {
                    showCapturedImage();
                }
            }
            break;
            case HEADER_GALLERY_REQUEST_ID: {
                if (resultCode == Activity.RESULT_OK && data != null ) {
                    ArrayList<Uri> uri = getUris(data);
                    bindData(uri);
                }
                break;
            }
        }
    }

    /**
     * Shows the template body for editing and keeps the template for the usage check after
     * sending.
     */
    private void replaceTemplate(Intent data) {
        if(data == null){
            return;
        }

        msgTemplate = (MsgTemplate) data.getSerializableExtra("msg_template");
        editTxtComments.setText(msgTemplate.getBody());

    }


    /**
     * The bitmap is inserted into the device's media store and the Uri of the new entry is
     * returned. Any exception is logged and null is returned.
     */
    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            inImage.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
            return Uri.parse(path);
        }catch (Exception e) {
            LogUtils.LOGE(TAG, "getImageUri() " + e.getMessage());
        }
        return null;
    }

    /**
     * Posts to the handler, so the redraw happens on its looper rather than inside
     * onActivityResult.
     */
    private void refreshChat() {
        handler.sendEmptyMessage(0);
    }
    /**
     * Dropping the reference after closing lets the progress receiver ignore updates that come
     * later.
     */
    protected void dismissDialog() {
       if(chatUtis != null) {
           chatUtis.dismissDialog();
           chatUtis = null;
       }
    }

    /**
     * Allows state loss so the picker can be closed even after the fragment's state was saved, as
     * in onDestroyView.
     */
    public void dismissFragment(){
        if(contactFragment != null) {
            contactFragment.dismissAllowingStateLoss();
        }
        contactFragment = null;
    }

    /**
     * Shown with the child fragment manager. It gets the thread id and this fragment as listener,
     * so the picked contacts come back in onFragmentInteraction.
     */
    public void showContactFragment(){
        FragmentManager ft = getChildFragmentManager();
        contactFragment = new ContactFragment();
        contactFragment.setMsgId(msgId);
        contactFragment.setHasparticipants(true);
        contactFragment.setFragmentIntractionListener(this);
        contactFragment.show(ft, "contact1");
    }

    /**
     * Adds the picked contacts to the thread. On success, refreshListView("update_participants")
     * tells the list view that participants changed. Offline, only an error toast is shown.
     */
    private void forwardThread() {
        if (!Utils.isOnline(ctx)) {
            showToastMessage(getResources().getString(R.string.error_network_unreachable));
            return;
        }
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
         helper.forwardMail(msgId, receiverId, new InboxHelper.InboxMessageCallback() {
             @Override
             public void onResponseRecieved(Object object) {
                 showToastMessage(getString(R.string.message_added));
                 refreshListView("update_participants");
             }

             @Override
             public void onError(String errorMsg) {
                 showToastMessage(errorMsg);
             }
         });

    }

    /**
     * Called by a tablet host to switch threads: it takes the new thread's fields, moves the
     * socket listener to it, and loads it from page 1. It also clears the reply box and
     * attachments, and in the doctor app refetches templates and suggestions.
     */
    public void showMessageThread(InboxMessage msg) {
        isMesssageUnread = msg.isUnread();
        msgId = msg.getId();
        subject = msg.getSubject();
        from = msg.getFrom();
        if(txtSubjectTitle != null) {
            txtSubjectTitle.setText(subject);
        }
        if(txtParticipants != null) {
            // The participant ids are joined with commas, e.g. ["a","b"] becomes "a,b". This
            // happens only once the view exists.
            participants = convertUsingStringBuilder(msg.getParticipants());
            txtParticipants.setText(participants);
        }


        setSocketFragmentListener(socketListener,msgId);
        // Another thread opens at its newest page.
        page = 1;
        getMessageThread(msgId);
        enableMsg(true);
        resetMsgLayout();
        if (Utility.isDoctorApp(ctx)) {
            getSuggestiveTemplate();
            getTemplateFromServer();
            getSuggestions(msgId);
        }
    }

    /**
     * Gives an empty string for an empty list; the comma goes before every entry except the first.
     */
    private String convertUsingStringBuilder(ArrayList<String> list) {

        StringBuilder sb = new StringBuilder();
        Iterator<String> it = list.iterator();
        while (it.hasNext())
        {
            if (sb.length() > 0) { sb.append(",");}
            sb.append(it.next());
        }

       return sb.toString();
    }


    /**
     * Tags 1 to 7 map to refresh, forward, attach, participants (three tags) and mark-read. A
     * missing or non-numeric tag gives 0, which matches no case. On a tablet with no thread every
     * click is ignored.
     */
    @Override
    public void onClick(View v) {
        if(isTablet && msgId == null){
            return;
        }
        switch (getTag(v)) {
            case 1:
                refreshMessage();
                break;
            case 2:
                forward();
                break;
            case 3:
                attachFile(v);
                break;
            case 4:
                pushActivity(v.getContext(), MsgParticipantsActivity.class);
                break;
            case 5:
                markRead();
                break;
            case 6:
                // From the medical summary the header tap does not open the participants screen.
                if(isIsfromMedicalSummary()) {
                    return;
                }
                pushActivity(getContext(), MsgParticipantsActivity.class);

                break;
            case 7:
                pushActivity(getContext(), MsgParticipantsActivity.class);

                break;
        }
    }

    /**
     * The toast shows only when the response reads "true" in any case; errors are ignored.
     */
    public void markRead() {
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        helper.markReadAll(msgId, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object object) {
                if (object != null && object.toString().equalsIgnoreCase("true")) {
                    showToastMessage(R.string.msg_marked_read);
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    private void forward() {

        showContactFragment();
    }

    /**
     * A missing or unparsable tag logs the error and yields 0.
     */
    private int getTag(View view) {
        String val = (String) view.getTag();
        int tag = 0;
        try {
            tag = Integer.parseInt(val);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
        return tag;
    }

    /**
     * Stores the thread's identity, updates the header when it exists and moves the socket
     * listener. It does not load messages; refreshMessage or showMessageThread do that.
     */
    public void setMessageId(String thread_id, boolean isUnread, String subject, int key, String from, String participants){
        this.msgId = thread_id;
        this.isMesssageUnread = isUnread;
        this.subject = subject;
        this.from = from;
        this.participants = participants;
        if(txtSubjectTitle != null) {
            txtSubjectTitle.setText(subject);
        }
        if(txtParticipants != null) {
            txtParticipants.setText(participants);
        }
        setSocketFragmentListener(socketListener,msgId);
    }




    /**
     * Like showMessageThread but without loading; msgPatientCallback calls getMessageThread right
     * after it.
     */
    public void setMessageId(InboxMessage msg){
        msgId = msg.getId();
        isMesssageUnread = msg.isUnread();
        subject = msg.getSubject();
        from = msg.getFrom();
        if(txtSubjectTitle != null) {
            txtSubjectTitle.setText(subject);
        }
        if(txtParticipants != null) {
            participants = convertUsingStringBuilder(msg.getParticipants());
            txtParticipants.setText(participants);
        }
        setSocketFragmentListener(socketListener,msgId);
    }
    //refresh a message: its newest page
    public void refreshMessage() {
        page = 1;
        getMessageThread(msgId);
    }

    /**
     * Clears the thread id so later loads do nothing, empties the list through the adapter, blanks
     * the header and hides the reply box. Exceptions are logged.
     */
    public void clearFragment(){
        msgId = null;
        try {
            if (adapter != null) {
                adapter.addData(null);
            }
            if(txtSubjectTitle != null) {
                subject = "";
                txtSubjectTitle.setText(subject);
            }
            if(txtParticipants != null) {
                participants = "";
                txtParticipants.setText(participants);
            }
            enableMsg(false);

        } catch (Exception e) {
            LogUtils.LOGE(TAG, "clearFragment() " + e.getMessage());
        }
    }

    /**
     * Receives the messages selected in the list's action mode and copies or forwards them.
     */
    final IChatActionModeCallback actionCallback = new IChatActionModeCallback() {
        @Override
        public void onCopyClickListener(ArrayList<MessageThread> selectedMsg) {
            copy(selectedMsg);
        }

        @Override
        public void onFarwordClickListener(ArrayList<MessageThread> selectedMsg) {
            forwardMsg(selectedMsg);
        }
    };

    /**
     * Expects at least one selected message. Only the first one's text and id go to the composer,
     * under the forward_msg action.
     */
    private void forwardMsg(ArrayList<MessageThread> selectedMsg){
        ArrayList<String> msgIds = new ArrayList<>();
        for(MessageThread thread : selectedMsg) {
            msgIds.add(thread.getId());
        }
        String body = selectedMsg.get(0).getMessage();
        String thread_id = selectedMsg.get(0).getId();

        HashMap map = new HashMap();
        map.put("action", "forward_msg");
        map.put("msg", body);
        map.put("msg_id", thread_id);
        Intent intent = new Intent(ctx, InboxComposeActivity.class);
        intent.putExtra("action", "forward_msg");
        intent.putExtra("msg_data", map);
        startActivity(intent);
    }
    /**
     * Puts each selected message on its own line, e.g. "Hi" and "Ok" give "Hi\nOk\n" on the
     * clipboard.
     */
    private void copy(ArrayList<MessageThread> selectedMsg){
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        StringBuilder sb = new StringBuilder();
        for(MessageThread thread : selectedMsg) {
            sb.append(thread.getMessage());
            sb.append("\n");
        }
        ClipData clip = ClipData.newPlainText("msg", sb.toString());
        clipboard.setPrimaryClip(clip);

    }

    /**
     * Blank ids are ignored. The patient's conversation list is fetched, and msgPatientCallback
     * opens the first one.
     */
    public void setPatientId(String id) {
        if (id == null || id.trim().length() == 0) {
            return;
        }
        try {
           showRefreshView();
            InboxHelper.getInboxHelperInstance(ctx).getMessageThreadByPatientId(id, msgPatientCallback);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getMessageThreadByPatientId()" + e.getMessage());
        }

    }

    /**
     * Each pick replaces the earlier receivers. An empty pick still calls forwardThread, with no
     * receivers.
     */
    @Override
    public void onFragmentInteraction(Uri uri, ArrayList<InboxContact> contacts) {
        if (contacts == null) {
            return;
        }
        receiverId = new ArrayList<>();
        for(InboxContact contact : contacts) {

            String id = contact.getId();
            receiverId.add(id);
        }
        LogUtils.LOGD("SELECTED_CONTACT", "selected count " + receiverId.size());
        forwardThread();
    }

    /**
     * Request codes checked in onActivityResult, alongside PICK_IMAGE_MULTIPLE and 1000.
     */
    public static final  int HEADER_CAMERA_REQUEST_ID  = 1009;
    public static final  int HEADER_GALLERY_REQUEST_ID = 1010;
    public static final  int MSG_TEMPLATE_RESULT_CODE  = 1100;

    /**
     * Closes the contact picker, stops socket updates to these views, unregisters the progress
     * receiver and closes the dialog. The try keeps a failure there from skipping
     * super.onDestroyView.
     */
    @Override
    public void onDestroyView() {
        try {
            dismissFragment();
            setSocketFragmentListener(null,null);
            unRegisterProgressBroadcastReceiver(progressBroadcastReceiver);
            dismissDialog();
            } catch (Exception e){
            LogUtils.LOGE(TAG,"onDestroyView() " + e.getMessage());
        }
        super.onDestroyView();
    }



    /**
     * Socket callbacks are posted to the main looper because updateMasterPan changes views.
     */
    final SocketFragmentListener socketListener = new SocketFragmentListener() {
        @Override
        public void onSocketMsgUpdate(final Object object, String msg) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.LOGD("MD_SOCKET", "Socket received at chat interface");
                    updateMasterPan((SocketMsg)object);
                    // update suggestion of latest
                    getSuggestionWithDelay();
                }
            });
        }
    };

    /**
     * A message whose chat id matches the open thread (ignoring case) becomes a MessageThread, is
     * appended, and the unread count 1 is sent. From the medical summary only messages from the
     * patient under care are appended. Messages for other threads update the badge instead. On
     * tablets the message goes to refreshSocket as JSON, with a flag telling whether it matched.
     */
    private void updateMasterPan(SocketMsg msg) {
        String strMsg = getStrSocketMSg(msg);

        if (msg.getChatId() != null && msg.getChatId().equalsIgnoreCase(msgId)) {
            MessageThread thread = new MessageThread();
            thread.setFrom(msg.getFrom());
            thread.setMessage(msg.getMessage());
            thread.setCreatedDate(msg.getCreated());
            thread.setFromURL(msg.getFromImage());
            thread.setFromName(msg.getFromName());
            thread.setFromAOR(msg.getFromAOR());
            thread.setFromURL(msg.getFromURLl());
            thread.setFromURLSmall(msg.getFromURL_small());
            thread.setAttachment(msg.getAttachment());
            thread.setFromActive(msg.isFromActive());
            if(isIsfromMedicalSummary()) {
                String userUnderCare = AppSharedPref.getDoctorPatient(ctx);
                // Before the first thread response there is no list yet; that response holds it.
                if(thread.getFrom().equalsIgnoreCase(userUnderCare) && adapter != null) {
                    adapter.addChat(thread);
                    // The scroll runs 2 s later, so it uses the item count at that moment.
                    scrollHandler.sendEmptyMessageDelayed(0, 2000);
                }
            } else if (adapter != null) {
                adapter.addChat(thread);
                scrollHandler.sendEmptyMessageDelayed(0, 2000);
            }

            if(isTablet) {
                refreshSocket(true,strMsg);
            }
            makeMailStatusRead(msg.getChatId(), 1);

        } else {
            Utility.updateBadgeBroadcast(ctx);
            if(isTablet) {
              refreshSocket(false,strMsg);
            }
        }
    }

    /**
     * Scrolls to the last row of the list as it is when the delayed message runs.
     */
    final Handler scrollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            moveToLastView(adapter.getItemCount()-1);
            return true;
        }
    });

    /**
     * Serializes the whole socket message with Gson so the tablet host gets it as a JSON string.
     */
    private String getStrSocketMSg(SocketMsg msg) {
        Gson gson = new Gson();
        return gson.toJson(msg, SocketMsg.class);
    }

    /**
     * Reads the "progress" extra (0 when missing) and updates the sending dialog only while one is
     * open.
     */
    private final BroadcastReceiver progressBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int currentProgress = intent.getIntExtra("progress", 0);
            LogUtils.LOGD("LOCAL_BROADCAST", "receiving progress detail" + currentProgress);
            if (chatUtis != null) {
                chatUtis.updateProgress(currentProgress);
            }
        }
    };

    /**
     * Toggles the subject and participants lines together, and the menus. From the medical summary
     * both menus stay hidden whatever enable is.
     */
    private void enableChatHeader(boolean enable) {
        if (txtSubjectTitle != null) {
            if (enable) {
                txtSubjectTitle.setVisibility(View.VISIBLE);
                txtParticipants.setVisibility(View.VISIBLE);
            } else {
                txtSubjectTitle.setVisibility(View.GONE);
                txtParticipants.setVisibility(View.GONE);
            }
        }
        if (imgViewMenu != null) {
            if (enable) {
                imgViewMenu.setVisibility(View.VISIBLE);
            } else {
                imgViewMenu.setVisibility(View.GONE);
            }

        }

        if (Utility.isDoctorApp(getActivity())) {
            if(book_menu != null) {
                if (enable) {
                    book_menu.setVisibility(View.VISIBLE);
                } else {
                    book_menu.setVisibility(View.GONE);
                }
            }
        }

        if(isIsfromMedicalSummary()) {
            if(imgViewMenu != null) {
                imgViewMenu.setVisibility(View.GONE);
            }
            if(book_menu != null) {
                book_menu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lets the chat adapter ask for a full redraw after a message's status changes.
     */
    public interface INotifyStatusChange {
        void onStatusChange();
    }
    final INotifyStatusChange onStatusChange = new INotifyStatusChange() {
        @Override
        public void onStatusChange() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Deleting a thumbnail hides the whole strip and drops its adapter, so sendRespond then finds
     * no attachments.
     */
    final ChatThumbnailAdapter.IThumbnailInterface thumbnailAction = new ChatThumbnailAdapter.IThumbnailInterface() {
        @Override
        public void onDelete(Object object) {
            if(thumbRecycleView != null) {
                thumbRecycleView.setVisibility(View.GONE);
                chatThumbnailAdapter = null;
            }
        }
    };


    /**
     * The first batch creates the thumbnail adapter and wires delete handling; later batches are
     * appended to it.
     */
    private void bindData(ArrayList<Uri> mArrayUri) {
        thumbRecycleView.setVisibility(View.VISIBLE);
        if (chatThumbnailAdapter == null) {
            chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), mArrayUri);
            thumbRecycleView.setAdapter(chatThumbnailAdapter);
            chatThumbnailAdapter.setDeleteListener(thumbnailAction);
        } else {
            chatThumbnailAdapter.addUri(mArrayUri);
        }
    }

    /**
     * Reads photoFile, which selectAttachments sets before the camera starts and onCreate restores
     * after a rebuild.
     */
    private void showCapturedImage() {
        String path = photoFile.getAbsolutePath();
        Bitmap bitmap = getBitmapFromFile(photoFile);
        if (chatThumbnailAdapter == null) {
            chatThumbnailAdapter = new ChatThumbnailAdapter(getActivity(), bitmap, path);
            thumbRecycleView.setAdapter(chatThumbnailAdapter);
            chatThumbnailAdapter.setDeleteListener(thumbnailAction);
            thumbRecycleView.setVisibility(View.VISIBLE);
        } else {
            chatThumbnailAdapter.addBitmap(path, bitmap);
        }
    }

    /**
     * Has to be called before onCreateView, since initViews reads the flag.
     */
    public void setReplyView(){
        this.replyView = true;
    }


    /**
     * Stays null until getSuggestiveTemplate answers; while null, the template screen opens with
     * no source id and an empty id list.
     */
    SuggestionTemplateModel suggestiveTemplate ;
    MsgTemplateResponse templateResponse;
    /**
     * Needs an open thread. When the server reports at least one template, the drop-down is shown
     * one second later; otherwise, or on error, it is hidden.
     */
    private void getTemplateFromServer() {
        if (msgId == null) {
            return;
        }
        MsgChatTemplateHelper msgChatTemplateHelper = new MsgChatTemplateHelper(ctx);
        msgChatTemplateHelper.geMsgChatTemplate("", 1, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onError(String error) {
                setUpTemplateView(false);
            }

            @Override
            public void onResponseRecieved(Object object) {
                templateResponse = (MsgTemplateResponse) object;
                if (templateResponse != null && templateResponse.getTotalMessageCount() > 0) {
                    Handler tempHandler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            setUpTemplateView(true);
                            return true;
                        }
                    });
                    tempHandler.sendEmptyMessageDelayed(0,1000);

                    return;
                }
                setUpTemplateView(false);
                return;
            }

        });

    }
    /**
     * A null response is replaced with an empty model, so the drop-down then takes the branch that
     * reads the model. An error leaves the field as it was.
     */
    private void getSuggestiveTemplate() {
        InboxHelper helper = InboxHelper.getInboxHelperInstance(ctx);
        helper.getSuggestionsTemplate(new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object object) {
                suggestiveTemplate = (SuggestionTemplateModel)object;
                if (suggestiveTemplate == null) {
                    suggestiveTemplate = new SuggestionTemplateModel();
                }
            }

            @Override
            public void onError(String error) {

            }
        }, msgId);
    }

    /**
     * Opens the template screen with the current text, the thread id and the suggestion model's
     * source and template ids. The chosen template comes back to onActivityResult under
     * MSG_TEMPLATE_RESULT_CODE.
     */
    private final View.OnClickListener onTemplateSelectionClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (suggestiveTemplate == null) {
                    ArrayList<String> templateIds = new ArrayList<>();
                    Intent intent = new Intent(getActivity(), MsgChatTemplateActivity.class);
                    intent.putExtra("msg",editTxtComments.getText().toString().trim() );
                    intent.putExtra("threadId",msgId );
                    intent.putExtra("sourceId","");
                    intent.putStringArrayListExtra("templateId",templateIds);
                    startActivityForResult(intent, MSG_TEMPLATE_RESULT_CODE);
                } else {
                    ArrayList<String> templateId = suggestiveTemplate.getSuggestionTemplateIds();
                    Intent intent = new Intent(getActivity(), MsgChatTemplateActivity.class);
                    intent.putExtra("msg",editTxtComments.getText().toString().trim() );
                    intent.putExtra("threadId",msgId );
                    intent.putExtra("sourceId",suggestiveTemplate.getSourceId());
                    intent.putStringArrayListExtra("templateId",templateId);
                    startActivityForResult(intent, MSG_TEMPLATE_RESULT_CODE);
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG,"onTemplateSelectionClick :: " + e.getLocalizedMessage());
            }
        }
    };

    /**
     * Refetches suggestions for the open thread, doctor app only.
     */
    Handler socketHandlerSuggestive = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (Utility.isDoctorApp(ctx)) {
                getSuggestions(msgId);
            }
            return true;
        }
    });

    /**
     * Each socket message schedules its own fetch 2 s later, so a burst of messages gives one
     * fetch each.
     */
    private void getSuggestionWithDelay() {

        socketHandlerSuggestive.sendEmptyMessageDelayed(0,2000);
    }
    //// Suggestion logic code
    ChatViewModel viewModel ;
    private LinearLayout suggestionContainer;

    /**
     * The chat row's view tag holds the MessageThread whose sender's profile is opened.
     */
    View.OnClickListener onProfileClick = new View.OnClickListener(){
    @Override
    public void onClick(View view) {
        MessageThread thread = (MessageThread)view.getTag();
        showPatientProfilePopup(thread);
    }
};
    /**
     * The profile action stores the patient's id, name and AOR as the current patient, then opens
     * the medical summary screen; tablets and phones take the same path. The mail action opens the
     * composer addressed to the patient. The call, video and conference actions do nothing.
     */
    PatientActionFragment.OnFragmentInteractionListener  PatientPopupCallback = new PatientActionFragment.OnFragmentInteractionListener(){

        @Override
        public void onFragmentInteractionProfile(PatientClickSummary summary) {
                String id = summary.getPatientId();
                AppSharedPref.setDoctorPatient(ctx,id);
                AppSharedPref.setPatientName(ctx,summary.getName());
                AppSharedPref.setPatientAOR(ctx,summary.getAor());
                if(Utils.isTablet(ctx)) {
                startExplicitActivity();
            } else {
                startExplicitActivity();
            }
        }

        @Override
        public void onFragmentInteractionMail(PatientClickSummary summary) {
            HashMap<String, String> map = new HashMap<>();
            map.put("toName", summary.getName());
            map.put("action", "doc_compose");
            map.put("to", summary.getPatientId());
            Intent intent = new Intent(getActivity(), InboxComposeActivity.class);
            intent.putExtra("msg_data", map);
            startActivity(intent);
        }

        @Override
        public void onFragmentInteractionCall(PatientClickSummary summary) {

        }

        @Override
        public void onFragmentInteractionVideoCall(PatientClickSummary summary) {

        }

        @Override
        public void onFragmentInteractionConference(PatientClickSummary summary) {

        }

    };

    /**
     * Restricted users get no popup. It is opened for the message's sender with the program
     * section hidden.
     */
    private void showPatientProfilePopup(MessageThread thread) {
        if (thread == null) {
            return;
        }
        if (UserPreference.getUserData(ctx).isRestrictedUser()) {
            return;
        }
       FragmentManager manager = getActivity().getSupportFragmentManager();
       PatientActionFragment patientActionFragment = PatientActionFragment.newInstance(thread.getFrom());
       patientActionFragment.hideProgram();
       patientActionFragment.setCallback(PatientPopupCallback);
       patientActionFragment.show(manager, "popup");
    }
    /**
     * The activity class is looked up by name at run time; when that class is absent, nothing is
     * opened.
     */
    private void startExplicitActivity() {
        try {
            Class<?> c = Class.forName("com.selbevan.doctor.medicalsummary.MedicalSummaryActivity");
            Intent intent = new Intent(ctx, c);
            startActivity(intent);

        } catch (ClassNotFoundException e) {
        }
    }

    private void
    pushMedicalSummaryModule(){
    }

    /**
     * Always empties the container before rebuilding. Chips whose text is null or empty are left
     * out, and with no suggestions the container is hidden.
     */
    private void addSuggestionViews(SuggestionModel model) {
        int itemCount = model.getSuggestions().size();
        if (suggestionContainer.getChildCount() >= 0) {
            suggestionContainer.removeAllViews();
        }
        if (itemCount > 0) {
            suggestionContainer.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < itemCount; i++) {
                View view = getSuggestionChip(
                        inflater,
                        model,
                        i
                );
                if (view != null) {
                    suggestionContainer.addView(view);
                }
            }
        } else {
            suggestionContainer.setVisibility(View.GONE);
        }

    }

    /**
     * The chip's tag holds its index. A click selects that index in the view model, puts the
     * response into the reply box and, in the doctor app, reports the use. It returns null for
     * empty text so the caller skips it.
     */
    private View getSuggestionChip(LayoutInflater inflater, SuggestionModel model, int position) {
        View chip = inflater.inflate(R.layout.inbox_suggestion_chip_layout,null);
        TextView textViewChip = chip.findViewById(R.id.chip);
        String suggestionString =   model.getResponse(position);
        if (suggestionString != null && !suggestionString.isEmpty() ) {
            textViewChip.setText(suggestionString);
            chip.setTag(position);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    viewModel.setSelectedIndex(index);
                    String response = viewModel.getSelectedSuggestionResponse();
                    if (response != null) {
                        editTxtComments.setText(response);
                    }
                    if (Utility.isDoctorApp(ctx)) {
                        sendSuggestions(msgId);
                    }
                }
            });
        } else {
            return null;
        }
        return chip;
    }

    private void getSuggestions(String msgId) {
        if (msgId == null) {
            return;
        }

        // One observer, tied to this fragment: observing it again adds none, and it goes when the
        // fragment is destroyed.
        viewModel.getSuggestions(ctx, msgId).observe(this, suggestionObserver);
    }

    /**
     * Rebuilds the chips each time the view model publishes suggestions; a null model is ignored.
     */
    private final Observer<SuggestionModel> suggestionObserver = new Observer<SuggestionModel>() {
        @Override
        public void onChanged(SuggestionModel model) {
            if (model != null) {
                addSuggestionViews(model);
            }
        }
    };

    /**
     * Reports to the view model which suggestion was used for this thread.
     */
    private void sendSuggestions(String msgId) {
       viewModel.sendSuggestions(ctx, msgId);
    }
    /**
     * Reports to the view model that the suggestions for this thread were dismissed.
     */
    private void sendSuggestionsDismiss(String msgId) {
        viewModel.sendSuggestionsDismiss(ctx, msgId);
    }



}
