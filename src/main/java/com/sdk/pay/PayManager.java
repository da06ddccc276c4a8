/*
 * Wraps the Play Billing client for one-time in-app products and reports each purchase outcome to
 * a single host listener. A paying instance connects, looks up the product, launches the billing
 * flow and then gets the result in onPurchasesUpdated. A non-paying instance only re-reads
 * purchases the store still holds, through disposeCachePurchases. Both paths end in
 * handlePurchase, which hands completed purchases to the host, and a purchase is consumed only
 * when the host calls back onSuccess on the supplied result listener. The billing client is built
 * lazily and shared by all calls, and the host listener is dropped after the first failure or
 * cancel.
 */
package com.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayManager implements PurchasesUpdatedListener {
    private static final String TAG = "PayManager";
    /**
     * Chooses the instance's role: when true, purchase updates are processed and
     * disposeCachePurchases does nothing; when false, onPurchasesUpdated ignores every update, so
     * only cached purchases reach the host.
     */
    private final boolean isPay;
    /**
     * Created on the constructing thread, so delayed consume retries run on that thread's looper.
     */
    private final Handler handler = new Handler();
    private final Activity mContext;
    /**
     * One-shot target: payFail and payCancel set it to null after notifying, so later failures,
     * cancels or successes on this instance are not reported.
     */
    private PayManagerLister mPayManagerLister;
    private BillingClient mBillingClient;
    /**
     * Guards against overlapping cache queries; it is set before connecting and cleared when setup
     * fails, the service disconnects or the query callback finishes.
     */
    private boolean isQuery;

    public PayManager(Activity context, boolean isPay, PayManagerLister lister) {
        this.isPay = isPay;
        mContext = context;
        mPayManagerLister = lister;
    }

    //------------------------------------------回调通知---------------------------------------------------------------------
    public interface PayManagerLister {
        /**
         * Called at most once per instance, and only while no cancel or earlier failure has been
         * reported.
         */
        void onFail(PayManagerError code, String msg);

        /**
         * resultLister lets the host confirm delivery. Its onSuccess consumes the purchase and its
         * onFail leaves it unconsumed.
         */
        void onSuccess(PayManagerExecResultLister resultLister, PayManagerType payManagerType, String orderNo, String productId, String purchaseToken, String orderId);

        /**
         * Raised only when the billing result is USER_CANCELED; after it, the listener receives
         * nothing more.
         */
        void onCancel();
    }

    /**
     * Handed to the host with each completed purchase so that it can report the outcome of its own
     * delivery step.
     */
    public interface PayManagerExecResultLister {
        void onSuccess();

        void onFail();
    }

    /**
     * Only Google is ever passed by this class.
     */
    public enum PayManagerType {
        Google,
        One,
        Samsung
    }


    /**
     * NOT_INIT covers connection failures, PRODUCTID_QUERY_EMPTY covers every product lookup
     * failure, and OTHER_ERROR covers any non-OK, non-cancel purchase result; PAY_NO_SUPPORT and
     * ITEM_EXIST are never raised here.
     */
    public enum PayManagerError {
        NOT_INIT,
        PAY_NO_SUPPORT,
        PRODUCTID_QUERY_EMPTY,
        ITEM_EXIST,
        OTHER_ERROR
    }


    /**
     * Replays purchases the store still holds so that the host can deliver and consume them. It
     * runs only on a non-paying instance with no query in flight, because a paying instance would
     * ignore these results.
     */
    public void disposeCachePurchases() {
        if (isQuery || isPay) return;
        isQuery = true;
        getBillingClient().startConnection(new BillingClientStateListener() {
            @Override

            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // isQuery stays true until the query callback clears it.
                    queryCachePurchases();
                } else isQuery = false;
            }

            @Override
            public void onBillingServiceDisconnected() {
                isQuery = false;
            }
        });
    }

    /**
     * Starts a fresh connection on every call; the outcome arrives later through the listener,
     * never as a return value.
     */
    public void openPay(String orderNo, String productId) {
        startPay(orderNo, productId);
    }

    private void startPay(final String orderNo, final String productId) {
        getBillingClient().startConnection(new BillingClientStateListener() {
            @Override

            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getSkuList(orderNo, productId);
                } else {
                    Log.e(TAG, "Google service failed to open:code=>" + billingResult.getResponseCode() + ",msg=>" + billingResult.getDebugMessage());
                    // A failed setup ends the attempt, and the listener is released by payFail.
                    payFail(PayManagerError.NOT_INIT, "Google service failed to open:code=>" + billingResult.getResponseCode() + ",msg=>" + billingResult.getDebugMessage());

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect reported after a purchase has already started still goes through
                // payFail, and this also releases the listener.
                payFail(PayManagerError.NOT_INIT, "Google service failed to open");
            }
        });
    }

    private void payFail(PayManagerError code, String msg) {
        if (mPayManagerLister != null) {
            mPayManagerLister.onFail(code, msg);
            mPayManagerLister = null;
        }
    }


    private void payCancel() {
        if (mPayManagerLister != null) {
            mPayManagerLister.onCancel();
            mPayManagerLister = null;
        }
    }

    /**
     * The first argument is orderNo from openPay, and it travels on to the billing flow as the
     * account id. If the product-details feature is supported, the ProductDetails API is used;
     * otherwise the older SkuDetails query runs. Either path ends in googlePay or payFail.
     */
    private void getSkuList(String orderId, final String productID) {
        Log.d(TAG, "getSkuList: " + getBillingClient().isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode());


        if (getBillingClient().isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK) {

            // Only one in-app product is requested, so the response normally holds at most that
            // product.
            List<QueryProductDetailsParams.Product> pl =
                    Collections.singletonList(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(productID)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build());

            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(pl).build();

            getBillingClient().queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    Log.e(TAG, "onProductDetailsResponse:code=>" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.e(TAG, "Gain commodity success,size:" + productDetailsList.size());
                        if (productDetailsList.size() > 0) {
                            for (ProductDetails productDetails : productDetailsList) {
                                // The match is checked again on the returned id; a non-empty list
                                // without a match is still reported as PRODUCTID_QUERY_EMPTY.
                                if (productDetails.getProductId().equals(productID)) {
                                    googlePay(productDetails, orderId);
                                    return;
                                }
                            }
                            Log.e(TAG, "no found sku======");
                            payFail(PayManagerError.PRODUCTID_QUERY_EMPTY, "product no found ===========");

                        } else {
                            payFail(PayManagerError.PRODUCTID_QUERY_EMPTY, "no found product:code=>" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                        }
                    } else {
                        payFail(PayManagerError.PRODUCTID_QUERY_EMPTY, "onProductDetailsResponse:code=>" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                    }
                }
            });

        } else {

            // Fallback for clients without product-details support, asking for the same single
            // in-app id.
            List<String> skuList = new ArrayList<>();
            skuList.add(productID);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

            getBillingClient().querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override

                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    Log.e(TAG, "onSkuDetailsResponse:code=>" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                    // Unlike the product-details branch, a null list is guarded here and treated
                    // like an error response.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        Log.e(TAG, "Gain commodity success,size:" + list.size());
                        if (list.size() > 0) {
                            for (SkuDetails skuDetails : list) {
                                if (skuDetails.getSku().equals(productID)) {
                                    googlePay(skuDetails, orderId);
                                    return;
                                }
                            }
                            Log.e(TAG, "no found sku======");
                            payFail(PayManagerError.PRODUCTID_QUERY_EMPTY, "product no found ===========");
                        } else {
                            payFail(PayManagerError.PRODUCTID_QUERY_EMPTY, "no found sku:code=>" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                        }
                    } else {
                        payFail(PayManagerError.PRODUCTID_QUERY_EMPTY, "onSkuDetailsResponse:code=>" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                    }
                }
            });

        }
    }

    /**
     * Launches the purchase screen for a SkuDetails product. The purchase result does not come
     * back here but through onPurchasesUpdated.
     */
    private void googlePay(SkuDetails skuDetails, String orderId) {
        // The order number is stored as the account id, and notificationServerProcessing later
        // reads it back as orderNo.
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(orderId)
                .build();
        BillingResult billingResult = getBillingClient().launchBillingFlow(mContext, billingFlowParams);

        int responseCode = billingResult.getResponseCode();
        // A non-OK launch result is only logged, and the listener is not notified here.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.e(TAG, "未能購買,正在處理上一筆訂單");
            } else {
                Log.e(TAG, "Current region does not support Google payments");
            }
        }

    }

    /**
     * Same as the SkuDetails overload, but for the ProductDetails API, with a one-element product
     * list.
     */
    private void googlePay(ProductDetails productDetails, String orderId) {
        BillingFlowParams billingFlowParams = BillingFlowParams
                .newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams
                                .newBuilder()
                                .setProductDetails(productDetails)
                                .build()))
                .setObfuscatedAccountId(orderId)
                .build();

        BillingResult billingResult = getBillingClient().launchBillingFlow(mContext, billingFlowParams);

        int responseCode = billingResult.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.e(TAG, "未能購買,正在處理上一筆訂單");
            } else {
                Log.e(TAG, "Current region does not support Google payments");
            }
        }

    }

    /**
     * Receives every purchase result from the client built in getBillingClient, both from billing
     * flows and from the store.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (!isPay) return;
        Log.e(TAG, "onPurchasesUpdated:code=>" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
        // Each purchase in an OK result goes through handlePurchase, so a result holding two
        // completed purchases gives the host two onSuccess calls.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            Log.d(TAG, "Purchase success");
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "Purchase cancel");
            payCancel();
        } else {
            Log.d(TAG, "Pay result error,code=" + billingResult.getResponseCode() + "errorMsg=" + billingResult.getDebugMessage());
            payFail(PayManagerError.OTHER_ERROR, "Pay result error,code=" + billingResult.getResponseCode() + "errorMsg=" + billingResult.getDebugMessage());
        }
    }

    /**
     * Only PURCHASED purchases reach the host; pending ones, which enablePendingPurchases allows,
     * are skipped and can be picked up by a later cache query.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            notificationServerProcessing(purchase);
        }
    }

    /**
     * Builds the client once, with this object as its purchase listener, and reuses it for every
     * later connection, query and consume.
     */
    private BillingClient getBillingClient() {
        if (null == mBillingClient) {
            mBillingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(this).build();
        }
        return mBillingClient;
    }

    /**
     * 查詢緩存的交易
     */
    private void queryCachePurchases() {
        // Queries owned in-app purchases. Every one in the PURCHASED state is offered to the host
        // again, and isQuery is cleared whatever the response code.
        getBillingClient().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    }
                    isQuery = false;
                }
        );
    }

    /**
     * Consumes by purchase token so the product can be bought again. A failure whose debug message
     * contains the given server-error text is retried every 5000 ms with no limit on attempts;
     * other failures are only logged.
     */
    private void consumePuchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        getBillingClient().consumeAsync(consumeParams,
                (billingResult, outToken) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.e(TAG, "onConsumeResponse,code=BillingResponseCode.OK");
                    } else {
                        Log.e(TAG, "onConsumeResponse=getDebugMessage==" + billingResult.getDebugMessage());
                        if (billingResult.getDebugMessage().contains("Server error, please try again")) {
                            handler.postDelayed(() -> consumePuchase(purchase), 5000);
                        }
                    }
                });
    }

    /**
     * Goes through getBillingClient, so a client is built first if none exists yet.
     */
    public void close() {
        getBillingClient().endConnection();
    }


    /**
     * Reports a completed purchase without releasing the listener, so several purchases can each
     * reach the host. The product id is the purchase's first product, or an empty string when it
     * lists none.
     */
    private void notificationServerProcessing(final Purchase purchase) {
        if (mPayManagerLister != null) {
            // The consume happens only if the host calls onSuccess on this object; onFail leaves
            // the purchase owned, so a later cache query returns it.
            mPayManagerLister.onSuccess(new PayManagerExecResultLister() {
                        @Override
                        public void onSuccess() {
                            consumePuchase(purchase);
                        }

                        @Override
                        public void onFail() {
                        }
                    },
                    PayManagerType.Google,
                    purchase.getAccountIdentifiers().getObfuscatedAccountId(),
                    !purchase.getProducts().isEmpty() ? purchase.getProducts().get(0) : "",
                    purchase.getPurchaseToken(),
                    purchase.getOrderId());
        }
    }




}
