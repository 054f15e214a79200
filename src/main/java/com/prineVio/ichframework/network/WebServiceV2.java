/*
 * Subclasses call runThread, which routes every request through send. send shows an optional
 * progress dialog on the caller's Activity and runs the work on a shared thread pool. It then
 * posts the dismiss and the callback to the main thread. request builds the URL, headers and body
 * and turns any reply, error replies included, into a JSONObject. For calls marked background,
 * upload first replaces attachment paths with stored addresses. A null reply stands for every
 * failure: no network, a timeout, a reply that is not JSON, or a failed upload.
 */
package com.prineVio.ichframework.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.db.UserPreference;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's web services: sends a request to {@link Constants#BASE_URL} + route on a
 * background thread and hands the parsed JSON reply to the callback on the main thread, or null
 * when the request fails.
 */
public class WebServiceV2 {

    private static final String TAG = "WebServiceV2";
    /**
     * A cached pool starts threads as needed, so requests run concurrently and their callbacks can
     * arrive in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Local broadcast of an attachment upload, with the int extra "progress" (0-100) per file. */
    public static final String UPLOAD_PROGRESS_ACTION = "UPLOAD_PROGRESS_ACTION";

    protected Context mContext;

    public enum HTTPMethod {
        GET, POST, PUT, DELETE, PUT_JSON, POST_JSON
    }

    public interface WebServiceCallback {
        void onResponseRecieved(JSONObject response);
    }

    public static class HeaderValue {
        private final String key;
        private final String value;

        public HeaderValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public WebServiceV2(Context context) {
        mContext = context;
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    /** The signed-in user's session header, or null when nobody is signed in. */
    public ArrayList<HeaderValue> getHeaderValue(Context context) {
        String token = UserPreference.getSessionToken(context);
        if (token == null) {
            return null;
        }
        ArrayList<HeaderValue> values = new ArrayList<>();
        values.add(new HeaderValue(getString(R.string.sessionToken_tag), token));
        return values;
    }

    public static HttpClient getVerifiedDefaultHttpClient() {
        return new DefaultHttpClient();
    }

    /**
     * The overloads differ only in where the context comes from (the argument or mContext) and in
     * whether the call is background; all of them end in send.
     */
    protected void runThread(boolean showProgress, HTTPMethod method, WebServiceCallback callback,
                             String route, Object body, ArrayList<HeaderValue> headers, Context context) {
        send(showProgress, method, callback, route, body, headers, context, false);
    }

    protected void runThread(boolean showProgress, HTTPMethod method, WebServiceCallback callback,
                             String route, Object body, ArrayList<HeaderValue> headers) {
        send(showProgress, method, callback, route, body, headers, mContext, false);
    }

    protected void runThread(boolean showProgress, HTTPMethod method, WebServiceCallback callback,
                             String route, HashMap<String, String> body, ArrayList<HeaderValue> headers,
                             Context context, boolean isBackground) {
        send(showProgress, method, callback, route, body, headers, context, isBackground);
    }

    protected void runThread(boolean showProgress, HTTPMethod method, WebServiceCallback callback,
                             String route, HashMap<String, String> body, ArrayList<HeaderValue> headers,
                             boolean isBackground) {
        send(showProgress, method, callback, route, body, headers, mContext, isBackground);
    }

    /** isBackground: the body's attachment_with_path files are uploaded first (see upload). */
    private void send(boolean showProgress, HTTPMethod method, WebServiceCallback callback, String route,
                      Object body, ArrayList<HeaderValue> headers, Context context, boolean isBackground) {
        ProgressDialog progress = null;
        // The dialog needs a window, so it shows only for an Activity that is not finishing; an
        // application context or a closing screen gets no dialog.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progress = ProgressDialog.show(context, null, context.getString(R.string.loading), true);
        }
        final ProgressDialog shown = progress;
        EXECUTOR.execute(() -> {
            // When upload fails, the request is not sent and the callback gets null. A null body
            // also fails upload, because reading it throws inside upload's try.
            JSONObject reply = isBackground && !upload((Map<String, String>) body, headers, context)
                    ? null : request(method, route, body, headers);
            MAIN.post(() -> {
                if (shown != null && shown.isShowing()) {
                    shown.dismiss();
                }
                if (callback != null) {
                    callback.onResponseRecieved(reply);
                }
            });
        });
    }

    private static JSONObject request(HTTPMethod method, String route, Object body,
                                      ArrayList<HeaderValue> headers) {
        HttpURLConnection connection = null;
        try {
            // Full addresses, such as the video lobby status URL, pass through; other routes are
            // appended to BASE_URL.
            String url = route.startsWith("http") ? route : Constants.BASE_URL + route;
            connection = (HttpURLConnection) new URL(encoded(url)).openConnection();
            // At most 15 s to connect and 30 s between reads; a timeout throws and yields null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // PUT_JSON and POST_JSON become PUT and POST; the suffix only chooses JSON encoding
            // below.
            connection.setRequestMethod(method.name().replace("_JSON", ""));
            connection.setRequestProperty("Accept", "application/json");
            if (headers != null) {
                for (HeaderValue header : headers) {
                    // Headers with a null value are skipped, so a missing token sends no header
                    // rather than an empty one.
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (body != null && method != HTTPMethod.GET && method != HTTPMethod.DELETE) {
                byte[] bytes;
                // Only a Map sent with plain POST or PUT is form-encoded, as login and register
                // do; for example, a username of "a b" becomes username=a+b.
                if (body instanceof Map && method != HTTPMethod.PUT_JSON && method != HTTPMethod.POST_JSON) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    bytes = formEncode((Map<?, ?>) body).getBytes(StandardCharsets.UTF_8);
                } else {
                    connection.setRequestProperty("Content-Type", "application/json");
                    // String and JSONObject bodies are sent as their text; anything else,
                    // including a Map sent with a JSON method, goes through Gson.
                    String json = body instanceof String || body instanceof JSONObject
                            ? body.toString() : new Gson().toJson(body);
                    bytes = json.getBytes(StandardCharsets.UTF_8);
                }
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = connection.getResponseCode();
            // Error statuses read the error stream, so a 4xx or 5xx reply with a JSON body still
            // reaches the callback; only a missing stream gives null.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            // The reply must be a single JSON object: an array, an empty body or plain text throws
            // and becomes null.
            return new JSONObject(text.toString("UTF-8"));
        } catch (Exception e) {
            // Every failure, from a bad URL to unparsable JSON, is logged with the route and
            // reported as null; nothing is thrown to the caller.
            LogUtils.LOGE(TAG, route + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Sends each file of the JSON array attachment_with_path (Uri texts) to the attachment route,
     * puts the stored file's address in its place and broadcasts progress 100 for it; false when
     * one can't be read or stored.
     */
    private static boolean upload(Map<String, String> body, ArrayList<HeaderValue> headers, Context context) {
        try {
            // The entry holds a JSON array of Uri strings; a missing entry or bad JSON throws and
            // fails the whole upload.
            JSONArray files = new JSONArray(body.get("attachment_with_path"));
            JSONArray stored = new JSONArray();
            for (int i = 0; i < files.length(); i++) {
                Uri uri = Uri.parse(files.getString(i));
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                // Each file is read wholly into memory, then Base64-encoded on one line (NO_WRAP)
                // for the JSON body.
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        data.write(buffer, 0, n);
                    }
                }
                // Each file goes up as a name (the Uri's last path segment) and its Base64 data,
                // with the same headers as the main request.
                JSONObject file = new JSONObject().put("name", uri.getLastPathSegment())
                        .put("data", Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP));
                // A null reply from a failed request, or a reply without message, throws here, so
                // a single failed file fails the whole upload.
                stored.put(request(HTTPMethod.POST_JSON, context.getString(R.string.attachment_upload_route),
                        file.toString(), headers).getString("message"));
                // Sent once per file after its upload, always with 100; no partial values are
                // sent.
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent(UPLOAD_PROGRESS_ACTION).putExtra("progress", 100));
            }
            // The caller's map is changed in place, and send then posts this rewritten body. An
            // array of one content Uri, for example, becomes an array holding that upload's
            // message. On failure the map keeps its original paths, because this put is reached
            // only after every file succeeds.
            body.put("attachment_with_path", stored.toString());
            return true;
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "upload: " + e);
            return false;
        }
    }

    /**
     * The address as it is sent: what text typed into a route can't be sent as it is (spaces, '#',
     * accents, a '%' that starts no escape, an '&' that starts no parameter) percent-encoded, so
     * that the text reaches the server whole; escapes already in the route stay.
     */
    static String encoded(String url) {
        // A % that starts no escape becomes %25, and an & is kept only when it starts a name=value
        // pair, precedes another & or ends the text. Uri.encode then escapes the rest but keeps
        // the listed URL characters, % included, so existing escapes stay. For example, "a b%zz#1"
        // becomes "a%20b%25zz%231", and "?q=a&b" becomes "?q=a%26b", while "?a=1&b=2" keeps its &.
        return Uri.encode(url.replaceAll("%(?![0-9A-Fa-f]{2})", "%25")
                .replaceAll("&(?![\\w\\[\\]]+=|&|$)", "%26"), ":/?&=%+;,@$[]");
    }

    private static String formEncode(Map<?, ?> fields) throws java.io.UnsupportedEncodingException {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<?, ?> field : fields.entrySet()) {
            // Null values are left out entirely; keys and values are URL-encoded as UTF-8, with
            // spaces as +.
            if (field.getValue() == null) {
                continue;
            }
            // An & goes only between pairs, so an empty or all-null map gives an empty string.
            if (out.length() > 0) {
                out.append('&');
            }
            out.append(URLEncoder.encode(String.valueOf(field.getKey()), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
        }
        return out.toString();
    }
}
