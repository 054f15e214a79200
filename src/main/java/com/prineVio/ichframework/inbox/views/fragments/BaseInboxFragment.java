/*
 * Shared plumbing for the inbox fragments. onAttach saves the context in ctx and registers a
 * local-broadcast receiver for socket messages, and onDetach unregisters it. While attached, each
 * SOCKET_MSG_ACTION broadcast is parsed and passed, with its raw JSON, to the listener set by
 * setSocketFragmentListener. Every helper here uses ctx, so they all need the fragment to be
 * attached. The picker helpers start activities with InboxMessageThreadFragment's request codes,
 * and getUris reads their results. The pull-to-refresh helpers work on the swipeContainer found by
 * initPullToRefresh.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.network.WebServiceV2;
import com.prineVio.ichframework.socket.SocketMsg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Base of the inbox screens: context, toasts, recipient chips, attachment pickers, the upload
 * progress receiver, pull-to-refresh, the tablet list refresh and the socket messages, which
 * arrive as the local broadcast SOCKET_MSG_ACTION with the SocketMsg JSON in "PAYLOAD".
 */
public abstract class BaseInboxFragment extends Fragment {

    public static final String SOCKET_MSG_ACTION = "SOCKET_MSG_INBOX";

    protected Context ctx;
    protected boolean isReply;
    /** Recipients are fixed: their chips can't be removed. */
    protected boolean isRecipientRemoval;
    protected SwipeRefreshLayout swipeContainer;
    private boolean isfromMedicalSummary;
    private SocketFragmentListener socketListener;

    private final BroadcastReceiver socketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no listener the broadcast is dropped. Otherwise the JSON is parsed with Gson
            // into a SocketMsg and also passed on in raw form.
            String json = intent.getStringExtra("PAYLOAD");
            if (socketListener != null) {
                socketListener.onSocketMsgUpdate(new Gson().fromJson(json, SocketMsg.class), json);
            }
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ctx = context;
        // Registered on attach, so socket messages reach the fragment for as long as it has a
        // context.
        LocalBroadcastManager.getInstance(context).registerReceiver(socketReceiver, new IntentFilter(SOCKET_MSG_ACTION));
    }

    @Override
    public void onDetach() {
        // Uses the context saved at attach, the one the receiver was registered with, and
        // unregisters before detaching.
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(socketReceiver);
        super.onDetach();
    }

    public boolean isTablet() {
        return Utils.isTablet(ctx);
    }

    public void showToastMessage(int resId) {
        showToastMessage(ctx.getString(resId));
    }

    public void showToastMessage(String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public void registerProgressBroadcastReceiver(BroadcastReceiver receiver) {
        // Listens for WebServiceV2's upload-progress action. The caller owns the receiver and must
        // unregister it with unRegisterProgressBroadcastReceiver.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(receiver, new IntentFilter(WebServiceV2.UPLOAD_PROGRESS_ACTION));
    }

    public void unRegisterProgressBroadcastReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(receiver);
    }

    /** A recipient chip; a tap on it removes it unless the recipients are fixed. */
    public TextView getSelectContactTextView(View.OnClickListener onClick) {
        // Inflated with no parent, so the caller must add the chip to a layout itself.
        TextView chip = (TextView) LayoutInflater.from(ctx).inflate(R.layout.inbox_contact_chip, null);
        if (!isRecipientRemoval) {
            chip.setOnClickListener(onClick);
        }
        return chip;
    }

    public String getFileNameFromURI(Uri uri) {
        // Returns the last segment of the Uri's path, or null when the path has no segments.
        return uri.getLastPathSegment();
    }

    public File createImageFile() throws IOException {
        // Creates a new empty file with a unique IMG_ name and .jpg ending in the app's external
        // pictures directory. It throws IOException if the file cannot be created.
        return File.createTempFile("IMG_", ".jpg", ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    public void dispatchTakePictureIntent(File photoFile) {
        // The camera writes its picture into the file given as EXTRA_OUTPUT. The result comes back
        // with HEADER_CAMERA_REQUEST_ID.
        startActivityWithCode(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)),
                InboxMessageThreadFragment.HEADER_CAMERA_REQUEST_ID);
    }

    public void chooseFromGallery() {
        startActivityWithCode(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                InboxMessageThreadFragment.HEADER_GALLERY_REQUEST_ID);
    }

    public void selectMultipleImage() {
        // Accepts any file type and several files at once. The result may come back as clip data,
        // which getUris reads.
        startActivityWithCode(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true),
                InboxMessageThreadFragment.PICK_IMAGE_MULTIPLE);
    }

    public void startActivityWithCode(Intent intent, int requestCode) {
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    /** The picked files: the intent's clip data, or its data for one file. */
    public ArrayList<Uri> getUris(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        // When clip data is present, its Uris are used and data's own Uri is ignored. Example:
        // three picked files give the three clip Uris; one file without clip data gives its
        // getData Uri; neither gives an empty list.
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (clip == null && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    public Bitmap getBitmapFromFile(File file) {
        // Decodes the file at full size and returns null if it cannot be decoded.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public void initPullToRefresh(View view) {
        swipeContainer = view.findViewById(R.id.swipeContainer);
    }

    public void setonRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // initPullToRefresh must run first, or swipeContainer is still null here.
        swipeContainer.setOnRefreshListener(listener);
    }

    public void showRefreshView() {
        // Checked for null so screens without pull-to-refresh can call these too.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(true);
        }
    }

    public void cancelRefreshView() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    /** On tablets, reloads the message list beside the thread. */
    public void refreshListView(String msg) {
        // On tablets the list sits in the parent fragment's msgContainer. With no parent, or when
        // that container holds another fragment, nothing happens.
        Fragment list = getParentFragment() == null ? null
                : getParentFragment().getChildFragmentManager().findFragmentById(R.id.msgContainer);
        if (list instanceof InboxFragment) {
            ((InboxFragment) list).refreshMsgWithFilter();
        }
    }

    /** A socket message arrived (for the open thread or another one): the tablet list reloads. */
    public void refreshSocket(boolean isOpenThread, String json) {
        refreshListView(json);
    }

    /** The listener told of socket messages while the thread threadId is shown (null: none). */
    public void setSocketFragmentListener(SocketFragmentListener listener, String threadId) {
        // Replaces any earlier listener. Passing null stops socket messages from being passed on.
        socketListener = listener;
    }

    public boolean isIsfromMedicalSummary() {
        return isfromMedicalSummary;
    }

    public void setIsfromMedicalSummary(boolean isfromMedicalSummary) {
        this.isfromMedicalSummary = isfromMedicalSummary;
    }
}
