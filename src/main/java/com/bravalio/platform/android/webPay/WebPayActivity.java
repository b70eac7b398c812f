/*
 * Hosts a web pay flow and reports how it ended. onCreate loads the url in a WebView whose client
 * sends non-web links to other apps through openOutside, and exposes PayPageInterface to the page
 * as window.android. The activity finishes in three ways: a missing url, back with no page history
 * left, or closePayPage from the page. onDestroy then detaches and destroys the WebView.
 */
package com.bravalio.platform.android.webPay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Shows a pay page (the "url" extra) in a WebView with JavaScript on. XinydUtils.getDirectPayUrl
 * starts it for request code 1019.
 *
 * Result: RESULT_OK with the extra "result" when the page calls
 * {@code android.closePayPage(result)}; RESULT_CANCELED when the player backs out or the url is
 * missing.
 */
public class WebPayActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_RESULT = "result";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        XinydUtils.logD("WebPayActivity url => " + url);
        if (TextUtils.isEmpty(url)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(Color.WHITE);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to reach window.android; DOM storage lets the page
        // use web storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load http and https itself; true means
                // openOutside has dealt with the link.
                return openOutside(request.getUrl());
            }
        });
        webView.addJavascriptInterface(new PayPageInterface(), "android");
        setContentView(webView);
        webView.loadUrl(url);
    }

    /**
     * Web pages stay in the WebView. Other schemes (a wallet app, intent://) go to the app that
     * handles them, as a browsable intent only; without one they are dropped.
     */
    private boolean openOutside(Uri uri) {
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            Intent intent;
            if ("intent".equalsIgnoreCase(scheme)) {
                intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                // Clearing component and selector leaves only action, data and categories for
                // resolving, so the page cannot name a specific app component.
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
            // BROWSABLE limits the target to activities that accept links from a browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Checked first because startActivity throws when no app handles the intent.
            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(intent);
            } else {
                XinydUtils.logE("WebPayActivity: no app for " + uri);
            }
        } catch (Exception e) {
            XinydUtils.logE("WebPayActivity: can't open " + uri);
        }
        // Always true: a non-web link never loads in the WebView, even when no app took it.
        return true;
    }

    /** Called by the pay page as window.android. */
    public class PayPageInterface {
        @JavascriptInterface
        public void closePayPage(final String result) {
            // JavaScript interface methods run on a WebView thread, not the main thread, so
            // setting the result and finishing are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent data = new Intent();
                    // A null from the page becomes an empty string, so the caller always finds the
                    // extra.
                    data.putExtra(EXTRA_RESULT, result == null ? "" : result);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; only at its start does it cancel the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                // The WebView is removed from its parent before destroy, so the view tree no
                // longer holds a destroyed WebView.
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
