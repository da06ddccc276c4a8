/*
 * Keeps one floating menu per process in static fields, with its item list, the activity it was
 * built for and the caller's callback. initFloatView reads two config flags, builds the item list
 * with the close item always last, and hooks the activity window so that any finished touch hides
 * the menu. It then tears down any old menu and builds a new one through FloatLogoMenu.Builder.
 * show() builds on first use, then makes the menu visible. Item clicks become calls on
 * FloatButtonUtilCb.
 */
package com.sdk.game.sdk.floater;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.Window;

import com.sdk.game.sdk.config.ConfigWrapper;
import com.sdk.game.util.DynamicResource;

import java.util.ArrayList;

public class FloatButtonUtil {
    /**
     * Static state shared by every method here. It is not tied to one instance, so a later
     * initFloatView with another activity replaces the earlier menu.
     */
    static Activity mActivity;
    static boolean mHasPay;
    static boolean mHasCustomer;

    /**
     * Set by show() and read at click time; a null callback turns clicks into no-ops.
     */
    static FloatButtonUtilCb mCb;
    static FloatLogoMenu mFloatMenu;

    public static void initFloatView(final Activity activity) {
        mActivity = activity;
        // The pay item is added only when this flag is on, so the item count is 2 or 3. The
        // customer and close items are always added.
        mHasPay = ConfigWrapper.getInstance().hasFloatRec();
        mHasCustomer = ConfigWrapper.getInstance().hasFloatCustomer();
        ArrayList<FloatItem> itemList = new ArrayList<>();
        if (mHasPay) {
            itemList.add(createItem(activity, DynamicResource.getString(activity, "xmsdk_float_pay"), DynamicResource.mipmap(activity, "float_pay"), "", FloatLogoMenu.dp2Px(45f, activity), FloatLogoMenu.dp2Px(48f, activity)));
        }
        itemList.add(createItem(activity, DynamicResource.getString(activity, "xmsdk_float_customer"), DynamicResource.mipmap(activity, "float_customer"), "", FloatLogoMenu.dp2Px(49f, activity), FloatLogoMenu.dp2Px(35f, activity)));
        // The close item must stay last, because the click handler treats the last position as
        // close.
        itemList.add(createItem(activity, DynamicResource.getString(activity, "xmsdk_float_close"), DynamicResource.mipmap(activity, "float_close"), "", FloatLogoMenu.dp2Px(46f, activity), FloatLogoMenu.dp2Px(48f, activity)));
        Window window = activity.getWindow();
        // Wraps the window's current callback so that every ACTION_UP anywhere in this activity
        // window hides the menu, and then hands the event on to SimpleWinCallback.
        window.setCallback(new SimpleWinCallback(window.getCallback()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    FloatButtonUtil.hide();
                }
                return super.dispatchTouchEvent(event);
            }

        });
        // Drops any existing menu first; otherwise init() would keep the old menu and ignore the
        // new item list.
        destroyFloat();
        init(activity, itemList);
    }

    /**
     * Every item gets the same fixed colour #012B4F, the values 0 and "0", the decoded icon bitmap
     * and the given size.
     */
    private static FloatItem createItem(Activity activity, String title, int resImgId, String endPath, int w, int h) {
        return new FloatItem(title, Color.parseColor("#012B4F"), 0,
                BitmapFactory.decodeResource(activity.getResources(),
                        resImgId), String.valueOf(0), endPath, w, h);
    }

    public static boolean isVisible() {
        return mFloatMenu != null && mFloatMenu.isShow();
    }

    /**
     * Does nothing while a menu already exists, so initFloatView clears it beforehand to force a
     * rebuild.
     */
    private static void init(final Activity activity, final ArrayList<FloatItem> itemList) {
        if (mFloatMenu == null) {
            mFloatMenu = new FloatLogoMenu.Builder()
                    .withActivity(activity)
                    .logo(BitmapFactory.decodeResource(activity.getResources(), DynamicResource.mipmap(activity, "float_icon")))
                    .drawCicleMenuBg(false)
                    .setBgDrawableLeft(activity.getResources().getDrawable(DynamicResource.drawable(activity, "float_menu_bg_l3")))
                    .setBgDrawableRight(activity.getResources().getDrawable(DynamicResource.drawable(activity, "float_menu_bg_r3")))
                    .setFloatItems(itemList)
                    .defaultLocation(FloatLogoMenu.LEFT)
                    .drawRedPointNum(false)
                    .showWithListener(new FloatMenuView.OnMenuClickListener() {
                        @Override
                        public void onItemClick(int pos, String title) {
                            // The last index means close. With pay enabled, position 2 is close
                            // out of 3 items; without pay, position 1 is close out of 2.
                            if (pos == itemList.size() - 1) {
                                if (mCb != null) {
                                    mCb.hide();
                                }
                            } else {
                                // The other items are told apart by comparing their title with the
                                // localized strings they were built from, not by position, because
                                // the pay item shifts the positions.
                                if (title.equals(DynamicResource.getString(activity, "xmsdk_float_customer"))) {
                                    if (mCb != null) {
                                        mCb.showCustomer();
                                    }
                                } else if (title.equals(DynamicResource.getString(activity, "xmsdk_float_pay"))) {
                                    if (mCb != null) {
                                        mCb.showPay();
                                    }
                                }
                            }
                        }

                        @Override
                        public void dismiss() {

                        }
                    });
        }
    }

    public static void hide() {
        if (mFloatMenu != null) {
            mFloatMenu.hide();
        }
    }

    /**
     * The callback is replaced on every call, even when the menu already exists. If no menu exists
     * yet, initFloatView builds one before it is shown.
     */
    public static void show(Activity activity, FloatButtonUtilCb callback) {
        mCb = callback;
        if (mFloatMenu == null) {
            initFloatView(activity);
        }
        if (!mFloatMenu.isShow()) {
            mFloatMenu.show();
        }
    }

    /**
     * mFloatMenu is cleared even when it was already null, so isInit() and isVisible() return
     * false after this call.
     */
    public static void destroyFloat() {
        if (mFloatMenu != null) {
            mFloatMenu.destoryFloat();
        }
        mFloatMenu = null;
    }

    public static boolean isInit() {
        return mFloatMenu != null;
    }


    /**
     * Receiver for menu actions. showPay and showCustomer match the item titles, and hide matches
     * the last, closing item.
     */
    public interface FloatButtonUtilCb {
        void showPay();

        void showCustomer();

        void hide();
    }
}
