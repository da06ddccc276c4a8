/*
 * A lazy singleton over one stored flag, read through AppUtil.
 */
package com.sdk.game.sdk.account;

import com.sdk.game.helper.ApplicationContextHelper;
import com.sdk.game.util.AppUtil;

/**
 * Account settings kept on the device. Auto login is allowed unless the stored flag says
 * otherwise.
 */
public class InternalAccountPreference {

    private static final String KEY_ALLOW_AUTO_LOGIN = "xmsdk_allow_auto_login";

    /**
     * The holder class loads on the first getInstance call, which builds the instance once,
     * thread-safely, without locks.
     */
    private static class InternalAccountPreferenceHolder {
        private static final InternalAccountPreference instance_ = new InternalAccountPreference();
    }

    public static InternalAccountPreference getInstance() {
        return InternalAccountPreferenceHolder.instance_;
    }

    private InternalAccountPreference() {
    }

    public boolean isAllowAutoLogin() {
        // Reads through the context from ApplicationContextHelper, so that context must be set
        // first. The cast needs a Boolean back, and true is the default.
        return (Boolean) AppUtil.getItem(ApplicationContextHelper.getInstance().getApplicationContext(),
                KEY_ALLOW_AUTO_LOGIN, true);
    }
}
