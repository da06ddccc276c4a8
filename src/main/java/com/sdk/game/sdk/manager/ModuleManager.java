/*
 * Central singleton of the SDK. It holds the process-wide state (init status, application context,
 * parent activity, cached user, login flag, region) and sends the game's calls for initialization,
 * login, payment, role data, the exit dialog and the floating assistant to the SDK screens and
 * HTTP helpers. Startup runs in two stages: applicationOnCreate copies the configure.json asset
 * into ConfigWrapper, then initialize marks the state as initializing and starts an advertising-id
 * lookup and an init request whose callbacks meet in check. Most feature calls require the
 * initialized state. The login and payment screens are each guarded by an atomic flag that the
 * matching finished callback clears.
 */
package com.sdk.game.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.sdk.game.SDK;
import com.sdk.game.event.EventPublisher;
import com.sdk.game.helper.AppLanguageUtils;
import com.sdk.game.helper.ApplicationContextHelper;
import com.sdk.game.helper.AppsFlyerManager;
import com.sdk.game.helper.FirebaseManager;
import com.sdk.game.helper.GameActivityHelper;
import com.sdk.game.helper.HardwareWrapper;
import com.sdk.game.helper.LogManager;
import com.sdk.game.helper.ReportManager;
import com.sdk.game.helper.TaManager;
import com.sdk.game.network.Api;
import com.sdk.game.network.CommonResultBean;
import com.sdk.game.network.HttpHelper;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.open.exception.ParametersException;
import com.sdk.game.sdk.account.login.PostLoginProcessing;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.event.SDKEventReceiver;
import com.sdk.game.sdk.floater.FloatButtonUtil;
import com.sdk.game.sdk.helper.AssetHelper;
import com.sdk.game.sdk.initialize.Initialize;
import com.sdk.game.sdk.model.InitResultModel;
import com.sdk.game.sdk.model.PayNotiResult;
import com.sdk.game.sdk.model.SDKSuperPropertiesModel;
import com.sdk.game.sdk.model.SDKUserPropertiesModel;
import com.sdk.game.sdk.model.UserModel;
import com.sdk.game.sdk.open.parameters.ExtraDataParameters;
import com.sdk.game.sdk.open.parameters.InitializeParameters;
import com.sdk.game.sdk.open.parameters.PaymentParameters;
import com.sdk.game.sdk.open.response.PaymentResponse;
import com.sdk.game.sdk.permissions.PermissionsDispatcherHelper;
import com.sdk.game.sdk.runtime.CurrentLoginedUser;
import com.sdk.game.sdk.runtime.PrepareLoginedUser;
import com.sdk.game.sdk.submit_data.SubmitExtraData;
import com.sdk.game.sdk.ui.ExitConfirmDialog;
import com.sdk.game.sdk.ui.ExitConfirmDialogFr;
import com.sdk.game.sdk.ui.FloaterActivity;
import com.sdk.game.sdk.ui.RechargeHelperActivity;
import com.sdk.game.sdk.ui.WebActivity;
import com.sdk.game.sdk.ui.account.AccountActivity;
import com.sdk.game.sdk.ui.pay.PayActivity;
import com.sdk.game.util.AppUtil;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.Hardware;
import com.sdk.game.util.ToastUtil;
import com.sdk.pay.PayManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ModuleManager {

    public static final  String TAG                    = ModuleManager.class.getSimpleName();
    /**
     * Asset read by generateInitializeParameters. If it is missing or unparseable,
     * applicationOnCreate throws ParametersException, and initialize later refuses to run.
     */
    private static final String CONFIGURE_FILE_NAME    = "configure.json";

    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call, so
     * only one ModuleManager is ever built.
     */
    private static class ModuleManagerHolder {
        private static final ModuleManager instance_ = new ModuleManager();   // 单例
    }

    /**
     * Exit dialog variant used by uninitialize for one specific app id and API host. It is kept in
     * a field so its listener callbacks can dismiss it.
     */
    ExitConfirmDialogFr mExitConfirmDialogFr;
    private ExitConfirmDialog        mExitConfirmDialog      = null;
    /**
     * pullLogin sets this with getAndSet, so only one account screen is launched at a time. Only
     * loginUIFinished clears it, so if that callback never arrives, every later login request is
     * ignored.
     */
    private AtomicBoolean            mLoginUIShowing         = new AtomicBoolean(false);
    /**
     * Payment counterpart of the login guard: pay sets it after validation passes, and only
     * paymentUIFinished clears it.
     */
    private AtomicBoolean            mPaymentUIShowing       = new AtomicBoolean(false);
    /**
     * Attached right before each account screen is launched. It is detached on logout, on hiding
     * the floater, or when a new one replaces it.
     */
    private PostLoginProcessing      mPostLoginProcessing    = null;
    /**
     * Created on the first queryCacheOrders call, bound to the parent activity of that moment, and
     * reused afterwards.
     */
    private PayManager               mPayManager;
    /**
     * Non-null exactly while the accelerometer listener is registered. showAssistor registers it
     * when this is null, and onDestroy unregisters it and nulls this field.
     */
    private SensorManager            sensorManager;
    /**
     * Debounce flag for shake detection: false during the 2-second quiet window after a shake.
     */
    private boolean                  shakeEnable             = true;
    private boolean                  canShow;
    /**
     * Loaded in initialize from the stored "first" key, which defaults to true when the key was
     * never written.
     */
    private boolean isFirstRun=false;

    /**
     * Shake detector. It compares the absolute value of each accelerometer axis with 25. For
     * example, a reading of x = -30 gives 30 > 25 and shows the assistant, while (10, 20, 9.8)
     * does nothing.
     */
    private SensorEventListener listener = new SensorEventListener() {
        // 重力感应器感应获得变化数据
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (shakeEnable) {
                // 获得x,y,z坐标
                float x = Math.abs(event.values[SensorManager.DATA_X]);
                float y = Math.abs(event.values[SensorManager.DATA_Y]);
                float z = Math.abs(event.values[SensorManager.DATA_Z]);
                // 任一方向加速度超过阈值即视为晃动，2 秒内不再响应
                if (x > 25 || y > 25 || z >25) {
                    // Cleared before showAssistor so that the burst of events from the same shake
                    // does not trigger the assistant repeatedly.
                    shakeEnable = false;
                    showAssistor();
                    // A Handler created with no Looper argument binds to the looper of the thread
                    // delivering sensor events, which is the main thread when registerListener
                    // gets no handler, as here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shakeEnable = true;
                        }
                    }, 2000);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };

    /**
     * Returns the single shared instance held by the holder class.
     */
    public static ModuleManager getInstance() {
        return ModuleManagerHolder.instance_;
    }

    /**
     * Returns the in-memory user. It reloads from storage when the cached model is missing or has
     * an empty account. A stored value that is empty or not shaped like a JSON object (it must
     * start with '{' and end with '}') becomes a new empty UserModel, which is then cached. On any
     * exception a fresh model is returned without caching. Because a logged-out model has an empty
     * account, every call re-reads storage until a real user is saved.
     */
    public UserModel getUserInfoModel() {
        if (mUserModel == null || mUserModel.getAccount().length() == 0) {
            try {

                String json = (String)AppUtil.getItem(
                        ApplicationContextHelper.getInstance().getApplicationContext(),
                        UserModel.USER_SAVE_KEY, "");
                if (json.length() == 0 || !json.startsWith("{") || !json.endsWith("}")) {
                    mUserModel = new UserModel();
                } else {
                    mUserModel = new Gson().fromJson(json, UserModel.class);
                }

            } catch (Exception ex) {
                return new UserModel();
            }
        }

        return mUserModel;
    }

    /**
     * Reads the per-login-type copy written by setUserInfoModel. The key is the shared key with
     * the type number appended, so type 5 reads USER_SAVE_KEY + "5". The result is never cached,
     * and a missing, malformed or failing entry yields an empty model rather than null.
     */
    public UserModel getUserInfoModelWithLoginType(int loginType) {
        try {
            String json = (String)AppUtil.getItem(
                    ApplicationContextHelper.getInstance().getApplicationContext(),
                    UserModel.USER_SAVE_KEY + loginType, "");
            if (json.length() == 0 || !json.startsWith("{") || !json.endsWith("}")) {
                return new UserModel();
            }
            return new Gson().fromJson(json, UserModel.class);
        } catch (Exception ex) {
            return new UserModel();
        }
    }

    /**
     * Opens the floater web screen on the given URL, titled with the localized customer-service
     * string resource.
     */
    public void toCustomer(Activity context, String url) {
        FloaterActivity.startActivity(context,url, DynamicResource.getString(context, "xmsdk_customer_title"));
    }

    /**
     * Writes the same JSON twice: under the shared key read by getUserInfoModel and under the
     * per-type key read by getUserInfoModelWithLoginType. Passing null resets memory and removes
     * only the shared key, so per-type copies stay. logout passes an empty UserModel instead of
     * null, which overwrites both keys for that model's login type. Failures are logged and
     * swallowed.
     */
    public void setUserInfoModel(UserModel userModel) {
        try {
            if (userModel != null) {
                mUserModel = userModel;
                String json = new Gson().toJson(userModel);
                AppUtil.setItem(ApplicationContextHelper.getInstance().getApplicationContext(),
                        UserModel.USER_SAVE_KEY, json);
                AppUtil.setItem(ApplicationContextHelper.getInstance().getApplicationContext(),
                        UserModel.USER_SAVE_KEY + userModel.getLoginType(), json);
            } else {
                mUserModel = new UserModel();
                AppUtil.removeItem(ApplicationContextHelper.getInstance().getApplicationContext(),
                        UserModel.USER_SAVE_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Init states stored in mInitialized. The value 0 (not initialized) has no named constant; it
     * is the starting value and the reset value after a failed init request or a confirmed exit.
     */
    private static final int Initializing  = 1;   // 初始化中
    private static final int Initialized   = 2;   // 已初始化
    private static final AtomicInteger mInitialized = new AtomicInteger(0);
    /**
     * Static, so it is shared by every caller. initialize fills it only if it is still null.
     */
    private static Context             mApplicationContext;
    /**
     * Used as the host for the floating assistant and for the PayManager. initialize sets it only
     * when it is null, while createAssistor always overwrites it.
     */
    private static Activity            mParentActivity;
    private        UserModel           mUserModel;
    /**
     * Handler bound to the main looper, exposed through getUIHandler for posting work to the UI
     * thread.
     */
    private static Handler       mUIHandler          = new Handler(Looper.getMainLooper());
    /**
     * Synchronized wrapper so receivers can be added and removed from different threads.
     */
    private        List<SDKEventReceiver> mSDKEventReceiver   = Collections.synchronizedList(new ArrayList<>());

    public static boolean isInitialized() {
        return mInitialized.get() == Initialized;
    }

    public static boolean isInitializing() {
        return mInitialized.get() == Initializing;
    }

    /**
     * Used by initialize to reject a second start while the first is still running or already
     * done.
     */
    public static boolean isInitializingOrInitialized() {
        int value = mInitialized.get();
        return value == Initializing || value == Initialized;
    }

    /**
     * Accepts any int. Callers in this class pass 0 or Initializing, and since mInitialized is
     * static, the value is visible process-wide.
     */
    public static void setInitialized(int status) {
        mInitialized.set(status);
    }

    public static Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * Instance setter over a static field, so it changes the context seen by the static
     * getApplicationContext.
     */
    public void setApplicationContext(Context context) {
        mApplicationContext = context;
    }

    public void setParentActivity(Activity activity) {
        mParentActivity = activity;
    }

    public static Activity getParentActivity() {
        return mParentActivity;
    }

    public static Handler getUIHandler() {
        return mUIHandler;
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private ModuleManager() {}

    /**
     * Null is ignored. The list allows duplicates, so registering the same receiver twice adds it
     * twice and calls attach twice.
     */
    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null) {
            mSDKEventReceiver.add(receiver);
            receiver.attach();
        }
    }

    /**
     * List.remove drops only the first matching entry, then detach is called even if the receiver
     * was never registered.
     */
    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null) {
            mSDKEventReceiver.remove(receiver);
            receiver.detach();
        }
    }

    /**
     * Returns null when the asset is absent or Gson throws while parsing. Gson can also return
     * null for empty content, which the caller treats the same way.
     */
    private InitializeParameters generateInitializeParameters(Context context) {
        if (AssetHelper.isAssetFileExists(context, CONFIGURE_FILE_NAME)) {
            String res = AssetHelper.getConfigure(context, CONFIGURE_FILE_NAME);
            try {
                return new Gson().fromJson(res, InitializeParameters.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Lets other code overwrite the value loaded from storage during initialize.
     */
    public void setFirstRun(boolean b){
        this.isFirstRun=b;
    }

    public boolean isFirstRun(){
        return isFirstRun;
    }

    /**
     * Persists the configured language under the "language" key, then switches the app locale to
     * the supported language that AppLanguageUtils maps it to.
     */
    public void resetLocal(Activity activity){
        Log.i("初始化语言",ConfigWrapper.getInstance().getLanguage()+"");
        AppUtil.setItem(activity,"language",ConfigWrapper.getInstance().getLanguage());
        AppLanguageUtils.changeAppLanguage(activity,AppLanguageUtils.getSupportLanguage(ConfigWrapper.getInstance().getLanguage()));
    }

    private String mRegion = "";
    /**
     * A null region is stored as an empty string, and pay refuses to start while the region is
     * empty.
     */
    public void setRegion(Activity activity, String region) {
        mRegion = region == null ? "" : region;
    }

    /**
     * Never returns null, so callers can call length() directly.
     */
    public String getRegion() {
        return mRegion == null ? "" : mRegion;
    }
    /**
     * Gate checked by initialize. It is set only after applicationOnCreate parsed the config, and
     * it stays true even if copying the values afterwards throws.
     */
    boolean isSelfApplication = false;
    /**
     * Must run before initialize. It copies the parsed ids into ConfigWrapper first and
     * initializes the three analytics managers after them. The whole copy is one try block, so an
     * exception partway, for example from a null nested section, skips every remaining setter and
     * all three manager inits. That exception is only logged.
     */
    public void applicationOnCreate(Context context) throws ParametersException {
        InitializeParameters parameters = generateInitializeParameters(context);
        Log.i(TAG, "applicationOnCreate: " + parameters);
        if (parameters == null) {
            throw new ParametersException(CONFIGURE_FILE_NAME + " not found");
        }
        isSelfApplication = true;
        try {
            // The boolean debug flag from the config selects between the two domain constants.
            ConfigWrapper.getInstance().setDebug(parameters.isDebug() ? ConfigWrapper.DOMAIN_DEBUG : ConfigWrapper.DOMAIN_RELEASE);
            ConfigWrapper.getInstance().setAppId(parameters.getAppId());
            ConfigWrapper.getInstance().setLanguage(parameters.getLanguage());
            ConfigWrapper.getInstance().setApiUrl(parameters.getApiUrl());
            ConfigWrapper.getInstance().setApiVersion(parameters.getApiVersion());
            ConfigWrapper.getInstance().setGoogleAppId(parameters.getGoogleAppid());               // 设置 google app id
            ConfigWrapper.getInstance().setAppsflyerAppId(parameters.getAppsflyerId());            // 设置 appsflyer app id
            ConfigWrapper.getInstance().setAppleAppId(parameters.getApple().getClientId());        // 设置 apple app id
            ConfigWrapper.getInstance().setAppleRedirectUri(parameters.getApple().getRedirectUri());        // 设置 apple Uri
            ConfigWrapper.getInstance().setNaverClientId(parameters.getNaver().getClientId());        // 设置 naver mClientId
            ConfigWrapper.getInstance().setNaverClientKey(parameters.getNaver().getClientKey());        // 设置 naver client key
            ConfigWrapper.getInstance().setNaverName(parameters.getNaver().getName());        // 设置 naver name
            ConfigWrapper.getInstance().setNaverLoungeId(parameters.getNaver().getLoungeId());        // 设置 naver lounge id
            ConfigWrapper.getInstance().setTaAppid(parameters.getTa().getAppId());                 // 设置 ta app id
            ConfigWrapper.getInstance().setTaUrl(parameters.getTa().getServerUrl());               // 设置 ta server url
            // These managers start only after every config value above has been stored.
            TaManager.getInstance().init(context);
            FirebaseManager.getInstance().init(context);
            AppsFlyerManager.getInstance().init(context);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the distinct id of the client held by TaManager. The activity argument plays no part
     * in the result.
     */
    public String taDistinctid(Activity activity){
        return TaManager.getInstance().getClient().getDistinctId();
    }

    /**
     * Starts asynchronous initialization. It first validates the activity and the
     * applicationOnCreate gate, then records the game activity and contexts. If a start is already
     * running or done it returns early; otherwise it sets Initializing and launches two
     * independent jobs that each bump initCount and call check.
     */
    public void initialize(final Activity activity) {
        Log.i(TAG, "#* II: initialize");

        // Failures here publish code 2 with a reason and leave the state untouched, so the game
        // can call again.
        if (activity == null || activity.isFinishing()) {
            EventPublisher.instance().publish(2, 1, "activity is null");
            return;
        }
        if(!isSelfApplication){
            EventPublisher.instance().publish(2, 1, "please extends SDKApplication or call SDK.applicationOnCreate");
            return;
        }

        GameActivityHelper.getInstance().setGameActivity(activity);

        // The helper always receives the latest application context, while this class keeps the
        // first one it saw.
        ApplicationContextHelper.getInstance().setApplicationContext(activity.getApplicationContext());
        if (getApplicationContext() == null) {
            setApplicationContext(activity.getApplicationContext());
        }

        if (getParentActivity() == null) {
            setParentActivity(activity);
        }

        // A repeated call publishes success only when initialization has finished. During
        // Initializing it returns silently, and the first call's events report the outcome.
        if (isInitializingOrInitialized()) {
            Log.w(TAG, "#* WW: isInitializingOrInitialized");
            if (isInitialized()) {
                EventPublisher.instance().publish(1, "init success");
            }
            return;
        }

        ModuleManager.getInstance().setInitialized(Initializing);
        // A failed earlier try may have left one step counted.
        initCount = 0;

        LogManager.getInstance().init(activity);
        ReportManager.getInstance().init(activity);
        // The cast assumes the stored value is a Boolean; with no entry, the default true is
        // returned.
        isFirstRun=(boolean) AppUtil.getItem(activity,"first",true);


        try {

            // Advertising-id callback. A null or empty id falls back to the device UUID, and the
            // chosen id is stored in HardwareWrapper and ConfigWrapper and passed to TaManager
            // before check runs.
            Hardware.getGoogleAdid(activity, new Hardware.AdidLister() {
                @Override
                public void onResult(String adid) {
                    initCount++;
                    if (adid==null || adid.length() == 0) {
                        adid = Hardware.getUUID(activity);
                    }
                    HardwareWrapper.getInstance().put(HardwareWrapper.DEVICE_UUID, adid);
                    ConfigWrapper.getInstance().setGoogleAdid(adid);
                    TaManager.getInstance().first(adid);
                    check(activity);
                }
            });

            // Runs alongside the id lookup. Either may finish first, because check waits until
            // both have counted.
            reqInit(activity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 广告 ID 与初始化接口均返回后才开始初始化
    private int initCount=0;
    /**
     * Proceeds only when both jobs have counted. Example: the id callback arrives (count 1,
     * nothing happens), then the init response arrives (count 2), so the count resets to 0 and
     * Initialize is built. A null activity at this point resets the state to 0 and publishes code
     * 2.
     */
    private void check(final Activity activity){
       if(initCount==2){
           initCount=0;
           if (activity == null) {
               ModuleManager.getInstance().setInitialized(0);
               EventPublisher.instance().publish(2, 1, "activity is null on init");
               return;
           }
           new Initialize(activity);
       }
    }

    /**
     * Does nothing unless initialized. It loads the plugin class by name through reflection and
     * calls its init(Activity, String, String, String) on a fresh instance, passing the lounge id,
     * client id and client key from ConfigWrapper.
     */
    public void showForum(final Activity activity) {
        if (!isInitialized()) {
            return;
        }

        Class<?> pluginClass = null;
        try {
            pluginClass = Class.forName("com.sdk.plugin.Plug");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "invokeGetInstance: do not find " + "com.sdk.plugin.Plug");
        }

        // If the plugin class was not found, pluginClass is null and the resulting failure lands in this
        // catch as well.
        try {
            Method method = pluginClass.getMethod("init", Activity.class, String.class, String.class, String.class);
            method.invoke(pluginClass.newInstance(), activity, ConfigWrapper.getInstance().getNaverLoungeId(), ConfigWrapper.getInstance().getNaverClientId(), ConfigWrapper.getInstance().getNaverClientKey());
        } catch (Exception e) {
            Log.e(TAG, "glass.newInstance(): do not find " + "com.sdk.plugin.Plug");
        }

    }

    /**
     * A null model is ignored; otherwise the model applies its own values through setResults.
     */
    public void setSuperProperties(final Activity activity, SDKSuperPropertiesModel model) {
        if (model == null) {
            return;
        }

        model.setResults();
    }

    /**
     * Same pattern as setSuperProperties, for user-level properties.
     */
    public void setUserProperties(final Activity activity, SDKUserPropertiesModel model) {
        if (model == null) {
            return;
        }

        model.setResults();
    }

    /**
     * Hides the floater and unregisters the shake listener. Nulling sensorManager lets the next
     * showAssistor register again instead of skipping registration.
     */
    public void onDestroy(Activity activity) {
        hideAssistor();
        //取消监听
        if(sensorManager!=null){
            sensorManager.unregisterListener(listener);
            sensorManager = null;
        }
    }

    /**
     * A disabled config flag always wins and returns false. Server-side availability returns true;
     * otherwise the result depends on whether a user saved under login type 5 has a non-empty
     * token.
     */
    public boolean hasFacebook() {
        if (!ConfigWrapper.getInstance().hasFacebook()) {
            return false;
        }

        if (ConfigWrapper.getInstance().isLoginFacebookAvailable()) {
            return true;
        }

        return hasLoginFbUser();
    }

    /**
     * Reads the stored model for login type 5 and checks only that its token is non-empty.
     */
    public boolean hasLoginFbUser() {
        return ModuleManager.getInstance().getUserInfoModelWithLoginType(5).getToken().length() > 0;
    }

    /**
     * Posts the app id to the init endpoint. On success it copies the server settings into
     * ConfigWrapper, then counts toward check. The three floater flags treat any non-zero value as
     * on, while the login and feature flags require exactly 1. So ico = 2 enables the floater, but
     * apple_login = 2 disables that login.
     */
    private void reqInit(final Activity activity) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appId", ConfigWrapper.getInstance().getAppId());

        HttpHelper.post(Api.INIT, params, new ResultCallback<CommonResultBean<InitResultModel>>() {
            @Override
            public void onSuccess(CommonResultBean<InitResultModel> body) {
                Log.i(TAG, "reqInit_onSuccess: " + body.getBody());
                ConfigWrapper.getInstance().setProtocolUrl(body.getBody().getPrivacy_url());
                ConfigWrapper.getInstance().setCustomerUrl(body.getBody().getCs_s());
                ConfigWrapper.getInstance().setTermUrl(body.getBody().getTerms_url());
                ConfigWrapper.getInstance().setRecUrl(body.getBody().getRec_s());
                ConfigWrapper.getInstance().setFloat(body.getBody().getIco() == 0 ? false : true);
                ConfigWrapper.getInstance().setFloatCustomer(body.getBody().getCs() == 0 ? false : true);
                ConfigWrapper.getInstance().setFloatRec(body.getBody().getRec() == 0 ? false : true);
                ConfigWrapper.getInstance().setFacebookLikeUrl(body.getBody().getFacebook_like_url());
                ConfigWrapper.getInstance().setShareUrl(body.getBody().getShare_url());
                ConfigWrapper.getInstance().setLoginApple(body.getBody().getApple_login() == 1);
                ConfigWrapper.getInstance().setLoginFacebook(body.getBody().getFacebook_login() == 1);
                ConfigWrapper.getInstance().setLoginNaver(body.getBody().getNaver_login() == 1);
                ConfigWrapper.getInstance().setLoginGoogle(body.getBody().getGoogle_login() == 1);
                ConfigWrapper.getInstance().setLoginGuest(body.getBody().getGuest_login() == 1);
                ConfigWrapper.getInstance().setActivities(body.getBody().getEvents());
                ConfigWrapper.getInstance().setmI(body.getBody().getM_i()==1);
                ConfigWrapper.getInstance().setlI(body.getBody().getL_i()==1);
                ConfigWrapper.getInstance().setwI(body.getBody().getW_i()==1);
                ConfigWrapper.getInstance().setLoginFacebookAvailable(body.getBody().getFacebook_available() == 1 ? true : false);
                ConfigWrapper.getInstance().settL(body.getBody().getT_l());
                ConfigWrapper.getInstance().setmUrl(body.getBody().getM_url());
                ConfigWrapper.getInstance().setAppleLoginPrefix(body.getBody().getApple_login_prefix());

                // Server values replace the ones from configure.json only when they are non-empty;
                // an empty string keeps the local value.
                if (body.getBody().getApple_client_id().length() > 0) {
                    ConfigWrapper.getInstance().setAppleAppId(body.getBody().getApple_client_id());
                }

                if (body.getBody().getApple_redirect_uri().length() > 0) {
                    ConfigWrapper.getInstance().setAppleRedirectUri(body.getBody().getApple_redirect_uri());
                }
                initCount++;
                check(activity);
            }

            // Code -1 retries after 1000 ms with no limit and does not touch initCount, so a
            // success still counts only once.
            @Override
            public void onError(int responseCode, String body) {
                // 连接失败时 1 秒后重试
                if (responseCode == -1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The retry is re-posted onto the activity's UI thread before reqInit
                            // is called again.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    reqInit(activity);
                                }
                            });

                        }
                    }, 1000);

                } else {
                    // Not in progress any more, so a later initialize call tries again.
                    ModuleManager.getInstance().setInitialized(0);
                    // Publishes code 2 with the server's response code and body.
                    EventPublisher.instance().publish(2, responseCode, body);
                }
            }
        });
    }

    /**
     * Detaches and drops the current PostLoginProcessing; does nothing when none is attached.
     */
    public void uninitializedLoginProcessing() {
        if (mPostLoginProcessing != null) {
            mPostLoginProcessing.detach();
            mPostLoginProcessing = null;
        }
    }

    /**
     * Detaches any previous instance before attaching the new one, so at most one
     * PostLoginProcessing is attached at a time.
     */
    private void getPostLoginProcessing(final Activity activity) {
        uninitializedLoginProcessing();
        mPostLoginProcessing = new PostLoginProcessing(activity);
        mPostLoginProcessing.attach();
    }

    /**
     * Raw login flag, written by setLogin and cleared by logout.
     */
    private boolean isLogin;
    /**
     * Returns false whenever the state is not Initialized, even if the flag is true. After the
     * exit dialog resets the state, the user therefore reads as logged out.
     */
    public boolean isLogined() {
        if (!isInitialized()) {
            return false;
        }
        return isLogin;
    }

    /**
     * Opens the account screen in history-list mode.
     */
    public void showHistoryAccount(Activity activity){
        pullLogin(activity,false,false,true);
    }

    /**
     * Rejects with code 3 when not initialized and code 7 when not logged in. Otherwise it opens
     * the named web page with the extra values; launch failures are only logged.
     */
    public void showActivity(final Activity activity,final String activityName, final HashMap<String, Object> ext){
        if (!isInitialized()) {
            EventPublisher.instance().publish(3, DynamicResource.getString(activity, "xmsdk_not_init"));
            return;
        }

        if (!isLogined()) {
            EventPublisher.instance().publish(7, DynamicResource.getString(activity, "xmsdk_not_login"));
            return;
        }
        try {
            WebActivity.startActivity(activity,activityName,ext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain login: opens the account screen with all three mode extras false.
     */
    public void login(final Activity activity) {
        if (ConfigWrapper.getInstance().debugging()) {
            Log.i(TAG, "#* II: login");
        }
        pullLogin(activity, false);
    }

    /**
     * Opens the account screen in guest-binding mode.
     */
    public void guestBind(final Activity activity) {
        if (ConfigWrapper.getInstance().debugging()) {
            Log.i(TAG, "#* II: login");
        }
        pullLogin(activity, false, true, false);

    }

    /**
     * Opens the account screen with the switch-account extra set.
     */
    public void switchAccount(final Activity activity) {
        if (ConfigWrapper.getInstance().debugging()) {
            Log.i(TAG, "#* II: switchAccount");
        }
        pullLogin(activity, true);
    }

    /**
     * All checks run inside runOnUiThread, so the calling thread does not matter. The three
     * booleans become intent extras read by AccountActivity. The not-initialized check comes
     * before the guard so that a rejected call does not leave the login flag set.
     */
    private void pullLogin(final Activity activity, final boolean isSwitchAccount,final boolean bindGuest,final boolean isShowHistory) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ConfigWrapper.getInstance().debugging()) {
                    Log.i(TAG, "#* II: pullLogin");
                }
                if (!isInitialized()) {
                    Log.e(TAG, "#* EE: 未初始化或初始化失败， 请先调用 initialize 接口进行初始化");
                    EventPublisher.instance().publish(3, DynamicResource.getString(activity, "xmsdk_not_init"));
                    return;
                }

                // getAndSet both tests and claims the flag in one step, so two quick taps cannot
                // open two account screens.
                if (mLoginUIShowing.getAndSet(true)) {
                    Log.w(TAG, "#* WW: login activity has started");
                    return;
                }

                if (isLogined()) {
                    uninitializedLoginProcessing();
                }

                getPostLoginProcessing(activity);
                Intent intent = new Intent();
                intent.setClass(activity, AccountActivity.class);
                intent.putExtra("isSwitchAccount", isSwitchAccount);
                intent.putExtra("bindGuest", bindGuest);
                intent.putExtra("isShowHistory", isShowHistory);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Shorthand for the plain login or switch-account mode, without guest binding or the history
     * list.
     */
    private void pullLogin(final Activity activity, boolean isSwitchAccount) {
        pullLogin(activity,isSwitchAccount,false,false);
    }

    /**
     * Does nothing unless the user is logged in, which also requires the initialized state.
     * hideAssistor runs before isLogin is cleared because it returns early for a logged-out user.
     * After that the stored user and runtime holders are cleared, and destroyAssistor, which
     * checks only the float setting, removes the view. Code 12 carries the switch flag and is
     * published only when isPublish is true.
     */
    public void logout(Activity activity,boolean isSwitchAccount,boolean isPublish) {
        Log.e("aa", "---------logout");
        Log.i(TAG, "#* II: logout");
        if (!isLogined()) {
            return;
        }
        hideAssistor();
        isLogin=false;
        uninitializedLoginProcessing();
        getInstance().setUserInfoModel(new UserModel());
        CurrentLoginedUser.getInstance().clear();
        PrepareLoginedUser.getInstance().clear();
        destroyAssistor(activity);

        String message=isSwitchAccount?"switch":"logout";
        if(isPublish){
            EventPublisher.instance().publish(12, isSwitchAccount, message);
        }
    }
    /**
     * Stores the caller's flag in canShow, hides and destroys the floater, and detaches the login
     * processing.
     */
    public void hiddenFloater(Activity activity,boolean b) {
        Log.i(TAG, "#* II: hidden ");
        canShow=b;
        hideAssistor();
        uninitializedLoginProcessing();
        destroyAssistor(activity);
    }

    /**
     * Validates role data in order and stops at the first failure. Code 3 means not initialized,
     * code 7 means not logged in, and code 18 covers bad fields. The data type must be 1 through
     * 11, so 0 or 12 is rejected. Role id, role name, server id, server name and role level must
     * all be non-empty. Valid data goes to SubmitExtraData with no callback.
     */
    public void submitExtraData(Activity context, ExtraDataParameters parameters) {
        try {
            Log.e("aaa", "---------submitExtraData:"+new Gson().toJson(parameters));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("aaa", "submitExtraData: fail");
        }
        if (!isInitialized()) {
            EventPublisher.instance().publish(3, DynamicResource.getString(context, "xmsdk_not_init"));
            return;
        }

        if (!isLogined()) {
            EventPublisher.instance().publish(7, DynamicResource.getString(context, "xmsdk_not_login"));
            return;
        }

        // Accepted range is 1 to 11 inclusive.
        if (parameters.getDataType() <= 0 || parameters.getDataType() > 11) {
            EventPublisher.instance().publish(18, "datatype error");
            return;
        }

        if (parameters.getRoleId().length() == 0) {
            EventPublisher.instance().publish(18, "roleId error");
            return;
        }

        if (parameters.getRoleName().length() == 0) {
            EventPublisher.instance().publish(18, "roleName error");
            return;
        }

        if (parameters.getServerId().length() == 0) {
            EventPublisher.instance().publish(18, "serverId error");
            return;
        }

        if (parameters.getServerName().length() == 0) {
            EventPublisher.instance().publish(18, "serverName error");
            return;
        }

        if (parameters.getRoleLevel().length() == 0) {
            EventPublisher.instance().publish(18, "roleLevel error");
            return;
        }

        new SubmitExtraData(context, parameters, null);
    }

    /**
     * Validates before opening the pay screen. Code 3 means not initialized, code 7 means not
     * logged in, and code 10 covers a missing role or server field or an unset region; each
     * failure publishes an empty PaymentResponse. The payment guard is claimed only after every
     * check passes, so a rejected call never blocks later payments.
     */
    public void pay(final Context activity, final PaymentParameters parameters) {
        try {
            Log.e("aa", "---------pay:" + new Gson().toJson(parameters));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("aa", "pay fail");
        }
        if (!isInitialized()) {
            Log.e("aa", "----xmsdk_not_init-----");
            EventPublisher.instance().publish(3, new PaymentResponse(), DynamicResource.getString(activity, "xmsdk_not_init"));
            return;
        }

        if (!isLogined()) {
            Log.e("aa", "----xmsdk_not_login-----");
            EventPublisher.instance().publish(7, new PaymentResponse(), DynamicResource.getString(activity, "xmsdk_not_login"));
            return;
        }

        if (parameters.getRoleId().length() == 0) {
            Log.e("aa", "----roleId error-----");
            EventPublisher.instance().publish(10, new PaymentResponse(), "roleId error");
            return;
        }

        if (parameters.getRoleName().length() == 0) {
            Log.e("aa", "----roleName error-----");
            EventPublisher.instance().publish(10, new PaymentResponse(), "roleName error");
            return;
        }

        if (parameters.getServerId().length() == 0) {
            Log.e("aa", "----serverId error-----");
            EventPublisher.instance().publish(10, new PaymentResponse(), "serverId error");
            return;
        }

        if (parameters.getServerName().length() == 0) {
            Log.e("aa", "----serverName error-----");
            EventPublisher.instance().publish(10, new PaymentResponse(), "serverName error");
            return;
        }

        if (getRegion().length() == 0) {
            Log.e("aa", "----region error-----");
            EventPublisher.instance().publish(10, new PaymentResponse(), "please call SDK.setRegion first");
            return;
        }

        // A second request while the pay screen is open returns without publishing any event.
        if (mPaymentUIShowing.getAndSet(true)) {
            Log.e("aa", "----mPaymentUIShowing error-----");
            return;
        }

        // Copies the region into the parameters so the pay screen receives it along with the order
        // data.
        parameters.setRegion(getRegion());
        PayActivity.startActivity(activity, parameters);
    }

    /**
     * Static and needs no init or login. A null response body is replaced by an empty map, and a
     * null listener makes the result ignored.
     */
    public static void getLocation(final Activity context, final SDK.LocationLister lister){
        Log.e("aa", "---------getLocation");
        HttpHelper.get(Api.LOCATION, new HashMap<String, Object>(), new ResultCallback<CommonResultBean<Map<String, Object>>>(){

            @Override
            public void onSuccess(CommonResultBean<Map<String, Object>> body) {
                if (lister != null) {
                    lister.onSuccess(body.getBody() == null ? new HashMap<>() : body.getBody());
                }
            }

            @Override
            public void onError(int responseCode, String body) {
                if (lister != null) {
                    lister.onFail(responseCode, body);
                }
            }
        });
    }

    /**
     * Local failures use 999 (not initialized) and 998 (not logged in). Otherwise it sends the
     * current user's token and reports active only when the body is exactly 1; a null or any other
     * value gives false.
     */
    public void getUserActiveState(final Activity context,final SDK.UserActiveStateLister lister) {
        Log.e("aa", "---------getUserActiveState");
        if (!isInitialized()) {
            if (lister != null) {
                lister.onFail(999, DynamicResource.getString(context, "xmsdk_not_init"));
            }
            return;
        }

        if (!isLogined()) {
            if (lister != null) {
                lister.onFail(998, DynamicResource.getString(context, "xmsdk_not_login"));
            }
            return;
        }

        HttpHelper.get(Api.IS_ACTIVE, new HashMap<String, Object>() {{
            put("token", ModuleManager.getInstance().getUserInfoModel().getToken());
        }}, new ResultCallback<CommonResultBean<Integer>>() {
            @Override
            public void onSuccess(CommonResultBean<Integer> response) {
                boolean isActive = false;
                if (response.getBody() != null && response.getBody().intValue() == 1) {
                    isActive = true;
                }

                if (lister != null) {
                    lister.onSuccess(isActive);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (lister != null) {
                    lister.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Does nothing unless initialized. It builds the float view on this activity and makes it the
     * parent used by showAssistor and hideAssistor.
     */
    public void createAssistor(Activity activity){
        if (!isInitialized()) {
            return;
        }
        FloatButtonUtil.initFloatView(activity);
        mParentActivity = activity;
    }

    /**
     * When not initialized, it publishes code 3 and then the exit event 15 at once, so the game
     * can still quit. Otherwise it shows a confirm dialog: the "Fr" variant is used for app id
     * 10011 with "tw" in the API URL. Continue, back or an outside tap publishes 16. Exit resets
     * the init state to 0 before publishing 15, so a later initialize runs the full path again.
     */
    public void uninitialize(Activity activity) {
        Log.e("aa", "---------uninitialize");
        if (!isInitialized()) {
            EventPublisher.instance().publish(3, DynamicResource.getString(activity, "xmsdk_not_init"));
            EventPublisher.instance().publish(15, "退出遊戲");
            return;
        }
        if (ConfigWrapper.getInstance().getAppId() == 10011 && ConfigWrapper.getInstance().getApiUrl().contains("tw")) {
            mExitConfirmDialogFr = ExitConfirmDialogFr.createExitConfirmDialog(activity, new ExitConfirmDialogFr.ExitConfirmDialogFrListener() {
                @Override
                public void onContinue() {
                    mExitConfirmDialogFr.dismiss();
                    EventPublisher.instance().publish(16, "繼續遊戲");
                }

                @Override
                public void onExit() {
                    // Resetting the state first makes isLogined and the other gated calls fail
                    // from this point on.
                    mInitialized.set(0);
                    mExitConfirmDialogFr.dismiss();
                    EventPublisher.instance().publish(15, "退出遊戲");
                }
            });
            mExitConfirmDialogFr.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    EventPublisher.instance().publish(16, "繼續遊戲");
                }
            });
            mExitConfirmDialogFr.setCancelable(true);
            mExitConfirmDialogFr.setCanceledOnTouchOutside(true);

            mExitConfirmDialogFr.show();
        } else {
            mExitConfirmDialog = ExitConfirmDialog.createExitConfirmDialog(activity, new ExitConfirmDialog.ExitConfirmDialogListener() {
                @Override
                public void onContinue() {
                    mExitConfirmDialog.dismiss();
                    EventPublisher.instance().publish(16, "繼續遊戲");
                }

                @Override
                public void onExit() {
                    mInitialized.set(0);
                    mExitConfirmDialog.dismiss();
                    EventPublisher.instance().publish(15, "退出遊戲");
                }
            });

            mExitConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    EventPublisher.instance().publish(16, "繼續遊戲");
                }
            });


            mExitConfirmDialog.setCancelable(true);
            mExitConfirmDialog.setCanceledOnTouchOutside(true);

            mExitConfirmDialog.show();
        }
    }

    /**
     * False while not initialized; otherwise reports FloatButtonUtil's own visibility.
     */
    public boolean isAssistorVisible() {
        if (!isInitialized()) {
            return false;
        }
        return FloatButtonUtil.isVisible();
    }

    /**
     * The no-argument form behaves as type 1.
     */
    public void showAssistor() {
        Log.e("aa", "---------showAssistor");
        showAssistor(1);
    }

    /**
     * Types 0 to 5 map to fixed pairs of values. Any other type, for example 7, goes through
     * showAssistor() and so behaves like type 1, the pair (0, -1).
     */
    public void showAssistor(int type) {
        switch (type) {
            case 0://左上
                showAssistor(0,0);
                break;
            case 1://左中
                showAssistor(0,-1);
                break;
            case 2://左下
                showAssistor(0,100);
                break;
            case 3://右上
                showAssistor(100,0);
                break;
            case 4://右中
                showAssistor(100,-1);
                break;
            case 5://右下
                showAssistor(100,100);
                break;
            default:
                showAssistor();
        }
    }

    /**
     * A missing or finishing parent returns without any event. Not initialized publishes 3, logged
     * out publishes 7, and a float setting that is off returns silently. The button callbacks hide
     * the button and show the shake hint, or open customer service or the recharge page and then
     * hide the button.
     */
    private void showAssistor(double x, double y) {
        if (mParentActivity == null || mParentActivity.isFinishing()) {
            return;
        }
        if (!isInitialized()) {
            EventPublisher.instance().publish(3, DynamicResource.getString(mParentActivity, "xmsdk_not_init"));
            return;
        }

        if (!isLogined()) {
            EventPublisher.instance().publish(7, DynamicResource.getString(mParentActivity, "xmsdk_not_login"));
            return;
        }

        if (!ConfigWrapper.getInstance().hasFloat()) {
            return;
        }
        Activity activity = getParentActivity();
        // The anonymous callback captures the local activity, so it keeps using this parent even
        // if createAssistor later replaces the field.
        FloatButtonUtil.show(activity, new FloatButtonUtil.FloatButtonUtilCb() {
            @Override
            public void hide() {
                getInstance().hideAssistor();
                ToastUtil.getInstance().show(activity, DynamicResource.getString(activity, "xmsdk_shake_show"));
            }

            @Override
            public void showCustomer() {
                SDK.showCustomer(activity);
                FloatButtonUtil.hide();
            }

            @Override
            public void showPay() {
                RechargeHelperActivity.startActivity(activity, ConfigWrapper.getInstance().getRecUrl());
                FloatButtonUtil.hide();
            }
        });

        // The accelerometer is registered on the first show that gets this far; onDestroy
        // unregisters it, and the next show registers it again.
        if(sensorManager==null) {
            sensorManager = (SensorManager) getParentActivity().getSystemService(Activity.SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Uses the same guards as showAssistor, so it has no effect once the user is logged out. This
     * is why logout calls it before clearing the flag.
     */
    public void hideAssistor() {
        Log.e("aa", "---------hideAssistor");
        if (mParentActivity == null || mParentActivity.isFinishing()) {
            return;
        }
        if (!isInitialized()) {
            EventPublisher.instance().publish(3, DynamicResource.getString(mParentActivity, "xmsdk_not_init"));
            return;
        }

        if (!isLogined()) {
            EventPublisher.instance().publish(7, DynamicResource.getString(mParentActivity, "xmsdk_not_login"));
            return;
        }

        if (!ConfigWrapper.getInstance().hasFloat()) {
            return;
        }
        FloatButtonUtil.destroyFloat();
    }

    /**
     * Checks only the float setting, so it still removes the view after the login or init state
     * has been cleared.
     */
    public void destroyAssistor(Activity activity) {
        Log.e("aa", "---------destroyAssistor");
        if (!ConfigWrapper.getInstance().hasFloat()) {
            return;
        }
        FloatButtonUtil.destroyFloat();
    }

    /**
     * Sets the raw login flag; isLogined still requires the initialized state.
     */
    public void setLogin(boolean b){
        isLogin=b;
    }

    /**
     * Releases the login guard, then processes any purchases cached by the store.
     */
    public void loginUIFinished() {
        mLoginUIShowing.set(false);

        queryCacheOrders();
    }

    /**
     * Runs the verification request on a new thread. Token, productId and orderSN are always sent.
     * Depending on the store type, the purchase token is sent as purchaseToken (one type also adds
     * paymentSN) or as purchaseId. The caller's callback receives the result.
     */
    public void reqVerifyPay(final PayManager.PayManagerType payManagerType, final String productId, final String purchaseToken, final String orderSN, final String paymentId, final ResultCallback resultCallback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<>();
                param.put("token", ModuleManager.getInstance().getUserInfoModel().getToken());
                param.put("productId", productId);
                param.put("orderSN", orderSN);

                String apiMethod = "";
                switch (payManagerType) {
                    case One:
                        apiMethod = Api.ONESTORE_PAY_VERIFY;
                        param.put("paymentSN", paymentId);
                        param.put("purchaseToken", purchaseToken);
                        break;
                    case Google:
                        apiMethod = Api.GOOGLE_PAY_VERIFY;
                        param.put("purchaseToken", purchaseToken);
                        break;
                    case Samsung:
                        apiMethod = Api.SAMSUNG_PAY_VERIFY;
                        param.put("purchaseId", purchaseToken);
                        break;
                }

                HttpHelper.post(apiMethod, param, resultCallback);
            }
        };
        new Thread(task).start();
    }

    /**
     * The PayManager is built once, with the parent activity current at the first call, and later
     * calls reuse it. Each cached purchase the store reports is checked with the server through
     * reqVerifyPay, and the outcome goes back to the store through the result listener. Cancel and
     * fail reports are ignored, and exceptions from disposeCachePurchases are only logged.
     */
    public void queryCacheOrders() {
        if (mPayManager == null) {
            mPayManager = new PayManager(mParentActivity, false,new PayManager.PayManagerLister() {
                @Override
                public void onSuccess(final PayManager.PayManagerExecResultLister payManagerExecResultLister, PayManager.PayManagerType payManagerType, String orderSN, String productId, String purchaseToken, String paymentId) {
                    reqVerifyPay(payManagerType, productId, purchaseToken, orderSN, paymentId, new ResultCallback<CommonResultBean<PayNotiResult>>() {
                        @Override
                        public void onSuccess(final CommonResultBean<PayNotiResult> body) {
                            if (payManagerExecResultLister != null) {
                                payManagerExecResultLister.onSuccess();
                            }
                        }

                        @Override
                        public void onError(int responseCode, String body) {
                            if (payManagerExecResultLister != null) {
                                payManagerExecResultLister.onFail();
                            }
                        }
                    });
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFail(PayManager.PayManagerError error, String msg) {

                }
            });
        }

        try {
            mPayManager.disposeCachePurchases();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the payment guard so the next pay call can open the screen.
     */
    public void paymentUIFinished() {
        mPaymentUIShowing.set(false);
    }

    public void onResume(Activity activity) {
        boolean isLogined = isLogined();

        if (isLogined && isInitialized() ) {
        }
    }

    public void onPause(Activity activity) {
        boolean isLogined = isLogined();
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Passes the request code and grant results to the permissions dispatcher; the permission
        // names are not passed on.
        PermissionsDispatcherHelper.onRequestPermissionsResult(activity, requestCode, grantResults);
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Reads the package channel id from HardwareWrapper.
     */
    public int getChannelId(){
        return HardwareWrapper.getInstance().getPackageChannel();
    }
}
