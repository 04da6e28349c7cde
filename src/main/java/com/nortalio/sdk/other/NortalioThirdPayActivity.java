/*
 * Shows the server's shop page in a full-screen WebView. The URL is built from the server id, role
 * id and role name that GBSdkAPI holds, together with the saved login token.
 */
package com.nortalio.sdk.other;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortalio.sdk.core.GBSdkAPI;
import com.nortalio.sdk.http.GBHttpHelper;

/**
 * The server's third-party shop page for the role that entered the game.
 */
public class NortalioThirdPayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        GBSdkAPI api = GBSdkAPI.getInstance();
        // shopUrl reads the token from preferences, so the page reflects the most recent login.
        webView.loadUrl(GBHttpHelper.getInstance().shopUrl(api.serverId, api.roleID, api.roleName));
    }
}
