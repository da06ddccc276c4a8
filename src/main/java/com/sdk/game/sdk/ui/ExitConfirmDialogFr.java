/*
 * A subclass that only swaps the layout name. It is built through its own static factory, which
 * hides the parent's factory of the same name and uses the same theme, and its listener type adds
 * nothing to the parent's.
 */
package com.sdk.game.sdk.ui;

import android.content.Context;

import com.sdk.game.util.DynamicResource;

/**
 * The exit dialog in the look used by app 10011 on its "tw" host; same buttons, other layout.
 */
public class ExitConfirmDialogFr extends ExitConfirmDialog {

    private ExitConfirmDialogFr(Context context, int theme, ExitConfirmDialogFrListener listener) {
        super(context, theme, "xmsdk_exit_confirm_dialog_fr", listener);
    }

    public static ExitConfirmDialogFr createExitConfirmDialog(Context context, ExitConfirmDialogFrListener listener) {
        return new ExitConfirmDialogFr(context, DynamicResource.style(context, "xmsdk_exit_dialog_style"), listener);
    }

    public interface ExitConfirmDialogFrListener extends ExitConfirmDialogListener {
    }
}
