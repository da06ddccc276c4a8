/*
 * Keeps the process-wide social config and a table from target numbers to platform creators. init
 * only stores the config. getPlatform looks the target up and asks its creator for a platform.
 * LoginManager and ShareManager both start from here.
 */
package com.sdk.socialsdk;

import android.content.Context;

import com.sdk.socialsdk.model.SocialSdkConfig;
import com.sdk.socialsdk.platform.IPlatform;
import com.sdk.socialsdk.platform.PlatformCreator;
import com.sdk.socialsdk.platform.apple.ApplePlatform;
import com.sdk.socialsdk.platform.facebook.FacebookPlatform;
import com.sdk.socialsdk.platform.google.GooglePlatform;
import com.sdk.socialsdk.platform.naver.NaverPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the config set by init and makes the platform for a target: 36 Facebook login,
 * 37 Google, 38 Apple, 39 Naver, 57 Facebook share.
 */
public class SocialSdk {

    /**
     * Static, so the config lasts for the whole process. Calling init again replaces it, and the
     * context argument is not kept.
     */
    private static SocialSdkConfig sConfig;
    private static final Map<Integer, PlatformCreator> sCreators = new HashMap<>();

    static {
        PlatformCreator facebook = new FacebookPlatform.Creator();
        // One creator serves both 36 and 57. create receives the target number, so it sees which
        // of the two was asked for.
        sCreators.put(36, facebook);
        sCreators.put(57, facebook);
        sCreators.put(37, new GooglePlatform.Creator());
        sCreators.put(38, new ApplePlatform.Creator());
        sCreators.put(39, new NaverPlatform.Creator());
    }

    public static void init(Context context, SocialSdkConfig config) {
        sConfig = config;
    }

    public static SocialSdkConfig getConfig() {
        return sConfig;
    }

    /**
     * Null before init, for an unknown target, or when the config does not set the platform up.
     */
    public static IPlatform getPlatform(Context context, int target) {
        PlatformCreator creator = sCreators.get(target);
        // The config is checked on every call, so no platform is made before init.
        if (sConfig == null || creator == null) {
            return null;
        }
        return creator.create(context, target);
    }
}
