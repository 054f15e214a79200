/*
 * Performs task-manager HTTP calls through a single cached WebServiceV2 instance. putData and
 * getData take the session token from the caller and build their own header under the
 * sessionToken_tag name. They check Utils.isOnline first and show a long Toast instead of sending
 * when offline. getTmTemplate and addTasksFromTemplate take their headers from the inherited
 * getHeaderValue and fixed template routes. Exceptions are logged or printed and not rethrown.
 */
package com.prineVio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Utils;

import java.util.ArrayList;

import static com.prineVio.ichframework.Utills.LogUtils.LOGE;

public class TaskManagerWebService extends WebServiceV2 {
    private static final String TAG = TaskManagerWebService.class.getName();
    /**
     * Null until the first getInstance and again after destroy.
     */
    private static TaskManagerWebService webService;

    /**
     * The private constructor makes getInstance the only way to obtain an instance.
     */
    private TaskManagerWebService(Context context) {
        super(context);
    }

    public static TaskManagerWebService getInstance(Context context) {
        if (webService == null)
            webService = new TaskManagerWebService(context);
        return webService;
    }

    /**
     * Clears the cache so the next getInstance builds a new instance with the Context passed then.
     */
    public static void destroy() {
        webService = null;
    }


    public void putData(boolean showProgress, WebServiceCallback serviceCallback,
                        String sessionToken, Context context,String route,Object body) {

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new WebServiceV2.HeaderValue(getString(R.string.sessionToken_tag),
                    sessionToken));
            // When offline, no request is made. The user sees a Toast and the callback is not
            // called by this method.
            if (Utils.isOnline(context)) {
                // This runThread overload takes no Context. The route and body are sent exactly as
                // the caller gave them.
                runThread(showProgress, HTTPMethod.PUT, serviceCallback, route, body, headerValues);
            } else
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getTmTemplate(boolean showProgress, WebServiceCallback serviceCallback,
                              Context context) {
        // String.format with no arguments only processes escapes such as %% in the template. It
        // runs outside the try block.
        String endPoint = String.format(getString(R.string.tm_template_route_v2));
        try {
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.GET, serviceCallback,
                    endPoint, null, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }
    
    public void getData(boolean showProgress, WebServiceCallback serviceCallback,
                        String sessionToken, Context context, String endPoint) {
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new WebServiceV2.HeaderValue(getString(R.string.sessionToken_tag),
                    sessionToken));
            if (Utils.isOnline(context)) {
                // GET sends no body. The header list contains only the caller's token.
                runThread(showProgress, HTTPMethod.GET, serviceCallback, endPoint, null, headerValues);
            } else
                Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void addTasksFromTemplate(boolean showProgress, WebServiceCallback serviceCallback,
            Object bodyParameters, Context context) {
        // The route is built from a template with no arguments. The caller's body object is posted
        // unchanged.
        String route = String.format(getString(R.string.tm_add_goals_from_template_v2));
        try {
            ArrayList<HeaderValue> values = getHeaderValue(context);
            runThread(showProgress, HTTPMethod.POST, serviceCallback,
                    route, bodyParameters, values, context);
        } catch (Exception e) {
            LOGE(TAG, e.getMessage());
        }
    }

}
