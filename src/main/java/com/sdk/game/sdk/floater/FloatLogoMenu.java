/*
 * Builds, through its Builder, one window holding a logo image and a FloatMenuView, and adds it to
 * the activity's WindowManager. The Builder collects the items, backgrounds, side and listener,
 * and showWithListener constructs the menu and attaches the window at once. The chosen side sets
 * both the window's gravity and the menu's status, and it writes the shared isReverse flag that
 * openMenu reads to pick a background. A logo tap switches the menu view between GONE and VISIBLE;
 * destoryFloat hides the menu and detaches the window.
 */
package com.sdk.game.sdk.floater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sdk.game.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A logo floating over the activity in a window of its own. Tapping the logo opens the row of
 * items (a FloatMenuView) beside it; hide() folds the row away again, destoryFloat() removes the
 * window. The logo sits at the left edge (LEFT) with the row opening to its right, or the other
 * way round (RIGHT); FloatMenuView leaves its offsetP blank for the logo on that side.
 */
public class FloatLogoMenu {
    /**
     * Values for Builder.defaultLocation; any value other than LEFT is treated like RIGHT.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    /**
     * True while the row opens to the right of the logo. Set from the location here; FloatMenuView
     * keeps it in step with its own side when it draws.
     */
    public static boolean isReverse = false;

    private Activity mActivity;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private Drawable mBgDrawableLeft;
    private Drawable mBgDrawableRight;

    /**
     * Root of the window. The menu is added first and the logo second, so the logo is drawn above
     * the menu where they overlap.
     */
    FrameLayout mRootView;
    ImageView mLogoView;
    FloatMenuView mMenuView;

    /**
     * Static, so callers can convert sizes without an instance.
     */
    public static int dp2Px(float dp, Context context) {
        return ScreenUtil.dip2px(context, dp);
    }

    private FloatLogoMenu(Builder builder) {
        mActivity = builder.mActivity;
        mWindowManager = mActivity.getWindowManager();
        mBgDrawableLeft = builder.mBgDrawableLeft;
        mBgDrawableRight = builder.mBgDrawableRight;
        // Only LEFT counts as left; RIGHT or any other value puts the logo on the right edge.
        boolean atLeft = builder.mDefaultLocation == LEFT;
        // The menu opens away from the edge: a logo at the left gives STATUS_RIGHT, and a logo at
        // the right gives STATUS_LEFT.
        int status = atLeft ? FloatMenuView.STATUS_RIGHT : FloatMenuView.STATUS_LEFT;
        // The field is static, so the menu built last decides its value; it ends true exactly when
        // the logo is at the left.
        isReverse = status == FloatMenuView.STATUS_RIGHT;

        // TYPE_APPLICATION makes this a window of the activity itself. FLAG_NOT_FOCUSABLE leaves
        // key input to the game and lets touches outside the window pass through to it.
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges.
        mLayoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.TOP | (atLeft ? Gravity.LEFT : Gravity.RIGHT);
        // The window starts a third of the way down; if heightPixels gives 1080, the window's top
        // is at y = 360.
        mLayoutParams.y = ScreenUtil.heightPixels(mActivity) / 3;

        mRootView = new FrameLayout(mActivity);

        // The menu gets the same status, so it leaves room for the logo on the matching side.
        mMenuView = new FloatMenuView.Builder(mActivity)
                .setFloatItems(builder.mFloatItems)
                .setCicleBg(builder.mCicleMenuBg)
                .drawNum(builder.mDrawRedPointNum)
                .setStatus(status)
                .create();
        mMenuView.setOnMenuClickListener(builder.mListener);
        // The row stays hidden until the logo is tapped, so at first the window wraps only the
        // logo.
        mMenuView.setVisibility(View.GONE);
        mRootView.addView(mMenuView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));

        // The logo is a 48 dp square pinned to the same edge as the window and centred vertically
        // against the menu.
        int logoSize = dp2Px(48f, mActivity);
        mLogoView = new ImageView(mActivity);
        mLogoView.setImageBitmap(builder.mLogo);
        mLogoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is the only open or closed state, so hide() called from outside and
                // the logo tap stay in step.
                if (mMenuView.getVisibility() == View.VISIBLE) {
                    hide();
                } else {
                    openMenu();
                }
            }
        });
        mRootView.addView(mLogoView, new FrameLayout.LayoutParams(logoSize, logoSize,
                Gravity.CENTER_VERTICAL | (atLeft ? Gravity.LEFT : Gravity.RIGHT)));
    }

    private void openMenu() {
        // Background follows isReverse: when true (logo at left, row to the right) it uses
        // mBgDrawableLeft, otherwise mBgDrawableRight.
        mMenuView.setBackgroundDrawable(isReverse ? mBgDrawableLeft : mBgDrawableRight);
        mMenuView.setVisibility(View.VISIBLE);
        // The animation runs each time the row opens.
        mMenuView.startAnim();
    }

    /**
     * The window is attached from show() until destoryFloat(), or until the activity's windows
     * are closed with it.
     */
    public boolean isShow() {
        // The root has a parent only while the WindowManager holds it. show and destoryFloat rely
        // on this, so the view is never added twice or removed while detached.
        return mRootView.getParent() != null;
    }

    public void show() {
        if (!isShow()) {
            // Adding a view that already has a parent would throw, hence the guard.
            mWindowManager.addView(mRootView, mLayoutParams);
        }
    }

    /**
     * Folds the row of items away; the logo stays.
     */
    public void hide() {
        mMenuView.setVisibility(View.GONE);
    }

    public void destoryFloat() {
        hide();
        if (isShow()) {
            // removeViewImmediate detaches the view synchronously, so isShow is false as soon as
            // this returns.
            mWindowManager.removeViewImmediate(mRootView);
        }
    }

    public static class Builder {
        private Activity mActivity;
        private Bitmap mLogo;
        private boolean mCicleMenuBg;
        private Drawable mBgDrawableLeft;
        private Drawable mBgDrawableRight;
        /**
         * Defaults to an empty list, so a menu built without setFloatItems still works.
         */
        private List<FloatItem> mFloatItems = new ArrayList<>();
        /**
         * The logo sits on the left unless defaultLocation says otherwise.
         */
        private int mDefaultLocation = LEFT;
        private boolean mDrawRedPointNum;
        private FloatMenuView.OnMenuClickListener mListener;

        public Builder withActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            mLogo = logo;
            return this;
        }

        public Builder drawCicleMenuBg(boolean cicleBg) {
            mCicleMenuBg = cicleBg;
            return this;
        }

        public Builder setBgDrawableLeft(Drawable drawable) {
            mBgDrawableLeft = drawable;
            return this;
        }

        public Builder setBgDrawableRight(Drawable drawable) {
            mBgDrawableRight = drawable;
            return this;
        }

        public Builder setFloatItems(List<FloatItem> items) {
            mFloatItems = items;
            return this;
        }

        /**
         * LEFT (0) or RIGHT (1): the screen edge the logo sits at.
         */
        public Builder defaultLocation(int location) {
            mDefaultLocation = location;
            return this;
        }

        public Builder drawRedPointNum(boolean drawNum) {
            mDrawRedPointNum = drawNum;
            return this;
        }

        /**
         * Builds the menu and shows its logo at once.
         */
        public FloatLogoMenu showWithListener(FloatMenuView.OnMenuClickListener listener) {
            // The listener must be stored before construction, because the constructor passes it
            // to the menu view.
            mListener = listener;
            // withActivity must have been called before this, because the constructor reads the
            // activity's window manager immediately.
            FloatLogoMenu menu = new FloatLogoMenu(this);
            menu.show();
            return menu;
        }
    }
}
