/*
 * Hosts a web payment page in a full-window WebView and turns the page's callbacks into payment
 * results for the game. startActivity stores the page address in the static URL and the order in
 * the intent. onCreate reads both, builds the WebView, registers XmJavascriptInterface under the
 * name "xmsdk" and loads the page. The page gets the order and login data through init, drives the
 * loading dialog and back button, and ends the flow through success, fail or cancel. Each of these
 * publishes an event through EventPublisher, tells ModuleManager the payment UI is done and
 * finishes the activity. Links that leave the payment host are handed to other apps.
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
import com.sdk.game.event.BaseReceiver;
import com.sdk.game.event.EventPublisher;
import com.sdk.game.helper.LogManager;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.PayNotiResult;
import com.sdk.game.sdk.open.parameters.PaymentParameters;
import com.sdk.game.sdk.open.response.PaymentResponse;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ScreenUtil;
import com.sdk.game.widget.Html5WebView;

import org.json.JSONObject;

public class RechargeActivity extends WebBaseActivity {

    /**
     * Extra key under which startActivity stores the PaymentParameters and onCreate reads them
     * back.
     */
    public static final String BUNDLE_PAYMENT_PARCELABLE = "bundle_payment_parcelable";

    /**
     * The page address is shared through this static field, not the intent: startActivity writes
     * it, getUrl returns it in onCreate, and shouldOverrideUrlLoading compares link hosts against
     * it. Being static, every later startActivity call overwrites it for all instances.
     */
    public static String URL = "";

    private static final String INTENT_KEY_PARAMS = "params";
    private static final String INTENT_KEY_TYPE = "type";

    private ViewGroup mViewGroup;

    private BaseReceiver mLoginReceiver;
    private PaymentParameters mPaymentParameters;
    private static final String TAG = RechargeActivity.class.getSimpleName();

    /**
     * Created once in onCreate and destroyed and set to null in onDestroy, which is why the back
     * click handler checks it for null.
     */
    private Html5WebView mWebView;
    private FrameLayout mFlContent;

    /**
     * Hidden until the page calls showBack.
     */
    View mBack;
    /**
     * The current loading dialog. showLoading replaces it, and hideLoading and onDestroy dismiss
     * it; the bridge only touches it through runOnUiThread.
     */
    LoadingProgress2 mProgress;

    /**
     * Returns without doing anything on a null context. Any exception from building or starting
     * the intent is printed and swallowed, so the caller gets no sign of failure.
     */
    public static void startActivity(Context context, String url, PaymentParameters paymentParameters) {
        if (context == null) {
            return;
        }
        try {
            // Set before the activity starts so that onCreate finds the address when it calls
            // getUrl.
            RechargeActivity.URL = url;
            Bundle bundle = new Bundle();
            bundle.putParcelable(RechargeActivity.BUNDLE_PAYMENT_PARCELABLE, paymentParameters);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(context, RechargeActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //在初始化之后再打开UI
        if (!ModuleManager.isInitialized()) {
            // Returning here happens before any view or WebView exists. onDestroy still calls
            // paymentUIFinished but skips the WebView cleanup because mWebView is null.
            this.finish();
            return;
        }

        // A touch outside the window finishes the activity without going through payCancel, so no
        // event is published; onDestroy still reports paymentUIFinished.
        this.setFinishOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout and the view IDs below are looked up by name through DynamicResource, so
        // those resource names must exist at runtime.
        mViewGroup = (ViewGroup) inflater.inflate(DynamicResource.layout(this, "xmsdk_activity_re"), null);
        setContentView(mViewGroup);

        Intent intent = getIntent();
        // Null if the activity was started without startActivity. init then throws inside its try
        // and returns "{}".
        mPaymentParameters = intent.getParcelableExtra(BUNDLE_PAYMENT_PARCELABLE);

        mFlContent = mViewGroup.findViewById(DynamicResource.id(this, "flContent"));
        mBack = mViewGroup.findViewById(DynamicResource.id(this, "back"));

        // A tap on this button asks the page to run its own back() function and then hides the
        // button again until the page calls showBack.
        mBack.setVisibility(View.GONE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView != null) {
                    // The script's try/catch keeps a page that has no back() function from
                    // throwing; the error only goes to the console.
                    mWebView.evaluateJavascript("javascript:try{back()}catch(e){console.error(e)}", null);
                }
                mBack.setVisibility(View.GONE);
            }
        });
        // Leaving through backGame counts as a cancelled payment.
        mViewGroup.findViewById(DynamicResource.id(this, "backGame")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payCancel();
            }
        });

        // Always null on a fresh instance, so one WebView is created per activity. It is inserted
        // at index 0 so the other children of flContent draw above it.
        if (mWebView == null) {
            mWebView = new Html5WebView(this);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFlContent.addView(mWebView, 0, params);
            mWebView.setBackgroundColor(Color.TRANSPARENT);

            checkLogin(mWebView);
        }

        // Sizes the window before the page loads.
        initView(getResources().getConfiguration());

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Remote debugging of WebView content is turned on only in a debugging config. The catch
        // covers any failure of that static call.
        if (ConfigWrapper.getInstance().debugging()) {
            try {
                WebView.setWebContentsDebuggingEnabled(true);
            } catch (Exception e) {
                // ignored
            }
        }

        //全部从网络加载
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        // The clients and the bridge are attached before loadUrl so that the first page's links,
        // alerts and calls to window.xmsdk are handled here.
        mWebView.setWebViewClient(new Html5WebViewClient());
        mWebView.setWebChromeClient(new Html5WebChromeClient());
        mWebView.addJavascriptInterface(new XmJavascriptInterface(this), "xmsdk");

        String url = getUrl();
        if (ConfigWrapper.getInstance().debugging()) {
            Log.i(TAG, "#* II url:" + url);
        }
        mWebView.loadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);
        Uri uri = intent.getData();
        uri.getQueryParameter("p");
    }

    private String getUrl() {
        return URL;
    }

    /**
     * The window fills the screen whether the display is portrait (width < height) or landscape;
     * newConfig is not read.
     */
    private void initView(Configuration newConfig) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = ScreenUtil.widthPixels(this);
        int height = ScreenUtil.heightPixels(this);

        if (width < height) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        window.setAttributes(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * paymentUIFinished runs on every destroy. After paySuccess, payFail or payCancel, it has
     * therefore been called twice for the same flow.
     */
    @Override
    protected void onDestroy() {
        ModuleManager.getInstance().paymentUIFinished();

        // 结束WebView
        if (mWebView != null) {
            mWebView.stopLoading();
            // Replaces the page with empty content and clears history before destroy. Nulling the
            // field makes later callbacks see no WebView.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        // Dismissed here so the dialog does not outlive the activity window.
        if (mProgress != null) {
            mProgress.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Publishes event 9 with an empty order ID and the localized xmsdk_payment_cancel text,
     * reports the UI finished, then closes. It is reached from backGame, the back key,
     * onBackPressed and the page's cancel().
     */
    private void payCancel() {
        String msg = DynamicResource.getString(this, "xmsdk_payment_cancel");
        PaymentResponse paymentResponse = new PaymentResponse();
        paymentResponse.setOrderID("");
        EventPublisher.instance().publish(9, paymentResponse, msg);
        ModuleManager.getInstance().paymentUIFinished();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key's down event is handled here directly, and returning true consumes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            payCancel();

            return (true);
        }
        return (super.onKeyDown(keyCode, event));
    }

    @Override
    public void onBackPressed() {
        payCancel();
        super.onBackPressed();
    }

    /**
     * Publishes event 8 with the order number from the page, then logs purchase analytics from the
     * parsed PayNotiResult. The main purchase is logged whenever data is present, and a second
     * purchaseSev entry is logged only when getSev() is above zero. When Gson yields null for the
     * page's data, both logs are skipped but success is still reported.
     */
    private void paySuccess(String orderNo, PayNotiResult data) {
        String msg = DynamicResource.getString(this, "xmsdk_payment_succeed");
        PaymentResponse paymentResponse = new PaymentResponse();
        paymentResponse.setOrderID(orderNo);
        EventPublisher.instance().publish(8, paymentResponse, msg);
        ModuleManager.getInstance().paymentUIFinished();

        if (data != null) {
            LogManager.getInstance().purchase(this, data.getCurrency(), data.getAmount(), data.getProduct_id());
        }

        if (data != null && data.getSev() > 0) {
            LogManager.getInstance().purchaseSev(this, data.getSev_currency(), data.getSev(), data.getProduct_id());
        }
        finish();
    }

    /**
     * Asks ModuleManager to query cached orders first. It then publishes event 10 with an empty
     * order ID and the message passed in, reports the UI finished and closes.
     */
    private void payFail(int error, String message) {
        ModuleManager.getInstance().queryCacheOrders();

        String msg = DynamicResource.getString(this, "xmsdk_payment_failed");
        PaymentResponse paymentResponse = new PaymentResponse();
        paymentResponse.setOrderID("");
        EventPublisher.instance().publish(10, paymentResponse, message);
        ModuleManager.getInstance().paymentUIFinished();
        finish();
    }

    //总接口
    class XmJavascriptInterface {
        private Context context;

        public XmJavascriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public boolean success(String orderNo, String msg) {
            Log.e(TAG, "----------pay success");
            try {
                Log.e(TAG, "orderNo=>" + orderNo + ", data=>" + msg);
                Gson gson = new Gson();
                PayNotiResult data = gson.fromJson(msg, PayNotiResult.class);
                paySuccess(orderNo, data);
            } catch (Exception e) {
                Log.e(TAG, "----------pay success catch");
                Log.e(TAG, e.getLocalizedMessage());
                payFail(1001, e.getLocalizedMessage());
            }
            return true;
        }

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

        @JavascriptInterface
        public boolean showBack() {
            Log.e(TAG, "----------showBack");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBack.setVisibility(View.VISIBLE);
                }
            });
            return true;
        }

        @JavascriptInterface
        public boolean showLoading() {
            Log.e(TAG, "----------showLoading");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    mProgress = new LoadingProgress2(RechargeActivity.this, DynamicResource.style(RechargeActivity.this, "xmsdk_loading_progress_style"), new LoadingProgress2.LoadingProgressListener() {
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
            // After this, mProgress stays set; a later showLoading dismisses it again before
            // replacing it.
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
                params.put("product_id", mPaymentParameters.getProductId());
                params.put("extra", mPaymentParameters.getExtend());
                params.put("trade_sn", mPaymentParameters.getOrderNo());
                params.put("server_id", mPaymentParameters.getServerId());
                params.put("server_name", mPaymentParameters.getServerName());
                params.put("role_id", mPaymentParameters.getRoleId());
                params.put("role_name", mPaymentParameters.getRoleName());
                params.put("role_level", mPaymentParameters.getRoleLevel());
                return params.toString();
            }
            catch(Exception e) {
                return "{}";
            }
        }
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
            if (!isFinishing()) {
                try {
                    AlertDialog dialog = new AlertDialog.Builder(RechargeActivity.this)
                            .setMessage(message)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .create();
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            if (!isFinishing()) {
                try {
                    AlertDialog dialog = new AlertDialog.Builder(RechargeActivity.this)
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
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
            if (!TextUtils.isEmpty(url)) {
                String lowerUrl = url.toLowerCase();
                // Only the payment site's own pages open here, where the bridge can read the token
                // and the order; links to other sites go to the browser.
                if ((lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://"))
                        && TextUtils.equals(Uri.parse(lowerUrl).getHost(), Uri.parse(URL.toLowerCase()).getHost())) {
                    view.loadUrl(url);
                    return true;
                }
                packageName = null;
                try {
                    Intent intent;
                    if (lowerUrl.startsWith("intent://")) {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        packageName = intent.getPackage();
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    // The store fallback first tries the market: scheme and then the store's web
                    // page. ActivityNotFoundException from either attempt is caught.
                    if (packageName != null) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException ex) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            } catch (ActivityNotFoundException noBrowser) {
                                noBrowser.printStackTrace();
                            }
                        }
                    }
                    e.printStackTrace();
                    // Returns true even on failure, so the WebView never tries to load the
                    // unhandled scheme itself.
                    return true;
                }
            }
            // Reached only for a null or empty url.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(
                WebView view, final SslErrorHandler handler, SslError error) {
            // Shows a dialog whose only button cancels the request, so the load is never allowed
            // to proceed. If building or showing the dialog throws, the request is cancelled
            // directly.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                // These strings come from the socialsdk DynamicResource class, unlike the rest of
                // this activity, which uses com.sdk.game.util.DynamicResource.
                builder.setMessage(com.sdk.socialsdk.widget.DynamicResource.string(RechargeActivity.this, "xmsdk_ssl_error"))
                        .setNegativeButton(com.sdk.socialsdk.widget.DynamicResource.string(RechargeActivity.this, "xmsdk_ssl_error_cancel"), new DialogInterface.OnClickListener() {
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
