/*
 * Shows messages through one shared ToastCompat held in a singleton that is created lazily. The
 * first show builds the toast from the application context and restyles its text view: centered
 * white 12 sp text on a rounded background, placed 64 dp above the bottom. Later shows only change
 * the text and duration of that same toast, so every message goes through one toast object.
 */
package com.sdk.game.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.game.widget.ToastCompat;

/**
 * Short messages as a toast near the bottom of the screen. ToastUtil2 shows the same messages as
 * a dialog instead.
 */
public class ToastUtil {

	/**
	 * The holder class is loaded on the first getInstance, which creates the single instance then
	 * and not earlier.
	 */
	private static class ToastUtilHolder {
		private static final ToastUtil instance_ = new ToastUtil();
	}

	public static ToastUtil getInstance() {
		return ToastUtilHolder.instance_;
	}

	private ToastCompat mToast;

	public void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * An empty message or a missing context shows nothing.
	 */
	public void show(Context context, String msg, int duration) {
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		// The application context is used because the toast lives on in the singleton long after
		// any one activity.
		makeText(context.getApplicationContext(), msg, duration);
		mToast.show();
	}

	/**
	 * The first call builds and places the toast; later calls reuse it with the new text and
	 * duration.
	 */
	private void makeText(Context context, CharSequence msg, int duration) {
		if (mToast == null) {
			mToast = (ToastCompat) ToastCompat.makeText(context, msg, duration);
			ViewGroup contentView = (ViewGroup) mToast.getView();
			if (contentView != null && contentView.getChildCount() >= 1) {
				View child = contentView.getChildAt(0);
				if (child instanceof TextView) {
					TextView text = (TextView) child;
					text.setGravity(Gravity.CENTER);
					text.setTextColor(Color.WHITE);
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					// The frame's own background is removed so that only the rounded text
					// background shows.
					contentView.setBackgroundDrawable(null);
					text.setBackgroundResource(DynamicResource.drawable(context, "xmsdk_toast_corners_bg"));
				}
			}
			mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ScreenUtil.dip2px(context, 64));
		} else {
			// Later calls find the text view by the framework message id and only update it. The
			// first call's styling stays.
			TextView text = (TextView) mToast.getView().findViewById(android.R.id.message);
			if (text != null) text.setText(msg);
			mToast.setDuration(duration);
		}
	}
}
