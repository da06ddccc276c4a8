/*
 * Builds a centred dialog with no title and a transparent background that holds a caller's view,
 * and sizes its window as a share of the screen picked by the current orientation.
 */
package com.sdk.game.sdk.floater;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sdk.game.util.DynamicResource;

public class DialogUtil {
    public static Dialog createWebDialog(Activity act, View view) {
        Dialog dialog = new Dialog(act, DynamicResource.style(act,
                "YYSDKAlertDialogStyle"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The dialog is shown first, and its size is then written into the attributes of that
        // shown window.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int width = 0;
        int height = 0;
        int windowHeight = act.getResources().getDisplayMetrics().heightPixels;
        int windowWidth = act.getResources().getDisplayMetrics().widthPixels;
        // Landscape uses 70% of the width and 85% of the height; portrait uses 90% and 70%. For
        // example, a 1080x1920 portrait screen gives (int)(1080*0.9)=972 by (int)(1920*0.7)=1344.
        // Any other orientation value leaves both sizes at 0.
        if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = (int) (windowWidth * 0.7d);
            height = (int) (windowHeight * 0.85d);
        } else if (act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = (int) (windowWidth * 0.9d);
            height = (int) (windowHeight * 0.7d);
        }
        params.width = width;
        params.height = height;
        dialog.getWindow().setAttributes(params);
        // The view goes in after sizing, so the caller gets back a dialog that is already visible
        // and already holds its content.
        dialog.getWindow().setContentView(view);
        return dialog;
    }
}
