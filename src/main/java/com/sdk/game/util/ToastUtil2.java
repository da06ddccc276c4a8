/*
 * Shows short messages for the SDK through one lazily created shared instance. The show methods
 * skip a null context, and the two-argument one also skips empty text. A finishing Activity gets
 * nothing; otherwise a ToastDialog is built with a style looked up by name, shown, and given the
 * text. makeText keeps a single ToastCompat in mToast, which cancel stops.
 */
package com.sdk.game.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.game.ui.ToastDialog;
import com.sdk.game.widget.ToastCompat;

public class ToastUtil2 {

	/**
	 * The holder class is loaded on the first getInstance call, so instance_ is created lazily and
	 * exactly once.
	 */
	private static class ToastUtilHolder {
        private static final ToastUtil2 instance_ = new ToastUtil2();
    }

	public static ToastUtil2 getInstance() {
		return ToastUtilHolder.instance_;
	}

	private ToastCompat mToast;

	public void show(Context context, String msg) {
		if (context != null && !TextUtils.isEmpty(msg)) {
			show(context, msg, Toast.LENGTH_SHORT);
		}
	}

	public void show(Context context, String msg, int duration) {
		if (context == null) {
			return;
		}
		if(context instanceof Activity){
			Activity activity = (Activity)context;
			if(activity == null || activity.isFinishing()){
				return;
			}
		}
		ToastDialog dialog = new ToastDialog(context, DynamicResource.style(context, "xmsdk_activity_login_style"),
				new ToastDialog.OnToastDialogListener() {
					@Override
					public void onClose() {

					}
					@Override
					public void onCustomer() {

					}
				});
		dialog.show();
		dialog.setText(msg);
	}

	private void makeText(Context context, CharSequence msg, int duration) {
		// Only the first call creates, styles and places the toast. Later calls change just the
		// text and duration, so the look and position from the first context remain.
		if (mToast == null) {
			mToast = (ToastCompat) ToastCompat.makeText(context, msg, duration);
			ViewGroup contentView = (ViewGroup) mToast.getView();
			int offsetX = 0;
			int offsetY = 0;
			if (contentView != null && contentView.getChildCount() >= 1) {
				View child = contentView.getChildAt(0);
				if (child instanceof TextView) {
					TextView text = (TextView) child;
					text.setGravity(Gravity.CENTER);
					text.setTextColor(Color.WHITE);
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					ViewGroup.LayoutParams params = text.getLayoutParams();
					if (params != null) {
						params.height = ScreenUtil.dip2px(context, 32);
						params.width = ScreenUtil.dip2px(context, 240);
					}
					contentView.setBackgroundDrawable(null);
					text.setBackgroundResource(DynamicResource.drawable(context, "xmsdk_toast_corners_bg"));
				}
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						contentView.setFitsSystemWindows(true);
					}
				} catch (Exception e) {
				}
			}
			if (ScreenUtil.hasSoftKeys(context)) {
				int swidth = ScreenUtil.navigationBarHeight(context);
				// With soft keys present, the toast is shifted sideways by half the navigation bar
				// height.
				offsetX = swidth / 2;
			}
			int sheight = ScreenUtil.heightPixels(context);
			// If dip2px turns 32dp into 96px, a 1920px-high screen gives 1920 - 96 * 2 = 1728 as
			// the offset from the bottom.
			offsetY = sheight - ScreenUtil.dip2px(context, 32) * 2;
			mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, offsetX, offsetY);
		} else {
			mToast.setText(msg);
			// Duration is written by reflection, the same way ToastCompat.makeText sets it.
			ToastCompat.setFieldValue(mToast, "mDuration", duration);
		}
	}

	public void cancel() {
		if (mToast != null) {
			mToast.cancel();
		}
	}
}
