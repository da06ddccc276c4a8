/*
 * Shows a cancelable dialog built from the "xmsdk_toast" layout, with a message text and a close
 * view, and reports its closing to an OnToastDialogListener. Text can be set at any time: setText
 * stores it, and onCreate copies it into the content view when the views are built on first show.
 * A tap on the close view and a cancel (back key or touch outside) both end in the listener's
 * onClose. The close view then dismisses the dialog.
 */
package com.sdk.game.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sdk.game.helper.HideVirtualButtonHelper;
import com.sdk.game.util.DynamicResource;

public class ToastDialog extends Dialog implements DialogInterface.OnCancelListener {

    private static final String TAG = "ToastDialog";

    private LayoutInflater mInflater;

    private Context mContext;

    private TextView mContent;

    private View mClose;

    private OnToastDialogListener mListener;

    private String mText;

    public ToastDialog(Context context, int resId, OnToastDialogListener listener) {
        super(context, resId);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;

        // Registering itself as cancel listener sends back-key and outside-touch cancels to
        // onCancel, so they notify the listener just as the close view does.
        setOnCancelListener(this);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setText(String text) {
        // The views exist only after onCreate, which runs on the first show, so onCreate applies
        // text set before that.
        mText = text;
        if (mContent != null) {
            mContent.setText(text);
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // FLAG_NOT_FOCUSABLE is set only around super.show() and the navigation-hide call,
            // then cleared below so the dialog can take focus and input once it is on screen.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        super.show();

        // 隐藏虚拟按键
        HideVirtualButtonHelper.hide(getWindow().getDecorView());

        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(mInflater.inflate(DynamicResource.layout(mContext, "xmsdk_toast"), null));

        mContent = (TextView) findViewById(DynamicResource.id(mContext, "content"));
        if (mText != null) {
            mContent.setText(mText);
        }
        mClose = findViewById(DynamicResource.id(mContext, "close"));
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before dismiss. dismiss does not go through the
                // OnCancelListener, so a close tap reports onClose once, not twice.
                if (mListener!=null) mListener.onClose();
                dismiss();
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Covers back-key and outside-touch closes, which skip the close view's handler.
        if (mListener!=null) mListener.onClose();
    }

    public interface OnToastDialogListener {
        void onCustomer();
        void onClose();
    }
}
