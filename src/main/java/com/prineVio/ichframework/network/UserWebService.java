/*
 * A singleton for account calls, most of which run before sign-in. Login, disclaimers,
 * registration and password reset send no session header, while putDisclaimer uses the stored one.
 * Map bodies go with plain POST, so they are form-encoded, not sent as JSON.
 */
package com.prineVio.ichframework.network;

import android.content.Context;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.model.RegistationModel;

import java.util.HashMap;

/**
 * The user's account on the server: sign-in, registration, disclaimers, password reset.
 */
public class UserWebService extends WebServiceV2 {

    private static UserWebService webService;

    private UserWebService(Context context) {
        super(context);
    }

    public static UserWebService getInstance(Context context) {
        if (webService == null)
            webService = new UserWebService(context);
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    public void login(boolean showProgress, WebServiceCallback callback, String userName, String password) {
        // Form-encoded as username and password pairs, with spaces as +; the order of the pairs
        // follows HashMap iteration, not insertion.
        HashMap<String, String> body = new HashMap<>();
        body.put("username", userName);
        body.put("password", password);
        runThread(showProgress, HTTPMethod.POST, callback, getString(R.string.login_route), body, null);
    }

    public void getDisclaimers(boolean showProgress, WebServiceCallback callback, String affCode) {
        runThread(showProgress, HTTPMethod.GET, callback,
                String.format(getString(R.string.disclaimers_route), affCode), null, null);
    }

    /** Accepts the disclaimer with that id for the signed-in user. */
    public void putDisclaimer(boolean showProgress, WebServiceCallback callback, String disclaimerId) {
        // The stored token is read through the instance's own context. Without a token the header
        // list is null and the call goes unauthenticated.
        runThread(showProgress, HTTPMethod.PUT, callback,
                String.format(getString(R.string.disclaimers_route), disclaimerId), null, getHeaderValue(mContext));
    }

    /** Registers the user, who accepted the disclaimers with the given ids (comma separated). */
    public void register(boolean showProgress, WebServiceCallback callback, RegistationModel user,
                         String disclaimerIds) {
        // The form encoder drops null fields of the model and a null disclaimerIds. For example,
        // disclaimerIds "3,7" is sent as disclaimers=3%2C7.
        HashMap<String, String> body = new HashMap<>();
        body.put("username", user.getUsername());
        body.put("password", user.getPassword());
        body.put("firstName", user.getFirstName());
        body.put("lastName", user.getLastName());
        body.put("gender", user.getGender());
        body.put("affiliationCode", user.getAffiliationCode());
        body.put("activationMethod", user.getActivationMethod());
        body.put("disclaimers", disclaimerIds);
        runThread(showProgress, HTTPMethod.POST, callback, getString(R.string.register_route), body, null);
    }

    public void forgotPassword(boolean showProgress, WebServiceCallback callback, String userName,
                               Context context) {
        HashMap<String, String> body = new HashMap<>();
        body.put("username", userName);
        // The given context is used for the progress dialog, unlike the other calls here, which
        // use the instance's context.
        runThread(showProgress, HTTPMethod.POST, callback, getString(R.string.forgot_password_route),
                body, null, context);
    }
}
