/*
 * Shows a draggable floating button over an Activity as two window-manager views that share one
 * set of layout params: a frame holding the button and a layer for a flash effect. initialize must
 * run first, because it fills the parameters, window params and views that every other method
 * reads. showAssistorView adds, repositions or hides the views. Touch events move the params, and
 * on release either toggle the toolbar flags (a tap) or snap the button to the nearest side and
 * save its position per activity class and orientation (a drag). Idle timers later post a
 * slide-to-side or fade animation to the main thread, and destroyAssistorView removes both views
 * on that thread.
 */
package com.sdk.game.sdk.floater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.sdk.game.sdk.floater.animation.AlphaValueAnimation;
import com.sdk.game.sdk.floater.animation.AssistorViewMoveToSideAnimation;
import com.sdk.game.sdk.floater.ctrl.AssistorView;
import com.sdk.game.sdk.floater.parameters.AssistorViewParameters;
import com.sdk.game.util.DynamicResource;
import com.sdk.game.util.ScreenUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Assistor {

    private static final String TAG = "Assistor";

    /**
     * Pixel margin from the left and right edges within which the button counts as docked; e.g.
     * width 1920 and view 180 px make x in (10, 1730) interior.
     */
    private static final int MAGNETIC_THRESHOLD = 10;
    /**
     * Delay in seconds before the idle animation runs; multiplied by 1000 for Timer.schedule.
     */
    private static final int ASSISTOR_VIEW_MOVE_TO_SIDE_ANIMATION_SECONDS = 8;
    private static final int ASSISTOR_VIEW_ALPHA_VALUE_ANIMATION_SECONDS = 8;

    private Activity mParentActivity;

    private FrameLayout mAssistorViewFrameLayout;

    private LinearLayout mAssistorViewFlashLinearLayout;

    private ImageButton mAssistorViewFlashImageButton;

    /**
     * True while the toolbar is closed; a timer firing while this is false closes the toolbar
     * first.
     */
    private boolean mAssistorToolbarDismiss = true;

    /**
     * Time of the last toolbar open or close; a tap within 200 ms of it is ignored.
     */
    private long mCurrentTimeMillis = 0;

    private WindowManager mWindowManager;

    private AssistorView mAssistorView;

    /**
     * One params object shared by both windows; its x and y are mutated in place during
     * positioning and drags.
     */
    private WindowManager.LayoutParams mAssistorLayoutParams;

    private int mAssistorViewWidth;
    private int mAssistorViewHeight;

    private AnimationSet mAssistorViewFlashImageButtonAnimationSet;

    /**
     * Set once a drag exceeds mMoveThreshold after ACTION_DOWN, and reset when that drag ends on
     * ACTION_UP.
     */
    private boolean mAssistorViewIsMove = false;
    /**
     * Snapped position written to preferences by saveAssistorViewLocation.
     */
    private Point mPoint = new Point();

    private AssistorViewParameters mAssistorViewParameters;

    private Timer mAssistorViewMoveToSideAnimationTimer = null;
    private Timer mAssistorViewAlphaValueAnimationTimer = null;

    /**
     * True once the views have been added or shown; it selects between add, update and hide in
     * showAssistorView.
     */
    private boolean mIsAssistorViewVisible;
    /**
     * Whether the button sits on the right half; read by the slide animation when its timer fires.
     */
    private boolean mIsAssistorViewPlaceRight;

    /**
     * Window position at ACTION_DOWN, compared with the moving position to detect a drag.
     */
    private int mSaveAssistorLayoutParamsX;
    private int mSaveAssistorLayoutParamsY;

    /**
     * Subtracted from raw touch Y; set to zero when the activity is full screen.
     */
    private int mStatusBarHeight;

    private int mDisplayMetricsWidthPixels;
    private int mDisplayMetricsHeightPixels;
    /**
     * Drag threshold in pixels, converted from dip in initialize.
     */
    private int mMoveThreshold;

    /**
     * Main-thread handler the Timer threads post to, so that animations and view changes run on
     * the UI thread.
     */
    private static Handler mUIHandler = new Handler(Looper.getMainLooper());
    private AssistorViewMoveToSideAnimation mAssistorViewMoveToSideAnimation;
    private AlphaValueAnimation mAssistorViewAlphaValueAnimation;

    /**
     * Touch offset inside the button at ACTION_DOWN; subtracting it keeps the button from jumping
     * so its corner sits under the finger.
     */
    private float[] mAssistorViewLocation = {0, 0};

    /**
     * When true, no idle timers are scheduled; the shown code only ever sets it to false.
     */
    private boolean mAlwaysIndicateAssistor = false;

    /**
     * Preference keys built from the activity class name and the orientation.
     */
    private String mKeySettingsViewLocationX;
    private String mKeySettingsViewLocationY;

    private View.OnTouchListener mAssistorViewOnTouchListener = new AssistorViewOnTouchListener();

    public void initialize(Activity activity) {
        mParentActivity = activity;
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // Application window that wraps its content and is not focusable, so key input stays with
        // the activity.
        mAssistorLayoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mAssistorLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Top-left gravity makes x and y offsets from the top-left corner, which all the edge and
        // half-screen math assumes.
        mAssistorLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        mAssistorViewParameters = new AssistorViewParameters();

        mAssistorViewParameters.setDefaultIcon("xmsdk_float_normal");

        mAssistorViewParameters.setNormalIcon("xmsdk_float_normal");
        mAssistorViewParameters.setExpandedIcon("xmsdk_float_normal");

        // Width and height are in dip; startX and startY are the percentage defaults used when the
        // requested display position is outside 0..100.
        mAssistorViewParameters.setWidth(60);
        mAssistorViewParameters.setHeight(60);
        mAssistorViewParameters.setStartX(100);
        mAssistorViewParameters.setStartY(50);
        mAssistorViewParameters.setMoveThreshold(5);

        mAssistorViewParameters.setSlideIconRightA("xmsdk_float_normal");
        mAssistorViewParameters.setSlideIconRightB("xmsdk_float_normal");
        mAssistorViewParameters.setSlideIconLeftA("xmsdk_float_normal");
        mAssistorViewParameters.setSlideIconLeftB("xmsdk_float_normal");
        mAssistorViewParameters.setFloatButtonFlashImage("xmsdk_float_normal");

        // Converted once here, so a density change after initialize is not reflected.
        mMoveThreshold = ScreenUtil.dip2px(mParentActivity.getApplicationContext(), mAssistorViewParameters.getMoveThreshold());

        // Needs the parameters set above, because the view sizes and icons are read from them.
        initAssistorView();
    }

    /**
     * displayX and displayY are percentages; an out-of-range value falls back to startX or startY.
     */
    public void showAssistorView(double displayX, double displayY, boolean isAssistorVisible) {
        if (isAssistorVisible) {
            // Already shown: drop the pending timers and recompute the position;
            // initAssistorViewLayoutParams schedules a fresh timer.
            if (mIsAssistorViewVisible) {
                cancelAssistorViewMoveToSideAnimationTimer();
                cancelAssistorViewAlphaValueAnimationTimer();
                WindowManager.LayoutParams layoutParams = initAssistorViewLayoutParams(displayX, displayY);
                mWindowManager.updateViewLayout(mAssistorViewFlashLinearLayout, layoutParams);
                mWindowManager.updateViewLayout(mAssistorViewFrameLayout, layoutParams);
                return;
            }

            // Hidden earlier (GONE, but still attached): show it again, reset both animations and
            // choose an idle timer.
            if (mAssistorViewFrameLayout.getVisibility() == View.GONE) {
                mAssistorViewFrameLayout.setVisibility(View.VISIBLE);
                mAssistorViewAlphaValueAnimation.clearAnimation();
                mAssistorViewMoveToSideAnimation.clearMoveToSideAnimation();
                mAssistorView.setNormalBackgroundDrawable(mAssistorViewParameters.getNormalIcon());

                int mDisplayMetricsHeightMin;
                int mDisplayMetricsHeightMax;
                final int x = mAssistorLayoutParams.x;
                // In portrait min and max differ, so the slide timer is chosen; in landscape the
                // slide is chosen only when docked at an edge, otherwise the fade, e.g. width 1920
                // and view 180: x=0 slides, x=800 fades.
                if (mParentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mDisplayMetricsHeightMin = 0;
                    mDisplayMetricsHeightMax = 1;
                } else {
                    DisplayMetrics displayMetrics = mParentActivity.getResources().getDisplayMetrics();
                    //设置窗口宽度
                    mDisplayMetricsWidthPixels = displayMetrics.widthPixels;
                    //设置窗口高度
                    mDisplayMetricsHeightPixels = displayMetrics.heightPixels;
                    boolean isNotLeft = x > MAGNETIC_THRESHOLD && x < mDisplayMetricsWidthPixels - MAGNETIC_THRESHOLD - mAssistorViewWidth;
                    if (isNotLeft) {
                        mDisplayMetricsHeightMin = 0;
                        mDisplayMetricsHeightMax = 0;
                    } else {
                        mDisplayMetricsHeightMin = 0;
                        mDisplayMetricsHeightMax = 1;
                    }
                }
                // Right-half test, e.g. width 1920 and view 180 give a threshold of 960-90=870; in
                // portrait it uses the width stored by an earlier call.
                mIsAssistorViewPlaceRight = x >= mDisplayMetricsWidthPixels / 2 - mAssistorViewWidth / 2;
                if (mDisplayMetricsHeightMax != mDisplayMetricsHeightMin) {
                    if (!mAlwaysIndicateAssistor) {
                        scheduleAssistorViewMoveToSideAnimationTimer();
                    }
                } else if (!mAlwaysIndicateAssistor) {
                    scheduleAssistorViewAlphaValueAnimationTimer();
                }
            } else {
                // First show: both windows are added with the same params object, so they start at
                // the same spot.
                WindowManager.LayoutParams layoutParams = initAssistorViewLayoutParams(displayX, displayY);
                mWindowManager.addView(mAssistorViewFlashLinearLayout, layoutParams);
                mWindowManager.addView(mAssistorViewFrameLayout, layoutParams);
            }

            mIsAssistorViewVisible = true;
        } else {
            // Hiding keeps both views attached to the window; the frame goes GONE, and both the
            // re-show branch and insideDestroyAssistorView check for that state.
            if (mIsAssistorViewVisible) {
                mAssistorViewFlashImageButton.setVisibility(View.INVISIBLE);
                mAssistorViewFlashLinearLayout.setVisibility(View.INVISIBLE);
                setShrinkAssistor();
                mAssistorViewFrameLayout.setVisibility(View.GONE);
                mAssistorViewFlashImageButton.setVisibility(View.INVISIBLE);
                mAssistorViewFlashLinearLayout.setVisibility(View.INVISIBLE);
                mIsAssistorViewVisible = false;
            }
        }
    }

    /**
     * Removal always runs on the main thread, either directly or by posting to it.
     */
    public void destroyAssistorView() {
        synchronized (this) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                insideDestroyAssistorView();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        insideDestroyAssistorView();
                    }
                });
            }
        }
    }

    public boolean isAssistorViewVisible() {
        return mIsAssistorViewVisible;
    }

    @SuppressLint("NewApi")
    private void insideDestroyAssistorView() {
        cancelAssistorViewMoveToSideAnimationTimer();
        cancelAssistorViewAlphaValueAnimationTimer();
        // Removes the views only when they are attached, meaning visible or hidden as GONE; the
        // views are then nulled and the flag cleared, so a second call does nothing.
        if (mIsAssistorViewVisible || (mAssistorViewFrameLayout != null
                && mAssistorViewFrameLayout.getVisibility() == View.GONE)) {
            mWindowManager.removeViewImmediate(mAssistorViewFlashLinearLayout);
            mWindowManager.removeViewImmediate(mAssistorViewFrameLayout);
            mAssistorViewFlashLinearLayout = null;
            mAssistorViewFrameLayout = null;
            mIsAssistorViewVisible = false;
        }
    }

    /**
     * On API 11 and above, a hardware-accelerated view is switched to a software layer; any
     * exception is logged and ignored.
     */
    @SuppressLint("NewApi")
    private void setLayerType(View frameLayout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                if (frameLayout.isHardwareAccelerated()) {
                    frameLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                Log.e(TAG, "#* EE: disable gpu exception");
            }
        }
    }

    private void initAssistorView() {
        // Button size in pixels, also used by the edge and half-screen checks.
        mAssistorViewWidth = ScreenUtil.dip2px(mParentActivity.getApplicationContext(), mAssistorViewParameters.getWidth());
        mAssistorViewHeight = ScreenUtil.dip2px(mParentActivity.getApplicationContext(), mAssistorViewParameters.getHeight());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                mAssistorViewWidth, mAssistorViewHeight);
        layoutParams.gravity = Gravity.CENTER;

        // Both containers match the parent width and wrap their height, while the button itself
        // gets a fixed pixel size and is centered.
        FrameLayout.LayoutParams parentLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mAssistorViewFrameLayout = new FrameLayout(mParentActivity);
        mAssistorViewFrameLayout.setLayoutParams(parentLayoutParams);

        mAssistorView = new AssistorView(mParentActivity, mAssistorViewParameters);
        mAssistorView.setLayoutParams(layoutParams);
        mAssistorView.setOnTouchListener(mAssistorViewOnTouchListener);
        mAssistorViewFrameLayout.addView(mAssistorView);
        mAssistorViewAlphaValueAnimation = new AlphaValueAnimation(mAssistorView, 0.2f, 800);

        mAssistorViewFlashLinearLayout = new LinearLayout(mParentActivity);
        mAssistorViewFlashLinearLayout.setLayoutParams(parentLayoutParams);

        mAssistorViewFlashImageButton = new ImageButton(mParentActivity);
        mAssistorViewFlashImageButton.setLayoutParams(layoutParams);
        mAssistorViewFlashImageButton.setBackgroundDrawable(
                DynamicResource.getDrawable(
                        mParentActivity.getApplicationContext(),
                        mAssistorViewParameters.getFloatButtonFlashImage()));
        mAssistorViewFlashLinearLayout.addView(mAssistorViewFlashImageButton);
        // The flash layer starts invisible; openToolbar shows it.
        mAssistorViewFlashImageButton.setVisibility(View.INVISIBLE);
        mAssistorViewFlashLinearLayout.setVisibility(View.INVISIBLE);
        // The flash fades 0.1 to 0.5 while scaling 0.6 to 1.0 around the center over 200 ms, then
        // fades 0.5 to 0 over 10 ms at 200 ms; fillAfter keeps it transparent afterwards.
        mAssistorViewFlashImageButtonAnimationSet = new AnimationSet(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 0.5f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setStartOffset(0);
        mAssistorViewFlashImageButtonAnimationSet.addAnimation(alphaAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.6f,
                1.0f,
                0.6f,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setStartOffset(0);
        mAssistorViewFlashImageButtonAnimationSet.addAnimation(scaleAnimation);

        alphaAnimation = new AlphaAnimation(0.5f, 0.0f);
        alphaAnimation.setDuration(10);
        alphaAnimation.setStartOffset(200);
        mAssistorViewFlashImageButtonAnimationSet.addAnimation(alphaAnimation);
        mAssistorViewFlashImageButtonAnimationSet.setFillAfter(true);

        setLayerType(mAssistorViewFlashLinearLayout);
        setLayerType(mAssistorViewFrameLayout);

        // Full screen means no status bar offset for touches.
        if (ScreenUtil.isActivityFullScreen(mParentActivity)) {
            mStatusBarHeight = 0;
        } else {
            mStatusBarHeight = ScreenUtil.statusBarHeight(mParentActivity);
        }

        // Created last because it needs mAssistorView and the parameters.
        mAssistorViewMoveToSideAnimation = new AssistorViewMoveToSideAnimation(mAssistorView, mAssistorViewParameters, false);
    }

    /**
     * Synchronized because it is reached from several paths; the null check lets it be called
     * repeatedly.
     */
    private void cancelAssistorViewMoveToSideAnimationTimer() {
        synchronized (this) {
            if (mAssistorViewMoveToSideAnimationTimer != null) {
                mAssistorViewMoveToSideAnimationTimer.cancel();
                mAssistorViewMoveToSideAnimationTimer = null;
            }
        }
    }

    private void cancelAssistorViewAlphaValueAnimationTimer() {
        synchronized (this) {
            if (mAssistorViewAlphaValueAnimationTimer != null) {
                mAssistorViewAlphaValueAnimationTimer.cancel();
                mAssistorViewAlphaValueAnimationTimer = null;
            }
        }
    }

    /**
     * Computes a default position, lets a saved preference override it, sets the side flag and
     * schedules one idle timer as a side effect.
     */
    private WindowManager.LayoutParams initAssistorViewLayoutParams(double displayX, double displayY) {

        int x;
        int y;
        mAssistorView.setNormalBackgroundDrawable();

        DisplayMetrics displayMetrics = mParentActivity.getResources().getDisplayMetrics();
        //设置窗口宽度
        mDisplayMetricsWidthPixels = displayMetrics.widthPixels;
        //设置窗口高度
        mDisplayMetricsHeightPixels = displayMetrics.heightPixels;

        //根据屏幕方向保存不同的位置，分开管理
        if (mParentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mKeySettingsViewLocationX = mParentActivity.getClass().getName() + "_landscape_x";
            mKeySettingsViewLocationY = mParentActivity.getClass().getName() + "_landscape_y";
        } else if (mParentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mKeySettingsViewLocationX = mParentActivity.getClass().getName() + "_portrait_x";
            mKeySettingsViewLocationY = mParentActivity.getClass().getName() + "_portrait_y";
        }

        //初始化按钮位置
        if (displayX >= 0 && displayX <= 100) {
            if (displayX >= 50.0) {
                x = mDisplayMetricsWidthPixels;
            } else {
                x = 0;
            }
        } else {
            if (mAssistorViewParameters.getStartX() > 50) {
                x = mDisplayMetricsWidthPixels;
            } else {
                x = 0;
            }
        }
        // Y is a percentage of the height minus the button, e.g. height 1920, button 180, displayY
        // 50 gives 1740*50/100 = 870.
        if (displayY >= 0 && displayY <= 100) {
            y = (int) ((mDisplayMetricsHeightPixels - mAssistorViewHeight) * displayY) / 100;
        } else {
            y = (int) ((mDisplayMetricsHeightPixels - mAssistorViewHeight) * mAssistorViewParameters.getStartY()) / 100;
        }

        //读取浮动icon新的位置，除初始化save位置，后面更改都对其赋值
        mAssistorLayoutParams.x = AssistorPreference.get(mParentActivity, mKeySettingsViewLocationX, x);
        mAssistorLayoutParams.y = AssistorPreference.get(mParentActivity, mKeySettingsViewLocationY, y);

        final int currentAssistorViewLayoutLeft = mAssistorLayoutParams.x;
        mIsAssistorViewPlaceRight = currentAssistorViewLayoutLeft >= mDisplayMetricsWidthPixels / 2 - mAssistorViewWidth / 2;

        //detect the left magnetic border
        boolean isNotLeft = currentAssistorViewLayoutLeft > MAGNETIC_THRESHOLD &&
                currentAssistorViewLayoutLeft < mDisplayMetricsWidthPixels - MAGNETIC_THRESHOLD - mAssistorViewWidth;
        // Interior positions get the fade timer and edge positions get the slide timer.
        if (isNotLeft) {
            if (!mAlwaysIndicateAssistor) {
                scheduleAssistorViewAlphaValueAnimationTimer();
            }
        } else {
            if (!mAlwaysIndicateAssistor) {
                scheduleAssistorViewMoveToSideAnimationTimer();
            }
        }
        // Returns the shared field, so both windows end up using the same object.
        return mAssistorLayoutParams;
    }

    /**
     * Persists mPoint, which ACTION_UP sets just before calling this.
     */
    private void saveAssistorViewLocation() {
        AssistorPreference.set(mParentActivity, mKeySettingsViewLocationX, mPoint.x);
        AssistorPreference.set(mParentActivity, mKeySettingsViewLocationY, mPoint.y);
    }

    /**
     * Replaces any pending timer; after 8000 ms it posts to the main thread, closes an open
     * toolbar and slides toward the side held in mIsAssistorViewPlaceRight at that moment.
     */
    private void scheduleAssistorViewMoveToSideAnimationTimer() {
        cancelAssistorViewMoveToSideAnimationTimer();
        mAssistorViewMoveToSideAnimationTimer = new Timer();
        mAssistorViewMoveToSideAnimationTimer.schedule(new TimerTask() {
            public void run() {
                if (mAssistorViewMoveToSideAnimation != null) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mAssistorToolbarDismiss) {
                                closeToolbar();
                            }
                            mAssistorViewMoveToSideAnimation.startMoveToSideAnimation(mIsAssistorViewPlaceRight);
                        }
                    });
                }
            }
        }, ASSISTOR_VIEW_MOVE_TO_SIDE_ANIMATION_SECONDS * 1000);
    }

    /**
     * Same single-shot pattern as the slide timer, but it starts the fade animation and then
     * closes an open toolbar.
     */
    private void scheduleAssistorViewAlphaValueAnimationTimer() {
        cancelAssistorViewAlphaValueAnimationTimer();
        mAssistorViewAlphaValueAnimationTimer = new Timer();
        mAssistorViewAlphaValueAnimationTimer.schedule(new TimerTask() {
            public void run() {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAssistorViewAlphaValueAnimation.startAnimation();
                        if (!mAssistorToolbarDismiss) {
                            closeToolbar();
                        }
                    }
                });
            }
        }, ASSISTOR_VIEW_ALPHA_VALUE_ANIMATION_SECONDS * 1000);
    }

    private void setShrinkAssistor() {
        mAlwaysIndicateAssistor = false;
    }

    /**
     * Records the time, marks the toolbar open and plays the flash set on the flash layer.
     */
    private void openToolbar(final boolean ex) {
        mCurrentTimeMillis = System.currentTimeMillis();
        mAssistorToolbarDismiss = false;

        // 浮动工具栏闪烁出现效果
        mAssistorViewFlashLinearLayout.setVisibility(View.VISIBLE);
        mAssistorViewFlashImageButton.setVisibility(View.VISIBLE);
        mAssistorViewFlashImageButton.startAnimation(mAssistorViewFlashImageButtonAnimationSet);
        closeToolbar();
    }

    /**
     * Refreshes the timestamp used by the 200 ms tap check and marks the toolbar closed.
     */
    private void closeToolbar() {
        mCurrentTimeMillis = System.currentTimeMillis();
        mAssistorToolbarDismiss = true;
    }

    private class AssistorViewOnTouchListener implements View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            int x;
            int action = event.getAction();
            float rawX = event.getRawX();
            // Raw coordinates are screen-based; the status bar height is subtracted from Y.
            float rawY = event.getRawY() - mStatusBarHeight;

            DisplayMetrics displayMetrics = mParentActivity.getResources().getDisplayMetrics();
            //设置手机屏幕宽度
            mDisplayMetricsWidthPixels = displayMetrics.widthPixels;
            mDisplayMetricsHeightPixels = ScreenUtil.getRealHight(mParentActivity);
            // Any touch cancels pending idle animations; ACTION_UP schedules them again.
            cancelAssistorViewMoveToSideAnimationTimer();
            cancelAssistorViewAlphaValueAnimationTimer();
            switch (action) {
                // Restores the button from its faded or slid state, records the finger offset
                // inside it and the starting window position.
                case MotionEvent.ACTION_DOWN:
                    mAssistorViewAlphaValueAnimation.clearAnimation();
                    mAssistorViewMoveToSideAnimation.clearMoveToSideAnimation();
                    mAssistorView.setNormalBackgroundDrawable(mAssistorViewParameters.getNormalIcon());

                    mAssistorViewLocation[0] = event.getX();
                    mAssistorViewLocation[1] = event.getY();
                    mSaveAssistorLayoutParamsX = (int) (rawX - mAssistorViewLocation[0]);
                    mSaveAssistorLayoutParamsY = (int) (rawY - mAssistorViewLocation[1]);
                    break;

                // Params follow the finger minus the offset, but the window moves only once the
                // drag passes the threshold, e.g. 5 dip at density 2 is 10 px, so a 12 px move
                // starts the drag; only the frame moves during the drag.
                case MotionEvent.ACTION_MOVE:
                    mAssistorLayoutParams.x = (int) (rawX - mAssistorViewLocation[0]);
                    mAssistorLayoutParams.y = (int) (rawY - mAssistorViewLocation[1]);
                    if (mAssistorViewIsMove) {
                        mWindowManager.updateViewLayout(mAssistorViewFrameLayout, mAssistorLayoutParams);
                    } else {
                        if (Math.abs(mAssistorLayoutParams.x - mSaveAssistorLayoutParamsX) > mMoveThreshold ||
                                Math.abs(mAssistorLayoutParams.y - mSaveAssistorLayoutParamsY) > mMoveThreshold) {
                            mAssistorViewIsMove = true;
                            mAssistorToolbarDismiss = true;
                            mWindowManager.updateViewLayout(mAssistorViewFrameLayout, mAssistorLayoutParams);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    x = mAssistorLayoutParams.x;
                    // 检测屏幕横/竖
                    // 横屏
                    if (mParentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        boolean isNotLeft = x > MAGNETIC_THRESHOLD && x < mDisplayMetricsWidthPixels - MAGNETIC_THRESHOLD - mAssistorViewWidth;
                    } else {
                        int mScreenOrientation = mParentActivity.getResources().getConfiguration().orientation;
                    }

                    //判断位置、更新位置
                    if (!mAssistorViewIsMove) {
                        setShrinkAssistor();
                        if ((System.currentTimeMillis() - mCurrentTimeMillis) >= 200) {
                            if (x >= mDisplayMetricsWidthPixels / 2 - mAssistorViewWidth / 2) {
                                if (mAssistorToolbarDismiss) {
                                    openToolbar(false);
                                } else {
                                    closeToolbar();
                                }
                                mIsAssistorViewPlaceRight = true;
                            } else {
                                if (mAssistorToolbarDismiss) {
                                    openToolbar(true);
                                } else {
                                    closeToolbar();
                                }
                                mIsAssistorViewPlaceRight = false;
                            }
                        }
                        scheduleAssistorViewMoveToSideAnimationTimer();
                    } else {
                        // Drag end: snaps to x=0 or the screen width, e.g. width 1080 and button
                        // 180 give a threshold of 450, so x=500 snaps to 1080; both windows are
                        // updated so the flash layer follows.
                        if (x >= mDisplayMetricsWidthPixels / 2 - mAssistorViewWidth / 2) {
                            mAssistorLayoutParams.x = mDisplayMetricsWidthPixels;
                            mAssistorLayoutParams.y = (int) (rawY - mAssistorViewLocation[1]);
                            mIsAssistorViewPlaceRight = true;
                        } else {
                            mAssistorLayoutParams.x = 0;
                            mAssistorLayoutParams.y = (int) (rawY - mAssistorViewLocation[1]);
                            mIsAssistorViewPlaceRight = false;
                        }
                        mWindowManager.updateViewLayout(mAssistorViewFlashLinearLayout, mAssistorLayoutParams);
                        mWindowManager.updateViewLayout(mAssistorViewFrameLayout, mAssistorLayoutParams);
                        if (!mAlwaysIndicateAssistor) {
                            scheduleAssistorViewMoveToSideAnimationTimer();
                        }

                        //保存悬浮icon位置
                        mPoint.set(mAssistorLayoutParams.x, mAssistorLayoutParams.y);
                        saveAssistorViewLocation();
                        mAssistorViewIsMove = false;
                    }
                    break;
            }
            // Returns false, so the event is not consumed by this listener.
            return false;
        }
    }
}
