/*
 * Downloads a URL over HTTP into a temporary .part file in the Downloads folder and renames it to
 * the final name only after the whole body is written. The transfer runs on a new thread. Progress
 * updates and the final result are posted through a main-looper Handler, so the views and the
 * callback are touched only on the UI thread. setProgressBar and setCallbackListener fill shared
 * fields that those posted tasks read.
 */
package com.prineVio.ichframework.inbox.helper;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prineVio.ichframework.Utills.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into the public Downloads folder on a background thread, showing its progress
 * in the given views, and tells the callback on the main thread when it is done.
 */
public class Downloader {

    private static final String TAG = "Downloader";
    private final Handler main = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;
    private TextView progressText;
    private DownloadCompleteCallback callback;

    public interface DownloadCompleteCallback {
        void onDownloadComplete();

        void onDownloadFail();
    }

    public Downloader(Context context) {
    }

    public void setProgressBar(ProgressBar progressBar, TextView progressText) {
        this.progressBar = progressBar;
        this.progressText = progressText;
    }

    /** Set just after the download starts; the result is posted to the main thread, so it is in place. */
    public void setCallbackListener(DownloadCompleteCallback callback) {
        this.callback = callback;
    }

    public void downloadFromDlMangr(String url, String filename) {
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        new Thread(() -> {
            // Writing to the name plus .part first means a partly downloaded file never appears
            // under the final name when the transfer stops early.
            File part = new File(folder, filename + ".part");
            boolean done = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // This is -1 when the server sends no length; progress then stays at 0 percent for
                // the whole download.
                int length = connection.getContentLength();
                folder.mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int total = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        total += n;
                        // Example: 4096 of 16384 bytes gives 4096 * 100 / 16384 = 25 percent. One
                        // progress post is queued for every buffer that is read.
                        showProgress(length > 0 ? total * 100 / length : 0);
                    }
                }
                // renameTo returns false when it cannot rename, and that is reported as a failed
                // download, just like an exception.
                done = part.renameTo(new File(folder, filename));
            } catch (Exception e) {
                LogUtils.LOGE(TAG, url + ": " + e);
            }
            // The lambda cannot capture done, because done is reassigned, so its value is copied
            // into an effectively final local first.
            boolean success = done;
            main.post(() -> {
                if (success) {
                    callback.onDownloadComplete();
                } else {
                    callback.onDownloadFail();
                }
            });
        }).start();
    }

    private void showProgress(int percent) {
        main.post(() -> {
            if (progressBar != null && progressText != null) {
                progressBar.setProgress(percent);
                progressText.setText(percent + "%");
            }
        });
    }
}
