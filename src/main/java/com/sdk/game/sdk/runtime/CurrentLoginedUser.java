/*
 * An eagerly created singleton holding one UserModel reference; clear only sets that reference to
 * null.
 */
package com.sdk.game.sdk.runtime;

import com.sdk.game.sdk.model.UserModel;

/**
 * The user of the running session. Logout clears it.
 */
public class CurrentLoginedUser {
    private static final CurrentLoginedUser sInstance = new CurrentLoginedUser();
    private UserModel mUser;

    public static CurrentLoginedUser getInstance() {
        return sInstance;
    }

    public void clear() {
        mUser = null;
    }
}
