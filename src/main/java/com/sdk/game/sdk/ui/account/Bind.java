/*
 * Builds the account bind screen lazily: getView inflates the layout once, finds each view by a
 * name resolved at run time through DynamicResource, wires every clickable view to one
 * OnBindListener callback, hides provider buttons according to ConfigWrapper flags, and fills in
 * the current user's display name. setGuestBind and setAccount act only on views that already
 * exist, so they take effect only after getView has been called. The listener may be set before or
 * after inflation, because each click handler reads mListener at the moment of the click.
 */
package com.sdk.game.sdk.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.util.DynamicResource;

/**
 * 登录绑定界面
 */
public class Bind {

    /**
     * 绑定界面事件
     */
    public interface OnBindListener {
        /**
         * 弹出切换账号选项
         */
        void onChangeAccount();

        /**
         * 点击Facebook
         */
        void onBindFacebook();

        /**
         * 点击Google
         */
        void onBindGoogle();

        /**
         * 点击Apple
         */
        void onBindApple();

        /**
         * 点击绑定账号
         */
        void onBindAccount();

        /**
         * 点击继续游戏
         */
        void onContinueGame();
    }

    /**
     * 绑定界面事件回调
     */
    private OnBindListener mListener;
    /**
     * 上下文
     */
    private Context mContext;
    /***
     * view
     */
    private View mView;
    /**
     * 账号
     */
    private TextView mUserName;
    /**
     * 切换账号
     */
    private View mChangeAccount;
    /**
     * 绑定小米账号
     */
    private View mBindXm;
    /**
     * 绑定facebook
     */
    private View mBindFb;
    /**
     * 绑定Google
     */
    private View mBindGoogle;
    /**
     * 绑定Apple
     */
    private View mBindApple;
    /**
     * 绑定
     */
    private View mBind;

    /**
     * 设置事件回调
     * @param listener 事件回调
     */
    public void setListener(OnBindListener listener) {
        // Each click handler reads this field when the click happens, so the listener can be set
        // or replaced at any time; while it is null, clicks do nothing.
        mListener = listener;
    }

    /**
     * Keeps the context for inflation and resource lookups; no view is built until getView is
     * first called.
     */
    public Bind(Context context) {
        mContext = context;
    }

    public View getView() {
        // Inflates only on the first call, and later calls return the same view, so text and
        // visibility set through this object stay on the shown view.
        if (mView == null) {
            inflater();
        }
        return mView;
    }

    /**
     * 设置是否为游客账号
     * 如果为true则隐藏切换账号
     * @param isGuest 游客
     */
    public void setGuestBind(boolean isGuest) {
        // Before getView the view is still null, so the call is dropped and not remembered.
        // INVISIBLE keeps the view's layout space, unlike the GONE used for the provider buttons.
        if (mChangeAccount != null) {
            mChangeAccount.setVisibility(isGuest ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 设置显示的账号
     * @param account 用户名
     */
    public void setAccount(String account) {
        // Dropped if called before getView. After inflation it replaces the display name that
        // inflater wrote from the user info model.
        if (mUserName != null) {
            mUserName.setText(account);
        }
    }

    /**
     * 根据布局初始化
     */
    private void inflater() {
        // With a null parent, the root's layout attributes are not applied here, and the caller is
        // responsible for attaching the returned view.
        mView = LayoutInflater.from(mContext).inflate(DynamicResource.layout(mContext, "xmsdk_account_bind"), null);
        // Every view found here is used below without a null check, so each name must match a view
        // in the inflated layout.
        mUserName = mView.findViewById(DynamicResource.id(mContext, "userNmae"));
        mChangeAccount = mView.findViewById(DynamicResource.id(mContext, "changeAccount"));
        mBindXm = mView.findViewById(DynamicResource.id(mContext, "bindXm"));
        mBindFb = mView.findViewById(DynamicResource.id(mContext, "bindFb"));
        mBindApple = mView.findViewById(DynamicResource.id(mContext, "bindApple"));
        mBindGoogle = mView.findViewById(DynamicResource.id(mContext, "bindGoogle"));
        mBind = mView.findViewById(DynamicResource.id(mContext, "bind"));
        // 切换账号
        mChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChangeAccount();
                }
            }
        });
        // 点击facebook
        mBindFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBindFacebook();
                }
            }
        });
        // 点击Apple
        mBindApple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBindApple();
                }
            }
        });
        // 点击Google
        mBindGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBindGoogle();
                }
            }
        });
        // 点击小米
        mBindXm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bindXm view is routed to onBindAccount; no callback of its own exists for
                // it.
                if (mListener != null) {
                    mListener.onBindAccount();
                }
            }
        });
        // 点击继续游戏
        mBind.setOnClickListener(new View.OnClickListener() {
            // The view named bind is routed to onContinueGame, not to a bind action.
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onContinueGame();
                }
            }
        });
        // 检测是否有第三方登录,根据不同配置隐藏不同控件
        if (!ConfigWrapper.getInstance().hasGoogle()) {
            mBindGoogle.setVisibility(View.GONE);
        }
        // Facebook stays visible only when both flags are true; for example, if login is available
        // but hasFacebook is false, the button is hidden.
        if (!ConfigWrapper.getInstance().isLoginFacebookAvailable() || !ConfigWrapper.getInstance().hasFacebook()) {
            mBindFb.setVisibility(View.GONE);
        }
        if (!ConfigWrapper.getInstance().hasApple()) {
            mBindApple.setVisibility(View.GONE);
        }
        // The name is read once at inflation time, so a later change of user only appears on
        // screen through setAccount.
        mUserName.setText(ModuleManager.getInstance().getUserInfoModel().getDisplayName());
    }

    /**
     * 重置界面,当前无需处理
     */
    public void reset() {

    }
}
