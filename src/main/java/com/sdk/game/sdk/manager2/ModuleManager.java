/*
 * Keeps one process-wide cache of the signed-in user model and fills it from app storage only when
 * needed. getUserInfoModel reuses the cached model while it has a non-empty account. Otherwise it
 * reads the saved JSON string, parses it with Gson, and caches either the parsed model or a fresh
 * empty one.
 */
package com.sdk.game.sdk.manager2;

import android.content.Context;

import com.google.gson.Gson;
import com.sdk.game.sdk.model.UserModel;
import com.sdk.game.util.AppUtil;

public class ModuleManager {
    public static final String TAG = "ModuleManager";

    /**
     * The holder class is loaded only on the first getInstance call, so class initialization
     * creates exactly one instance without any locking.
     */
    private static class ModuleManagerHolder {
        private static final ModuleManager instance_ = new ModuleManager();

    }

    public static ModuleManager getInstance() {
        return ModuleManagerHolder.instance_;
    }

    private UserModel mUserModel;

    public UserModel getUserInfoModel(Context context) {
        if (mUserModel == null || mUserModel.getAccount().length() == 0) {
            try {
                String string = (String) AppUtil.getItem(context.getApplicationContext(), UserModel.USER_SAVE_KEY, "");
                // Only text wrapped in "{" and "}" is parsed, and anything else, including the ""
                // default, caches a fresh UserModel.
                if (string.length() != 0 && string.startsWith("{") && string.endsWith("}")) {
                    mUserModel = new Gson().fromJson(string, UserModel.class);
                } else {
                    mUserModel = new UserModel();
                }
            } catch (Exception e) {
                // If reading or parsing fails, a throwaway model is returned and the cached field
                // keeps its earlier value, so the next call tries again.
                return new UserModel();
            }
        }
        return mUserModel;
    }
}
