/*
 * Started by startActivity with the page URL in the intent. onCreate inflates the layout by name,
 * loads the URL into the layout's web view when it is non-empty, and binds the close button to
 * finish.
 */
package com.sdk.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sdk.game.component.BaseActivity;
import com.sdk.game.util.DynamicResource;

/**
 * Shows the privacy policy page in a web view, with a close button.
 */
public class ProtocolActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";

    public static void startActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, ProtocolActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DynamicResource.layout(this, "xmsdk_activity_protocol"));

        WebView webView = (WebView) findViewById(DynamicResource.id(this, "webView"));
        // A plain WebViewClient keeps followed links inside this view rather than opening another
        // app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A null or empty URL leaves the view blank, but the close button still works.
        if (url != null && url.length() > 0) webView.loadUrl(url);

        findViewById(DynamicResource.id(this, "close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
