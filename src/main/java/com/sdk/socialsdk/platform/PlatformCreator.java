/*
 * Creators receive a platform number; the shown Creators ignore it and read only the config.
 */
package com.sdk.socialsdk.platform;

import android.content.Context;

/**
 * Makes a platform from SocialSdk's config, or returns null when the config does not set it up.
 */
public interface PlatformCreator {

    IPlatform create(Context context, int platform);
}
