/*
 * Holds the server endpoint paths as mutable static strings and resolves the base URL and version
 * that HttpHelper.req puts in front of them, giving base + version + path. Both getters prefer the
 * value from ConfigWrapper and fall back to BASE_URL or BASE_VERSION only when the configured
 * string is empty.
 */
package com.sdk.game.network;

import com.sdk.game.sdk.config.ConfigWrapper;

public class Api {
    /**
     * 上报接口
     */
    public static String REPORT="/report";

    /**
     * 初始化
     */
    public static String INIT="/init";

    public static String VERIFY="/user/verify";
    public static String LOGIN="/user/login";
    public static String AUTH_FACEBOOK="/user/facebook_auth";
    public static String AUTH_APPLE="/user/apple_auth";
    public static String AUTH_GOOGLE="/user/google_auth";
    public static String AUTH_NAVER="/user/naver_auth";
    public static String REGISTER="/user/reg";

    /**
     * 设置用户定位地理位置
     */
    public static String LOCATION= "/user/location";

    /**
     * 判断用户是否是活跃状态
     */
    public static String IS_ACTIVE="/user/active";

    /**
     * 用户游客登陆
     */
    public static String GUEST="/user/guest";

    /**
     * 用户常用登录账号
     */
    public static String HISTORY_ACCOUNTS="/user/usual_accounts";

    /**
     * 普通账号绑定
     */
    public static String BINDING_COMMON="/user/binding/common";

    /**
     * google绑定
     */
    public static String BINDING_GOOGLE="/user/binding/google";

    /**
     * Facebook
     */
    public static String BINDING_FACEBOOK="/user/binding/facebook";


    /**
     * 苹果绑定
     */
    public static String BINDING_APPLE="/user/binding/apple";
    /**
     * FirebaseToken
     */
    public static String FIREBASE_TOKEN="/push/bind/firebase";
    public static String ORDER= "/order/place";


    public static String GOOGLE_PAY_VERIFY="/order/google_pay";

    public static String SAMSUNG_PAY_VERIFY="/order/samsung_pay";

    public static String ONESTORE_PAY_VERIFY="/order/onestore_pay";



    /**
     * Fallback returned by getBaseUrl only when ConfigWrapper's API URL is empty; it is itself
     * empty unless assigned at runtime.
     */
    public static String BASE_URL = "";


    public static String BASE_VERSION = "";


    public static String getBaseUrl() {
        // getApiUrl must return a non-null string, since length() is called on it; an empty string
        // selects BASE_URL, anything else is returned as is.
        if(ConfigWrapper.getInstance().getApiUrl().length()==0){
            return BASE_URL;
        }
        return ConfigWrapper.getInstance().getApiUrl();
    }


    public static String getBaseVersion() {
        // Same rule as getBaseUrl: an empty configured version selects BASE_VERSION, which starts
        // out empty.
        if(ConfigWrapper.getInstance().getApiVersion().length()==0){
            return BASE_VERSION;
        }
        return ConfigWrapper.getInstance().getApiVersion();
    }
}
