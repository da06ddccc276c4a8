/*
 * Runs one purchase from start to finish. startActivity packs PaymentParameters into the intent.
 * onCreate places an order with the server and, on success, startPay hands the server's order
 * number to PayManager. A PayManager success is verified through ModuleManager.reqVerifyPay. The
 * flow ends in paySuccess, payFail or payCancel, each of which publishes a result event, calls
 * ModuleManager.paymentUIFinished and finishes. finish closes PayManager, and the back key
 * cancels.
 */
package com.sdk.game.sdk.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sdk.game.component.BaseActivity;
import com.sdk.game.event.EventPublisher;
import com.sdk.game.helper.LogManager;
import com.sdk.game.helper.TaManager;
import com.sdk.game.network.Api;
import com.sdk.game.network.CommonResultBean;
import com.sdk.game.network.HttpHelper;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.PayNotiResult;
import com.sdk.game.sdk.model.PlaceOrderResult;
import com.sdk.game.sdk.open.parameters.PaymentParameters;
import com.sdk.game.sdk.open.response.PaymentResponse;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ScreenUtil;
import com.sdk.pay.PayManager;

import java.util.HashMap;

public class PayActivity extends BaseActivity {

    /**
     * onCreate reads the parameters back under this same key.
     */
    public static final String BUNDLE_PAYMENT_PARCELABLE = "bundle_payment_parcelable";
    private static final String TAG = "PayActivity";

    private ViewGroup mViewGroup;
    private PaymentParameters mPaymentParameters;
    private PayManager mPayManager;

    /**
     * A null context is ignored, and launch exceptions are only printed, so in those cases no
     * payment result event is published.
     */
    public static void startActivity(Context context, PaymentParameters parameters) {
        if (context != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putParcelable(BUNDLE_PAYMENT_PARCELABLE, parameters);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(context, PayActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an initialized ModuleManager the activity closes at once, without publishing any
        // payment event.
        if (!ModuleManager.isInitialized()) {
            finish();
            return;
        }
        // Touches outside the window do not close it, so the flow ends only through the result
        // callbacks or the back key.
        setFinishOnTouchOutside(false);
        mViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(DynamicResource.layout(this, "xmsdk_activity_pay"), null);
        setContentView(mViewGroup);
        initView(getResources().getConfiguration());
        // The parameters are used below without a null check, so the launching intent must carry
        // them.
        mPaymentParameters = getIntent().getParcelableExtra(BUNDLE_PAYMENT_PARCELABLE);

        // 向服务器下单
        HashMap<String, Object> params = new HashMap<>();
        // The token comes from the current user, and every other field comes from the game's
        // PaymentParameters; the productId is used again when PayManager is opened.
        params.put("token", ModuleManager.getInstance().getUserInfoModel().getToken());
        params.put("productId", mPaymentParameters.getProductId());
        params.put("tradeSN", mPaymentParameters.getOrderNo());
        params.put("extra", mPaymentParameters.getExtend());
        params.put("roleId", mPaymentParameters.getRoleId());
        params.put("roleName", mPaymentParameters.getRoleName());
        params.put("serverId", mPaymentParameters.getServerId());
        params.put("serverName", mPaymentParameters.getServerName());
        params.put("region", mPaymentParameters.getRegion());
        HttpHelper.post(Api.ORDER,
                params,
                new ResultCallback<CommonResultBean<PlaceOrderResult>>() {

                    @Override
                    public void onSuccess(CommonResultBean<PlaceOrderResult> response) {
                        Log.e("aa", "----pay order success-----");
                        // Backed out while the order was placed: cancel is already published.
                        if (isFinishing()) {
                            return;
                        }
                        // PayManager receives the server's order number from the response, not the
                        // game's own orderNo.
                        startPay(response.getBody().getOrderSn(),
                                mPaymentParameters.getProductId());
                    }

                    @Override
                    public void onError(int error, String msg) {
                        Log.e("aa", "----pay order fail-----");
                        // Same guard as on success: once the activity is finishing, for example
                        // after back already published a cancel, no second result event is
                        // published.
                        if (isFinishing()) {
                            return;
                        }
                        payFail(error, msg);
                    }
                });
    }

    /**
     * 设置窗口大小和位置
     * @param config 配置
     */
    private void initView(Configuration config) {
        // The window takes the full screen width and height in either orientation and is centred.
        Window win = this.getWindow();
        WindowManager.LayoutParams attrs = win.getAttributes();
        if (ScreenUtil.widthPixels(this) < ScreenUtil.heightPixels(this)) {
            attrs.width = ScreenUtil.widthPixels(this);
            attrs.height = ScreenUtil.heightPixels(this);
        } else {
            attrs.width = ScreenUtil.widthPixels(this);
            attrs.height = ScreenUtil.heightPixels(this);
        }
        attrs.gravity = Gravity.CENTER;
        win.setAttributes(attrs);
    }

    /**
     * 取消支付
     */
    private void payCancel() {
        // Publishes event 9 with an empty order ID and the localized cancel text, then finish also
        // closes PayManager.
        String msg = DynamicResource.getString(this, "xmsdk_payment_cancel");
        PaymentResponse response = new PaymentResponse();
        response.setOrderID("");
        EventPublisher.instance().publish(9, response, msg);
        ModuleManager.getInstance().paymentUIFinished();
        finish();
    }

    /**
     * 支付成功
     * @param orderNo 订单号
     * @param payNotiResult 支付的结果
     */
    private void paySuccess(String orderNo, PayNotiResult payNotiResult) {
        // The result event and paymentUIFinished come before the analytics calls, so the game is
        // told of the purchase first.
        String msg = DynamicResource.getString(this, "xmsdk_payment_succeed");
        PaymentResponse response = new PaymentResponse();
        response.setOrderID(orderNo);
        EventPublisher.instance().publish(8, response, msg);
        ModuleManager.getInstance().paymentUIFinished();

        // 记录购买日志
        LogManager.getInstance().purchase(this,
                payNotiResult.getCurrency(),
                payNotiResult.getAmount(),
                payNotiResult.getProduct_id());

        // Ta 统计充值成功
        TaManager.getInstance().rechargeSuccess(orderNo,
                payNotiResult.getCurrency(),
                payNotiResult.getAmount(),
                payNotiResult.getProduct_id(),
                1);
        // The second purchase log is written only for a positive value; 0.0 skips it.
        if (payNotiResult.getSev() > 0.0) {
            LogManager.getInstance().purchaseSev(this,
                    payNotiResult.getSev_currency(),
                    payNotiResult.getSev(),
                    payNotiResult.getProduct_id());
        }
        finish();
    }

    /**
     * 支付失败
     * @param code 错误码
     * @param msg 错误信息
     */
    private void payFail(int code, String msg) {
        // Cached orders are queried before the failure is reported. The published message is the
        // one passed in, from the server or from PayManager.
        ModuleManager.getInstance().queryCacheOrders();
        DynamicResource.getString(this, "xmsdk_payment_failed");
        PaymentResponse response = new PaymentResponse();
        response.setOrderID("");
        EventPublisher.instance().publish(10, response, msg);
        ModuleManager.getInstance().paymentUIFinished();
        finish();
    }

    /**
     * 调用SDK支付
     * @param orderSN 订单号
     * @param productId 产品id
     */
    private void startPay(final String orderSN, String productId) {
        // The progress indicator is shown before PayManager opens; the cancel, verified-success
        // and PayManager-failure paths dismiss it on the UI thread.
        showProgress(false, null);
        // PayManager callbacks are moved onto the UI thread with runOnUiThread before they touch
        // views or finish the activity.
        mPayManager = new PayManager(this, true, new PayManager.PayManagerLister() {
            @Override
            public void onCancel() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProgress();
                        payCancel();
                    }
                });
            }

            @Override
            public void onSuccess(final PayManager.PayManagerExecResultLister payManagerExecResultLister, PayManager.PayManagerType type, String orderSN, String productId, String token, String orderId) {
                // 向服务器校验支付结果
                ModuleManager.getInstance().reqVerifyPay(type, productId, token, orderSN, orderId, new ResultCallback<CommonResultBean<PayNotiResult>>() {
                    @Override
                    public void onSuccess(final CommonResultBean<PayNotiResult> response) {
                        if (payManagerExecResultLister != null) {
                            payManagerExecResultLister.onSuccess();
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissProgress();
                                // orderSN here is the value PayManager passed to this callback,
                                // which shadows startPay's parameter of the same name.
                                paySuccess(orderSN, response.getBody());
                            }
                        });
                    }

                    @Override
                    public void onError(int error, String msg) {
                        if (payManagerExecResultLister != null) {
                            payManagerExecResultLister.onFail();
                        }
                        payFail(error, msg);
                    }
                });
            }

            @Override
            public void onFail(final PayManager.PayManagerError code, final String msg) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProgress();
                        // PayManager failures are reported with code 999 and PayManager's message;
                        // the PayManagerError value is not passed to the event.
                        payFail(999, msg);
                    }
                });
            }
        });
        // Opens payment only after the listener is in place, so no result can arrive before it is
        // registered.
        mPayManager.openPay(orderSN, productId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Notifies the module again here, so it also hears about an activity that ends without
        // going through one of the result methods.
        ModuleManager.getInstance().paymentUIFinished();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Overriding finish releases PayManager on every exit path; it is null until the order
        // request has succeeded.
        if (mPayManager != null) {
            mPayManager.close();
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press cancels the payment and returns true to consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            payCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back navigation that reaches here also publishes the cancel event before the default
        // handling runs.
        payCancel();
        super.onBackPressed();
    }
}
