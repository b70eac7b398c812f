/*
 * A WebView whose constructor turns on JavaScript and DOM storage in its own WebSettings right
 * after the superclass is built, while every other setting keeps the WebView default.
 */
package xyd.platform.android.uianalysis.widget;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A "WebView" node of a UI-analysis layout. JavaScript and DOM storage are on, because pages talk
 * to the app through a JavaScript bridge; multiple windows stay off, so window.open loads in
 * this same view.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
