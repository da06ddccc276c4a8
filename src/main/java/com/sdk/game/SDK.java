/*
 * Exposes a static facade that a game calls to drive the SDK: each public method checks its inputs
 * where it does so, then hands the work to the ModuleManager singleton. Calls that touch accounts,
 * payment, sharing pages or the floating assistor are posted with Activity.runOnUiThread, so they
 * return before the work runs on the main thread. Lifecycle hooks such as onResume and onPause
 * forward synchronously, and several hooks are empty. Several account flows call resetLocal on the
 * activity before the real action. Results come back later through registered SDKEventReceiver
 * instances, the listener interfaces declared here, or numbered EventPublisher events.
 */
package com.sdk.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.sdk.base.ReviewManager;
import com.sdk.game.event.EventPublisher;
import com.sdk.game.open.exception.ParametersException;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.event.SDKEventReceiver;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.SDKSuperPropertiesModel;
import com.sdk.game.sdk.model.SDKUserPropertiesModel;
import com.sdk.game.sdk.open.parameters.ExtraDataParameters;
import com.sdk.game.sdk.open.parameters.PaymentParameters;
import com.sdk.game.sdk.ui.FloaterActivity;
import com.sdk.game.util.DynamicResource;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnShareListener;
import com.sdk.socialsdk.manager.ShareManager;
import com.sdk.socialsdk.model.ShareObj;

import java.util.HashMap;
import java.util.Map;

public class SDK {
    /**
     * Callback for getUserActiveState; it is handed unchanged to ModuleManager, which decides when
     * onSuccess or onFail fires.
     */
    public interface UserActiveStateLister {
        void onFail(int code, String e);
        void onSuccess(boolean b);
    }
    /**
     * Callback for getLocation; onSuccess delivers its result as a String-keyed map.
     */
    public interface LocationLister {
        void onFail(int errorCode,String error);
        void onSuccess(Map<String,Object> info);
    }

    /**
     * Share destinations carried as the payload of share result events; FaceBook is the only
     * value.
     */
    public enum  SHARE_TARGET{
        FaceBook
    }

    private static final String TAG = "SDK";

    /**
     * Forwards to ModuleManager; pair each registration with unregisterSDKEventReceiver to stop
     * delivery to that receiver.
     */
    public static void registerSDKEventReceiver(SDKEventReceiver receiver){

    	ModuleManager.getInstance().registerSDKEventReceiver(receiver);
    }

    public static void unregisterSDKEventReceiver(SDKEventReceiver receiver){
        
    	ModuleManager.getInstance().unregisterSDKEventReceiver(receiver);
    }

    /**
     * Unlike most entry points this runs synchronously on the caller's thread, and a null context
     * is rejected with ParametersException before ModuleManager is touched.
     */
    public static void applicationOnCreate(Context context) throws ParametersException{
        if(context == null){
            throw new ParametersException("context is null!");
        }
        ModuleManager.getInstance().applicationOnCreate(context);
    }

    /**
     * Returns synchronously, straight from ModuleManager, after rejecting a null activity.
     */
    public static String taDistinctid(Activity activity) throws ParametersException{
        if(activity == null){
            throw new ParametersException("activity is null!");
        }
        return ModuleManager.getInstance().taDistinctid(activity);
    }

    public static boolean isInitialized() {
        return ModuleManager.isInitialized();
    }

    /**
     * Only the logging and the null check run on the caller's thread; initialization is posted to
     * the UI thread, so the caller cannot assume it has finished when this returns.
     */
    public static void init(final Activity activity) throws ParametersException{
    	Log.i(TAG, "#* II: initialize");
        
        if(activity == null){
            throw new ParametersException("activity is null!");
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Both steps run in one posted task, with resetLocal always following initialize.
            	ModuleManager.getInstance().initialize(activity);
            	ModuleManager.getInstance().resetLocal(activity);
            }
        });

    }

    /**
     * Both arguments are checked on the caller's thread so a ParametersException reaches the
     * caller directly; the submission itself is posted to the UI thread.
     */
    public static void submitExtraData(final Activity activity, final ExtraDataParameters args) throws ParametersException{
        if(activity == null){
            throw new ParametersException("activity is null！");
        }
        if(args == null){
            throw new ParametersException("args is null！");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	ModuleManager.getInstance().submitExtraData(activity, args);
            }
        });
    }

    public static void login(final Activity activity) throws ParametersException {
        if(activity == null){
            throw new ParametersException("activity is null!");
        }
    	activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// resetLocal precedes login in the same UI task, the same pattern used by
            	// showHistoryAccount, switchAccount and uninitialize.
            	ModuleManager.getInstance().resetLocal(activity);
            	ModuleManager.getInstance().login(activity);
            }
        });
    }

    /**
     * There is no null check here, so a null activity ends in a NullPointerException at
     * runOnUiThread rather than a ParametersException; the same holds for setRegion,
     * getUserActiveState, getLocation, showActivity, showForum and the property setters.
     */
    public static void showHistoryAccount(final Activity activity){
    	activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ModuleManager.getInstance().resetLocal(activity);
				ModuleManager.getInstance().showHistoryAccount(activity);
			}
		});
    }

    public static void setRegion(final  Activity activity,final String region){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ModuleManager.getInstance().setRegion(activity,region);
            }
        });
    }

    /**
     * The listener is invoked by ModuleManager, not here; this method returns before the query
     * starts.
     */
    public static void getUserActiveState(final  Activity activity,final UserActiveStateLister lister){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ModuleManager.getInstance().getUserActiveState(activity,lister);
            }
        });
    }

    public static void getLocation(final Activity activity,final LocationLister lister){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ModuleManager.getInstance();
                ModuleManager.getLocation(activity,lister);
            }
        });
    }

    /**
     * id and ext are forwarded unchanged to ModuleManager on the UI thread.
     */
    public static void showActivity(final Activity activity,final String id,final HashMap<String, Object> ext){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ModuleManager.getInstance().showActivity(activity,id, ext);
            }
        });
    }

    /**
     * Passes false and true as the two extra arguments to ModuleManager.logout, whose meaning is
     * decided there.
     */
    public static void logout(final Activity activity) throws ParametersException{
        if(activity == null){
            throw new ParametersException("activity is null!");
        }
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
            	ModuleManager.getInstance().logout(activity, false, true);
            }
        });
    }

    public static void switchAccount(final Activity activity) throws ParametersException{
        if(activity == null){
            throw new ParametersException("activity is null!");
        }
    	activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ModuleManager.getInstance().resetLocal(activity);
				ModuleManager.getInstance().switchAccount(activity);
			}
		});
    }


    /**
     * Opens the configured like URL in FloaterActivity with an empty second string, then publishes
     * event 26 immediately after the start is requested, whatever the user then does on that page.
     */
    public static void facebookLike(final Activity activity) throws ParametersException{
        if(activity == null){
            throw new ParametersException("activity is null!");
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ModuleManager.getInstance().resetLocal(activity);
				FloaterActivity.startActivity(activity, ConfigWrapper.getInstance().getFacebookLikeUrl(), "");
                EventPublisher.instance().publish(26);
            }
        });
    }

    public static void showForum(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ModuleManager.getInstance().showForum(activity);
            }
        });
    }

    /**
     * The model parameter is captured by the runnable without being declared final, which Java 8
     * allows because it is effectively final.
     */
    public static void setSuperProperties(final Activity activity, SDKSuperPropertiesModel sdkSuperPropertiesModel){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            ModuleManager.getInstance().setSuperProperties(activity,sdkSuperPropertiesModel);
            }
        });


    }

    public static void setUserProperties(final Activity activity,SDKUserPropertiesModel sdkUserPropertiesModel){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            ModuleManager.getInstance().setUserProperties(activity,sdkUserPropertiesModel);
            }
        });
    }

    /**
     * A new ReviewManager is created per call, and event 25 is published only from its onSuccess
     * callback.
     */
    public static void review(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 ReviewManager reviewManager = new ReviewManager();
                reviewManager.review(activity, new ReviewManager.ReviewManagerLister() {
                    @Override
                    public void onSuccess() {
                        EventPublisher.instance().publish(25);
                    }
                });

            }
        });

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 打开/切换到充值界面
     * @param activity 当前游戏Activity上下文
     * @param payParams 充值参数
     */
    public static void pay(final Activity activity, final PaymentParameters payParams) throws ParametersException{
        // Only activity is checked; payParams is forwarded as given to ModuleManager.pay on the UI
        // thread.
        if(activity == null){
            throw new ParametersException("activity is null!");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	ModuleManager.getInstance().pay(activity, payParams);
            }
        });
    }

    /**
     * 关闭SDK，SDK完全退出运行
     */
    public static void uninitialize(final Activity activity) throws ParametersException{
        // resetLocal runs before uninitialize inside the same UI task.
        if(activity == null){
            throw new ParametersException("activity is null！");
        }
    	activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ModuleManager.getInstance().resetLocal(activity);
				ModuleManager.getInstance().uninitialize(activity);
			}
		});
    }

    /**
     * SDK接收onNewIntent通知
     * @param activity
     * @param intent
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        // Lifecycle forwards such as this one run synchronously on the caller's thread with no
        // null checks.
        ModuleManager.getInstance().onNewIntent(activity, intent);
    }

    /**
     * The permission and result arrays are passed through untouched for ModuleManager to match
     * against requestCode.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ModuleManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * SDK接收onActivityResult通知
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * onStart, onRestart, onStop, onCreate and onBackPressed are accepted but do nothing.
     */
    public static void onStart(Activity activity) {

    }

    public static void onRestart(Activity activity) {

    }

    public static void onResume(Activity activity) {
        ModuleManager.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        ModuleManager.getInstance().onPause(activity);
    }

    public static void onStop(Activity activity) {

    }

    /**
     * Returns the channel id held by ModuleManager, synchronously.
     */
    public static int channelId(){
        return ModuleManager.getInstance().getChannelId();
    }

    public static void onDestroy(Activity activity) {
        ModuleManager.getInstance().onDestroy(activity);
    }
    
    public static void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * 拦截onBackPressed事件
     *
     * @param activity 拦截的Activity
     */
    public static void onBackPressed(Activity activity) {

    }

    /**
     * 拦截onKeyDown事件
     *
     * @param event 当前事件
     * @return 返回拦截事件的处理结果
     */
    public static boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Always returns false, so a key event is never reported as consumed.
        return false;
    }

    /**
     * 显示悬浮框
     */
    public static void showAssistor(Activity activity) {
        setAssistorVisible(activity, true);
    }

    /**
     * 隐藏悬浮框
     */
    public static void hideAssistor(Activity activity) {
        setAssistorVisible(activity, false);
    }

    /**
     * Shared by showAssistor and hideAssistor; the captured flag picks the matching ModuleManager
     * call on the UI thread.
     */
    private static void setAssistorVisible(final Activity activity, final boolean visible) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    ModuleManager.getInstance().showAssistor();
                } else {
                    ModuleManager.getInstance().hideAssistor();
                }
            }
        });
    }

    /**
     * 当前是否是游客身份登录
     */
    public static boolean isGuest() {
        // The && short-circuits, so getInstance().isLogined is queried only once the manager is
        // initialized. Example: before initialization isLogined is false, so the method returns
        // true and an absent login counts as a guest.
        boolean isLogined = ModuleManager.isInitialized() && ModuleManager.getInstance().isLogined();
        if (isLogined) {
            return ModuleManager.getInstance().getUserInfoModel().isGuest();
        } else {
            return true;
        }
    }

    /**
     * 游客绑定
     */
    public static void guestBind(Activity activity) {
        // Runs synchronously; nothing happens unless the SDK is initialized and a user is logged
        // in.
        boolean isLogined = ModuleManager.isInitialized() && ModuleManager.getInstance().isLogined();
        if (isLogined) {
            ModuleManager.getInstance().resetLocal(activity);
            // isGuest repeats the initialization and login checks, then reads the user model, so
            // binding starts only for a guest account.
            boolean guest = isGuest();
            if(guest){
                ModuleManager.getInstance().guestBind(activity);
            }
        }
    }

    /**
     * 跳转到客服中心
     */
    public static void showCustomer(Activity activity) {
        // Runs synchronously, without the UI-thread posting used by most other calls, using the
        // customer URL from ConfigWrapper.
        ModuleManager.getInstance().toCustomer(activity, ConfigWrapper.getInstance().getCustomerUrl());
    }

    public static void shareFaceBook(final Activity context,String url){
        // Before initialization the call returns silently and no share event is published.
        if (!ModuleManager.isInitialized()) {
            return;
        }
        try {
            // Builds a web share whose title and summary both come from the same string resource
            // and whose target is url.
            ShareObj shareObj = new ShareObj(ShareObj.SHARE_TYPE_WEB);
            shareObj.setTitle(DynamicResource.getString(context, "xmsdk_game"));
            shareObj.setSummary(DynamicResource.getString(context, "xmsdk_game"));
            shareObj.setTargetUrl(url);
            // 57 is the channel code handed to ShareManager; the listener maps success to event
            // 19, failure to 20 and cancel to 21, each carrying FaceBook and an empty message.
            ShareManager.share(context, 57, shareObj, new OnShareListener() {
                @Override
                public void onStart(int i, ShareObj shareObj) {

                }

                @Override
                public void onSuccess() {
                    EventPublisher.instance().publish(19,SHARE_TARGET.FaceBook,"");
                }

                @Override
                public void onFailure(SocialError socialError) {
                    EventPublisher.instance().publish(20,SHARE_TARGET.FaceBook,"");
                }

                @Override
                public void onCancel() {
                    EventPublisher.instance().publish(21,SHARE_TARGET.FaceBook,"");
                }

                @Override
                public ShareObj onPrepareInBackground(int i, ShareObj shareObj) throws Exception {
                    return null;
                }
            });
        }catch (Exception e){
            // An exception while building or starting the share is reported as the same failure
            // event 20, but with the exception's localized message instead of an empty string.
            EventPublisher.instance().publish(20,SHARE_TARGET.FaceBook,e.getLocalizedMessage());
        }
    }

    public static void shareFaceBook(final Activity context){
        // Uses the share URL configured in ConfigWrapper.
        shareFaceBook(context, ConfigWrapper.getInstance().getShareUrl());
    }
}
