/*
 * Runs the SDK's account dialog. On create it does one of four things: fetches the device's
 * account history, silently creates a guest account on first launch, hands off to the presenter's
 * auto-login, or shows the login page. The full login page is inflated only when a pane must be
 * shown. The NormalLogin, Bind and BindXm panes are stacked inside one FrameLayout through
 * mViewStack, and only the top pane is visible. Social logins start through LoginManager and
 * return through mOnLoginListener, which reads mThirdLoginTarget and isBindThird. AccountPresenter
 * does the network work and answers through IAccountView methods such as showLoginSuccessView,
 * which store the user in ModuleManager, publish a result event and finish the activity.
 */
package com.sdk.game.sdk.ui.account;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sdk.game.component.BaseActivity;
import com.sdk.game.event.EventPublisher;
import com.sdk.game.helper.AppManager;
import com.sdk.game.helper.HardwareWrapper;
import com.sdk.game.helper.LogManager;
import com.sdk.game.network.Api;
import com.sdk.game.network.CommonResultBean;
import com.sdk.game.network.CommonResultListBean;
import com.sdk.game.network.HttpHelper;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.sdk.account.AccountPresenter;
import com.sdk.game.sdk.account.IAccountView;
import com.sdk.game.sdk.account.login.LoginParametersHolder;
import com.sdk.game.sdk.account.login.PostLoginProcessing;
import com.sdk.game.sdk.account.register.RegisterParametersHolder;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.manager.LocalViewManager;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.AccountListModel;
import com.sdk.game.sdk.model.UserModel;
import com.sdk.game.sdk.network.parameter.LoginPasswordParameters;
import com.sdk.game.sdk.network.parameter.SimpleRegisterParameters;
import com.sdk.game.sdk.open.response.LoginResponse;
import com.sdk.game.sdk.ui.AccountListDialog;
import com.sdk.game.sdk.ui.ChangeAccountDialog;
import com.sdk.game.sdk.ui.FloaterActivity;
import com.sdk.game.sdk.ui.ProtocolActivity;
import com.sdk.game.sdk.ui.PwdErrorDialog;
import com.sdk.game.sdk.ui.adapter.AccountListAdapter;
import com.sdk.game.ui.account.NormalLogin;
import com.sdk.game.util.AppUtil;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ScreenUtil;
import com.sdk.game.util.ToastUtil;
import com.sdk.socialsdk.exception.SocialError;
import com.sdk.socialsdk.listener.OnLoginListener;
import com.sdk.socialsdk.manager.LoginManager;
import com.sdk.socialsdk.model.LoginResult;
import com.sdk.socialsdk.model.user.AppleUser;
import com.sdk.socialsdk.model.user.FacebookUser;
import com.sdk.socialsdk.model.user.GoogleUser;
import com.sdk.socialsdk.model.user.NaverUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class AccountActivity extends BaseActivity implements IAccountView {

    /**
     * Preference key that onCreate reads with a default of true, so a missing value counts as
     * first launch. It is set to false on that first launch and whenever the history request
     * returns accounts, so the silent guest creation runs at most once per stored preference.
     */
    public static final String FIRST_KEY = "first";
    private static final String TAG = "AccountActivity";
    /**
     * Tags stored in each stacked ViewItem. Both bind panes use VIEW_TYPE_REGISTER, so the tag
     * does not tell Bind and BindXm apart.
     */
    private static final int VIEW_TYPE_LOGIN_NORMAL = 0;
    private static final int VIEW_TYPE_REGISTER = 1;
    /**
     * 是否已经初始化
     */
    private boolean mInitialized = false;
    /**
     * Starts as the light launch layout from onCreate. initPage later replaces it with the full
     * login layout, which holds mFlContent.
     */
    private ViewGroup mViewGroup;
    /**
     * Code last passed to LoginManager.login. onSuccess uses it to pick which user class to cast
     * the result to and which login type to send.
     */
    private int mThirdLoginTarget;
    /**
     * True when the pending social login was started from the Bind pane. onSuccess passes it to
     * login() as isBindActivity and then clears it, so only that one result is sent as a bind.
     */
    private boolean isBindThird;
    private AccountPresenter mPresenter;
    /**
     * Pane stack whose top entry is the pane shown in mFlContent. Each ViewPair pushed here holds
     * exactly one ViewItem, which is why getView(0) is used to detach it.
     */
    private Stack<LocalViewManager.ViewPair> mViewStack = new Stack<>();
    private FrameLayout mFlContent;
    private ChangeAccountDialog mChangeAccountDialog;
    /**
     * Taken from the intent. When true, onCreate opens the history dialog instead of the
     * first-launch logic, init skips auto-login, and a failed login does not build the login page.
     */
    private boolean isShowHistory;

    private NormalLogin mNormalLogin;
    private Bind mBind;
    private BindXm mBindXm;

    /**
     * Shared callback for every LoginManager.login call in this class. Each of its outcomes resets
     * ModuleManager's local state.
     */
    private OnLoginListener mOnLoginListener = new OnLoginListener() {
        @Override
        public void onStart() {
            Log.i(TAG, "third login onStart");
        }

        @Override
        public void onSuccess(LoginResult loginResult) {

            ModuleManager.getInstance().resetLocal(AccountActivity.this);

            LoginParametersHolder holder = new LoginParametersHolder();

            // Turns the requested target into the server login type and copies the provider's
            // credentials. Target 36 sends type 5 with user id and token; 37 sends type 7 with
            // token and account; 38 sends type 6 and 39 sends type 8, each with the token only.
            // Any other target leaves the holder at its defaults.
            if (mThirdLoginTarget == 36) {

                holder.mLoginType = 5;
                holder.mLoginUserId = ((FacebookUser) loginResult.getBaseUser()).getUserId();
                holder.mLoginToken = ((FacebookUser) loginResult.getBaseUser()).getToken();
            } else if (mThirdLoginTarget == 37) {

                holder.mLoginType = 7;
                holder.mLoginToken = ((GoogleUser) loginResult.getBaseUser()).getToken();
                holder.mAccount = ((GoogleUser) loginResult.getBaseUser()).getAccount();
            } else if (mThirdLoginTarget == 38) {

                holder.mLoginType = 6;
                holder.mLoginToken = ((AppleUser) loginResult.getBaseUser()).getToken();
            } else if (mThirdLoginTarget == 39) {

                holder.mLoginType = 8;
                holder.mLoginToken = ((NaverUser) loginResult.getBaseUser()).getToken();
            }

            // isBindThird is read before it is cleared. This way a login started by a Bind-pane
            // button reaches the presenter as a bind exactly once, and later plain logins are not
            // affected.
            login(holder, isBindThird);
            isBindThird = false;
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "third login onCancel");

            ModuleManager.getInstance().resetLocal(AccountActivity.this);
        }

        @Override
        public void onFailure(SocialError socialError) {
            ToastUtil.getInstance().show(AccountActivity.this, socialError.getErrorMsg());
            Log.e(TAG, "third login error msg:" + socialError.getErrorMsg());

            ModuleManager.getInstance().resetLocal(AccountActivity.this);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ModuleManager.getInstance().resetLocal(this);
    }

    /**
     * Creates the presenter lazily. destructor sets mPresenter to null, so a later call builds a
     * fresh presenter rather than returning null.
     */
    private AccountPresenter getPresenter() {
        if (mPresenter == null) mPresenter = new AccountPresenter(this);
        return mPresenter;
    }

    /**
     * Set when the first-launch guest account has been created. checkBack then replaces the stored
     * user model with an empty one, so backing out does not leave that guest stored.
     */
    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Everything below depends on ModuleManager state, so without initialization the activity
        // closes at once and skips the rest of setup.
        if (!ModuleManager.isInitialized()) {
            finish();
            return;
        }

        boolean isSwitchAccount = getIntent().getBooleanExtra("isSwitchAccount", false);
        boolean bindGuest = getIntent().getBooleanExtra("bindGuest", false);
        isShowHistory = getIntent().getBooleanExtra("isShowHistory", false);
        // A light layout is shown first. Auto-login and the guest request can then run without a
        // form on screen, and initPage swaps in the real login page only when one is needed.
        mViewGroup = (ViewGroup)
                LayoutInflater.from(this).inflate(DynamicResource.layout(this, "xmsdk_activity_login"), null);

        setContentView(mViewGroup);
        initView(getResources().getConfiguration());

        // Dimming stays off while only the launch layout is showing; initPage adds the flag back
        // once the page is built.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Both presenter flags are set before any branch below can reach the presenter, because
        // init, checkBack and the success and failure views all read them.
        getPresenter().setSwitchAccount(isSwitchAccount);
        getPresenter().setGuestBind(bindGuest);

        if (isShowHistory) {
            getHistorys();
        } else {
            // The flag is cleared before the guest request is sent. The request therefore is not
            // repeated on a later launch, even if this one errors or the activity closes
            // mid-request.
            boolean firstLaunch = (Boolean) AppUtil.getItem(this, FIRST_KEY, true);

            if (firstLaunch) {
                AppUtil.setItem(this, FIRST_KEY, false);
                initPwdCountDown();

                // A user who is already logged in goes straight to init. Otherwise a guest account
                // is requested for this app, advertising id and device id, and the loader stays up
                // until a result arrives.
                boolean logined = ModuleManager.getInstance().getUserInfoModel().isLogined();

                if(logined) {
                    init();
                } else {
                    showLoading();

                     final HashMap<String, Object> params = new HashMap<>();
                     params.put("appId", ConfigWrapper.getInstance().getAppId());
                     params.put("aid", ConfigWrapper.getInstance().getGoogleAdid());
                     params.put("deviceId", HardwareWrapper.getInstance().getDeviceUUID());
                     // On success the guest user is stored with login type 4 and handed to
                     // guestBindAccount, which shows the bind pane. On error the normal init flow
                     // runs instead.
                     HttpHelper.post(Api.GUEST, params, new ResultCallback<CommonResultBean<UserModel>>() {
                         @Override
                         public void onSuccess(CommonResultBean<UserModel> response) {
                             isFirst = true;
                             final UserModel user = response.getBody();
                             user.setLoginType(4);
                             ModuleManager.getInstance().setUserInfoModel(user);
                             guestBindAccount(4, response.getBody());
                         }

                         @Override
                         public void onError(int code, String message) {
                             hideLoading();
                             init();
                         }
                     });
                 }
            } else {
                init();
            }
        }
    }

    /**
     * Turns the server's account_type code into the adapter's section type, and unknown codes fall
     * back to Guest. For example, 4 gives Google, 1 gives Account, and 7 is not in the map, so it
     * gives Guest.
     */
    private AccountListAdapter.ACCOUNT_TYPE getAccountType(int type) {

        final Map<Integer, AccountListAdapter.ACCOUNT_TYPE> map =
                new HashMap<Integer, AccountListAdapter.ACCOUNT_TYPE>() {
                    {
                        put(9, AccountListAdapter.ACCOUNT_TYPE.Guest);
                        put(1, AccountListAdapter.ACCOUNT_TYPE.Account);
                        put(2, AccountListAdapter.ACCOUNT_TYPE.Facebook);
                        put(3, AccountListAdapter.ACCOUNT_TYPE.Apple);
                        put(4, AccountListAdapter.ACCOUNT_TYPE.Google);
                        put(5, AccountListAdapter.ACCOUNT_TYPE.Naver);
                    }
                };

        if(map.containsKey(type)) {
            return map.get(type);
        } else {
           return AccountListAdapter.ACCOUNT_TYPE.Guest;
        }
    }

    /**
     * Fetches the accounts this device used before and flattens them for AccountListDialog. Each
     * account becomes a section row followed by one item row per role, so an account with two
     * roles yields three rows. On error the dialog is still shown, with an empty list.
     */
    private void getHistorys() {
        showLoading();

         final HashMap<String, Object> params = new HashMap<>();
         params.put("appId", ConfigWrapper.getInstance().getAppId());
         params.put("aid", ConfigWrapper.getInstance().getGoogleAdid());
         params.put("deviceId", HardwareWrapper.getInstance().getDeviceUUID());
         HttpHelper.post(Api.HISTORY_ACCOUNTS,
                 params,
                 new ResultCallback<CommonResultListBean<AccountListModel>>() {
                     @Override
                     public void onSuccess(CommonResultListBean<AccountListModel> response) {

                         final List<AccountListModel> result = new ArrayList<>();

                         // Any returned history means the device is already known, so the
                         // first-launch guest creation is switched off here too.
                         if (!response.getBody().isEmpty()) {
                             AppUtil.setItem(AccountActivity.this, FIRST_KEY, false);

                             for (AccountListModel model : response.getBody()) {

                                 AccountListModel account =
                                         new AccountListModel(
                                                 AccountListAdapter.ITEM_TYPE.ITEM_TYPE_SECTION,
                                                 getAccountType(model.getAccount_type()),
                                                 model.getAccount());

                                 // The divider line is shown only on sections that have role rows
                                 // under them.
                                 account.setShowLine(!model.getRoles().isEmpty());

                                 result.add(account);

                                 for (AccountListModel.AccountListSubModel subModel :
                                         model.getRoles()) {
                                     AccountListModel subAccount =
                                             new AccountListModel(
                                                     AccountListAdapter.ITEM_TYPE.ITEM_TYPE_ITEM,
                                                     subModel.getServer_name(),
                                                     subModel.getRole_name(),
                                                     subModel.getRole_level());

                                     result.add(subAccount);
                                 }
                             }
                         }

                         hideLoading();

                         showHistory(result);
                     }

                     @Override
                     public void onError(int code, String message) {
                         hideLoading();
                         showHistory(new ArrayList<AccountListModel>());
                     }
                 });
    }

    /**
     * Kept so that closeHistory can dismiss the dialog once guestBindAccount or
     * showLoginSuccessView takes over.
     */
    private AccountListDialog accountListDialog = null;

    private void closeHistory() {
        if (accountListDialog != null && accountListDialog.isShowing()) {
            accountListDialog.dismiss();
        }
    }

    /**
     * Each dialog action does one of three things: closes the activity, opens the login page
     * filled with the chosen account, or starts a login. Logins leave the dialog open until a
     * success callback calls closeHistory.
     */
    private void showHistory(List<AccountListModel> list) {
        accountListDialog =
                AccountListDialog.createDialog(
                        this,
                        list,
                        new AccountListDialog.AccountListDialogListener() {
                            @Override
                            public void onClose() {
                                finish();
                            }

                            @Override
                            public void onAccountClick(String account) {
                                closeHistory();

                                // mNormalLogin exists only after initPage has run. init (in
                                // history mode) and addLoginView both call it, so setAccount must
                                // come after them.
                                init();
                                addLoginView();
                                mNormalLogin.setAccount(account);
                            }

                            @Override
                            public void onFacebookClick() {

                                // Does nothing unless hasFacebook is true. When
                                // isLoginFacebookAvailable is false, a stored user with login type
                                // 5 is logged in again with its saved token as type 3. If there is
                                // no such user, nothing happens.
                                if(!ConfigWrapper.getInstance().hasFacebook()) return;

                                if(ConfigWrapper.getInstance().isLoginFacebookAvailable()) {
                                    fbLogin();
                                } else {

                                    if (ModuleManager.getInstance().hasLoginFbUser()) {
                                        UserModel user =
                                                ModuleManager.getInstance().getUserInfoModelWithLoginType(5);
                                        LoginParametersHolder holder = new LoginParametersHolder();
                                        holder.mLoginToken = user.getToken();
                                        holder.mLoginType = 3;
                                        login(holder, false);
                                    }
                                }
                            }

                            @Override
                            public void onGoogleClick() {

                                googleLogin();
                            }

                            @Override
                            public void onNaverClick() {

                                naverLogin();
                            }

                            @Override
                            public void onAppleClick() {
                                appleLogin();
                            }

                            @Override
                            public void onGuestClick() {
                                guest();
                            }
                        });

        accountListDialog.show();
    }

    /**
     * Registers the AppManager countdown callback. Each start shows a PwdErrorDialog whose
     * customer button opens the configured customer URL, while continue and exit do nothing.
     * Calling this again replaces the listener, and destructor clears it.
     */
    private void initPwdCountDown() {

        AppManager.getInstance()
                .setAppManagerCountdownLister(
                        new AppManager.AppManagerCountdownLister() {
                            @Override
                            public void start(int leaveTime) {

                                // The dialog is created only while this activity is alive and not
                                // finishing, because showing a dialog on a finishing activity
                                // would fail.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    PwdErrorDialog.createDialog(
                                                    getActivity(),
                                                    new PwdErrorDialog.PwdErrorDialogListener() {

                                                        @Override
                                                        public void onCustomer() {
                                                            ModuleManager.getInstance()
                                                                    .toCustomer(
                                                                            AccountActivity.this,
                                                                            ConfigWrapper
                                                                                    .getInstance()
                                                                                    .getCustomerUrl());
                                                        }

                                                        @Override
                                                        public void onContinue() {}

                                                        @Override
                                                        public void onExit() {}
                                                    })
                                            .show();
                                }
                            }

                            @Override
                            public void update(int leaveTime) {}
                        });
    }

    ////////////////////
    // Apple login.
    ////////////////////

    private void appleLogin() {
        // isBindThird is cleared so that onSuccess treats the result as a plain login rather than
        // a bind. The same pattern is used by the three methods below with their own target codes.
        LoginManager.login(this, 38, mOnLoginListener);
        mThirdLoginTarget = 38;
        isBindThird = false;
    }

    ////////////////////
    // Google login.
    ////////////////////
    private void googleLogin() {
        LoginManager.login(this, 37, mOnLoginListener);
        mThirdLoginTarget = 37;
        isBindThird = false;
    }

    ////////////////////
    // Naver login
    ////////////////////

    private void naverLogin() {
        LoginManager.login(this, 39, mOnLoginListener);
        mThirdLoginTarget = 39;
        isBindThird = false;
    }

    ////////////////////
    // Facebook login.
    ////////////////////
    private void fbLogin() {
        LoginManager.login(this, 36, mOnLoginListener);
        mThirdLoginTarget = 36;
        isBindThird = false;
    }

    /**
     * Chooses the first screen. In guest-bind or history mode it builds the page directly, and
     * guest-bind also passes the bind flag into the Bind pane. Otherwise the presenter tries
     * auto-login, and the page is built only when checkAutoLogin returns false.
     */
    private void init() {
        initPwdCountDown();

        if (getPresenter().isGuestBind()) {
            initPage();
            mBind.setGuestBind(getPresenter().isGuestBind());
        } else {
            if (isShowHistory) {
                initPage();
            } else {
                // Try auto login first; fall back to the login page.
                boolean performLogin = getPresenter().checkAutoLogin();
                if (!performLogin) {
                    // Create initial UI.
                    initPage();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destructor();
        super.onDestroy();
    }

    /**
     * Releases everything tied to this instance: the change-account dialog, the static tempUser,
     * the countdown listener and any running auto-login. It then tells ModuleManager the login UI
     * has gone.
     */
    private void destructor() {
        if (mChangeAccountDialog != null && mChangeAccountDialog.isShowing())
            mChangeAccountDialog.dismiss();
        tempUser = null;
        AppManager.getInstance().setAppManagerCountdownLister(null);

        if (ConfigWrapper.getInstance().debugging()) Log.i(TAG, "#* II: activity finished");

        ModuleManager.getInstance().loginUIFinished();

        if (getPresenter() != null) {
            getPresenter().cancelAutoLogin();
            mPresenter = null;
        }
    }

    /**
     * Sizes the window as a dialog. Landscape uses a fixed 491dp width, and portrait uses the
     * screen width minus 6%, capped at 491dp. For example, a 1080px portrait screen at 3x density
     * gives dialogWidth 1473 and padding 64, so the width is 1016. Other orientations leave the
     * window unchanged.
     */
    private void initView(Configuration configuration) {

        int screenWidth = ScreenUtil.widthPixels(this);
        int dialogWidth = ScreenUtil.dip2px(this, 491);

        final int alertPaddingHorizontal  = (int) (screenWidth * 0.06f);

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            WindowManager.LayoutParams params = getWindow().getAttributes();

            if (params == null) params = new WindowManager.LayoutParams(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);

            params.width = dialogWidth;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            getWindow().setAttributes(params);

        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

            WindowManager.LayoutParams params = getWindow().getAttributes();

            int adjustWidth = screenWidth - (alertPaddingHorizontal);
            int newWidth = adjustWidth <= dialogWidth ? adjustWidth : dialogWidth;

            if (params == null) params = new WindowManager.LayoutParams(newWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            else {
                params.width = newWidth;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            getWindow().setAttributes(params);
        }
    }

    /**
     * Builds the login UI once: mInitialized turns every later call into a no-op. It swaps in the
     * full layout, creates and wires the three panes, then shows the bind pane for a guest user or
     * the login pane otherwise.
     */
    private void initPage() {

        if (mInitialized) return;
        mInitialized = true;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mViewGroup =
                (ViewGroup)
                        LayoutInflater.from(this)
                                .inflate(DynamicResource.layout(this, "xmsdk_fragment_login"), null);
        setContentView(mViewGroup);

        mFlContent = (FrameLayout) mViewGroup.findViewById(DynamicResource.id(this, "flContent"));

        // In portrait the content frame fills the width and wraps its height inside its
        // LinearLayout parent.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

            mFlContent.setLayoutParams(params);
        }

        mNormalLogin = new NormalLogin(this);
        mBind = new Bind(this);
        mBindXm = new BindXm(this);

        mNormalLogin.setOnNormalLoginListener(
                new NormalLogin.OnNormalLoginListener() {
                    @Override
                    public void onFacebookLoginClick() {
                        if(!ConfigWrapper.getInstance().hasFacebook()) return;

                        if(ConfigWrapper.getInstance().isLoginFacebookAvailable()) {
                            fbLogin();
                        } else {
                            if (ModuleManager.getInstance().hasLoginFbUser()) {
                                UserModel user =
                                        ModuleManager.getInstance().getUserInfoModelWithLoginType(5);
                                LoginParametersHolder holder = new LoginParametersHolder();
                                holder.mLoginToken = user.getToken();
                                holder.mLoginType = 3;
                                login(holder, false);
                            }
                        }
                    }

                    @Override
                    public void onNaverLoginClick() {
                        naverLogin();
                    }

                    @Override
                    public void onAppleLoginClick() {
                        appleLogin();
                    }

                    @Override
                    public void onGoogleLoginClick() {
                        googleLogin();
                    }

                    @Override
                    public void onGuestClick() {
                        guest();
                    }

                    @Override
                    public void onLogin(LoginParametersHolder holder) {
                        login(holder, false);
                    }

                    @Override
                    public void onRegister(RegisterParametersHolder holder) {
                        register(holder);
                    }

                    @Override
                    public void onForgetPwdClick() {
                        addForgetView();
                    }

                    @Override
                    public void onProtocolClick() {
                        FloaterActivity.startActivity(AccountActivity.this,
                                ConfigWrapper.getInstance().getProtocolUrl(),
                                DynamicResource.getString(AccountActivity.this, "xmsdk_login_protocol_4"));
                    }

                    @Override
                    public void onTermsClick() {
                        FloaterActivity.startActivity(AccountActivity.this,
                                ConfigWrapper.getInstance().getTermUrl(),
                                DynamicResource.getString(AccountActivity.this, "xmsdk_login_protocol_2"));
                    }
                });

        // The bind form sends the entered account and password to the presenter as a common bind.
        // Closing the form pops it and shows the pane underneath again.
        mBindXm.setOnBindXmListener(new BindXm.OnBindXmListener() {
            @Override
            public void onBindClick(LoginParametersHolder holder) {
                LoginPasswordParameters params =
                        new LoginPasswordParameters(
                                holder.mAccount,
                                holder.mPassword);
                getPresenter().bindByCommon(params);
            }

            @Override
            public void onClose() {
                removeTopView();
            }

            @Override
            public void onProtocolClick() {
                FloaterActivity.startActivity(AccountActivity.this,
                        ConfigWrapper.getInstance().getProtocolUrl(),
                        DynamicResource.getString(AccountActivity.this, "xmsdk_login_protocol_4"));
            }

            @Override
            public void onTermsClick() {
                FloaterActivity.startActivity(AccountActivity.this,
                        ConfigWrapper.getInstance().getTermUrl(),
                        DynamicResource.getString(AccountActivity.this, "xmsdk_login_protocol_2"));
            }
        });

        mBind.setListener(new Bind.OnBindListener() {
            @Override
            public void onBindAccount() {
                addBindXmView();
            }

            // The Bind-pane social buttons set isBindThird, so mOnLoginListener sends the result
            // to the presenter as a bind of the current guest.
            @Override
            public void onBindApple() {
                 LoginManager.login(AccountActivity.this, 38, mOnLoginListener);
                 mThirdLoginTarget = 38;
                 isBindThird = true;
            }

            // After guestBindAccount has created a guest, Continue completes that login with the
            // saved type and tempUser. Otherwise, in guest-bind mode it publishes event 24 and
            // closes, and in any other case the presenter resumes its login.
            @Override
            public void onContinueGame() {

                if (isGuestLoginFinish) {
                    isGuestLoginFinish = false;
                    showLoginSuccessView(lastType, 0, "", tempUser);
                } else {

                    if (getPresenter().isGuestBind()) {
                        EventPublisher.instance().publish(24);
                        finish();
                    } else {
                        getPresenter().continueLogin();
                    }
                }
            }

            @Override
            public void onBindFacebook() {
                if(ConfigWrapper.getInstance().hasFacebook() && ConfigWrapper.getInstance().isLoginFacebookAvailable()) {
                    LoginManager.login(AccountActivity.this, 36, mOnLoginListener);
                    mThirdLoginTarget = 36;
                    isBindThird = true;
                }
            }

            @Override
            public void onBindGoogle() {
                 LoginManager.login(AccountActivity.this, 37, mOnLoginListener);
                 mThirdLoginTarget = 37;
                 isBindThird = true;
            }

            // Clearing the pending guest state here means a later Continue no longer reuses
            // tempUser or the saved type.
            @Override
            public void onChangeAccount() {
                isGuestLoginFinish = false;
                tempUser = null;
                lastType = -1;
                addLoginView();
            }
        });

        // The same page serves both cases: a guest user sees the bind pane first, and everyone
        // else sees the login form.
        if (isGuest()) {
            addBindView();
        } else {
            addLoginView();
        }
    }

    private boolean isGuest() {
        return ModuleManager.getInstance().getUserInfoModel().isGuest();
    }

    private void register(RegisterParametersHolder holder) {

        if (getPresenter() == null) return;

        SimpleRegisterParameters regParams =
                new SimpleRegisterParameters(holder.mUserName, holder.mPassword);

        getPresenter().simpleRegister(regParams);
    }

    /**
     * isBindActivity is true only for social logins started from the Bind pane. Every other caller
     * passes false.
     */
    private void login(LoginParametersHolder holder, boolean isBindActivity) {
        if (getPresenter() == null) return;

        getPresenter().login(holder, isBindActivity, false);
    }

    /**
     * Pushes the account-bind form on top of the current pane. The pane below is hidden but kept
     * on the stack, so removeTopView can show it again when the form closes.
     */
    private void addBindXmView() {
        initPage();

        View containerView = mBindXm.getView();

        mBindXm.reset();

        if (!mViewStack.empty()) mViewStack.peek().setViewsVisibility(View.GONE);

        LocalViewManager.ViewItem viewItem =
                new LocalViewManager.ViewItem(containerView, VIEW_TYPE_REGISTER);
        LocalViewManager.ViewPair viewPair = new LocalViewManager.ViewPair();
        viewPair.addViewItem(viewItem);
        mViewStack.push(viewPair);
        viewPair.setViewsVisibility(View.VISIBLE);

        mFlContent.addView(containerView);
    }

    /**
     * Replaces the top pane with the bind pane. removeTopView pops the current top and shows the
     * one below, which is hidden again before the bind pane is pushed.
     */
    private void addBindView() {
        initPage();

        removeTopView();

        View containerView = mBind.getView();

        mBind.reset();

        if (!mViewStack.empty()) mViewStack.peek().setViewsVisibility(View.GONE);

        LocalViewManager.ViewItem viewItem =
                new LocalViewManager.ViewItem(containerView, VIEW_TYPE_REGISTER);
        LocalViewManager.ViewPair viewPair = new LocalViewManager.ViewPair();
        viewPair.addViewItem(viewItem);
        mViewStack.push(viewPair);
        viewPair.setViewsVisibility(View.VISIBLE);

        mFlContent.addView(containerView);
    }

    /**
     * Makes the login pane the visible top. removeTopView pops one entry and the block below pops
     * another, so with Bind and BindXm stacked, both are detached and the login pane ends up as
     * the only entry.
     */
    private void addLoginView() {
        initPage();

        removeTopView();

        View containerView = mNormalLogin.getView();

        mNormalLogin.reset();

        if (!mViewStack.empty()) {
            LocalViewManager.ViewPair viewPair = mViewStack.pop();

            viewPair.setViewsVisibility(View.GONE);
            mFlContent.removeView(viewPair.getView(0));
        }

        LocalViewManager.ViewItem viewItem =
                new LocalViewManager.ViewItem(containerView, VIEW_TYPE_LOGIN_NORMAL);
        LocalViewManager.ViewPair viewPair = new LocalViewManager.ViewPair();
        viewPair.addViewItem(viewItem);
        mViewStack.push(viewPair);
        viewPair.setViewsVisibility(View.VISIBLE);

        mFlContent.addView(containerView);
    }

    /**
     * Pops and detaches the top pane, then shows the new top at its last visible index. It returns
     * false when the stack is empty, so callers can tell whether anything was removed.
     */
    private boolean removeTopView() {
        if (mViewStack.size() <= 0) {
            return false;
        } else {
            LocalViewManager.ViewPair viewPair = mViewStack.pop();

            if (viewPair == null) return false;

            viewPair.setViewsVisibility(View.GONE);
            mFlContent.removeView(viewPair.getView(0));

            if (!mViewStack.empty()) {
                LocalViewManager.ViewPair oldViewPair = mViewStack.peek();
                if (oldViewPair != null)
                    oldViewPair.setViewVisibility(oldViewPair.getLastVisibilityIndex(), View.VISIBLE);
            }

            return true;
        }
    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    public void showLoading() {
        showProgress(false, null);
    }

    /**
     * Set by guestBindAccount and read by onContinueGame to finish the deferred guest login. It is
     * cleared in both of those places and by onChangeAccount.
     */
    private boolean isGuestLoginFinish = false;

    /**
     * Login type saved by guestBindAccount for the deferred call to showLoginSuccessView; -1 means
     * none is pending.
     */
    private int lastType = -1;

    /**
     * Called once a guest account exists. It logs registration for new users, closes the loader
     * and history, saves the type and user for later, and shows the bind pane with the display
     * name. The login is not reported as finished until the user continues.
     */
    @Override
    public void guestBindAccount(int type, UserModel user) {

        // The null check guards only the registration log. The lines below read tempUser, so user
        // must not be null here.
        if (user != null)
            if (user.isRegister())
                LogManager.getInstance()
                        .register(this, ModuleManager.getInstance().getUserInfoModel().getAccount());

        hideLoading();
        closeHistory();

        lastType = type;
        isGuestLoginFinish = true;

        tempUser = user;
        addBindView();
        mBind.setAccount(tempUser.getDisplayName());

        // 视为留存
        LogManager.getInstance().retention(this, tempUser.getRetainDay(), null);
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    /**
     * Called by the presenter during auto-login. Change account cancels auto-login, then continues
     * binding for a guest or builds the login page for anyone else. Continue either ends a
     * switch-account flow with a cancel event or restarts auto-login. Cancel behaves like back.
     */
    @Override
    public void showChangeAccountDialog() {

        ChangeAccountDialog.OnChangeAccountDialogListener listener =
                new ChangeAccountDialog.OnChangeAccountDialogListener() {

                    @Override
                    public void onChangeAccount() {
                        if (isGuest()) {
                            getPresenter().cancelAutoLogin();
                            mChangeAccountDialog.dismiss();

                            getPresenter().continueBind();
                        } else {
                            getPresenter().cancelAutoLogin();
                            mChangeAccountDialog.dismiss();
                            initPage();
                        }
                    }

                    @Override
                    public void onContinue() {

                        if (getPresenter().isSwitchAccount()) {
                            EventPublisher.instance().publish(PostLoginProcessing.PostLoginEventKey.ON_LOGIN_CANCEL, true, "");
                            mChangeAccountDialog.dismiss();
                            finish();
                        } else {
                            mChangeAccountDialog.dismiss();
                            getPresenter().startAutoLogin();
                        }
                    }

                    @Override
                    public void onCancel() {
                        mChangeAccountDialog.dismiss();
                        getPresenter().cancelAutoLogin();
                        checkBack();
                    }
                };

        mChangeAccountDialog =
                new ChangeAccountDialog(this, DynamicResource.style(this, "xmsdk_activity_login_style"), listener);
        mChangeAccountDialog.show();
    }

    private void dismissChangeAccountDialog() {
        hideChangeAccountDialog();
    }

    @Override
    public void hideChangeAccountDialog() {
        if (mChangeAccountDialog != null) mChangeAccountDialog.dismiss();
    }

    @Override
    public void setChangeAccountDialogText(String text) {
        if (mChangeAccountDialog != null) mChangeAccountDialog.setText(text);
    }

    /**
     * Completes a login. It stores the user with its type, marks the session logged in and logs
     * the login, then publishes event 22 in guest-bind mode, or otherwise ON_LOGIN_SUCCESS with
     * the switch flag and a response stamped with the current time. The activity then finishes.
     */
    @Override
    public void showLoginSuccessView(int type, int code, String message, UserModel user) {

        dismissChangeAccountDialog();
        hideLoading();
        closeHistory();

        LoginResponse loginResponse = new LoginResponse();
        loginResponse.setToken(user.getToken());
        loginResponse.setTime(System.currentTimeMillis());

        user.setLoginType(type);
        ModuleManager.getInstance().setUserInfoModel(user);
        ModuleManager.getInstance().setLogin(true);

        LogManager.getInstance().login(this);

        // Type 4 is skipped because guestBindAccount has already logged registration for guest
        // users.
        if (user.isRegister())
            if (type != 4)
                LogManager.getInstance()
                        .register(this, ModuleManager.getInstance().getUserInfoModel().getAccount());

        // When tempUser is set, guestBindAccount has already logged retention for this user, so
        // skipping it here avoids counting the user twice.
        if (tempUser == null) LogManager.getInstance().retention(this, user.getRetainDay(), null);

        if (getPresenter().isGuestBind()) {
            EventPublisher.instance().publish(22);
            finish();
        } else {

            boolean isSwitchAccount = getPresenter().isSwitchAccount();
            getPresenter().isFromFloatWindow();

            EventPublisher.instance()
                    .publish(
                            PostLoginProcessing.PostLoginEventKey.ON_LOGIN_SUCCESS,
                            isSwitchAccount,
                            message,
                            loginResponse);

            finish();
        }
    }

    /**
     * Shows the message, clears the stored user, and makes sure the login page exists unless
     * history mode is active. Only type 1 failures are passed on to the login form.
     */
    @Override
    public void showLoginFailedView(int type, int code, String message) {
        dismissChangeAccountDialog();

        ToastUtil.getInstance().show(this, message, Toast.LENGTH_SHORT);
        ModuleManager.getInstance().setUserInfoModel(new UserModel());

        if (!isShowHistory) initPage();

        if (type == 1) {
            mNormalLogin.doLoginFailed();
        }
    }

    ////////////////////
    // Guest login.
    ////////////////////
    private void guest() {
        // Guest login sends type 4 with no credentials; the presenter answers through
        // guestBindAccount or showLoginSuccessView.
        LoginParametersHolder holder = new LoginParametersHolder();
        holder.mLoginType = 4;
        getPresenter().login(holder, false, false);
    }

    ///////////////////
    // Protocol.
    ///////////////////
    private void toProtocol() {
        ProtocolActivity.startActivity(this, ConfigWrapper.getInstance().getProtocolUrl());
    }

    private void addForgetView() {
    }

    /**
     * checkBack publishes the cancel result and finishes before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        checkBack();
        super.onBackPressed();
    }

    /**
     * Publishes the cancel result for the current mode, then closes. Switch-account sends
     * ON_LOGIN_CANCEL with true, guest-bind sends event 24, and any other mode sends
     * ON_LOGIN_CANCEL with false. A first-launch guest is cleared first.
     */
    private void checkBack() {

        if (isFirst) ModuleManager.getInstance().setUserInfoModel(new UserModel());

        if (getPresenter().isSwitchAccount()) {
            EventPublisher.instance().publish(PostLoginProcessing.PostLoginEventKey.ON_LOGIN_CANCEL, true, "");
            finish();
        } else if (getPresenter().isGuestBind()) {
            EventPublisher.instance().publish(24);
            finish();
        } else {
            EventPublisher.instance().publish(PostLoginProcessing.PostLoginEventKey.ON_LOGIN_CANCEL, false, "");
            finish();
        }
    }

    /**
     * Guest user waiting for Continue or Change account. It is static, so it outlives this
     * instance; finish and destructor clear it.
     */
    public static UserModel tempUser;

    @Override
    public void finish() {
        // Every finish path clears the pending guest, so a later instance cannot pick up a stale
        // user.
        tempUser = null;

        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and the event is not passed to the superclass, so this key
        // press normally does not also reach onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
