/*
 * Gives the SDK's web pages a login guard that also turns on cookies for the given web view.
 */
package com.sdk.game.component;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.sdk.game.sdk.manager.ModuleManager;

/**
 * Base of the SDK's web pages that act for the logged-in user (the recharge pages).
 */
public class WebBaseActivity extends BaseActivity {

    /**
     * The page works with the user's token, so it closes when nobody is logged in. Otherwise the
     * web view keeps the site's cookies, third-party ones included, for the pages it moves on to.
     */
    protected void checkLogin(WebView webView) {
        // isInitialized is checked first, so getInstance is never reached before the SDK is set
        // up. A failed check finishes the activity without touching cookies.
        if (!ModuleManager.isInitialized() || !ModuleManager.getInstance().isLogined()) {
            finish();
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are allowed per web view, so each subclass must pass its own view.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }
}
