/*
 * Sends game and lifecycle analytics events to Firebase, AppsFlyer and the Facebook
 * AppEventsLogger, and for registration also to TaManager. Each public method sends the same event
 * name to every service. Most wrap the calls in a try that ignores failures. Some events should
 * fire only once. These go through isFirst, which keeps a flag in AppUtil storage under a string
 * key, often ending with the role id. That storage uses the Activity given to init, so init must
 * run before any of those methods. The Facebook logger is always built from
 * ModuleManager.getParentActivity(), not from the act argument.
 */
package com.sdk.game.helper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.open.parameters.ExtraDataParameters;
import com.sdk.game.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class LogManager {
    private static final String TAG = LogManager.class.getSimpleName();
    /**
     * Set only by init and used only by isFirst as the context for AppUtil storage.
     */
    private Activity activity;

    public static LogManager getInstance() {
        return LogManagerHolder.instance_;
    }

    private static class LogManagerHolder {

        private static final LogManager instance_ = new LogManager();
    }

    public void init(Activity act) {
        activity = act;
    }

    private boolean isFirst;

    /**
     * All six calls share one try, so if an earlier call throws, the later ones are skipped.
     */
    public void firstRun(Activity act) {
        isFirst = true;
        try {
            FirebaseManager.getInstance().log(act, "own_install");
            FirebaseManager.getInstance().log(act, "launch");
            AppsFlyerManager.getInstance().log("own_install");
            AppsFlyerManager.getInstance().log("launch");
            AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("own_install");
            AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("launch");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    public void login(Activity act) {
        try {
            FirebaseManager.getInstance().log(act, "login");
            Map<String, Object> eventValue = new HashMap<>();
            // AppsFlyer gets an empty value map for login.
            AppsFlyerManager.getInstance().log("login", eventValue);
            AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("login");
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only the first time it is called for the given key.
     */
    private boolean isFirst(String key) {
        // The stored flag defaults to true when absent and is set to false on the first read; for
        // example, the first isFirst("register") returns true and later calls return false. The
        // cast expects a Boolean to be stored under the key.
        boolean result = (boolean) AppUtil.getItem(activity, key, true);
        if (result == true) {
            AppUtil.setItem(activity, key, false);
            return true;
        }
        return false;
    }

    /**
     * 注册
     */
    public void register(Activity act, String openid) {
        try {
            // TaManager records every registration; only the Firebase, AppsFlyer and Facebook
            // events below are limited to once.
            TaManager.getInstance().register(openid);
            if (isFirst("register")) {
                FirebaseManager.getInstance().log(act, "register");
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_content_id", openid);
                AppsFlyerManager.getInstance().log("register", eventValue);
                AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("register");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 创建角色
     */
    public void roleCreate(Activity act, ExtraDataParameters dp) {
        try {
            FirebaseManager.getInstance().log(act, "create_role");
            AppsFlyerManager.getInstance().log("create_role");
            AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("create_role");
        } catch (Exception e) {
        }
    }

    /**
     * 登录角色
     */
    public void roleLogin(Activity act, ExtraDataParameters dp) {
        try {
            FirebaseManager.getInstance().log(act, "login_role");
            AppsFlyerManager.getInstance().log("login_role");
            AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("login_role");
        } catch (Exception e) {
        }
    }

    /**
     * 首充
     */
    public void firstPurchase(Activity act, ExtraDataParameters dp) {
        // The key is per role; roleId "1001" gives "logFirstPurchase1001" and a null dp gives
        // "logFirstPurchase0". isFirst runs outside the try, so a storage error reaches the
        // caller.
        if (isFirst("logFirstPurchase" + (dp == null ? "0" : dp.getRoleId()))) {
            try {
                FirebaseManager.getInstance().log(act, "first_purchase");
                AppsFlyerManager.getInstance().log("first_purchase");
                AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("first_purchase");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Not limited to once; every call logs purchase_rr.
     */
    public void maxPurchase(Activity act, ExtraDataParameters dp) {
        try {
            FirebaseManager.getInstance().log(act, "purchase_rr");
            AppsFlyerManager.getInstance().log("purchase_rr");
            AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("purchase_rr");
        } catch (Exception e) {
        }
    }


    public void joinGangs(Activity act, ExtraDataParameters dp) {
        // Limited to once per role, with a key built the same way as in firstPurchase.
        if (isFirst("logJoinGangs" + (dp == null ? "0" : dp.getRoleId()))) {
            try {
                FirebaseManager.getInstance().log(act, "join_gangs");
                AppsFlyerManager.getInstance().log("join_gangs");
                AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("join_gangs");
            } catch (Exception e) {
            }
        }
    }


    public void finishGuide(Activity act, ExtraDataParameters dp) {
        // Limited to once per role, using a "logFinishGuide" key built the same way as in
        // firstPurchase.
        if (isFirst("logFinishGuide" + (dp == null ? "0" : dp.getRoleId()))) {
            try {
                FirebaseManager.getInstance().log(act, "finish_guide");
                AppsFlyerManager.getInstance().log("finish_guide");
                AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("finish_guide");
            } catch (Exception e) {
            }
            FirebaseManager.getInstance().log(act, "");
        }
    }

    /**
     * 点击商店
     */
    public void clickStore(Activity act, ExtraDataParameters dp) {
        try {
            FirebaseManager.getInstance().log(act, "click_store");
            AppsFlyerManager.getInstance().log("click_store");
            AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("click_store");
        } catch (Exception e) {
        }
    }


    /**
     * Not limited to once; unlike most handlers, it prints the stack trace of a failure.
     */
    public void addFriends(Activity act, ExtraDataParameters dp) {
        try {
            FirebaseManager.getInstance().log(act, "add_friends");
            AppsFlyerManager.getInstance().log("add_friends");
            AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("add_friends");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void acceptFriends(Activity act, ExtraDataParameters dp) {
        try {
            FirebaseManager.getInstance().log(act, "accept_friends");
            AppsFlyerManager.getInstance().log("accept_friends");
            AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("accept_friends");
        } catch (Exception e) {
        }
    }

    /**
     * 留存
     */
    public void retention(Activity act, int day, ExtraDataParameters dp) {
        Log.e("aaa", "retention_" + day);
        // The once-only flag is used up before the switch, so a day outside the listed set, such
        // as 8, marks its key but logs nothing. Day 7 for role "42" uses key "logRetention7_42"
        // and sends "retention_7".
        if (isFirst("logRetention" + day + "_" + (dp == null ? "0" : dp.getRoleId()))) {
            switch (day) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 14:
                case 30:
                    try {
                        FirebaseManager.getInstance().log(act, "retention_" + day);
                        AppsFlyerManager.getInstance().log("retention_" + day);
                        AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("retention_" + day);
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }


    /**
     * 关卡
     */
    public void level(Activity act, ExtraDataParameters dp) {
        try {
            // A non-numeric role level or a null dp throws here and the outer catch ignores it.
            // The event name uses the raw string, so "25" sends "level_25". These events are not
            // limited to once.
            int level = Integer.parseInt(dp.getRoleLevel());
            switch (level) {
                case 25:
                case 75:
                case 100:
                case 120:
                case 150:
                case 200:
                case 250:
                case 300:
                    try {
                        FirebaseManager.getInstance().log(act, "level_" + dp.getRoleLevel());
                        AppsFlyerManager.getInstance().log("level_" + dp.getRoleLevel());
                        AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("level_" + dp.getRoleLevel());
                    } catch (Exception e) {
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 在线分钟
     */
    public void gameTime(Activity act, ExtraDataParameters dp) {
        try {
            // Integer division turns seconds into whole minutes, so any online time from 600 to
            // 659 seconds matches 10. The event name still uses the raw seconds, for example
            // "game_time_605", and nothing stops a repeat call from logging again.
            long time = dp.getOnlineTime() / 60;
            if (time == 1 || time == 10 || time == 30 || time == 60 || time == 120 || time == 180) {
                try {
                    FirebaseManager.getInstance().log(act, "game_time_" + dp.getOnlineTime());
                    AppsFlyerManager.getInstance().log("game_time_" + dp.getOnlineTime());
                    AppEventsLogger.newLogger(ModuleManager.getParentActivity()).logEvent("game_time_" + dp.getOnlineTime());
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Separate try blocks let the AppsFlyer af_purchase event go out even if Firebase fails; no
     * Facebook event is sent for purchases.
     */
    public void purchase(Activity act, String currency, double price, String contentId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("item_id", contentId);
            bundle.putString("currency", currency);
            bundle.putDouble("value", price);
            FirebaseManager.getInstance().log(act, "purchase", bundle);
        } catch (Exception e) {
        }
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", price);
            eventValue.put("af_content_id", contentId);
            eventValue.put("af_currency", currency);
            AppsFlyerManager.getInstance().log("af_purchase", eventValue);
        } catch (Exception e) {
        }
    }


    /**
     * Sends the same item, currency and value bundle as purchase, but only to Firebase, under
     * "purchase_sev_1".
     */
    public void purchaseSev(Activity act, String currency, double price, String contentId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("item_id", contentId);
            bundle.putString("currency", currency);
            bundle.putDouble("value", price);
            FirebaseManager.getInstance().log(act, "purchase_sev_1", bundle);
        } catch (Exception e) {
        }
    }
}
