/*
 * Drives the SDK account screen's login, registration and account-binding requests and reports
 * each outcome to an IAccountView, using the integer login types 1 to 8 to pick both the request
 * and the code passed back to the view. Each request builds a parameter map, posts it through
 * HttpHelper, and keeps the returned Call so a repeated request cancels the previous one first.
 * Bind-style responses are merged into the shared user model from ModuleManager rather than
 * replacing it. Auto-login runs a background thread that posts a tick every second to a
 * main-thread handler, which counts down and then starts a token login.
 */
package com.sdk.game.sdk.account;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.game.helper.AppManager;
import com.sdk.game.helper.HardwareWrapper;
import com.sdk.game.network.Api;
import com.sdk.game.network.CommonResultBean;
import com.sdk.game.network.HttpHelper;
import com.sdk.game.network.ResultCallback;
import com.sdk.game.sdk.account.login.LoginParametersHolder;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.UserModel;
import com.sdk.game.sdk.network.parameter.LoginAppleParameters;
import com.sdk.game.sdk.network.parameter.LoginFacebookParameters;
import com.sdk.game.sdk.network.parameter.LoginGoogleParameters;
import com.sdk.game.sdk.network.parameter.LoginNaverParameters;
import com.sdk.game.sdk.network.parameter.LoginPasswordParameters;
import com.sdk.game.sdk.network.parameter.LoginTokenParameters;
import com.sdk.game.sdk.network.parameter.SimpleRegisterParameters;
import com.sdk.game.sdk.ui.account.AccountActivity;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

public class AccountPresenter {

	private static final String TAG = AccountPresenter.class.getSimpleName();

	// ==================
	// = Presenter 逻辑相关
	// ==================

	private static final int FLAG_AUTO_LOGIN = 1;

	/**
	 * Sent once the auto-login countdown reaches zero; its obj is the LoginParametersHolder that
	 * handleUIMessage passes to login.
	 */
	private static final int FLAG_AUTO_LOGIN_START = 2;

	/**
	 * Ticks left before auto-login fires. Only the handler thread decrements it; atomic because
	 * autoLogin and startAutoLogin set it from callers on other threads.
	 */
	private AtomicInteger mAutoLoginCountDown = new AtomicInteger(0);

	/**
	 * Read by the ticking thread before every post. Once true, the thread leaves its loop; nothing
	 * here sets it back to false.
	 */
	private AtomicBoolean mAutoLoginThreadCancel = new AtomicBoolean(false);

	/**
	 * Receives every loading, success, failure and dialog callback; handleMessage also asks it
	 * whether the activity is finishing before acting.
	 */
	private IAccountView mAccountView;

	/**
	 * Read only by autoLogin in this class: when true, the change-account dialog stays up but no
	 * countdown thread starts.
	 */
	private boolean mIsSwitchAccount = false;

	private boolean mFromFloatWindow = false;

	private boolean isGuestBind = false;

	public AccountPresenter(IAccountView accountView) {
		mAccountView = accountView;
	}

	// ==================
	// = 数据相关
	// ==================

	public boolean isFromFloatWindow() {
		return mFromFloatWindow;
	}
	
	public boolean isGuestBind(){
		return isGuestBind;
	}

	public void setFromFloatWindow(boolean isFromFloatWindow) {
		mFromFloatWindow = isFromFloatWindow;
	}
	
	public void setGuestBind(boolean guestBind){
		this.isGuestBind = guestBind;
	}

	/**
	 * 是否切换了账号
	 */
	public void setSwitchAccount(boolean isSwitchAccount) {
		mIsSwitchAccount = isSwitchAccount;
	}

	/**
	 * 检查用户是否切换了账号
	 */
	public boolean isSwitchAccount() {
		return mIsSwitchAccount;
	}

	/**
	 * Returns true only when it has started an auto-login. The first-launch flag is cleared before
	 * the later checks, so a run that fails them (auto-login disallowed, not logged in, empty
	 * token) still uses up the attempt.
	 */
	public boolean checkAutoLogin() {
		boolean isFirst = ConfigWrapper.getInstance().getIsFirst();

		// 如果已经不是第一次
		if (!isFirst) {
			return false;
		}

		// 设置已经不是第一次
		ConfigWrapper.getInstance().setIsFirst(false);

		// 如果不允许自动登录
		if (!isAllowAutoLogin()) {
			Log.i(TAG, "#* II: disallow auto login");
			return false;
		}

		// The stored user model is dereferenced without a null check here, unlike continueLogin
		// and continueBind.
		UserModel userModel = getLatestLoginAccount();

		if (!userModel.isLogined()) {
			return false;
		}

		String token = userModel.getToken();

		if (TextUtils.isEmpty(token)) {
			Log.w(TAG, "# WW: Token is empty!");
			return false;
		}

		autoLogin(userModel);

		return true;
	}

	/**
	 * Zeroing the counter makes the next tick decrement it to -1, which satisfies the <= 0 test,
	 * so login starts on that tick instead of after the remaining seconds.
	 */
	public void startAutoLogin() {
		mAutoLoginCountDown.set(0);
	}

	// 取消自动登录及各种请求
	public void cancelAutoLogin() {
		// Stops the tick thread at its next check; removing queued messages covers ticks and start
		// messages already posted before the flag was seen.
		mAutoLoginThreadCancel.set(true);

		mHandler.removeMessages(FLAG_AUTO_LOGIN);
		mHandler.removeMessages(FLAG_AUTO_LOGIN_START);

		// Only the password, register and token requests are cancelled here; the third-party,
		// guest and bind requests keep running.
		if (loginPwdTag != null) {
			HttpHelper.cancelReq(loginPwdTag);
		}

		if (registerTag != null) {
			HttpHelper.cancelReq(registerTag);
		}

		if (loginTokenTag != null) {
			HttpHelper.cancelReq(loginTokenTag);
		}
	}

	public UIHandler getUIHandler() {
		return mHandler;
	}

	/**
	 * Re-verifies the stored token (type 3) with isBind true, so a guest account from the server
	 * goes straight to showLoginSuccessView instead of the guest-bind path.
	 */
	public void continueLogin() {
		UserModel userModel = getLatestLoginAccount();

		// Reported to the view as type 3 with code -3, matching the token login that was not
		// attempted.
		if (userModel == null) {
			mAccountView.hideLoading();
			mAccountView.showLoginFailedView(3, -3, "login fail");
			return;
		}

		LoginParametersHolder parameters = new LoginParametersHolder();
		parameters.mLoginToken = userModel.getToken();
		parameters.mLoginType = 3;
		login(parameters, false, true);
	}

	/**
	 * Same token verification as continueLogin but with isBind false, so a guest response is sent
	 * to guestBindAccount for immediate binding.
	 */
	public void continueBind() {
		UserModel userModel = getLatestLoginAccount();

		if (userModel == null) {
			mAccountView.hideLoading();
			mAccountView.showLoginFailedView(3, -3, "login fail");
			return;
		}

		LoginParametersHolder parameters = new LoginParametersHolder();
		parameters.mLoginToken = userModel.getToken();
		parameters.mLoginType = 3;
		login(parameters, false,false);
	}

	/**
	 * Shows the change-account dialog with the user's display name and a five-tick countdown, then
	 * starts a thread that posts FLAG_AUTO_LOGIN every second. Example: ticks at 0 s, 1 s, 2 s, 3
	 * s and 4 s take the counter 5→4→3→2→1→0, and the fifth tick triggers the login.
	 */
	private void autoLogin(final UserModel user) {
		mAccountView.showChangeAccountDialog();

		// 显示换账号界面，维持 5 秒
		String displayName = user.getDisplayName();
		mAutoLoginCountDown.set(5);
		mAccountView.setChangeAccountDialogText(displayName);

		// 用户点击了换账号
		if (isSwitchAccount()) {
			// No thread is started, so the counter stays at 5 and no login happens until another
			// path starts one.
			return;
		}

		// Start a new Thread
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Built once and reused as the obj of every tick, so FLAG_AUTO_LOGIN_START carries
				// this same token-login holder.
				LoginParametersHolder parameters = new LoginParametersHolder();
				parameters.mLoginToken = user.getToken();
				parameters.mLoginType = 3;

				while (true) {
					// 是否终止线程
					if (mAutoLoginThreadCancel.get()) {
						break;
					}

					// The handler does the counting and decides when to log in; this thread only
					// produces one message per second until cancelled.
					Message message = mHandler.obtainMessage(FLAG_AUTO_LOGIN, parameters);
					mHandler.sendMessage(message);

					// An interrupt just skips the rest of the one-second wait; the loop ends only
					// through the cancel flag.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 检查是否可以自动登录
	 */
	private boolean isAllowAutoLogin() {
		return InternalAccountPreference.getInstance().isAllowAutoLogin();
	}

	// ==================
	// = 存储 API 如 SP 等
	// ==================

	public UserModel getLatestLoginAccount() {
		// Returns the shared user model held by ModuleManager; bind and third-party callbacks
		// mutate this same object.
		return ModuleManager.getInstance().getUserInfoModel();
	}

	// ==================
	// = 网络相关
	// ==================

	Call registerTag;

	/**
	 * Registers with account and password plus device, ad and push identifiers, and reports the
	 * result as type 2.
	 */
	public void simpleRegister(final SimpleRegisterParameters parameters) {
		mAccountView.showLoading();

		// Cancels an earlier register request still in flight so only the latest one reaches the
		// view.
		if (registerTag != null) {
			HttpHelper.cancelReq(registerTag);
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("account", parameters.getAccount());
		params.put("password", parameters.getPassword());

		params.put("aid", ConfigWrapper.getInstance().getGoogleAdid());
		params.put("deviceId", HardwareWrapper.getInstance().getDeviceUUID());
		params.put("appId", ConfigWrapper.getInstance().getAppId());
		params.put("firebaseToken", ConfigWrapper.getInstance().getFirebaseToken());

		this.registerTag = HttpHelper.post(Api.REGISTER, params, new ResultCallback<CommonResultBean<UserModel>>() {

			@Override
			public void onSuccess(CommonResultBean<UserModel> response) {
				// 获取账号成功，通知界面更新
				// 注册成功之后设置密码
				UserModel userModel = response.getBody();
				// The response body does not carry the password, so the one the user typed is
				// attached before the view stores or shows the model.
				userModel.setPassword(parameters.getPassword());
				mAccountView.showLoginSuccessView(2, response.getCode(), response.getMsg(), response.getBody());
			}

			@Override
			public void onError(int code, String msg) {
				// Success does not hide loading here; only the failure path does.
				mAccountView.hideLoading();
				mAccountView.showLoginFailedView(2, code, msg);
			}
		});
	}

	// 登录的自动调用入口
	public void login(final LoginParametersHolder parameters, boolean isBindThird, boolean isBind) {
		// Maps the holder's type to a request: 1 password, 3 token, 4 guest, 5, 6 and 7
		// third-party with optional binding, 8 a third-party login without binding. isBindThird
		// only affects types 5, 6 and 7; isBind only type 3.
		switch (parameters.mLoginType) {
			case 1:
				LoginPasswordParameters passwordParameters = new LoginPasswordParameters(parameters.mAccount, parameters.mPassword);
				loginByPassword(passwordParameters);
				break;

			case 3:// 调用验证账号接口
				LoginTokenParameters tokenParameters = new LoginTokenParameters(parameters.mLoginToken);
				loginByToken(tokenParameters, isBind);
				break;

			case 4:
				loginByGuest();
				break;

			case 5:
				LoginFacebookParameters facebookParameters = new LoginFacebookParameters(parameters.mLoginToken, parameters.mLoginUserId);
				loginByFacebook(facebookParameters, isBindThird);
				break;

			case 6:
				LoginAppleParameters appleParameters = new LoginAppleParameters(parameters.mLoginToken);
				loginByApple(appleParameters, isBindThird);
				break;

			case 7:
				LoginGoogleParameters googleParameters = new LoginGoogleParameters(parameters.mLoginToken, parameters.mAccount);
				loginByGoogle(googleParameters, isBindThird);
				break;

			case 8:
				LoginNaverParameters naverParameters = new LoginNaverParameters(parameters.mLoginToken);
				loginByNaver(naverParameters);
				break;
			// Any other type, including 2, does nothing, and no loading or failure is shown.
			default:
				break;
		}
	}

	/**
	 * The bind-to-password Call kept so a new bind cancels the previous one.
	 */
	Call bindCommonTag;

	/**
	 * Binds an account and password to the current user, identified by bindingToken, and reports
	 * the merged model as type 1.
	 */
	public void bindByCommon(final LoginPasswordParameters parameters) {
		mAccountView.showLoading();

		if (bindCommonTag != null) {
			HttpHelper.cancelReq(bindCommonTag);
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", ConfigWrapper.getInstance().getAppId());
		params.put("account", parameters.getAccount());
		params.put("password", parameters.getPassword());
		// The token of AccountActivity.tempUser takes precedence; the stored model's token is used
		// only when tempUser is null.
		params.put("bindingToken", (AccountActivity.tempUser==null ? ModuleManager.getInstance().getUserInfoModel():AccountActivity.tempUser).getToken());
		params.put("deviceId", HardwareWrapper.getInstance().getDeviceUUID());
		params.put("aid", ConfigWrapper.getInstance().getGoogleAdid());
		params.put("firebaseToken", ConfigWrapper.getInstance().getFirebaseToken());

		bindCommonTag = HttpHelper.post(Api.BINDING_COMMON, params, new ResultCallback<CommonResultBean<UserModel>>() {
			@Override
			public void onSuccess(CommonResultBean<UserModel> response) {
				//绑定成功后更新从server获得的account/token
				UserModel userModel=ModuleManager.getInstance().getUserInfoModel();
				// Only guest, created, account, password and token are copied onto the stored
				// model; its other fields keep their values.
				userModel.setGuest(response.getBody().getGuest());
				userModel.setCreated(response.getBody().getCreated());
				userModel.setAccount(response.getBody().getAccount());
				userModel.setPassword(parameters.getPassword());
				// An empty token in the response leaves the stored token unchanged.
				if(response.getBody().getToken().length()>0){
					userModel.setToken(response.getBody().getToken());
				}
				// Runs after the response token is applied, so when tempUser is set its token
				// wins. Example: response token "b", tempUser token "a": the model ends with "a".
				if(AccountActivity.tempUser!=null) {
					userModel.setToken(AccountActivity.tempUser.getToken());
				}

				// 获取账号成功，通知界面更新
				mAccountView.showLoginSuccessView(1, response.getCode(), response.getMsg(), userModel);
			}

			@Override
			public void onError(int code, String msg) {
				mAccountView.hideLoading();
				mAccountView.showLoginFailedView(1, code, msg);
			}
		});
	}

	/**
	 * The password-login Call; also cancelled by cancelAutoLogin.
	 */
	Call loginPwdTag;

	/**
	 * Refuses to send while AppManager reports remaining wait time, showing a toast built from two
	 * string resources around displayTime(); otherwise logs in and reports type 1.
	 */
	private void loginByPassword(final LoginPasswordParameters parameters) {
		if(AppManager.getInstance().getTime()>0){
			ToastUtil.getInstance().show(mAccountView.getActivity(),DynamicResource.getString(mAccountView.getActivity(),"xmsdk_pwd_error_countdown_1")+AppManager.getInstance().displayTime()+DynamicResource.getString(mAccountView.getActivity(),"xmsdk_pwd_error_countdown_2"));
		}else {
			// Loading is shown only on the branch that actually sends a request.
			mAccountView.showLoading();
			if (loginPwdTag != null) {
				HttpHelper.cancelReq(loginPwdTag);
			}

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appId", ConfigWrapper.getInstance().getAppId());
			params.put("account", parameters.getAccount());
			params.put("password", parameters.getPassword());

			params.put("aid", ConfigWrapper.getInstance().getGoogleAdid());
			params.put("deviceId", HardwareWrapper.getInstance().getDeviceUUID());
			params.put("firebaseToken", ConfigWrapper.getInstance().getFirebaseToken());

			// The password is copied onto the response model the same way simpleRegister does.
			loginPwdTag = HttpHelper.post(Api.LOGIN, params, new ResultCallback<CommonResultBean<UserModel>>() {

				@Override
				public void onSuccess(CommonResultBean<UserModel> resultBean) {
					// 登录成功
					UserModel userModel = resultBean.getBody();
					userModel.setPassword(parameters.getPassword());

					// 通知界面更新
					mAccountView.showLoginSuccessView(1, resultBean.getCode(), resultBean.getMsg(), userModel);
				}

				@Override
				public void onError(int code, String msg) {
					mAccountView.hideLoading();
					// Each failure is reported to AppManager first, so the check below sees the
					// wait time that this failure may have started.
					AppManager.getInstance().pwdErrorCountDown();
					// When a wait is now running, the failure view is skipped and only loading is
					// hidden; the next attempt shows the countdown toast instead.
					if(AppManager.getInstance().getTime()<=0){
						mAccountView.showLoginFailedView(1, code, msg);
					}
				}
			});
		}
	}

	/**
	 * The token-verify Call, used by auto-login, continueLogin and continueBind, and cancelled by
	 * cancelAutoLogin.
	 */
	Call loginTokenTag;

	/**
	 * Verifies a saved token and, for a guest account with isBind false, asks the view to bind it;
	 * otherwise reports success. The type reported in all three callbacks is the stored model's
	 * login type, not the literal 3.
	 */
	private void loginByToken(final LoginTokenParameters parameters, final boolean isBind) {
		mAccountView.showLoading();

		if (loginTokenTag != null) {
			HttpHelper.cancelReq(loginTokenTag);
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", ConfigWrapper.getInstance().getAppId());
		params.put("token", parameters.getLoginToken());

		params.put("aid", ConfigWrapper.getInstance().getGoogleAdid());
		params.put("deviceId", HardwareWrapper.getInstance().getDeviceUUID());
		params.put("firebaseToken", ConfigWrapper.getInstance().getFirebaseToken());


		loginTokenTag = HttpHelper.post(Api.VERIFY, params, new ResultCallback<CommonResultBean<UserModel>>() {

			@Override
			public void onSuccess(CommonResultBean<UserModel> response) {
				// Read before the view replaces anything, so the previous account's data is still
				// available.
				UserModel userModel_old = ModuleManager.getInstance().getUserInfoModel();
				UserModel userModel = response.getBody();
				// For stored types 1 and 2, which carry a typed password, the password and login
				// type are carried over because the verify response lacks them.
				if(userModel_old.getLoginType()==1||userModel_old.getLoginType()==2){
					userModel.setPassword(userModel_old.getPassword());
					userModel.setLoginType(userModel_old.getLoginType());
				}

				// 获取账号成功，通知界面更新
				if(response.getBody().isGuest()&&!isBind){//游客账号需要当场绑定
					// Guest accounts reached through auto-login or continueBind go here;
					// continueLogin's isBind true skips this branch.
					mAccountView.guestBindAccount(ModuleManager.getInstance().getUserInfoModel().getLoginType(),userModel);
				}else{
					mAccountView.showLoginSuccessView(ModuleManager.getInstance().getUserInfoModel().getLoginType(), response.getCode(), response.getMsg(), userModel);
				}

			}

			@Override
			public void onError(int code, String msg) {
				mAccountView.hideLoading();
				// The stored model is read even on failure, so it must be non-null here as well.
				mAccountView.showLoginFailedView(ModuleManager.getInstance().getUserInfoModel().getLoginType(), code, msg);
			}
		});
	}

	/**
	 * The Call for type 7, shared by its auth and bind variants.
	 */
	Call loginGoogleTag;

	/**
	 * isBind picks the binding endpoint over the auth endpoint and adds bindingToken; the result
	 * is merged into the stored model and reported as type 7.
	 */
	private void loginByGoogle(LoginGoogleParameters parameters, boolean isBind) {
		mAccountView.showLoading();

		if (loginGoogleTag != null) {
			HttpHelper.cancelReq(loginGoogleTag);
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", ConfigWrapper.getInstance().getAppId());
		params.put("token", parameters.getLoginToken());
		params.put("account", parameters.getAccount());

		params.put("aid", ConfigWrapper.getInstance().getGoogleAdid());
		params.put("deviceId", HardwareWrapper.getInstance().getDeviceUUID());
		params.put("firebaseToken", ConfigWrapper.getInstance().getFirebaseToken());
		// bindingToken uses the same tempUser-first choice as bindByCommon.
		if (isBind) {
			params.put("bindingToken", (AccountActivity.tempUser==null ? ModuleManager.getInstance().getUserInfoModel():AccountActivity.tempUser).getToken());
		}

		loginGoogleTag = HttpHelper.post(isBind?Api.BINDING_GOOGLE:Api.AUTH_GOOGLE, params, new ResultCallback<CommonResultBean<UserModel>>() {

			@Override
			public void onSuccess(CommonResultBean<UserModel> response) {
				// Even for a plain auth login, the response is merged into the existing stored
				// model rather than replacing it.
				UserModel userModel = ModuleManager.getInstance().getUserInfoModel();
				userModel.setGuest(response.getBody().getGuest());
				userModel.setCreated(response.getBody().getCreated());
				userModel.setAccount(response.getBody().getAccount());

				if(response.getBody().getToken().length()>0){
					userModel.setToken(response.getBody().getToken());
				}
				// As in bindByCommon, a non-null tempUser overrides whatever token the response
				// carried.
				if(AccountActivity.tempUser!=null) {
					userModel.setToken(AccountActivity.tempUser.getToken());
				}

				// 获取账号成功，通知界面更新
				mAccountView.showLoginSuccessView(7, response.getCode(), response.getMsg(), userModel);
			}

			@Override
			public void onError(int code, String msg) {
				mAccountView.hideLoading();
				mAccountView.showLoginFailedView(7, code, msg);
			}
		});
	}

	/**
	 * The Call for type 6, shared by its auth and bind variants.
	 */
	Call loginAppleTag;

	/**
	 * Same flow as loginByGoogle without the account field, reporting type 6.
	 */
	private void loginByApple(LoginAppleParameters parameters, boolean isBind) {
		mAccountView.showLoading();

		if (loginAppleTag != null) {
			HttpHelper.cancelReq(loginAppleTag);
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", ConfigWrapper.getInstance().getAppId());
		params.put("token", parameters.getLoginToken());

		params.put("aid", ConfigWrapper.getInstance().getGoogleAdid());
		params.put("deviceId", HardwareWrapper.getInstance().getDeviceUUID());
		params.put("firebaseToken", ConfigWrapper.getInstance().getFirebaseToken());
		if (isBind) {
			params.put("bindingToken", (AccountActivity.tempUser==null ? ModuleManager.getInstance().getUserInfoModel():AccountActivity.tempUser).getToken());
		}

		// The endpoint choice and bindingToken both follow isBind, so a bind never reaches the
		// auth endpoint.
		loginAppleTag = HttpHelper.post(isBind?Api.BINDING_APPLE:Api.AUTH_APPLE, params, new ResultCallback<CommonResultBean<UserModel>>() {

			@Override
			public void onSuccess(CommonResultBean<UserModel> response) {
				UserModel userModel = ModuleManager.getInstance().getUserInfoModel();
				userModel.setGuest(response.getBody().getGuest());
				userModel.setCreated(response.getBody().getCreated());
				userModel.setAccount(response.getBody().getAccount());

				if(response.getBody().getToken().length()>0){
					userModel.setToken(response.getBody().getToken());
				}
				if(AccountActivity.tempUser!=null) {
					userModel.setToken(AccountActivity.tempUser.getToken());
				}

				// 获取账号成功，通知界面更新
				mAccountView.showLoginSuccessView(6, response.getCode(), response.getMsg(), userModel);
			}

			@Override
			public void onError(int code, String msg) {
				mAccountView.hideLoading();
				mAccountView.showLoginFailedView(6, code, msg);
			}
		});
	}

	/**
	 * The Call for type 8, which has no bind variant.
	 */
	Call loginNaverTag;

	/**
	 * Sends the token under the key accessToken, not token, and reports type 8.
	 */
	private void loginByNaver(LoginNaverParameters parameters) {
		mAccountView.showLoading();

		if (loginNaverTag != null) {
			HttpHelper.cancelReq(loginNaverTag);
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", ConfigWrapper.getInstance().getAppId());
		params.put("accessToken", parameters.getLoginToken());

		params.put("aid", ConfigWrapper.getInstance().getGoogleAdid());
		params.put("deviceId", HardwareWrapper.getInstance().getDeviceUUID());
		params.put("firebaseToken", ConfigWrapper.getInstance().getFirebaseToken());

		loginNaverTag = HttpHelper.post(Api.AUTH_NAVER, params, new ResultCallback<CommonResultBean<UserModel>>() {

			@Override
			public void onSuccess(CommonResultBean<UserModel> response) {
				// Unlike the other flows, success reports code 0 and an empty message and hands
				// over the response body as-is, without merging into the stored model.
				mAccountView.showLoginSuccessView(8, 0, "", response.getBody());
			}

			@Override
			public void onError(int code, String msg) {
				mAccountView.hideLoading();
				mAccountView.showLoginFailedView(8, code, msg);
			}
		});
	}

	/**
	 * The guest-login Call, not cancelled by cancelAutoLogin.
	 */
	Call loginByGuestTag;

	/**
	 * Requests a guest account using only app and device identifiers; no user input is sent.
	 */
	private void loginByGuest() {
		mAccountView.showLoading();

		if (loginByGuestTag != null) {
			HttpHelper.cancelReq(loginByGuestTag);
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", ConfigWrapper.getInstance().getAppId());

		params.put("aid", ConfigWrapper.getInstance().getGoogleAdid());
		params.put("deviceId", HardwareWrapper.getInstance().getDeviceUUID());
		params.put("firebaseToken", ConfigWrapper.getInstance().getFirebaseToken());

		loginByGuestTag = HttpHelper.post(Api.GUEST, params, new ResultCallback<CommonResultBean<UserModel>>() {
			@Override
			public void onSuccess(CommonResultBean<UserModel> response) {
				// A new guest account is never reported as a plain success; the view is asked to
				// bind it, with type 4.
				mAccountView.guestBindAccount(4, response.getBody());
			}

			@Override
			public void onError(int code, String msg) {
				mAccountView.hideLoading();
				mAccountView.showLoginFailedView(4, code, msg);
			}
		});
	}

	/**
	 * The Call for type 5, shared by its auth and bind variants.
	 */
	Call loginFacebookTag;

	/**
	 * Same flow as loginByGoogle but sends the user id instead of an account, reporting type 5.
	 */
	private void loginByFacebook(LoginFacebookParameters parameters, boolean isBind) {
		mAccountView.showLoading();

		if (loginFacebookTag != null) {
			HttpHelper.cancelReq(loginFacebookTag);
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", ConfigWrapper.getInstance().getAppId());
		params.put("token", parameters.getLoginToken());
		params.put("userId", parameters.getUserId());

		params.put("aid", ConfigWrapper.getInstance().getGoogleAdid());
		params.put("deviceId", HardwareWrapper.getInstance().getDeviceUUID());
		params.put("firebaseToken", ConfigWrapper.getInstance().getFirebaseToken());
		if (isBind) {
			params.put("bindingToken", (AccountActivity.tempUser==null ? ModuleManager.getInstance().getUserInfoModel():AccountActivity.tempUser).getToken());
		}

		// isBind picks the binding endpoint and has already added bindingToken above.
		loginFacebookTag = HttpHelper.post(isBind? Api.BINDING_FACEBOOK :Api.AUTH_FACEBOOK, params, new ResultCallback<CommonResultBean<UserModel>>() {

			@Override
			public void onSuccess(CommonResultBean<UserModel> response) {
				UserModel userModel = ModuleManager.getInstance().getUserInfoModel();
				userModel.setGuest(response.getBody().getGuest());
				userModel.setCreated(response.getBody().getCreated());
				userModel.setAccount(response.getBody().getAccount());

				if(response.getBody().getToken().length()>0){
					userModel.setToken(response.getBody().getToken());
				}
				if(AccountActivity.tempUser!=null) {
					// A non-null tempUser's token replaces any token copied from the response.
					userModel.setToken(AccountActivity.tempUser.getToken());
				}

				// 获取账号成功，通知界面更新
				mAccountView.showLoginSuccessView(5, response.getCode(), response.getMsg(), userModel);
			}

			@Override
			public void onError(int code, String msg) {
				mAccountView.hideLoading();
				mAccountView.showLoginFailedView(5, code, msg);
			}
		});
	}

	// ==================
	// = UI 处理逻辑
	// ==================

	private static class UIHandler extends Handler {

		/**
		 * Weak so a queued message does not keep the presenter, and through it the view, from
		 * being collected.
		 */
		private WeakReference<AccountPresenter> mWeakRef = null;

		/**
		 * Uses Handler's no-argument constructor, so it binds to the looper of the thread that
		 * builds the presenter; that thread must have one.
		 */
		public UIHandler(AccountPresenter presenter) {
			mWeakRef = new WeakReference<AccountPresenter>(presenter);
		}

		@Override
		public void handleMessage(Message msg) {
			// A collected presenter means its messages are dropped silently.
			AccountPresenter instance = mWeakRef.get();

			if (instance != null) {

				// Messages arriving while the activity is finishing are logged and dropped, so no
				// login starts on a closing screen.
				if (!instance.mAccountView.isActivityFinishing()) {
					instance.handleUIMessage(msg);
				} else {
					Log.w(TAG, "# WW: finishing is true " + msg.what);
				}

			}
		}
	}

	/**
	 * Initialised with the instance, before the constructor body runs, so it is ready for any
	 * method call.
	 */
	private UIHandler mHandler = new UIHandler(this);

	/**
	 * Runs on the handler's thread: counts down the ticks, then hands the holder carried in
	 * msg.obj to login as a token login.
	 */
	private void handleUIMessage(Message msg) {
		switch (msg.what) {
			case FLAG_AUTO_LOGIN:// 自动登录倒计时
				// Example: from 5, ticks leave 4, 3, 2, 1, then 0 on the fifth, which takes this
				// branch; after startAutoLogin the next tick gives -1 and also takes it.
				if (mAutoLoginCountDown.decrementAndGet() <= 0) {
					mAccountView.hideChangeAccountDialog();
					// 登录
					if (!mAccountView.isActivityFinishing()) {
						// The login is posted as a second message instead of being called
						// directly, so it passes the finishing check in handleMessage again.
						Message message = mHandler.obtainMessage(FLAG_AUTO_LOGIN_START, msg.obj);
						mHandler.sendMessage(message);
					}
					// 终止自动登录
					mAutoLoginThreadCancel.set(true);// 只有等于true时，自动登录才能终止
				}
				break;

			case FLAG_AUTO_LOGIN_START:
				// 传递 LoginParametersHolder 对象
				LoginParametersHolder parameters = (LoginParametersHolder) msg.obj;
				// isBind is false, so a guest account from auto-login is routed to
				// guestBindAccount.
				login(parameters, false,false);
				break;

			default:
				break;
		}
	}
}
