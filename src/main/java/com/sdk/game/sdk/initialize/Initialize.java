/*
 * Runs the SDK's startup sequence for a given Activity. The constructor first configures social
 * login, analytics and first-run logging synchronously, then routes to init on the main thread.
 * init records the screen size and starts a background thread that fills the HardwareWrapper
 * singleton with channel and device values. That thread then marks ModuleManager as initialized
 * and sends a message to a handler bound to the main looper. The handler publishes the result
 * through EventPublisher, so listeners hear about completion on the main thread after the device
 * values are stored.
 */
package com.sdk.game.sdk.initialize;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.sdk.game.event.EventPublisher;
import com.sdk.game.helper.AppsFlyerManager;
import com.sdk.game.helper.ChannelHelper;
import com.sdk.game.helper.FirebaseManager;
import com.sdk.game.helper.HardwareWrapper;
import com.sdk.game.helper.LogManager;
import com.sdk.game.permissions.IPermissionListener;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.permissions.PermissionsDispatcherHelper;
import com.sdk.game.sdk.permissions.target.NecessaryPermissionsTarget;
import com.sdk.game.util.Hardware;
import com.sdk.socialsdk.SocialSdk;
import com.sdk.socialsdk.model.SocialSdkConfig;

import java.util.Arrays;

public class Initialize {
    private static final String TAG = Initialize.class.getSimpleName();
    /**
     * Message codes for mUiHandler; FLAG_INIT_COMPLETE is also the value passed to
     * ModuleManager.setInitialized when startup finishes.
     */
    private static final int FLAG_INIT_FAILED = 1;
    private static final int FLAG_INIT_COMPLETE = 2;

    /**
     * Created with the instance, before the constructor body runs, so it exists by the time the
     * worker thread calls initFinish.
     */
    private UIHandler mUiHandler = new UIHandler(this);

    /**
     * initThird runs before initProxy, so SocialSdk, AppsFlyer and Firebase are set up before any
     * device data is gathered.
     */
    public Initialize(final Activity activity) {
        // Get hardware information
        HardwareWrapper.getInstance();
        initThird(activity);
        initProxy(activity);
    }

    /**
     * Every branch ends in initProxy. On KITKAT or later with runtime permission checking
     * available, it runs only once the dispatcher signals done. Otherwise it runs immediately.
     */
    private void checkPermissions(final Activity activity) {
        if (ConfigWrapper.getInstance().debugging()) {
            Log.i(TAG, "#* II: checkPermissions");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (PermissionsDispatcherHelper.hasCheckSelfPermission()) {
                PermissionsDispatcherHelper.getNecessaryPermissionsWithCheck(activity, new NecessaryPermissionsTarget(new IPermissionListener() {
                    @Override
                    public void onPermissionGranted(String... permission) {
                        if (ConfigWrapper.getInstance().debugging()) {
                            Log.i(TAG, "#* II: Necessary Permissions Granted: "+Arrays.toString(permission));
                        }
                    }

                    @Override
                    public void onPermissionDenied(String... permission) {
                        if (ConfigWrapper.getInstance().debugging()) {
                            Log.e(TAG, "#* EE: Necessary Permissions Denied: "+Arrays.toString(permission));
                        }
                    }

                    @Override
                    public void onDoneSignal() {
                        if (ConfigWrapper.getInstance().debugging()) {
                            Log.i(TAG, "#* II: CheckPermissions Done: Call init proxy");
                        }
                        // Reached whether the permissions were granted or denied, so startup
                        // continues either way.
                        initProxy(activity);
                    }
                }));
        } else {
                if (ConfigWrapper.getInstance().debugging()) {
                    Log.i(TAG, "#* II: don't hasCheckSelfPermission");
                }
                initProxy(activity);
            }
        } else {
            if (ConfigWrapper.getInstance().debugging()) {
                Log.i(TAG, "#* II: skip");
            }
            initProxy(activity);
        }
    }


    private void initProxy(final Activity activity) {
        if (ConfigWrapper.getInstance().debugging()) {
            Log.i(TAG, "#* II: init proxy");
        }

        // If the caller is already on the main thread, init runs directly; otherwise it is posted
        // to ModuleManager's UI handler. Either way, init always starts on the main thread.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            init(activity);
        } else {
            ModuleManager.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    init(activity);
                }
            });
        }
    }

    /**
     * Display metrics are read synchronously on the calling thread; the remaining device values
     * are gathered on a new thread started by each call.
     */
    private void init(final Activity activity) {

        initDisplayInfo(activity);
        Log.e("Firebase1", Hardware.getUUID(activity));

    // Start thread
        Runnable initRunnable = new Runnable() {
            @Override
            public void run() {
                // Every value is stored as a string; the integer SDK version is converted with
                // +"".
                HardwareWrapper.getInstance().put(HardwareWrapper.CHANNEL_PACKAGE_ID, ChannelHelper.getChannelFromComment(activity));
                HardwareWrapper.getInstance().put(HardwareWrapper.DEVICE_MODEL, Hardware.getDeviceModel());
                HardwareWrapper.getInstance().put(HardwareWrapper.DEVICE_WIFI_MAC_ADDRESS, Hardware.getWifiMacAddress(activity));
                HardwareWrapper.getInstance().put(HardwareWrapper.ANDROID_SDK_VERSION, Hardware.getSDKVersion()+"");
                HardwareWrapper.getInstance().put(HardwareWrapper.ANDROID_OS_VERSION, Hardware.getOSVersion());
                // Called only after all five puts, so the completion event is published with these
                // keys already stored.
                initFinish(activity);

                if (ConfigWrapper.getInstance().debugging()) {
                    Log.i(TAG, "#* II: initialize thread finished");
                }
            }
        };
        new Thread(initRunnable).start();
    }

    /**
     * Runs on the worker thread. The initialized flag is set before the message is sent, so it
     * already reads FLAG_INIT_COMPLETE when the handler publishes on the main thread.
     */
    private void initFinish(Activity activity) {
        // Send Initialize complete message to UI Thread
        // #1. 设置初始化状态为完成.

        ModuleManager.setInitialized(FLAG_INIT_COMPLETE);
        // #2. 发送初始化成功消息
        Message msg = mUiHandler.obtainMessage(FLAG_INIT_COMPLETE);
        mUiHandler.sendMessage(msg);
    }

    /**
     * Facebook login is always enabled; Google, Apple and Naver are added only when ConfigWrapper
     * reports them. SocialSdk.init receives the config only after all options are set. First-run
     * logging fires only when ModuleManager reports a first run.
     */
    private void initThird(Activity activity) {
        SocialSdkConfig config = new SocialSdkConfig(activity)
                .setDebug(ConfigWrapper.getInstance().debugging());
        config.facebook(true);
        if (ConfigWrapper.getInstance().hasGoogle()) {
            config.google(ConfigWrapper.getInstance().getGoogleAppId());
        }
        if (ConfigWrapper.getInstance().hasApple()) {
            config.apple(ConfigWrapper.getInstance().getAppleAppId(), ConfigWrapper.getInstance().getAppleRedirectUri());
        }
        if (ConfigWrapper.getInstance().hasNaver()) {
            config.naver(ConfigWrapper.getInstance().getNaverClientId(), ConfigWrapper.getInstance().getNaverClientKey(), ConfigWrapper.getInstance().getNaverName());
        }
        SocialSdk.init(activity, config);
        AppsFlyerManager.getInstance().init(activity);
        FirebaseManager.getInstance().init(activity);
        if (ModuleManager.getInstance().isFirstRun()) {
            LogManager.getInstance().firstRun(activity);
        }
    }

    /**
     * An Activity reports the default display's metrics through its WindowManager; any other
     * Context uses its resources' metrics. Sizes are stored as decimal strings, for example 1080
     * becomes "1080".
     */
    private void initDisplayInfo(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            WindowManager wm = activity.getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            HardwareWrapper.getInstance().put(HardwareWrapper.WIDTH_PIXELS, dm.widthPixels+"");
            HardwareWrapper.getInstance().put(HardwareWrapper.HEIGHT_PIXELS, dm.heightPixels+"");
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            HardwareWrapper.getInstance().put(HardwareWrapper.WIDTH_PIXELS, dm.widthPixels+"");
            HardwareWrapper.getInstance().put(HardwareWrapper.HEIGHT_PIXELS, dm.heightPixels+"");
        }
    }


    /**
     * For a completion message, it publishes event 1. For a failure, it takes the code from arg1
     * and the text from obj, publishes event 2 with them, and resets the initialized flag to 0.
     */
    private void handleUIMessage(Message msg) {
        switch(msg.what) {
            case FLAG_INIT_COMPLETE:
                EventPublisher.instance().publish(1, "初始化成功");
                break;
            case FLAG_INIT_FAILED:
                int code = msg.arg1;
                String message = (String)msg.obj;
                EventPublisher.instance().publish(2, code, message);
                ModuleManager.setInitialized(0);
                break;
        }
    }

    /**
     * A static nested class, so it holds its owner only through mOwner. It is bound to the main
     * looper, so handleMessage runs on the main thread whichever thread sends.
     */
    private static class UIHandler extends Handler {

        private Initialize mOwner = null;
        public UIHandler(Initialize owner) {
            super(Looper.getMainLooper());
            mOwner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving while no owner is set are dropped.
            if (mOwner == null) {
                return;
            }
            mOwner.handleUIMessage(msg);
        }
    }
}
