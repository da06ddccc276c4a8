/*
 * Hosts a full-screen web recharge page and passes payment outcomes from the page back into native
 * code. startActivity stores the page address in the static URL. onCreate then builds the full
 * address with the user token and app id, sets up the WebView and registers XmJavascriptInterface
 * under the name "xmsdk". The page drives the flow by calling success, fail, cancel, showLoading,
 * hideLoading and init. Success records the purchase through LogManager, and every outcome ends by
 * finishing the activity. Html5WebViewClient keeps same-host links inside the WebView and hands
 * other links to external apps, while Html5WebChromeClient turns JavaScript alerts and confirms
 * into native dialogs.
 */
package com.sdk.game.sdk.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.sdk.game.component.WebBaseActivity;
import com.sdk.game.helper.LogManager;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.PayNotiResult;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ScreenUtil;
import com.sdk.game.widget.Html5WebView;

import org.json.JSONObject;

public class RechargeHelperActivity extends WebBaseActivity {
    /**
     * Base page address shared by all instances. startActivity writes it before launch, and getUrl
     * and the host check in shouldOverrideUrlLoading read it later, so a second launch with
     * another url changes it for any instance still open.
     */
    public static String URL = "";
    private static final String TAG = RechargeHelperActivity.class.getSimpleName();

    private FrameLayout mFlContent;
    private Html5WebView mWebView;
    /**
     * Loading dialog owned by showLoading and hideLoading. It is replaced each time showLoading
     * runs and is dismissed again in onDestroy.
     */
    LoadingProgress2 mProgress;
    private ViewGroup mViewGroup;

    /**
     * The url travels through the static field, not the intent, so the attached Bundle is empty. A
     * null context is ignored and any launch exception is only printed.
     */
    public static void startActivity(Context context, String url) {
        if (context == null) {
            return;
        }
        try {
            URL = url;
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(context, RechargeHelperActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an initialized ModuleManager there is no user token for the url or for init, so
        // the activity closes before inflating anything.
        if (!ModuleManager.isInitialized()) {
            finish();
            return;
        }
        setFinishOnTouchOutside(true);

        LayoutInflater inflater = LayoutInflater.from(this);
        mViewGroup = (ViewGroup) inflater
                .inflate(DynamicResource.layout(this, "xmsdk_activity_re_helper"), null);
        setContentView(mViewGroup);

        mFlContent = mViewGroup.findViewById(DynamicResource.id(this, "flContent"));

        // The back-to-game button takes the same path as a cancel from the page: payCancel simply
        // finishes.
        mViewGroup.findViewById(DynamicResource.id(this, "backGame")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payCancel();
            }
        });

        // On a fresh instance the field is null, so the WebView is created here. It is inserted at
        // index 0 so it sits beneath the other children of flContent.
        if (mWebView == null) {
            mWebView = new Html5WebView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mFlContent.addView(mWebView, 0, params);
            // 设置背景色透明
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            checkLogin(mWebView);
        }

        initView(this.getResources().getConfiguration());

        // JavaScript must be on for the page to reach the "xmsdk" bridge registered below.
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Remote inspection of the page is switched on only when the config reports debugging; any
        // failure to enable it is ignored.
        if (ConfigWrapper.getInstance().debugging()) {
            try {
                WebView.setWebContentsDebuggingEnabled(true);
            } catch (Exception e) {

            }
        }

        /*
         禁用 WebView 中的缓存机制；从网络加载数据不使用缓存
         */
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        // Both clients are set before loadUrl so the first navigation and any early alerts already
        // go through them.
        mWebView.setWebViewClient(new Html5WebViewClient());
        mWebView.setWebChromeClient(new Html5WebChromeClient());


        // Bridge methods are called from a WebView background thread, not the UI thread, which is
        // why showLoading and hideLoading post their work with runOnUiThread.
        mWebView.addJavascriptInterface(new XmJavascriptInterface(this), "xmsdk");

        String url = getUrl();
        // The full url carries the user token, so it is logged only in debug configurations.
        if (ConfigWrapper.getInstance().debugging()) {
            Log.i(TAG, "#* II url:" + url);
        }
        mWebView.loadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the new intent the one later getIntent calls return; the "p" query
        // parameter is read from its data.
        setIntent(intent);
        intent.getData().getQueryParameter("p");
    }

    /**
     * Appends the token and app id as query parameters to the stored base address. For example,
     * base "<URL>", token "abc" and app id "42" give "<URL>?token=abc&app_id=42".
     */
    private String getUrl() {
        StringBuilder the_url = new StringBuilder();
        the_url.append(URL);
        the_url.append("?token=");
        the_url.append(ModuleManager.getInstance().getUserInfoModel().getToken());
        the_url.append("&app_id=");
        the_url.append(ConfigWrapper.getInstance().getAppId());

        return the_url.toString();
    }

    /**
     * Both orientation branches set the window to fill the screen, so the window covers the whole
     * display either way.
     */
    private void initView(Configuration config) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        if (ScreenUtil.widthPixels(RechargeHelperActivity.this) < ScreenUtil.heightPixels(RechargeHelperActivity.this)) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Stopping the load and swapping in an empty document ends the current page before the
            // view is destroyed. Nulling the field keeps later code from touching the destroyed
            // view.
            mWebView.stopLoading();
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();//清除历史记录
            mWebView.destroy();
            mWebView = null;
        }
        // The loading dialog is dismissed so it does not outlive the activity window.
        if (mProgress != null) {
            mProgress.dismiss();
        }
        super.onDestroy();
    }

    /**
     * A cancel only finishes the activity; nothing is reported beyond closing the page.
     */
    private void payCancel() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press is consumed here and treated as a cancel instead of going back in the
        // page history.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            payCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // payCancel finishes first, then the default back handling runs.
        payCancel();
        super.onBackPressed();
    }

    /**
     * Every outcome method returns true to the page. Payment results all end in paySuccess,
     * payFail or payCancel, and each of those finishes the activity.
     */
    class XmJavascriptInterface {
        private Context context;

        public XmJavascriptInterface(Context context) {
            this.context = context;
        }


        /**
         * data must be JSON matching PayNotiResult. If parsing fails, or paySuccess throws (for
         * example because a null or empty string parses to null), the exception is caught and the
         * call goes to payFail with code 1001.
         */
        @JavascriptInterface
        public boolean success(String orderNo, String data) {
            Log.e(TAG, "----------pay success");
            try {
                Log.e(TAG, "orderNo=>" + orderNo + ", data=>" + data);
                Gson gson = new Gson();
                paySuccess(orderNo, gson.fromJson(data, PayNotiResult.class));
            } catch (Exception e) {
                Log.e(TAG, "----------pay success catch");
                Log.e(TAG, e.getLocalizedMessage());
                payFail(1001, e.getLocalizedMessage());
            }

            return true;
        }

        /**
         * Uses the same code 1001 as a parse failure in success, so the code alone does not tell
         * the two apart.
         */
        @JavascriptInterface
        public boolean fail(String msg) {
            Log.e(TAG, "----------pay fail");
            Log.e(TAG, msg);
            payFail(1001, msg);
            return true;
        }

        @JavascriptInterface
        public boolean cancel() {
            Log.e(TAG, "----------pay cancel");
            payCancel();
            return true;
        }

        /**
         * Any earlier dialog is dismissed first so only one is shown. The new one is not
         * cancelable and its back listener is empty, so only hideLoading or onDestroy removes it.
         */
        @JavascriptInterface
        public boolean showLoading() {
            Log.e(TAG, "----------showLoading");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    mProgress = new LoadingProgress2(RechargeHelperActivity.this,
                            DynamicResource.style(RechargeHelperActivity.this, "xmsdk_loading_progress_style"),
                            new LoadingProgress2.LoadingProgressListener() {

                                @Override
                                public void onBackPressed() {
                                }
                            });
                    mProgress.setCancelable(false);
                    mProgress.show();
                    mProgress.startAnimation();
                }
            });
            return true;
        }

        @JavascriptInterface
        public boolean hideLoading() {
            Log.e(TAG, "----------hideLoading");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null) {
                        mProgress.stopAnimation();
                        mProgress.dismiss();
                    }
                }
            });
            return true;
        }

        @JavascriptInterface
        public String init() {
            Log.e(TAG, "----------init");
            try {
                JSONObject params = new JSONObject();
                params.put("app_id", ConfigWrapper.getInstance().getAppId());
                params.put("token", ModuleManager.getInstance().getUserInfoModel().getToken());
                return params.toString();
            } catch (Exception e) {
                return "{}";
            }
        }

    }

    /**
     * Always logs a purchase with currency, amount and product id. A second record in sev_currency
     * is logged only when sev is positive: sev 0 skips it, sev 5 logs it. The activity then
     * finishes.
     */
    private void paySuccess(String orderNo, PayNotiResult data) {
        LogManager.getInstance().purchase(this, data.getCurrency(), data.getAmount(), data.getProduct_id());

        if (data.getSev() > 0) {
            LogManager.getInstance().purchaseSev(this, data.getSev_currency(),
                    data.getSev(), data.getProduct_id());
        }
        finish();
    }

    /**
     * Only finishes the activity; the bridge callers have already logged the failure message.
     */
    private void payFail(int errorCode, String errorMsg) {
        finish();
    }

    private class Html5WebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Log.e(TAG, "title:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Showing a dialog on a finishing or destroyed activity can fail, so the alert is
            // skipped. Returning true tells the WebView the alert was handled natively.
            if (isFinishing() || isDestroyed() || RechargeHelperActivity.this == null) {
                return true;
            }
            try {
                // The single Ok button calls result.confirm, which releases the page script
                // waiting on alert().
                AlertDialog alertDialog = new AlertDialog.Builder(RechargeHelperActivity.this)
                        .setMessage(message)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .create();
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Unlike onJsAlert, only isFinishing is checked before building the dialog.
            if (isFinishing()) {
                return true;
            }
            try {
                // Ok makes the page's confirm() return true through result.confirm, and No makes
                // it return false through result.cancel.
                AlertDialog alertDialog = new AlertDialog.Builder(RechargeHelperActivity.this)
                        .setMessage(message)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .create();
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

    }

    private class Html5WebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i(TAG, "#* onPageFinished II url:" + url);
        }

        String packageName;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "#* II url:" + url);
            // Empty urls are left to the default handling.
            if (TextUtils.isEmpty(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            // The lower-cased copy is used only for the scheme and host checks. The original url
            // is what gets loaded or parsed, so case in paths and queries is preserved.
            String lower_case_url = url.toLowerCase();
            // Only the payment site's own pages open here, where the bridge can read the token;
            // links to other sites go to the browser.
            if ((lower_case_url.startsWith("http://") || lower_case_url.startsWith("https://"))
                    && TextUtils.equals(Uri.parse(lower_case_url).getHost(), Uri.parse(URL.toLowerCase()).getHost())) {
                view.loadUrl(url);
                return true;
            }
            Intent intent = null;
            packageName = null;
            try {
                if (lower_case_url.startsWith("intent://")) {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    packageName = intent.getPackage();
                } else {
                    // Any other link, whether http on another host or a custom app scheme, is
                    // offered to external apps through ACTION_VIEW.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                // Returns true both here and in the catch block, so the WebView never tries to
                // render these links itself.
                startActivity(intent);
                return true;
            } catch (Exception e) {
                // Target app missing: send the user to its store page instead
                if (packageName != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        } catch (ActivityNotFoundException noBrowser) {
                            noBrowser.printStackTrace();
                        }
                    }
                }
                e.printStackTrace();
                return true;
            }
        }

        /**
         * The default handling is not called. The dialog offers only a cancel button, and the
         * handler is cancelled either when the user presses it or when building the dialog throws.
         */
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                       SslError error) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(com.sdk.socialsdk.widget.DynamicResource.string(RechargeHelperActivity.this,
                        "xmsdk_ssl_error"));
                builder.setNegativeButton(
                        com.sdk.socialsdk.widget.DynamicResource.string(RechargeHelperActivity.this,
                                "xmsdk_ssl_error_cancel"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                builder.create().show();
            } catch (Exception e) {
                if (handler != null) {
                    handler.cancel();
                }
            }

        }

    }

}
