/*
 * Opened by startActivity with a URL and a title in the intent. onCreate builds the title bar,
 * adds a full-size Html5WebView to the content frame and loads the URL if there is one. The chrome
 * client fills the title bar from the page only when no title was passed. The back key walks the
 * web history before closing, and onDestroy stops and destroys the web view.
 */
package com.sdk.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdk.game.component.BaseActivity;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.widget.Html5WebView;

/**
 * A web page over the game with a title bar and a close button: the customer centre, the terms
 * and privacy pages, the Facebook page. With an empty title the page's own title is shown.
 */
public class FloaterActivity extends BaseActivity {
    /**
     * Package-private, so other classes in this package can read the same extra.
     */
    static final String INTENT_KEY_URL = "url";
    private static final String INTENT_KEY_TITLE = "title";

    private Html5WebView mWebView;
    private TextView mTvTitle;

    public static void startActivity(Activity activity, String url, String title) {
        // A null activity is ignored, so callers need no check of their own.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FloaterActivity.class);
        intent.putExtra(INTENT_KEY_URL, url);
        intent.putExtra(INTENT_KEY_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DynamicResource.layout(this, "xmsdk_activity_floater"));

        // Final so that the anonymous chrome client can test it later.
        final String title = getIntent().getStringExtra(INTENT_KEY_TITLE);
        mTvTitle = findViewById(DynamicResource.id(this, "tvTitle"));
        mTvTitle.setText(title);
        findViewById(DynamicResource.id(this, "btnClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FrameLayout flContent = findViewById(DynamicResource.id(this, "flContent"));
        // Created in code rather than from the layout, then added to flContent at full size.
        mWebView = new Html5WebView(this);
        flContent.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A plain WebViewClient keeps followed links inside this web view instead of handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // For example, a title of "" or null lets each page title replace the bar text,
                // while a non-empty title stays fixed.
                if (TextUtils.isEmpty(title)) {
                    mTvTitle.setText(pageTitle);
                }
            }
        });

        String url = getIntent().getStringExtra(INTENT_KEY_URL);
        // With an empty or missing URL the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back while history exists; on the first page it falls through and the
        // activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Runs before super.onDestroy, and nulling the field makes a late key press skip the
            // web view.
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
