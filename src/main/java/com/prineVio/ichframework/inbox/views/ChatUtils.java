package com.prineVio.ichframework.inbox.views;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.FileUtils;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utility;
import com.prineVio.ichframework.inbox.helper.Downloader;

import java.io.File;

/**
 * This class is for show dialog while downloading attachments.
 * Download attachments and open in phone.
 * Show status of sending attachments.
 */
public class ChatUtils {

    private Context ctx;
    private ProgressBar progressBar = null;
    private TextView progressTitle;
    private TextView downloadStatus = null;
    private Dialog dialog;

    // file counting start for only multimedia
    private TextView txtViewFileCount;
    /**
     * Total number of files being sent. Only showSendingFileStatusDialog sets it; it stays 0 for
     * downloads, which hides the counter.
     */
    private int fileCount = 0;
    /**
     * 1-based index of the file currently being sent. updateProgress raises it up to fileCount.
     */
    private int actualFileSendingCount = 1;
    // renew => File counting End
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            if (bundle != null) {

                // A bundle without "what" reads as 0 and is handled as a failed download.
                String url = (String) bundle.get("url");
                int what = bundle.getInt("what");
                // Going through the handler runs the dialog and toast work on the looper the
                // handler was created on, not on the download callback's thread.
                handleMsg(what, url);

            }
        }
    };

    public ChatUtils(Context context) {
        this.ctx = context;
    }

    /**
     * When opening attachment save in local phone.
     * So when user click on attachment it's save in local phone.
     * No Need to download every time.<br></br>
     * <p>
     * Media files are opened with a view intent.<br></br>
     * Other documents are opened with Utility.viewDocument.
     *
     * @param url - download url of document.
     */
    public void showAttachment(String url) {
        try {
            // renew => find path in each type of file extension
            String fileFullName = FileUtils.getName(url);
            // The path is the public Downloads folder plus the name taken from the URL. Two URLs
            // ending in the same file name therefore resolve to the same local file.
            File file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DOWNLOADS, fileFullName); // getting file object
            // renew => what type of file
            String mimeType = FileUtils.getMimeType(file); // getting mime type of file
            // renew => checking file type and show it accordingly in the page
            if (mimeType != null && !mimeType.startsWith("application/")) {
                viewMedia(file, mimeType);
            } else {
                Utility.viewDocument(ctx, url);
            }
        } catch (android.content.ActivityNotFoundException ex) {
            showFileErrorMsg();
        } catch (Exception exp) {
            // For any other failure the error toast is shown, and the document is still handed to
            // Utility.viewDocument as a fallback.
            showFileErrorMsg();
            Utility.viewDocument(ctx, url);
        } finally {
        }
    }

    /**
     * This method contains common code for the opening media.
     *
     * @param mediaFile - Downloaded media file
     * @param mimeType  - mime type of the downloaded media.
     */
    private void viewMedia(File mediaFile, String mimeType) {
        Uri uri = Uri.fromFile(mediaFile); // getting uri from file object
        Intent intent = new Intent(Intent.ACTION_VIEW); // creating intent with view action
        intent.setDataAndType(uri, mimeType);
        // Without a context nothing opens and no error is shown.
        if (ctx != null) {
            ctx.startActivity(intent);
        }
    }

    /**
     * Show proper message to user if document format not supported in the device.
     */
    private void showFileErrorMsg() {
        if (ctx != null) {
            Toast.makeText(ctx, R.string.unable_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Download Attachment from server.
     * <p>
     * Recommend to show dialog while downloading file.
     */
    public void download(final String url, final String filename, final Downloader.DownloadCompleteCallback downloadCallback) {
        // The progress views are the ones the last showProgressDialog inflated. They are null if
        // no dialog has been shown yet.
        Downloader downloader = new Downloader(ctx);
        downloader.setProgressBar(progressBar, downloadStatus);
        downloader.downloadFromDlMangr(url, filename);
        downloader.setCallbackListener(new Downloader.DownloadCompleteCallback() {

            @Override
            public void onDownloadComplete() {
                // / When file download complete handler messages
                // / with what 1 and send the message to handler
                // / what = 0 -> failed
                // / what = 1 -> success

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("what", 1);
                bundle.putString("url", url);
                msg.setData(bundle);
                // Send message to the handler
                handler.sendMessage(msg);
                // The caller's callback runs right after the message is posted. It can fire before
                // the handler has dismissed the dialog and opened the file.
                downloadCallback.onDownloadComplete();
            }

            @Override
            public void onDownloadFail() {
                // / When file download fails handler messages
                // / with what 0 and send the message to handler
                // / what = 0 -> failed
                // / what = 1 -> success

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("what", 0);

                bundle.putString("url", url);
                msg.setData(bundle);
                // Send message to the handler
                handler.sendMessage(msg);
                downloadCallback.onDownloadFail();
            }
        });
    }

    /**
     * Download Attachment from server.
     * <p>
     * The given progress bar is not used; progress is shown in the dialog.
     */
    public void download(final String url, final String filename, ProgressBar progressBar, final Downloader.DownloadCompleteCallback downloadCallback) {
        Downloader downloader = new Downloader(ctx);
        downloader.setProgressBar(this.progressBar, downloadStatus);
        downloader.downloadFromDlMangr(url, filename);
        downloader.setCallbackListener(new Downloader.DownloadCompleteCallback() {

            @Override
            public void onDownloadComplete() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("what", 1);
                bundle.putString("url", url);
                msg.setData(bundle);
                // Send message to the handler
                handler.sendMessage(msg);
                downloadCallback.onDownloadComplete();
            }

            @Override
            public void onDownloadFail() {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("what", 0);
                bundle.putString("url", url);
                msg.setData(bundle);
                // Send message to the handler
                handler.sendMessage(msg);
                downloadCallback.onDownloadFail();
            }
        });
    }

    /**
     * Show attachment after complete downloading of file.
     *
     * @param what 0 - download failed
     *             1 - download success. Show file.
     */
    private void handleMsg(int what, String url) {
        try {
            if (what == 1) {
                // On success the dialog is closed before the file is opened. This keeps the
                // non-cancelable dialog from staying over the viewer.
                dismissDialog();
                showAttachment(url);
                checkStatus(url);
            } else if (what == 0) {
                if (ctx != null) {
                    Toast.makeText(ctx, R.string.download_fail_msg, Toast.LENGTH_SHORT).show();
                }
                dismissDialog();

            }
        } catch (ActivityNotFoundException ex) {
            // A failure while opening only shows a toast. On the success path the dialog has
            // already been dismissed.
            Toast.makeText(ctx, R.string.activity_not_show_attachment_error, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Toast.makeText(ctx, R.string.activity_not_show_attachment_error, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Remove dialog from the view.
     */
    public void dismissDialog() {
        // Can be called repeatedly. The field is cleared even when the dialog was not showing, so
        // the next progress dialog always builds a new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Check file is exist in phone or not.
     *
     * @param url -  url of the attachment
     * @return true - File is exist in phone.<br></br>
     * false - File is not exist in phone.
     */
    public boolean checkStatus(String url) {
        // Only checks that a file with that name exists in Downloads. It does not check that the
        // file is complete or came from this URL.
        try {
            // renew => find path in each type of file extension
            // getting file name in original name
            String fileFullName = FileUtils.getName(url);
            File file = new File(Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DOWNLOADS, fileFullName); // getting file object
            return file.exists();
        } finally {
        }
    }

    /**
     * Display Attachment for each type.
     *
     * @param url - url of the attachment.
     */
    public void displayAttachment(String url, Downloader.DownloadCompleteCallback cb) {
        // An existing file opens at once without a dialog. Otherwise the download dialog is shown,
        // and the file opens when the handler gets the success message.
        try {
            // renew => download document open new
            if (checkStatus(url)) // checking file already downloaded or not
            {
                showAttachment(url);
            } else {
                downloadCall(url, cb);
            }
        } catch (Exception ex) {
            // A failure before the download starts closes any dialog that was already shown.
            LogUtils.LOGE("CHATUTILS", "displayAttachment() " + ex.getMessage());
            ex.printStackTrace();
            dismissDialog();

        }
    }

    /**
     * Display Attachment for each type.
     *
     * @param url - url of the attachment.
     */
    public void displayAttachment(String url, ProgressBar progressBar, Downloader.DownloadCompleteCallback cb) {
        try {
            // renew => download document open new
            if (checkStatus(url)) // checking file already downloaded or not
            {
                showAttachment(url);
            } else {
                downloadCall(url, progressBar, cb);
            }
        } catch (Exception ex) {
            LogUtils.LOGE("CHATUTILS", "displayAttachment() " + ex.getMessage());
            ex.printStackTrace();
            dismissDialog();

        }
    }

    /**
     * Method for download file from server.
     */
    private void downloadCall(String url, Downloader.DownloadCompleteCallback cb) {
        String filename = FileUtils.getName(url);
        downloadFile(url, filename, cb);
    }

    /**
     * Method for download file from server.
     */
    private void downloadCall(String url, ProgressBar progressBar, Downloader.DownloadCompleteCallback cb) {
        String filename = FileUtils.getName(url);
        downloadFile(url, filename, progressBar, cb);
    }

    /**
     * Shows the downloading dialog and starts the download.
     */
    private void downloadFile(String url, String filename, Downloader.DownloadCompleteCallback cb) {
        showDownloadingDialog(url, filename, cb);
    }

    /**
     * Shows the downloading dialog and starts the download.
     */
    private void downloadFile(String url, String filename, ProgressBar progressBar, Downloader.DownloadCompleteCallback cb) {
        showDownloadingDialog(url, filename, progressBar, cb);
    }

    /**
     * Show the progress dialog while downloading or sending attachments.
     *
     * @param msg - Message will show in UI
     */
    private void showProgressDialog(boolean isDownloadDialog, String msg) {
        // Every call inflates a fresh layout and replaces the progress, status and counter fields,
        // so updateProgress always writes to the newest dialog.
        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.inbox_download_progressbar_layout, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressTitle = (TextView) view.findViewById(R.id.txtViewTitle);
        downloadStatus = (TextView) view.findViewById(R.id.txtViewProgress);

        // file counting information
        txtViewFileCount = (TextView) view.findViewById(R.id.txtViewFileCount);
        // The counter starts at "1/N"; for example, fileCount 3 shows "1/3". With fileCount 0 the
        // counter is hidden.
        if (fileCount > 0) {
            txtViewFileCount.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();

            sb.append("1");

            sb.append("/");

            sb.append(fileCount);

            txtViewFileCount.setText(sb);
        } else {
            txtViewFileCount.setVisibility(View.GONE);
            txtViewFileCount.setText("");
        }

        // setting dialog title
        progressTitle.setText(msg);
        // renew => create download dialog
        if (dialog != null) {
            // The previous dialog is closed first, so each instance has at most one progress
            // dialog open.
            dismissDialog();
        }

        dialog = new Dialog(ctx, R.style.my_inbox_DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Width comes from a dimension resource, and height wraps the content.
        lp.width = (int) ctx.getResources().getDimension(
                R.dimen.progress_dlg_width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // Back presses and outside taps cannot close the dialog; only dismissDialog removes it.
        dialog.setCancelable(false);

        // Make transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // renew => create download dialog end
        dialog.show();
    }

    private void showDownloadingDialog(String url, String filename, Downloader.DownloadCompleteCallback cb) {
        String downloading = ctx.getResources().getString(R.string.downloading);
        // The dialog must exist before download() runs, because download() passes the Downloader
        // the progress views this dialog creates.
        showProgressDialog(true, downloading);

        download(url, filename, cb);
    }

    private void showDownloadingDialog(String url, String filename, ProgressBar progressBar, Downloader.DownloadCompleteCallback cb) {
        String downloading = ctx.getResources().getString(R.string.downloading);
        showProgressDialog(true, downloading);

        download(url, filename, progressBar, cb);
    }

    /**
     * Show progressbar and start the download process.
     *
     * @param url      - Attachment download url.
     * @param filename - Name of the file to be downloaded.
     */
    private void showProgressbar(String url, ProgressBar progressBar, String filename, Downloader.DownloadCompleteCallback cb) {
        String downloading = ctx.getResources().getString(R.string.downloading);

        showProgressDialog(true, downloading);

        download(url, filename, cb);
    }

    /**
     * Dialog for showing sending attachment status.
     *
     * @param fileCount - Number of files being sent.
     */
    public void showSendingFileStatusDialog(int fileCount) {
        try {
            // Must be set before showProgressDialog, which reads it to build the "1/N" counter.
            this.fileCount = fileCount;

            String msg = ctx.getResources().getString(R.string.sending);
            showProgressDialog(false, msg);
        } catch (Exception ex) {
            LogUtils.LOGE("CHATUTILS", "showSendingFileStatusDialog() " + ex.getMessage());
            ex.printStackTrace();
            dismissDialog();
        }
    }

    /**
     * Update the downloading and sending progress status.
     *
     * @param progress - Percentage of the completed progress.
     */
    public void updateProgress(int progress) {
        // Nothing is updated until a progress dialog has been shown.
        if (progressBar != null && downloadStatus != null) {

            progressBar.setProgress(progress);

            // Shown as a percentage; for example, 42 becomes "42%".
            downloadStatus.setText(String.valueOf(progress));

            downloadStatus.append("%");

            // Each time progress reaches 100, the counter moves to the next file until it reaches
            // fileCount. With 3 files it goes 1/3, 2/3, 3/3 and stays at 3/3 on later 100s.
            if (progress == 100) {
                // increased sending state (1/2 now)
                if (fileCount > actualFileSendingCount) {
                    actualFileSendingCount++;

                    StringBuilder sb = new StringBuilder();

                    sb.append(actualFileSendingCount);

                    sb.append("/");

                    sb.append(fileCount);
                    LogUtils.LOGE("LOG_PRO", sb.toString());

                    txtViewFileCount.setText(sb);
                }
            }
        }
    }
}
