/*
 * Sends a like or unlike for one community message as an HTTP PUT and hands the refreshed message
 * back to a listener. A caller constructs it with a Context, registers an OnMessageLike through
 * setOnApiListener, then executes it with the values for the "id" and "like" headers.
 * doInBackground runs the request on a worker thread and leaves success, message and the parsed
 * CommunityMessage in fields. onPostExecute reads those fields on the UI thread, passes them to
 * the listener and dismisses the dialog. Errors are printed and swallowed, so the listener is
 * still called with whatever fields were set before the failure.
 */
package com.prineVio.ichframework.community.threads;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.MyCommunityUtils;
import com.prineVio.ichframework.db.UserPreference;
import com.prineVio.ichframework.model.CommunityMessage;
import com.prineVio.ichframework.network.WebServiceV2;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeMessagesTask extends AsyncTask<String, Void, HashMap<String, String>> {

    private Context context;
    /**
     * Stays null unless a 200 response with a body reaches the parsing step.
     */
    private CommunityMessage cm;
    private ProgressDialog dialog;
    private HashMap<String, String> result = null;
    /**
     * Both are written on the worker thread and read in onPostExecute. On success, message holds
     * the JSON text of the server's "message" field; on a non-200 status it holds the HTTP reason
     * phrase.
     */
    private String success = null, message = null;
    /**
     * Must be set before the task finishes, because onPostExecute calls it without a null check.
     */
    private OnMessageLike onApiCompleteListener;

    public LikeMessagesTask(Context context) {
        this.context = context;
        // Building the dialog does not display it, and this class never calls show; onPostExecute
        // only dismisses it.
        dialog = new ProgressDialog(context);
        dialog.setContentView(R.layout.loader);
    }

    public void setOnApiListener(OnMessageLike listener) {
        onApiCompleteListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {

        try {
            int status = -1;
            // The endpoint is fixed, so the message and the action travel in headers rather than
            // in the path.
            String urlString = Constants.BASE_URL + "v2/"+ "community/meta";
            URL url = new URL(urlString);
            LogUtils.LOGI("url", url.toURI().toString());
            HttpClient client = WebServiceV2.getVerifiedDefaultHttpClient();
            // Both timeouts are in milliseconds, so connecting and each socket read may wait up to
            // 50 seconds.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 50000);


            HttpPut put = new HttpPut(url.toURI());
            put.setHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
            // Two arguments are required. With fewer, the ArrayIndexOutOfBoundsException lands in
            // the outer catch, and the listener receives null success, message and cm.
            put.setHeader("id", params[0]);
            put.setHeader("like", params[1]);

            HttpResponse res = null;
            String responseString = null;
            try {
                // If execute or the stream read throws, status stays -1 and control goes to the
                // non-200 branch.
                res = client.execute(put);
                HttpEntity entity = res.getEntity();
                if (entity != null) {
                    // The status is recorded only when the response has an entity, so a reply
                    // without a body also leaves status at -1.
                    status = res.getStatusLine().getStatusCode();
                    InputStream is = entity.getContent();
                    responseString = MyCommunityUtils.convertStreamToString(is);
                    is.close();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            if (status == HttpStatus.SC_OK) {
                if (responseString != null) {
                    try {
                        JSONObject mainObj = new JSONObject(responseString);
                        if (!mainObj.isNull("success")) {
                            success = mainObj.getString("success");
                        }
                        if (!mainObj.isNull("message")) {
                            message = mainObj.getString("message");
                        }

                        // getString returns JSON text whether "message" held a string or a nested
                        // object, so parsing it again yields the message object.
                        JSONObject obj = new JSONObject(message);
                        // cm is assigned before any field is read. A JSONException partway
                        // through, such as getInt on a non-numeric NumLikes, leaves the listener
                        // with a partly filled object.
                        cm = new CommunityMessage();
                        if (!obj.isNull("UserId")) {
                            cm.setUserId(obj.getString("UserId"));
                        }
                        if (!obj.isNull("UserImageURL")) {
                            cm.setUserImageURL(obj.getString("UserImageURL"));
                        }
                        if (!obj.isNull("UserName")) {
                            cm.setUserName(obj.getString("UserName"));
                        } else {
                            // A missing or JSON-null UserName becomes the literal text "null", not
                            // a Java null; Message is handled the same way.
                            cm.setUserName("null");
                        }
                        if (!obj.isNull("Message")) {
                            cm.setMessage(obj.getString("Message"));
                        } else {
                            cm.setMessage("null");
                        }

                        if (!obj.isNull("Type")) {
                            cm.setType(obj.getString("Type"));
                        }

                        if (!obj.isNull("_id")) {
                            cm.set_id(obj.getString("_id"));
                        }
                        if (!obj.isNull("__v")) {
                            cm.set__v(obj.getString("__v"));
                        }
                        if (!obj.isNull("modified")) {
                            cm.setModified(obj.getString("modified"));
                        }

                        if (!obj.isNull("created")) {
                            cm.setCreated(obj.getString("created"));
                        }

                        if (!obj.isNull("iLiked")) {
                            // optBoolean yields false for anything that is neither a boolean nor
                            // the string "true" or "false".
                            cm.setiLiked(obj.optBoolean("iLiked"));
                        }

                        if (!obj.isNull("NumComments")) {
                            cm.setNumComments(obj.getInt("NumComments"));
                        }

                        if (!obj.isNull("NumLikes")) {
                            cm.setNumLikes(obj.getInt("NumLikes"));
                        }

                        if (!obj.isNull("id")) {
                            cm.setId(obj.getString("id"));
                        }

                        if (!obj.isNull("iFollow")) {
                            cm.setiFollow(obj.optBoolean("iFollow"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {


                // The reason phrase is taken from the response's status line.
                if (message == null) {
                    message = "" + res.getStatusLine().getReasonPhrase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);
        // Runs on the UI thread, and the listener is called before the dialog is dismissed.
        onApiCompleteListener.onApiResults(success, message, cm);

        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the server's "success" value as text, the message text described above, and the
     * parsed message, which is null when no 200 body was parsed.
     */
    public interface OnMessageLike {
        public void onApiResults(String success, String message, CommunityMessage cm);
    }
}
