/*
 * A dialog whose theme and layout are looked up by name through DynamicResource. The factory
 * passes the default layout name and subclasses pass their own. onCreate binds the two buttons by
 * id names that every such layout must contain, and clicks are routed by comparing the clicked
 * view's id with those looked-up ids.
 */
package com.sdk.game.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sdk.game.helper.HideVirtualButtonHelper;
import com.sdk.game.util.DynamicResource;

/**
 * Asks whether to leave the game. The buttons only call the listener; the listener dismisses.
 */
public class ExitConfirmDialog extends Dialog implements View.OnClickListener {
    protected Context mContext;
    private ExitConfirmDialogListener mListener;
    private String mLayout;

    /**
     * Protected so that subclasses can supply another layout name that uses the same button ids.
     */
    protected ExitConfirmDialog(Context context, int theme, String layout, ExitConfirmDialogListener listener) {
        super(context, theme);
        mContext = context;
        mListener = listener;
        mLayout = layout;
    }

    public static ExitConfirmDialog createExitConfirmDialog(Context context, ExitConfirmDialogListener listener) {
        return new ExitConfirmDialog(context, DynamicResource.style(context, "xmsdk_exit_dialog_style"),
                "xmsdk_exit_confirm_dialog", listener);
    }

    @Override
    public void show() {
        // FLAG_NOT_FOCUSABLE is set before super.show() and cleared only after the decor view has
        // gone through HideVirtualButtonHelper, so the window takes focus only after that call.
        Window window = getWindow();
        if (window != null)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        super.show();
        HideVirtualButtonHelper.hide(getWindow().getDecorView());
        if (window != null)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(DynamicResource.layout(mContext, mLayout));
        // Both ids must exist in the layout, because the findViewById result is used without a
        // null check.
        findViewById(DynamicResource.id(mContext, "exit_continue")).setOnClickListener(this);
        findViewById(DynamicResource.id(mContext, "exit_confirm")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener the buttons do nothing and the dialog stays open.
        if (mListener == null) {
            return;
        }
        // The ids are looked up again on every click rather than cached.
        if (v.getId() == DynamicResource.id(mContext, "exit_continue")) {
            mListener.onContinue();
        } else if (v.getId() == DynamicResource.id(mContext, "exit_confirm")) {
            mListener.onExit();
        }
    }

    public interface ExitConfirmDialogListener {
        void onContinue();
        void onExit();
    }
}
