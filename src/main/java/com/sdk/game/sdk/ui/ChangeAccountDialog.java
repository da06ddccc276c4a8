/*
 * Shows the current user name, a change or bind account row and a continue button, and reports
 * each choice to an OnChangeAccountDialogListener. The constructor registers the dialog as its own
 * cancel listener, and onCreate looks up the views by name. Each show() sets the row's label from
 * whether ModuleManager's user info is a guest. The click handlers only notify, so closing the
 * dialog after a choice is left to the listener.
 */
package com.sdk.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sdk.game.helper.HideVirtualButtonHelper;
import com.sdk.game.sdk.manager.ModuleManager;
import com.sdk.game.util.DynamicResource;

public class ChangeAccountDialog extends Dialog implements DialogInterface.OnCancelListener {
    private static final String TAG = "ChangeAccountDialog";
    private Context mContext;
    private LayoutInflater mInflater;
    private OnChangeAccountDialogListener mListener;
    private TextView mTvUserName;
    private TextView mIvChangeAccount;
    private View mIvChangeAccountParent;
    private Button mContinueBtn;

    public ChangeAccountDialog(Context context, int theme, OnChangeAccountDialogListener listener) {
        super(context, theme);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        // The back key cancels the dialog and reaches onCancel below, but touches outside do not.
        setOnCancelListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public void setText(String text) {
        // The views are looked up in onCreate, which runs on the first show(), so text set before
        // then is dropped, not stored.
        if (mTvUserName != null) {
            mTvUserName.setText(text);
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        super.show();
        HideVirtualButtonHelper.hide(getWindow().getDecorView());
        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Runs after super.show() because mIvChangeAccount is only assigned in onCreate during the
        // first show. It is checked again on every show, so the label follows the guest state at
        // that moment.
        if (ModuleManager.getInstance().getUserInfoModel().isGuest()) {
            mIvChangeAccount.setText(DynamicResource.getString(getContext(), "xmsdk_bind_account"));
        } else {
            mIvChangeAccount.setText(DynamicResource.getString(getContext(), "xmsdk_bind_change_account"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mInflater.inflate(DynamicResource.layout(mContext, "xmsdk_dialog_change_account"), null));
        mTvUserName = findViewById(DynamicResource.id(mContext, "tvUserName"));
        mIvChangeAccount = findViewById(DynamicResource.id(mContext, "ivChangeAccount"));
        mIvChangeAccountParent = findViewById(DynamicResource.id(mContext, "ivChangeAccountParent"));
        mContinueBtn = findViewById(DynamicResource.id(mContext, "btnContinue"));
        // The listener is set on the parent view, so the whole row is the touch target, not only
        // the label.
        mIvChangeAccountParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onChangeAccount();
                }
            }
        });
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onContinue();
                }
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    public static interface OnChangeAccountDialogListener {
        void onCancel();

        void onChangeAccount();

        void onContinue();
    }
}
