/*
 * Shows an account and password form used for binding. getView inflates the layout once and
 * initEvents wires the views. Close, terms and protocol clicks go straight to the listener, while
 * the eye toggle switches password visibility locally. The submit button runs checkInput and, if
 * it passes, packs the typed values into a LoginParametersHolder for onBindClick. reset clears
 * both fields and must only be called after getView, since the fields are assigned only during
 * inflation.
 */
package com.sdk.game.sdk.ui.account;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.game.sdk.account.login.LoginParametersHolder;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ToastUtil;

/**
 * 小米账号绑定
 */
public class BindXm {

    /**
     * 绑定小米账号事件回调
     */
    public interface OnBindXmListener {

        /**
         * Fired by the close view; the form does not hide itself, so the listener decides what
         * happens next.
         */
        void onClose();

        /**
         * 点击绑定
         * @param params 登录的账号密码
         */
        void onBindClick(LoginParametersHolder params);

        /**
         * 用户协议
         */
        void onProtocolClick();

        /**
         * 条款
         */
        void onTermsClick();

    }

    private EditText mAccount;
    private EditText mPassword;
    private Button mBtnLogin;
    private View mClose;
    private View mView;
    private View mPwdVis;
    private View mTerms;
    private View mProtocol;
    private Context mContext;

    /**
     * If this is null, the submit button does nothing at all, not even validation, because the
     * check runs inside the null test.
     */
    private OnBindXmListener mListener;

    public BindXm(Context context) {
        mContext = context;
    }

    public void setOnBindXmListener(OnBindXmListener listener) {
        this.mListener = listener;
    }

    public View getView() {
        if (mView == null) {
            inflater();
        }
        return mView;
    }

    /**
     * 清理输入
     */
    public void reset() {
        // The EditText fields are null until getView has inflated the layout, so this needs
        // getView to have been called first.
        mAccount.setText("");
        mPassword.setText("");
    }

    private void inflater() {
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xmsdk_account_bind_xm"), null);
        mPwdVis = mView.findViewById(DynamicResource.id(mContext, "pwdVis"));
        mAccount = (EditText) mView.findViewById(DynamicResource.id(mContext, "etAccount"));
        mPassword = (EditText) mView.findViewById(DynamicResource.id(mContext, "etPassword"));
        // A password input type switches the EditText to a monospace font, so the default typeface
        // is set to keep the font consistent with the account field.
        mPassword.setTypeface(Typeface.DEFAULT);
        mBtnLogin = (Button) mView.findViewById(DynamicResource.id(mContext, "btnLogin"));
        mClose = mView.findViewById(DynamicResource.id(mContext, "close"));

        mTerms = mView.findViewById(DynamicResource.id(mContext, "terms"));
        mProtocol = mView.findViewById(DynamicResource.id(mContext, "pro"));

        // Must run after every lookup above, because initEvents dereferences each of these views.
        initEvents();
    }

    /**
     * 切换密码是否显示
     */
    private void switchPwdVis() {
        // The activated state of the eye view is the only record of visibility: it is flipped
        // first and then read. For example, an inactive view becomes active, and the password is
        // shown as plain text.
        mPwdVis.setActivated(!mPwdVis.isActivated());
        if (mPwdVis.isActivated()) {
            mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
            // Puts the cursor back at the end of the text after the input type changes.
            mPassword.setSelection(mPassword.getText().length());
        } else {
            mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
            mPassword.setSelection(mPassword.getText().length());
        }
        // setInputType resets the typeface again, so the default font is applied after either
        // branch.
        mPassword.setTypeface(Typeface.DEFAULT);
    }

    /**
     * 初始化点击事件
     */
    private void initEvents() {
        mTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTermsClick();
                }
            }
        });
        mProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onProtocolClick();
                }
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
        mPwdVis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPwdVis();
            }
        });
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and submission both depend on a listener, so with none set, no toast
                // is shown either.
                if (mListener != null) {
                    if (!checkInput()) {
                        return;
                    }
                    // A new holder is built on each click, with account and password exactly as
                    // typed (not trimmed), an empty token and a login type of 1.
                    LoginParametersHolder parameters = new LoginParametersHolder();
                    parameters.mAccount = mAccount.getText().toString();
                    parameters.mPassword = mPassword.getText().toString();
                    parameters.mLoginToken = "";
                    parameters.mLoginType = 1;
                    mListener.onBindClick(parameters);
                }
            }
        });
    }

    /**
     * 输入框数据校验
     * @return boolean
     */
    private boolean checkInput() {
        String accountStr = mAccount.getText().toString();
        String pwd = mPassword.getText().toString();
        // The account is only checked for emptiness, so a string of spaces passes.
        if (TextUtils.isEmpty(accountStr)) {
            ToastUtil.getInstance().show(mContext,
                    DynamicResource.getString(mContext, "xmsdk_input_account"), Toast.LENGTH_SHORT);
            return false;
        } else if (!(TextUtils.isEmpty(pwd)) && (TextUtils.isEmpty(pwd) || pwd.length() < 6) || (TextUtils.isEmpty(pwd) || pwd.length() > 20)) {
            ToastUtil.getInstance().show(mContext,
                    DynamicResource.getString(mContext, "xmsdk_input_pwd_error"), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }
}
