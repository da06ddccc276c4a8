/*
 * Dialog offering retry, customer service or exit, with a time text that refreshes once a second.
 * show() starts a Handler task that repeats itself and copies AppManager's display time into the
 * time view, and dismiss() stops it. Retry is refused with a toast while AppManager's time is
 * above zero. Each accepted choice notifies the PwdErrorDialogListener first and then dismisses.
 */
package com.sdk.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sdk.game.helper.AppManager;
import com.sdk.game.helper.HideVirtualButtonHelper;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ToastUtil;

public class PwdErrorDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private PwdErrorDialogListener mListener;
    private View mAgain;
    private View mCustomer;
    private View mBtnExit;
    private TextView mTime;

    public PwdErrorDialog(Context context, int theme, PwdErrorDialogListener listener) {
        super(context, theme);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    public static PwdErrorDialog createDialog(Context context, PwdErrorDialogListener listener) {
        return new PwdErrorDialog(context, DynamicResource.style(context, "xmsdk_activity_login_style"), listener);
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
        // The first refresh comes one second after showing; until then the time view keeps its
        // layout text.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the callbacks ends the once-a-second loop; without it the runnable would keep
        // rescheduling itself after the dialog closes.
        handler.removeCallbacks(runnable);
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the dialog.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mTime != null) {
                String time = AppManager.getInstance().displayTime();
                // A non-empty value t is shown as (t), and an empty one clears the view.
                if (time.length() > 0) {
                    mTime.setText("(" + time + ")");
                } else {
                    mTime.setText("");
                }
            }
            // Reposts itself on every run, so it continues until dismiss() removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mInflater.inflate(DynamicResource.layout(mContext, "xmsdk_pwd_error"), null));
        this.mAgain = findViewById(DynamicResource.id(mContext, "again"));
        this.mCustomer = findViewById(DynamicResource.id(mContext, "customer"));
        this.mBtnExit = findViewById(DynamicResource.id(mContext, "close"));
        this.mTime = (TextView) findViewById(DynamicResource.id(mContext, "time"));
        this.mAgain.setOnClickListener(this);
        this.mCustomer.setOnClickListener(this);
        this.mBtnExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == DynamicResource.id(mContext, "again")) {
            // While the time is above zero the dialog stays open and the listener is not told; the
            // toast puts the display time between two string resources.
            if (AppManager.getInstance().getTime() > 0) {
                ToastUtil.getInstance().show(getContext(), DynamicResource.getString(getContext(), "xmsdk_pwd_error_countdown_1") + AppManager.getInstance().displayTime() + DynamicResource.getString(getContext(), "xmsdk_pwd_error_countdown_2"));
                return;
            }
            if (mListener != null) {
                mListener.onContinue();
            }
            dismiss();
        } else if (v.getId() == DynamicResource.id(mContext, "customer")) {
            if (mListener != null) {
                mListener.onCustomer();
            }
            dismiss();
        } else if (v.getId() == DynamicResource.id(mContext, "close")) {
            if (mListener != null) {
                mListener.onExit();
            }
            dismiss();
        }
    }

    public static interface PwdErrorDialogListener {
        void onContinue();
        void onCustomer();
        void onExit();
    }
}
