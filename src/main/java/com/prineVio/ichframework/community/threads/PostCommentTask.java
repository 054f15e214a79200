/*
 * Posts a comment on a community item and returns that item's refreshed comment list and comment
 * count. After setOnApiListener, the caller executes the task with a path segment and the comment
 * text. The constructor shows a loader dialog at once. doInBackground sends an HTTP POST, parses
 * the response's comment array into CommunityMessage objects, and keeps the count as text.
 * onPostExecute then passes these to the OnCommentPost listener on the UI thread and dismisses the
 * dialog. Failures are printed and swallowed, and the listener still fires with whatever was
 * parsed before the failure.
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

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentTask extends AsyncTask<String, Void, HashMap<String, String>> {

    private Context context;
    private ProgressDialog dialog;
    private HashMap<String, String> result = null;
    /**
     * noOfComments is kept as text; getString turns a numeric 3 into "3".
     */
    private String success = null, message = null, noOfComments = null;
    private OnCommentPost onApiCompleteListener;
    /**
     * It is created fresh at the start of doInBackground, so the listener receives a non-null list
     * even when the request fails.
     */
    private List<CommunityMessage> communityMessageList;

    public PostCommentTask(Context context) {
        this.context = context;
        // ProgressDialog.show displays the dialog right away, so the loader appears at
        // construction, before execute is called. Its content is then replaced with the loader
        // layout.
        dialog = ProgressDialog.show(context, null, null);
        dialog.setContentView(R.layout.loader);
    }

    public void setOnApiListener(OnCommentPost listener) {
        onApiCompleteListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {
        communityMessageList = new ArrayList<CommunityMessage>();
        try {
            int status = -1;
            // params[0] is appended exactly as given, with no encoding, so it must already be a
            // valid path segment.
            String urlString = Constants.BASE_URL + "community/"+ params[0];
            URL url = new URL(urlString);
            LogUtils.LOGI("url", url.toURI().toString());
            HttpClient client = new DefaultHttpClient();
            // Both timeouts are in milliseconds, so connecting and each socket read may wait up to
            // 50 seconds.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 50000);


            HttpPost post = new HttpPost(url.toURI());
            UserPreference.getSessionToken(context);
            post.addHeader(context.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context));
            // params[1], the comment text, is sent in a "message" header, not in a request body.
            // Fewer than two arguments throws into the outer catch, leaving the list empty and the
            // strings null.
            post.addHeader("message", params[1]);

            HttpResponse res = null;
            String responseString = null;
            try {
                // If execute or the stream read throws, status stays -1 and control goes to the
                // non-200 branch.
                res = client.execute(post);
                LogUtils.LOGI("Status", res.getStatusLine().toString());
                HttpEntity entity = res.getEntity();
                if (entity != null) {
                    // The status is recorded only when an entity exists, so a reply without a body
                    // is treated like a failed request.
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
                        LogUtils.LOGI("response", "" + responseString);
                        JSONObject mainObj = new JSONObject(responseString);
                        if (!mainObj.isNull("success")) {
                            success = mainObj.getString("success");
                        }
                        if (!mainObj.isNull("message")) {
                            message = mainObj.getString("message");
                        }

                        // getString gives the JSON text of "message" whether the server sent it as
                        // an object or as a string, so it can be parsed again here.
                        JSONObject obj = new JSONObject(message);
                        if (!obj.isNull("NumComments")) {
                            noOfComments = obj.getString("NumComments");
                        }

                        // A missing or null Comments leaves the list empty. For example,
                        // {"NumComments":0,"Comments":[]} gives the listener an empty list and
                        // "0".
                        if (!obj.isNull("Comments")) {
                            JSONArray dataArray = obj.getJSONArray("Comments");

                            // Each array element becomes one CommunityMessage. Comment entries
                            // here read no NumComments field.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObject = dataArray.getJSONObject(i);
                                CommunityMessage cm = new CommunityMessage();

                                if (!dataObject.isNull("UserId")) {
                                    cm.setUserId(dataObject.getString("UserId"));
                                }
                                if (!dataObject.isNull("UserImageURL")) {
                                    cm.setUserImageURL(dataObject.getString("UserImageURL"));
                                }
                                if (!dataObject.isNull("UserName")) {
                                    cm.setUserName(dataObject.getString("UserName"));
                                } else
                                    cm.setUserName("null");

                                if (!dataObject.isNull("Message")) {
                                    cm.setMessage(dataObject.getString("Message"));
                                } else
                                    cm.setMessage("null");

                                if (!dataObject.isNull("Type")) {
                                    cm.setType(dataObject.getString("Type"));
                                }

                                if (!dataObject.isNull("_id")) {
                                    cm.set_id(dataObject.getString("_id"));
                                }
                                if (!dataObject.isNull("__v")) {
                                    cm.set__v(dataObject.getString("__v"));
                                }
                                if (!dataObject.isNull("modified")) {
                                    cm.setModified(dataObject.getString("modified"));
                                }

                                if (!dataObject.isNull("created")) {
                                    cm.setCreated(dataObject.getString("created"));
                                }

                                if (!dataObject.isNull("NumLikes")) {
                                    // getInt throws for a non-numeric value. That JSONException
                                    // ends the whole loop, so earlier elements stay in the list
                                    // and later ones are dropped.
                                    cm.setNumLikes(dataObject.getInt("NumLikes"));
                                }

                                if (!dataObject.isNull("id")) {
                                    cm.setId(dataObject.getString("id"));
                                }

                                if (!dataObject.isNull("iLiked")) {
                                    cm.setiLiked(dataObject.optBoolean("iLiked"));
                                }

                                if (!dataObject.isNull("iFollow")) {
                                    cm.setiFollow(dataObject.optBoolean("iFollow"));
                                }

                                // An entry is added only after all its fields are read, so an
                                // element that fails partway is never added.
                                communityMessageList.add(cm);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {

                // On a non-200 status, the listener's message becomes the reason phrase from the
                // response's status line.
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

        // The listener must have been set, since it is called without a null check; the dialog is
        // dismissed only after it returns.
        onApiCompleteListener.onApiResults(success, message, communityMessageList, noOfComments);

        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the server's "success" text, the message text, the parsed comments (never null),
     * and the comment count as text, or null if the response lacked it.
     */
    public interface OnCommentPost {
        public void onApiResults(String success, String message, List<CommunityMessage> communityMessageList, String noOfComments);
    }
}
