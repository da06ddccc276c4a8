/*
 * Reports one in-game event, described by an ExtraDataParameters, both to LogManager and to the
 * server's report endpoint. The constructor starts the work at once, running it inline when
 * already on the main thread and otherwise posting it to ModuleManager's UI handler. The outcome
 * comes back through the optional SubmitExtraResult callback. The event's numeric data type picks
 * both the LogManager method and the type string sent to the server.
 */
package com.sdk.game.sdk.submit_data;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.sdk.game.helper.LogManager;
import com.sdk.game.network.Api;
import com.sdk.game.network.CommonResultBean;
import com.sdk.game.network.HttpHelper;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.open.parameters.ExtraDataParameters;

import java.util.HashMap;

public class SubmitExtraData {
    private static final String TAG = SubmitExtraData.class.getSimpleName();

    /**
     * onError fires only for null args, onFail for a failed HTTP request, and onSuccess when the
     * request succeeds; an unmapped data type fires none of them.
     */
    public interface SubmitExtraResult {
        void onSuccess();
        void onFail();
        void onError();
    }

    public SubmitExtraData(final Activity context, final ExtraDataParameters args, final SubmitExtraResult submitExtraResult) {
        // Compares the current thread with the main looper's thread; from any other thread the
        // work is posted instead, and the constructor then returns before that work happens.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            submitExtraData(context, args, submitExtraResult);
        } else {
            ModuleManager.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    submitExtraData(context, args, submitExtraResult);
                }
            });
        }
    }


    private void submitExtraData(final Activity context, final ExtraDataParameters args, final SubmitExtraResult submitExtraResult) {
        if (args == null) {
            if (submitExtraResult != null) {
                submitExtraResult.onError();
            }
            return;
        }
        // Types 1 to 11 each trigger a matching LogManager call; 12 and any other value log
        // nothing here.
        switch (args.getDataType()) {
            case 1:
                LogManager.getInstance().roleCreate(context, args);
                break;

            case 2:
                LogManager.getInstance().roleLogin(context, args);
                break;

            case 3:
                LogManager.getInstance().firstPurchase(context, args);
                break;

            case 4:
                LogManager.getInstance().maxPurchase(context, args);
                break;

            case 5:
                LogManager.getInstance().joinGangs(context, args);
                break;

            case 6:
                LogManager.getInstance().finishGuide(context, args);
                break;

            case 7:
                LogManager.getInstance().clickStore(context, args);
                break;

            case 8:
                LogManager.getInstance().addFriends(context, args);
                break;

            case 9:
                LogManager.getInstance().acceptFriends(context, args);
                break;

            case 10:
                LogManager.getInstance().level(context, args);
                break;
            case 11:
                LogManager.getInstance().gameTime(context, args);
                break;
            default:
                break;
        }

        //若参数错误，则直接返回
        String type = new HashMap<Integer, String>() {
            {
                put(1, "role_create");
                put(2, "role_login");
                put(3, "purchase_first");
                put(4, "purchase_max");
                put(5, "join_gangs");
                put(6, "finish_guide");
                put(7, "click_store");
                put(8, "add_friends");
                put(9, "accept_friends");
                put(10, "role_level");
                put(11, "game_time");
                put(12, "purchase");
            }
        }.get(args.getDataType());

        if (type == null || type.length() == 0) {
            return;
        }

        // The chosen string is written into args itself, so it travels in the posted data object.
        args.setType(type);

        HashMap<String, Object> params = new HashMap<>();
        // The request body pairs the current user token with the whole args object under "data".
        params.put("token", ModuleManager.getInstance().getUserInfoModel().getToken());
        params.put("data", args);
        HttpHelper.post(Api.REPORT, params, new ResultCallback<CommonResultBean<String>>() {
            @Override
            public void onSuccess(CommonResultBean<String> response) {
                // onSuccess fires on any success callback from HttpHelper, without inspecting the
                // response body.
                if (ConfigWrapper.getInstance().debugging())
                    Log.e("submit", "-----------");
                if (submitExtraResult != null) {
                    submitExtraResult.onSuccess();
                }
            }

            @Override
            public void onError(int code, String response) {
                if (ConfigWrapper.getInstance().debugging())
                    Log.e("submit onError", "-----------" + response);
                if (submitExtraResult != null) {
                    // The error code and body are not passed on; callers only learn that the
                    // report failed.
                    submitExtraResult.onFail();
                }
            }
        });
    }
}
