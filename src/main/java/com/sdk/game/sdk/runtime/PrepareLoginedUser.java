/*
 * An eagerly created singleton, separate from CurrentLoginedUser, with its own UserModel
 * reference; clear nulls only this field, so each holder must be cleared separately.
 */
package com.sdk.game.sdk.runtime;

import com.sdk.game.sdk.model.UserModel;

/**
 * A user whose login is under way, before it becomes the current one. Logout clears it.
 */
public class PrepareLoginedUser {
    private static final PrepareLoginedUser sInstance = new PrepareLoginedUser();
    private UserModel mUser;

    public static PrepareLoginedUser getInstance() {
        return sInstance;
    }

    public void clear() {
        mUser = null;
    }
}
