/*
 * Builds and drives a combined login and register panel. getView inflates the layout once, looks
 * up the views, wires their handlers, hides disabled third-party and guest entries, and opens on
 * the login page. switchPage toggles pages by resizing and re-skinning the main container,
 * swapping the titles and button rows, and refilling or clearing the two input fields. The login
 * and register buttons validate the fields with checkInput and hand the text to the
 * OnNormalLoginListener in parameter holders. Terms, protocol, guest and third-party taps are only
 * forwarded, and setAccount and doLoginFailed let the caller push results back into the fields.
 */
package com.sdk.game.ui.account;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sdk.game.sdk.account.login.LoginParametersHolder;
import com.sdk.game.sdk.account.register.RegisterParametersHolder;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.sdk.model.UserModel;
import com.sdk.game.util.AppUtil;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ToastUtil2;

/**
 * 常规登录模块
 */
public class NormalLogin {

    /**
     * Root view, created on the first getView call; the other view fields stay null until then.
     */
    private View mView;
    private Context mContext;

    private View mMain;
    private View mTitleLogin;
    private View mTitleReg;

    private View mSelRegister;
    private View mSelLogin;
    private View mPwdVis;             // 密码可见性
    private EditText mAccount;        // 用户账号输入框
    private EditText mPassword;       // 密码输入框

    private View mGuest;
    private View mTerms;
    private View mProtocol;
    private View mBtnLogin;           // 登录按钮
    private View mBtnRegister;        // 注册按钮
    private View mThirdLayout;        // 第三方登录模块

    private RelativeLayout mFb;
    private RelativeLayout mGoogle;
    private RelativeLayout mApple;
    private RelativeLayout mNaver;

    private View mBtnLoginLayout;     // 登录界面
    private View mBtnRegisterLayout;  // 注册界面

    /**
     * May be null; every handler checks it before calling, so taps do nothing while no listener is
     * set.
     */
    private OnNormalLoginListener mListener;

    // 默认是登录界面
    private boolean isLoginPage = true;

    /**
     * When true, switchPage clears the fields even on the login page instead of prefilling the
     * stored account.
     */
    private boolean isEdit = false;

    public NormalLogin(Context context) {
        mContext = context;
    }

    public void setOnNormalLoginListener(OnNormalLoginListener listener) {
        mListener = listener;
    }

    /**
     * Inflates on first call and returns the same view afterwards; switchPage also calls it to get
     * a Context.
     */
    public View getView() {
        if (mView == null) {
            inflater();
        }
        return mView;
    }

    public void setAccount(String account) {

        // Switching to the login page may first prefill stored credentials; the given account then
        // overwrites the account field, and the password is cleared and focused so the user types
        // it.
        switchPage(true);

        if (mAccount != null) {
            mAccount.setText(account);
            mPassword.setText("");
            mPassword.requestFocus();
        }
    }

    /**
     * 用户登录失败时，清空密码
     */
    public void doLoginFailed() {
        // The null check covers calls made before the view has been inflated; the view tag is
        // reset along with the text.
        if (mPassword != null) {
            mPassword.setText("");
            mPassword.setTag(null);
        }
    }

    private void inflater() {
        // Inflated without a parent, so the root's layout params take effect only once the caller
        // adds this view to a container.
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xmsdk_fragment_normal_login"), null);

        mMain = mView.findViewById(DynamicResource.id(mContext, "main"));
        mTitleLogin = mView.findViewById(DynamicResource.id(mContext, "titleLogin"));
        mTitleReg = mView.findViewById(DynamicResource.id(mContext, "titleReg"));
        mSelRegister = mView.findViewById(DynamicResource.id(mContext, "selRegister"));
        mSelLogin = mView.findViewById(DynamicResource.id(mContext, "selLogin"));
        mBtnLoginLayout = mView.findViewById(DynamicResource.id(mContext, "btnLoginLayout"));
        mBtnRegisterLayout = mView.findViewById(DynamicResource.id(mContext, "btnRegisterLayout"));
        mPwdVis = mView.findViewById(DynamicResource.id(mContext, "pwdVis"));
        mThirdLayout = mView.findViewById(DynamicResource.id(mContext, "thirdLayout"));
        mAccount = (EditText) mView.findViewById(DynamicResource.id(mContext, "etAccount"));
        mPassword = (EditText) mView.findViewById(DynamicResource.id(mContext, "etPassword"));
        // 密码框使用默认字体
        mPassword.setTypeface(Typeface.DEFAULT);
        mGuest = mView.findViewById(DynamicResource.id(mContext, "guestLayout"));
        mBtnLogin = mView.findViewById(DynamicResource.id(mContext, "btnLogin"));
        mBtnRegister = mView.findViewById(DynamicResource.id(mContext, "btnRegister"));

        mFb = (RelativeLayout) mView.findViewById(DynamicResource.id(mContext, "fbLayout"));
        mApple = (RelativeLayout) mView.findViewById(DynamicResource.id(mContext, "appleLayout"));
        mGoogle = (RelativeLayout) mView.findViewById(DynamicResource.id(mContext, "googleLayout"));
        mNaver = (RelativeLayout) mView.findViewById(DynamicResource.id(mContext, "naverLayout"));

        mTerms = mView.findViewById(DynamicResource.id(mContext, "terms"));
        mProtocol = mView.findViewById(DynamicResource.id(mContext, "pro"));
        // Handlers and third-party visibility are set before the first switchPage, which needs
        // every field looked up above because it touches mMain, both inputs, the titles and the
        // button rows.
        initEvents();

        //默认显示登录页面
        switchPage(true);
    }

    /**
     * The cast assumes mMain sits in a LinearLayout. The register page always starts empty with
     * the register password hint. The login page, with isEdit false, prefills from the stored user
     * model when its login type is 1 or 2 and clears the fields otherwise. Titles and button rows
     * follow isLoginPage, and the third-party row shows only on the login page.
     */
    private void switchPage(boolean isLogin) {
        isLoginPage = isLogin;

        //动态修改高度，背景
        LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) mMain.getLayoutParams();
        if (isLogin) {
            // The login page is taller (430 dp against 353 dp on register) and also shows the
            // third-party row that register hides.
            linearParams.height = AppUtil.dp2Px(430,getView().getContext());
            mMain.setLayoutParams(linearParams);
            mMain.setBackgroundResource(DynamicResource.mipmap(getView().getContext(), "login_bg"));
        }else {
            linearParams.height = AppUtil.dp2Px(353 , getView().getContext());
            mMain.setLayoutParams(linearParams);
            mMain.setBackgroundResource(DynamicResource.mipmap(getView().getContext(), "reg_bg"));
        }

        // Fetched on every switch, though only the login branch with isEdit false reads it.
        UserModel model = ModuleManager.getInstance().getUserInfoModel();
        if (isEdit || !isLogin) {
            // 如果已经编辑过，就不自动填充
            mAccount.setText("");
            mPassword.setText("");
            mPassword.setHint(DynamicResource.string(mContext, "xmsdk_register_input_pwd"));
        } else {
            int loginType = model.getLoginType();
            // Only types 1 and 2 prefill the saved account and password; any other type, for
            // example 3, leaves both fields empty.
            if (loginType == 1 || loginType == 2) {
                // 自动注册的账号密码填充
                mAccount.setText(model.getAccount());
                mPassword.setText(model.getPassword());
            } else {
                // 需要清空没有用的账号密码
                mAccount.setText("");
                mPassword.setText("");
            }
            mPassword.setHint(DynamicResource.string(mContext, "xmsdk_pwd_tip"));
        }

        mTitleLogin.setVisibility(isLoginPage ? View.VISIBLE : View.GONE);
        mTitleReg.setVisibility(!isLoginPage ? View.VISIBLE : View.GONE);
        mBtnLoginLayout.setVisibility(isLoginPage ? View.VISIBLE : View.GONE);
        mBtnRegisterLayout.setVisibility(!isLoginPage ? View.VISIBLE : View.GONE);
        // Uses the argument rather than isLoginPage; both hold the same value because isLoginPage
        // is set at the top.
        mThirdLayout.setVisibility(isLogin? View.VISIBLE : View.GONE);

    }

    /**
     * The eye view's activated state is the visibility flag. It is flipped first and then read to
     * pick the visible or hidden password input type. Each branch moves the cursor back to the end
     * of the text after the type change.
     */
    private void switchPwdVis() {
        mPwdVis.setActivated(!mPwdVis.isActivated());
        if (mPwdVis.isActivated()) {
            //显示密码
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mPassword.setSelection(mPassword.getText().length());
        } else {
            //不显示
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mPassword.setSelection(mPassword.getText().length());
        }
        // Changing the input type to a password variation switches the EditText to a monospace
        // typeface, so the default is set again after every toggle.
        mPassword.setTypeface(Typeface.DEFAULT);
    }

    private void initEvents() {
        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onTermsClick();
            }
        });

        mSelRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switchPage clears or refills both fields, so any typed text is lost on each
                // switch between the pages.
                switchPage(false);
            }
        });

        mSelLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPage(true);
            }
        });

        mPwdVis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchPwdVis();
            }
        });

        mProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onProtocolClick();
                }
            }
        });

        mFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onFacebookLoginClick();
                }
            }
        });

        mNaver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNaverLoginClick();
                }
            }
        });

        mApple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAppleLoginClick();
                }
            }
        });

        mGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onGoogleLoginClick();
                }
            }
        });

        mGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGuestClick();
                }
            }
        });

        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查输入的账号和密码是否合法
                if (mListener == null || !checkInput()) {
                    // 不合法的输入
                    return;
                }

                // Reached only with a listener and valid input. The holder carries the untrimmed
                // field text, so leading or trailing spaces are sent as typed.
                RegisterParametersHolder holder = new RegisterParametersHolder();
                holder.mUserName = mAccount.getText().toString();
                holder.mPassword = mPassword.getText().toString();
                mListener.onRegister(holder);
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    // 检查输入的账号和密码是否合法
                    if (!checkInput()) {
                        // 不合法的输入
                        return;
                    }

                    LoginParametersHolder holder = new LoginParametersHolder();
                    holder.mAccount = mAccount.getText().toString();
                    holder.mPassword = mPassword.getText().toString();
                    // This form always sends login type 1, one of the two types switchPage accepts
                    // when prefilling stored credentials.
                    holder.mLoginType = 1;
                    mListener.onLogin(holder);
                }
            }
        });

        // Runs once per inflated view, so config read here decides which entries stay visible for
        // the life of this view.
        checkThird();
    }

    /**
     * Hides each third-party button and the guest entry whose feature the shared config reports as
     * off. It never makes an entry visible, so enabled entries keep the visibility set in the
     * layout. The container mThirdLayout is toggled separately by switchPage.
     */
    private void checkThird() {
        if (!ConfigWrapper.getInstance().hasFacebook()) {
            mFb.setVisibility(View.GONE);
        }

        if (!ConfigWrapper.getInstance().hasGoogle()) {
            mGoogle.setVisibility(View.GONE);
        }

        if (!ConfigWrapper.getInstance().hasApple()) {
            mApple.setVisibility(View.GONE);
        }

        if (!ConfigWrapper.getInstance().hasNaver()) {
            mNaver.setVisibility(View.GONE);
        }

        if (!ConfigWrapper.getInstance().hasGuest()){
            mGuest.setVisibility(View.GONE);
        }
    }

    /**
     * 检查用户输入的账号和密码是否合法
     */
    private boolean checkInput() {
        final String account = mAccount.getText().toString();
        final String password = mPassword.getText().toString();
        // The account only has to be non-empty, and the password must be 6 to 20 characters
        // inclusive. For example "abc12" (5) and a 21-character password fail, while "abc123"
        // passes. Only the first failing rule shows a toast, and returning false stops the caller
        // before it builds a holder.
        if (TextUtils.isEmpty(account)) {
            ToastUtil2.getInstance().show(mContext, DynamicResource.getString(mContext, "xmsdk_input_account"), Toast.LENGTH_SHORT);
            return false;
        } else if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
            ToastUtil2.getInstance().show(mContext, DynamicResource.getString(mContext, "xmsdk_input_pwd_error"), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public void reset() {
    }

    /**
     * Receives the validated credentials and the forwarded taps; this class does no network work
     * itself.
     */
    public interface OnNormalLoginListener {
        void onLogin(LoginParametersHolder holder);

        void onRegister(RegisterParametersHolder holder);

        void onForgetPwdClick();

        void onProtocolClick();

        void onTermsClick();

        void onFacebookLoginClick();

        void onNaverLoginClick();

        void onAppleLoginClick();

        void onGoogleLoginClick();

        void onGuestClick();
    }
}
