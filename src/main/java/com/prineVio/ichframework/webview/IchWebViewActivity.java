/*
 * Hosts a WebView created in code inside the toolbar activity's container. It titles the toolbar
 * from the intent and loads the URL extra.
 */
package com.prineVio.ichframework.webview;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.ui.BaseToolBarActivity;

/**
 * Shows the web page of the INTENT_URL extra in the app, under the INTENT_TITLE extra.
 */
public class IchWebViewActivity extends BaseToolBarActivity {

    public static final String INTENT_URL = "intent_url";
    public static final String INTENT_TITLE = "intent_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getIntent().getStringExtra(INTENT_TITLE));
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        ((ViewGroup) findViewById(R.id.fl_my_profile_container)).addView(webView);
        // The page is loaded only after the WebView has been added to the container.
        webView.loadUrl(getIntent().getStringExtra(INTENT_URL));
    }
}
