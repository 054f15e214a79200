/*
 * Makes one HTTP GET on a background thread and reads the whole body as a JSON object. On the main
 * thread it then maps the components array to one of three icons. Any failure in fetching or
 * parsing yields null, which leaves the image as it was.
 */
package com.prineVio.ichframework.Utills;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prineVio.ichframework.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the service status (a status page's components.json) and shows the worst status of its
 * components in the image view: all operational, some degraded, or a major outage. Without an
 * answer the view keeps its icon.
 */
public class GetStatusResponse extends AsyncTask<String, Void, JSONObject> {

    private static final String TAG = "GetStatusResponse";

    private final Context context;
    private final ImageView statusView;

    public GetStatusResponse(Context context, ImageView statusView) {
        this.context = context;
        this.statusView = statusView;
    }

    @Override
    protected JSONObject doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Only the first URL given to execute is fetched.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Connect and read limits of 15 seconds each stop a stalled server from holding the
            // task indefinitely.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream();
                 Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                // The \A delimiter makes next return the whole stream as one token. An empty body
                // becomes "", which JSONObject rejects, so it ends as null.
                return new JSONObject(text.hasNext() ? text.next() : "");
            }
        } catch (Exception e) {
            // Written even in release builds, since LOGE has no debug check.
            LogUtils.LOGE(TAG, urls[0] + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                // Disconnects on success and on failure alike.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(JSONObject status) {
        // A missing components key, or one that is not an array, also leaves the icon as it was.
        JSONArray components = status == null ? null : status.optJSONArray("components");
        if (components == null) {
            return;
        }
        // Starts at all operational and can only get worse from there.
        int icon = R.drawable.status_operational;
        for (int i = 0; i < components.length(); i++) {
            String state = components.optJSONObject(i).optString("status");
            // A major outage wins at once and ends the scan. Any other status that is not
            // operational marks the set degraded but keeps looking for an outage. So operational,
            // partial_outage, major_outage ends on outage, while operational, degraded_performance
            // ends on degraded.
            if ("major_outage".equals(state)) {
                icon = R.drawable.status_outage;
                break;
            } else if (!"operational".equals(state)) {
                icon = R.drawable.status_degraded;
            }
        }
        // onPostExecute runs on the main thread, which is why the view can be changed here.
        statusView.setImageDrawable(context.getResources().getDrawable(icon));
    }
}
