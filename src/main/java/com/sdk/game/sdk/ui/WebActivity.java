package com.sdk.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sdk.game.component.WebBaseActivity;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.widget.Html5WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one of the game's event pages. The page URL comes from the "events" map of the init
 * response, keyed by the id the game passes to SDK.showActivity.
 */
public class WebActivity extends WebBaseActivity {
    private static final String TAG = WebActivity.class.getSimpleName();
    private static final String EXTRA_URL = "url";

    private Html5WebView mWebView;

    /**
     * Each ext entry is appended to the page URL as a query parameter. An id without a page
     * opens nothing.
     */
    public static void startActivity(Activity activity, String id, HashMap<String, Object> ext) {
        String url = ConfigWrapper.getInstance().getActivitys().get(id);
        if (url == null || url.length() == 0) {
            Log.e(TAG, "#* EE: no page for activity id " + id);
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (ext != null) {
            for (Map.Entry<String, Object> entry : ext.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(EXTRA_URL, builder.build().toString());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DynamicResource.layout(this, "xmsdk_activity_web"));
        findViewById(DynamicResource.id(this, "web_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = new Html5WebView(this);
        ((FrameLayout) findViewById(DynamicResource.id(this, "web_content"))).addView(mWebView, 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        checkLogin(mWebView);
        // Links stay inside the page instead of going to a browser.
        mWebView.setWebViewClient(new WebViewClient());

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (ConfigWrapper.getInstance().debugging()) {
            Log.i(TAG, "#* II url:" + url);
        }
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
