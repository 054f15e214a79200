/*
 * Creates a new community post by sending its text as a form-encoded HTTP POST, then parses the
 * server's reply into the created post and its comment list. The caller registers an OnMessagePost
 * listener and executes the task with the text, and the constructor shows the loader dialog
 * immediately. doInBackground fills the fields cm and cmList on a worker thread. onPostExecute
 * hands both, along with the server's success and message values, to the listener on the UI thread
 * before dismissing the dialog. A post with an empty or missing comment array is reported as one
 * blank CommunityMessage in cmList rather than an empty list. Failures are printed and swallowed.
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
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCommunityMessagesTask extends AsyncTask<String, Void, HashMap<String, String>> {

    private Context context;
    private ProgressDialog dialog;
    private HashMap<String, String> result = null;
    /**
     * Both are set only from a 200 response, except that a non-200 status fills message with the
     * HTTP reason phrase.
     */
    private String success = null, message = null;
    /**
     * Must be set before the task finishes, because onPostExecute calls it without a null check.
     */
    private OnMessagePost onApiCompleteListener;
    /**
     * Holds the created post as parsed from the reply. It starts as a blank object, so the
     * listener never receives null here.
     */
    private CommunityMessage cm;
    /**
     * Holds the post's comments. It is empty when the reply is not parsed, and holds one blank
     * entry when the post has no comments.
     */
    private List<CommunityMessage> cmList;

    public PostCommunityMessagesTask(Context context) {
        this.context = context;
        // ProgressDialog.show displays the loader immediately, at construction, before execute is
        // called.
        dialog = ProgressDialog.show(context, null, null);
        dialog.setContentView(R.layout.loader);
    }

    public void setOnApiListener(OnMessagePost listener) {
        onApiCompleteListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected HashMap<String, String> doInBackground(String... params) {
        // Both are initialised before any network work, so onPostExecute sees non-null values even
        // if the request throws at once.
        cm = new CommunityMessage();
        cmList = new ArrayList<CommunityMessage>();
        try {
            int status = -1;
            // The endpoint is fixed; only the form body varies between calls.
            String urlString = Constants.BASE_URL + "v2/" + "community";
            URL url = new URL(urlString);
            LogUtils.LOGI("url", url.toURI().toString());
            HttpClient client = new DefaultHttpClient();
            // Both timeouts are in milliseconds, so connecting and each socket read may wait up to
            // 50 seconds.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 50000);


            HttpPost post = new HttpPost(url.toURI());
            String sessionToken = UserPreference.getSessionToken(context);
            post.addHeader(context.getString(R.string.sessionToken_tag), sessionToken);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // params[0] is the post text. With no argument, the exception lands in the outer
            // catch, and the listener gets null strings, a blank cm and an empty cmList.
            nameValuePairs.add(new BasicNameValuePair("message", params[0]));
            // The text is sent form-encoded as UTF-8 in the request body rather than as a header,
            // unlike the like and comment tasks.
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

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
                    // is handled like a failed request.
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
                        LogUtils.LOGI("login response", "" + responseString);
                        JSONObject mainObj = new JSONObject(responseString);
                        if (!mainObj.isNull("success")) {
                            success = mainObj.getString("success");
                        }
                        if (!mainObj.isNull("message")) {
                            message = mainObj.getString("message");
                        }

                        // Without a "message" field, cm stays blank and cmList stays empty. No
                        // placeholder is added on this path.
                        if (message != null) {

                            // getString returns JSON text whether "message" held an object or a
                            // string, so it can be parsed again as the post object.
                            JSONObject obj = new JSONObject(message);
                            // A fresh object replaces the blank one before any field is read. A
                            // JSONException partway through therefore leaves the listener with a
                            // partly filled post and no comments.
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
                                // A missing UserName or Message becomes the literal text "null",
                                // not a Java null.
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

                            // getInt throws on a non-numeric value, which ends all further parsing
                            // of this reply.
                            if (!obj.isNull("NumLikes")) {
                                cm.setNumLikes(obj.getInt("NumLikes"));
                            }

                            if (!obj.isNull("id")) {
                                cm.setId(obj.getString("id"));
                            }

                            if (!obj.isNull("iLiked")) {
                                // optBoolean yields false for anything that is neither a boolean
                                // nor the string "true" or "false".
                                cm.setiLiked(obj.optBoolean("iLiked"));
                            }

                            if (!obj.isNull("iFollow")) {
                                cm.setiFollow(obj.optBoolean("iFollow"));
                            }

                            if (!obj.isNull("NumComments")) {
                                cm.setNumComments(obj.getInt("NumComments"));
                            }

                            if (!obj.isNull("Comments")) {

                                // Reading Comments as text and re-parsing it works whether the
                                // server sent a real array or a string holding array JSON, because
                                // getString on an array returns its JSON text.
                                String commentString = obj.getString("Comments");
                                JSONArray dataArray = new JSONArray(commentString);

                                // For example, "Comments":[] adds one blank entry, so cmList has
                                // size 1, while "Comments":[{...},{...}] produces two parsed
                                // entries and no placeholder.
                                if (dataArray.length() < 1) {
                                    AddEmptyMessage();
                                } else {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject dataObject = dataArray.getJSONObject(i);
                                        // This local cm shadows the field, so parsing a comment
                                        // never overwrites the post the listener receives as cm.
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

                                        // Unlike the comment task, entries here also carry their
                                        // own NumComments.
                                        if (!dataObject.isNull("NumComments")) {
                                            cm.setNumComments(dataObject.getInt("NumComments"));
                                        }

                                        // An entry is added only after all its fields are read. A
                                        // JSONException at element i keeps the entries before i
                                        // and drops the rest.
                                        cmList.add(cm);

                                    }
                                }
                            } else
                                AddEmptyMessage();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {


                if (message == null) {
                    // On a non-200 status, the reason phrase from the status line becomes the
                    // listener's message.
                    message = "" + res.getStatusLine().getReasonPhrase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends a CommunityMessage with no fields set, so cmList holds one entry instead of zero. It
     * relies on cmList having been created at the start of doInBackground.
     */
    private void AddEmptyMessage() {
        CommunityMessage cm = new CommunityMessage();
        cmList.add(cm);
    }


    @Override
    protected void onPostExecute(HashMap<String, String> result) {
        super.onPostExecute(result);
        // Runs on the UI thread; the dialog is dismissed only after the listener returns.
        onApiCompleteListener.onApiResults(success, message, cm, cmList);

        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the server's "success" text, the message text, the created post (never null) and
     * its comments (never null, possibly one blank placeholder).
     */
    public interface OnMessagePost {
        public void onApiResults(String success, String message, CommunityMessage cm, List<CommunityMessage> cmList);
    }
}
