/*
 * Builds a WebView whose settings are fixed in the constructor: scripts and DOM storage are on,
 * pages are laid out at viewport width and zoomed out to fit, and mixed content uses compatibility
 * mode. With only the one-argument constructor, it is made in code, not inflated from XML.
 */
package com.sdk.game.widget;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView set up for the SDK's HTML5 pages: JavaScript, DOM storage, pages fitted to the view.
 */
public class Html5WebView extends WebView {

    public Html5WebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        setHorizontalScrollBarEnabled(false);
    }
}
