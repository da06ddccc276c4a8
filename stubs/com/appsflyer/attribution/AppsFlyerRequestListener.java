package com.appsflyer.attribution;

/** Stand-in for AppsFlyer's AppsFlyerRequestListener: whether one logEvent was accepted. */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
