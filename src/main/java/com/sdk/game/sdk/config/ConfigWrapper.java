/*
 * Holds the SDK's configuration in static fields behind one lazily created instance reached
 * through getInstance. Each setter writes a static field and each getter reads it, so every caller
 * sees the same values however it reaches them. Most String getters return "" rather than null,
 * but getShareUrl and getAppKey return the raw field. Booleans and ints default to false and 0
 * until set. The setters do no locking or validation, and a few checks (debugging, hasAppsFlyer,
 * getIsFirst) derive a boolean from a stored value.
 */
package com.sdk.game.sdk.config;

import java.util.HashMap;

/**
 * 配置
 */
public class ConfigWrapper {
    private final static String TAG = "ConfigWrapper";

    /**
     * setDebug stores one of these and debugging compares DEBUG against DOMAIN_DEBUG, so any other
     * value, including the default 0, means not debugging.
     */
    public static final int DOMAIN_DEBUG = 1;
    public static final int DOMAIN_RELEASE = 0;

    /**
     * Static, so the value is shared process-wide; it stays null until its setter runs, and
     * getCustomerUrl maps that null to "".
     */
    private static String CUSTOMER_URL;

    private static String PROTOCOL_URL;
    private static String API_URL;
    private static String API_VERSION;
    private static String TERM_URL;
    private static String LANGUAGE;

    private static String GOOGLE_APP_ID;
    private static String APPSFLYER_APP_ID;

    private static int APP_ID;
    private static String APP_KEY;
    private static int DEBUG;
    /**
     * Kept as an int: setIsFirst stores 1 or 0, and getIsFirst treats any non-zero value as true.
     */
    private static int IS_FIRST_STARTUP;

    private static boolean LOGIN_FACEBOOK;
    private static boolean LOGIN_GOOGLE;
    private static boolean LOGIN_NAVER;
    private static boolean LOGIN_GUEST;
    private static boolean LOGIN_APPLE;
    private static boolean LOGIN_FACEBOOK_AVAILABLE;

    private static boolean FLOAT;
    private static boolean FLOAT_CUSTOMER;
    private static boolean FLOAT_REC;

    private static String REC_URL;
    private static String FACEBOOK_LIKE_URL;

    private static String APPLE_APP_ID;
    private static String APPLE_REDIRECT_URI;

    private static String TA_APPID;
    private static String TA_URL;

    private static String SHARE_URL;

    private static String NAVER_CLIENT_ID;
    private static String NAVER_CLIENT_KEY;
    private static String NAVER_NAME;
    private static String NAVER_LOUNGE_ID;

    private static String GOOGLE_ADID;

    private static String FIREBASE_TOKEN;

    /**
     * Null until setActivities is called; getActivities covers that case.
     */
    private static HashMap<String, String> ACTIVITIES;

    /**
     * Read and written only through their own getter and setter pairs; they start as false and 0.
     */
    private static boolean mI;
    private static boolean lI;
    private static boolean wI;
    private static int tL;

    private static String APPLE_LOGIN_PREFIX;
    private static String M_URL;

    public String getmUrl() {
        return M_URL == null ? "" : M_URL;
    }

    public String getAppleLoginPrefix() {
        return APPLE_LOGIN_PREFIX == null ? "" : APPLE_LOGIN_PREFIX;
    }

    public void setAppleLoginPrefix(String appleLoginPrefix) {
        APPLE_LOGIN_PREFIX = appleLoginPrefix;
    }

    public void setmUrl(String mUrl) {
        M_URL = mUrl;
    }

    public boolean ismI() {
        return mI;
    }

    public boolean islI() {
        return lI;
    }

    public void setlI(boolean lI) {
        this.lI = lI;
    }

    public void setmI(boolean mI) {
        this.mI = mI;
    }

    public boolean iswI() {
        return wI;
    }

    public void setwI(boolean wI) {
        this.wI = wI;
    }

    public int getTl() {
        return tL;
    }

    public void settL(int tL) {
        this.tL = tL;
    }

    public String getTaAppid() {
        return TA_APPID == null ? "" : TA_APPID;
    }

    public void setTaAppid(String taAppid) {
        TA_APPID = taAppid;
    }

    public String getTaUrl() {
        return TA_URL == null ? "" : TA_URL;
    }

    public void setTaUrl(String taUrl) {
        TA_URL = taUrl;
    }

    public String getShareUrl() {
        // Unlike most getters here, returns null when setShareUrl has not been called.
        return SHARE_URL;
    }

    public String getGoogleAdid() {
        return GOOGLE_ADID == null ? "" : GOOGLE_ADID;
    }

    public void setGoogleAdid(String googleAdid) {
        this.GOOGLE_ADID = googleAdid;
    }

    public String getAppleRedirectUri() {
        return APPLE_REDIRECT_URI == null ? "" : APPLE_REDIRECT_URI;
    }

    public String getFirebaseToken() {
        return FIREBASE_TOKEN == null ? "" : FIREBASE_TOKEN;
    }

    public void setFirebaseToken(String firebaseToken) {
        FIREBASE_TOKEN = firebaseToken;
    }

    public void setAppleRedirectUri(String appleRedirectUri) {
        APPLE_REDIRECT_URI = appleRedirectUri;
    }

    public HashMap<String, String> getActivities() {
        // While the field is null, each call returns a new empty map, so entries put into it are
        // lost; once set, the stored map itself is returned and changes to it are shared.
        return ACTIVITIES == null ? new HashMap<String, String>() : ACTIVITIES;
    }

    /**
     * Keeps the caller's map itself, so later changes by the caller show through getActivities.
     */
    public void setActivities(HashMap<String, String> activities) {
        ACTIVITIES = activities;
    }

    public void setShareUrl(String shareUrl) {
        SHARE_URL = shareUrl;
    }

    public void setNaverClientId(String naverClientId) {
        NAVER_CLIENT_ID = naverClientId;
    }

    public void setNaverClientKey(String naverClientKey) {
        NAVER_CLIENT_KEY = naverClientKey;
    }

    public String getNaverClientId() {
        return NAVER_CLIENT_ID == null ? "" : NAVER_CLIENT_ID;
    }

    public String getNaverLoungeId() {
        return NAVER_LOUNGE_ID == null ? "" : NAVER_LOUNGE_ID;
    }

    public void setNaverLoungeId(String naverLoungeId) {
        this.NAVER_LOUNGE_ID = naverLoungeId;
    }

    public String getNaverClientKey() {
        return NAVER_CLIENT_KEY == null ? "" : NAVER_CLIENT_KEY;
    }

    public void setNaverName(String naverName) {
        this.NAVER_NAME = naverName;
    }

    public String getNaverName() {
        return NAVER_NAME == null ? "" : NAVER_NAME;
    }

    /**
     * Holder idiom: the JVM initializes ConfigWrapperHolder on the first getInstance call, so the
     * single instance is built lazily and exactly once under class-initialization locking.
     */
    private static class ConfigWrapperHolder {
        private static final ConfigWrapper instance_ = new ConfigWrapper();
    }

    public static ConfigWrapper getInstance() {
        return ConfigWrapperHolder.instance_;
    }

    private ConfigWrapper() {
        // Runs once with the singleton, so getIsFirst is true until some caller passes false to
        // setIsFirst.
        setIsFirst(true);
    }

    public String getFacebookLikeUrl() {
        return FACEBOOK_LIKE_URL == null ? "" : FACEBOOK_LIKE_URL;
    }

    public String getAppleAppId() {
        return APPLE_APP_ID == null ? "" : APPLE_APP_ID;
    }

    public void setAppleAppId(String appleAppId) {
        APPLE_APP_ID = appleAppId;
    }

    public void setFacebookLikeUrl(String facebookLikeUrl) {
        FACEBOOK_LIKE_URL = facebookLikeUrl;
    }

    public String getRecUrl() {
        return REC_URL == null ? "" : REC_URL;
    }

    public void setRecUrl(String recUrl) {
        REC_URL = recUrl;
    }

    public boolean hasFloat() {
        return FLOAT;
    }

    public void setFloat(boolean FLOAT) {
        this.FLOAT = FLOAT;
    }

    public boolean hasFloatCustomer() {
        return FLOAT_CUSTOMER;
    }

    public void setFloatCustomer(boolean floatCustomer) {
        this.FLOAT_CUSTOMER = floatCustomer;
    }

    public boolean hasFloatRec() {
        return FLOAT_REC;
    }

    public void setFloatRec(boolean floatRec) {
        this.FLOAT_REC = floatRec;
    }

    public void setDebug(int debug) {
        this.DEBUG = debug;
    }

    public void setAppId(int appId) {
        this.APP_ID = appId;
    }

    public String getProtocolUrl() {
        return PROTOCOL_URL == null ? "" : PROTOCOL_URL;
    }

    public String getCustomerUrl() {
        return CUSTOMER_URL == null ? "" : CUSTOMER_URL;
    }

    public String getApiUrl() {
        return API_URL == null ? "" : API_URL;
    }

    public String getApiVersion() {
        return API_VERSION == null ? "" : API_VERSION;
    }

    public void setAppKey(String appKey) {
        APP_KEY = appKey;
    }

    /**
     * Static, unlike its neighbours, so it can be called without getInstance; it writes the same
     * shared field that getTermUrl reads.
     */
    public static void setTermUrl(String termUrl) {
        TERM_URL = termUrl;
    }

    public String getTermUrl() {
        return TERM_URL == null ? "" : TERM_URL;
    }

    public void setProtocolUrl(String protocolUrl) {
        PROTOCOL_URL = protocolUrl;
    }

    public void setCustomerUrl(String customerUrl) {
        this.CUSTOMER_URL = customerUrl;
    }

    public void setApiUrl(String apiUrl) {
        API_URL = apiUrl;
    }

    public void setApiVersion(String apiVersion) {
        API_VERSION = apiVersion;
    }

    public void setLanguage(String language) {
        LANGUAGE = language;
    }

    public String getGoogleAppId() {
        return GOOGLE_APP_ID == null ? "" : GOOGLE_APP_ID;
    }

    public void setAppsflyerAppId(String appsflyerAppId) {
        APPSFLYER_APP_ID = appsflyerAppId;
    }

    public String getAppsflyerAppId() {
        return APPSFLYER_APP_ID == null ? "" : APPSFLYER_APP_ID;
    }

    public void setGoogleAppId(String googleAppId) {
        GOOGLE_APP_ID = googleAppId;
    }

    public int getAppId() {
        // Returns 0 until setAppId has been called.
        return APP_ID;
    }

    public String getAppKey() {
        // Returns null until setAppKey is called, because there is no "" fallback.
        return APP_KEY;
    }

    public boolean debugging() {
        // setDebug(1) makes this true; setDebug(0) or setDebug(2) makes it false.
        return DEBUG == DOMAIN_DEBUG;
    }

    public void setIsFirst(boolean isFirst) {
        // true is stored as 1 and false as 0.
        IS_FIRST_STARTUP = isFirst ? 1 : 0;
    }

    public boolean getIsFirst() {
        return IS_FIRST_STARTUP != 0;
    }

    public String getLanguage() {
        return LANGUAGE == null ? "" : LANGUAGE;
    }

    public void setLoginApple(boolean loginApple) {
        LOGIN_APPLE = loginApple;
    }

    public void setLoginGoogle(boolean loginGoogle) {
        LOGIN_GOOGLE = loginGoogle;
    }

    public void setLoginFacebook(boolean loginFacebook) {
        LOGIN_FACEBOOK = loginFacebook;
    }

    public void setLoginFacebookAvailable(boolean loginFacebookAvailable) {
        LOGIN_FACEBOOK_AVAILABLE = loginFacebookAvailable;
    }

    public void setLoginNaver(boolean loginNaver) {
        LOGIN_NAVER = loginNaver;
    }

    public void setLoginGuest(boolean loginGuest) {
        LOGIN_GUEST = loginGuest;
    }

    public boolean hasFacebook() {
        return LOGIN_FACEBOOK;
    }

    public boolean hasGoogle() {
        return LOGIN_GOOGLE;
    }

    public boolean hasAppsFlyer() {
        // Relies on getAppsflyerAppId mapping null to "", so an unset or empty id gives false
        // without a null check here.
        return getAppsflyerAppId().length() > 0;
    }

    public boolean hasNaver() {
        return LOGIN_NAVER;
    }

    public boolean hasGuest() {
        return LOGIN_GUEST;
    }

    public boolean hasApple() {
        return LOGIN_APPLE;
    }

    public boolean hasFirebase() {
        // Returns true whatever has been set; no stored field affects it.
        return true;
    }

    public boolean isLoginFacebookAvailable() {
        // Returns true regardless of what setLoginFacebookAvailable stored in
        // LOGIN_FACEBOOK_AVAILABLE.
        return true;
    }
}
