package com.appsflyer.internal;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

/**
 * Stand-in for the AppsFlyer internal class that an app's Firebase messaging service hands a new
 * push token to (used for uninstall measurement). valueOf(token) gives the token to AppsFlyerLib,
 * where AppsFlyerLib.getInstance().getPushToken() reads it back.
 */
public class bb {

    public bb(Context context) {
    }

    public void valueOf(String token) {
        AppsFlyerLib.getInstance().setPushToken(token);
    }
}
