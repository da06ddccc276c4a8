/*
 * Keeps the navigation bar hidden, shows a loading dialog and applies the configured language for
 * the SDK's activities. The bar is hidden on create and on resume, and again whenever a system UI
 * change clears the hide-navigation flag. It is also hidden 300 ms after the window gains focus,
 * through one shared main-thread runnable. A touch outside the window never finishes the activity.
 * On Android 8.0, a translucent or floating activity has its orientation reset to unspecified
 * before super.onCreate, and later orientation requests are dropped.
 */
package com.sdk.game.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.sdk.game.helper.AppLanguageUtils;
import com.sdk.game.helper.HideVirtualButtonHelper;
import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.sdk.ui.LoadingProgress;
import com.sdk.game.util.DynamicResource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";

	private boolean mHasFocus = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mHideVirtualButton = new Runnable() {
		@Override
		public void run() {
			HideVirtualButtonHelper.hide(getWindow().getDecorView());
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The orientation must be cleared before super.onCreate, because that release checks
		// translucent activities with a fixed orientation inside it.
		if (Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O
				&& isTranslucentOrFloating()) {
			fixOrientation();
		}
		super.onCreate(savedInstanceState);

		HideVirtualButtonHelper.hide(getWindow().getDecorView());
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						BaseActivity.this.onSystemUiVisibilityChange(visibility);
					}
				});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Together with the pre-Honeycomb check in onTouchEvent, this stops a touch outside a
			// dialog-styled window from finishing the activity.
			setFinishOnTouchOutside(false);
		}
	}

	protected void onSystemUiVisibilityChange(int visibility) {
		// While the hide-navigation flag is still set the bar stays hidden, so it is hidden again
		// only when a change clears that flag.
		if ((visibility & HideVirtualButtonHelper.getSystemUIFlagHideNavigation()) != 0) {
			return;
		}
		HideVirtualButtonHelper.hide(getWindow().getDecorView());
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mHasFocus = hasFocus;
		resumeIfHasFocus(300L);
	}

	/**
	 * A positive delay removes the pending runnable before posting, so at most one hide is ever
	 * queued; two focus gains 100 ms apart hide once, 300 ms after the second. Zero hides at once,
	 * and losing focus cancels what is pending.
	 */
	private void resumeIfHasFocus(long delay) {
		if (mHasFocus) {
			if (delay > 0L) {
				mHandler.removeCallbacks(mHideVirtualButton);
				mHandler.postDelayed(mHideVirtualButton, delay);
			} else {
				HideVirtualButtonHelper.hide(getWindow().getDecorView());
			}
		} else {
			mHandler.removeCallbacks(mHideVirtualButton);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		HideVirtualButtonHelper.hide(getWindow().getDecorView());

		resumeIfHasFocus(0L);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Only before Honeycomb, where setFinishOnTouchOutside is unavailable, an ACTION_DOWN
		// outside the window is consumed so the default handling never sees it.
		if ((event.getAction() == MotionEvent.ACTION_DOWN)
				&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				&& (isOutOfBounds(this, event))) {
			Log.i(TAG, "#* II: OutOfBounds!");
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View decorView = context.getWindow().getDecorView();
		// Outside means beyond the decor view by more than the touch slop; with slop 16 and width
		// 800, x = -20 and x = 817 are outside while x = -10 and x = 810 are not.
		return (x < -slop) || (y < -slop)
				|| (x > decorView.getWidth() + slop)
				|| (y > decorView.getHeight() + slop);
	}

	public LoadingProgress mProgress;

	/**
	 * A new dialog is built on the UI thread on every call and replaces mProgress, dismissing the
	 * one before; nothing is shown once the activity is finishing.
	 */
	public void showProgress(final boolean cancel, final Object context) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = BaseActivity.this;
				if (activity == null || activity.isFinishing()) {
					return;
				}
				if (mProgress != null) {
					mProgress.stopAnimation();
					mProgress.dismiss();
				}
				mProgress = new LoadingProgress(activity, DynamicResource.style(activity,"xmsdk_loading_progress_style"),new LoadingProgress.LoadingProgressListener() {
					@Override
					public void onBackPressed() {

					}
				});
				// The cancel flag alone decides whether the dialog can be cancelled; the
				// back-press callback passed above is empty.
				mProgress.setCancelable(cancel);
				mProgress.show();
				mProgress.startAnimation();
			}
		});
	}

	public void dismissProgress() {
		// Returns at once if no dialog was ever created; mProgress keeps its reference after
		// dismissal, so later calls stop and dismiss that same dialog again.
		if (mProgress == null) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity activity = BaseActivity.this;
				if (activity == null) {
					return;
				}
				mProgress.stopAnimation();
				mProgress.dismiss();
			}
		});
	}

	@Override
	public void setRequestedOrientation(final int requestedOrientation) {
		if (Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O
				&& isTranslucentOrFloating()) {
			// 透明主题，忽略设置方向
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}

	/**
	 * 判断是否是透明的activity
	 *
	 * @return true 透明的。false不透明
	 */
	private boolean isTranslucentOrFloating() {
		// Reads the platform's internal Window styleable attributes and passes them to the hidden
		// ActivityInfo.isTranslucentOrFloating; any reflection failure leaves false, which skips
		// the orientation workaround.
		boolean translucentOrFloating = false;
		try {
			Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
			Field windowField = styleableClass.getField("Window");
			@SuppressLint({ "NewApi", "LocalSuppress" })
			int[] windowAttrs = (int[]) windowField.get(null);
			@SuppressLint({ "NewApi", "LocalSuppress" })
			final TypedArray ta = obtainStyledAttributes(windowAttrs);
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
					TypedArray.class);
			m.setAccessible(true);
			translucentOrFloating = (Boolean) m.invoke(null, ta);
			ta.recycle();
			m.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return translucentOrFloating;
	}

	private boolean fixOrientation() {
		try {
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo activityInfo = (ActivityInfo) field.get(this);
			activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			field.setAccessible(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void applyOverrideConfiguration(Configuration overrideConfiguration) {
		// Every field of the override is replaced by the base context's current configuration
		// except uiMode, so only the requested uiMode is applied; a null override passes through
		// unchanged.
		if(overrideConfiguration != null){
			int uiMode = overrideConfiguration.uiMode;
			overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
			overrideConfiguration.uiMode = uiMode;
		}
		super.applyOverrideConfiguration(overrideConfiguration);
	}

	@SuppressLint("NewApi")
	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context is wrapped with the language from ConfigWrapper before attaching, so
		// this activity's resources follow that language.
		super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, ConfigWrapper.getInstance().getLanguage()));

	}

}
