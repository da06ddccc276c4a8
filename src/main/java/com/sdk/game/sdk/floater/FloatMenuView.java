/*
 * A custom View that draws a horizontal row of menu items (icon, optional red count dot, wrapped
 * title) over a full-screen background rectangle, and turns a touch-down inside an item into an
 * item click. Builder.create uses the constructor that takes a status; that constructor sizes the
 * background, prepares the paint and fade animation, and sets the item spacing. Each draw rebuilds
 * the list of item rectangles that onTouchEvent tests against, so hits follow the most recent
 * layout. Drawing also writes the shared static FloatLogoMenu.isReverse flag according to whether
 * the view is in the left or right state. The listener hears about clicks, and gets dismiss() when
 * the fade ends or the window goes GONE.
 */
package com.sdk.game.sdk.floater;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FloatMenuView extends View {

    /**
     * The side the menu is laid out for; the view also uses it as the draw mode. Values other than
     * these two draw nothing in onDraw.
     */
    public static final int STATUS_LEFT = 3;
    public static final int STATUS_RIGHT = 4;

    private TextPaint mPaint;
    private RectF mBgRect;
    private OnMenuClickListener mOnMenuClickListener;
    private List<FloatItem> mItemList = new ArrayList<>();
    /**
     * The hit-test rectangle for each item, rebuilt on every draw in the same order as mItemList.
     */
    private List<RectF> mItemRectList = new ArrayList<>();

    private ObjectAnimator mAlphaAnim;

    private float mFirstItemTop;
    private int mStatus = STATUS_RIGHT;

    private int mBackgroundColor = 0x00FFFFFF;
    private int mMenuBackgroundColor = Color.WHITE;

    /**
     * Pixel sizes come from dp and sp through display density and are computed when the object is
     * created. mItemLeft starts at 0 and initView replaces it.
     */
    private int mItemWidth = dip2px(45);
    private int mItemHeight = dip2px(54);
    private int mItemLeft = dip2px(0);

    private int mCorner = dip2px(2);
    private int mRadius = dip2px(4);
    private final int mRedPointRadiuWithNoNum = dip2px(3);
    private int mFontSizePointNum = sp2px(10);
    private int mFontSizeTitle = sp2px(6);

    private boolean mDrawNum = false;
    private boolean cicleBg = false;


    public void setItemList(List<FloatItem> itemList) {
        mItemList = itemList;
    }


    public void drawNum(boolean bool) {
        mDrawNum = bool;
    }

    public void setCicleBg(boolean bool) {
        cicleBg = bool;
    }


    public void setMenuBackgroundColor(int color) {
        mMenuBackgroundColor = color;
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public FloatMenuView(Context context) {
        super(context);
    }

    /**
     * This is the only constructor that calls initView and sets mBgRect. The background then
     * covers the whole display, for example 1080x1920 pixels on such a screen.
     */
    public FloatMenuView(Context activity, int status) {
        super(activity);
        mStatus = status;
        int winWidth = getResources().getDisplayMetrics().widthPixels;
        int winHeight = getResources().getDisplayMetrics().heightPixels;
        mBgRect = new RectF(0, 0, winWidth, winHeight);
        initView();
    }

    public FloatMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Extra width added to the measured size, which also shifts every item right in the right-hand
     * state.
     */
    public int offsetP = dip2px(65);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, at density 2 this gives mItemWidth 90, mItemLeft 32 and offsetP 130, so 3
        // items measure (45+32)*3+130 = 361 by 108 px.
        int minimumWidth = (mItemWidth / 2 + mItemLeft) * mItemList.size() + offsetP;
        setMeasuredDimension(minimumWidth, mItemHeight);
    }

    private void initView() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(sp2px(6));
        // A 50 ms fade from opaque to transparent whose end reports dismiss() to the listener.
        // startAnim only invalidates and does not run this animation.
        mAlphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        mAlphaAnim.setDuration(50);
        mAlphaAnim.addListener(new MyAnimListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.dismiss();
                }
            }
        });
        mFirstItemTop = 0;
        // Both states use the same 16 dp left spacing.
        if (mStatus == STATUS_LEFT) {
            mItemLeft = dip2px(16);
        } else {
            mItemLeft = dip2px(16);

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both states draw the same way, and the drawing method reads mStatus itself to place the
        // items.
        switch (mStatus) {
            case STATUS_LEFT:
                drawBackground(canvas);
                drawFloatLeftItem(canvas);
                break;

            case STATUS_RIGHT:
                drawBackground(canvas);
                drawFloatLeftItem(canvas);
                break;
        }
    }

    private void drawBackground(Canvas canvas) {
        // The default mBackgroundColor is fully transparent, and Builder passes 0, so the
        // full-screen background normally paints nothing visible.
        mPaint.setColor(mBackgroundColor);
        canvas.drawRect(mBgRect, mPaint);
    }

    private void drawFloatLeftItem(Canvas canvas) {
        mItemRectList.clear();
        boolean isRight = mStatus == STATUS_RIGHT;

        // Tells FloatLogoMenu, through its shared static flag, which side the menu is drawn for.
        if (isRight) {
            if (!FloatLogoMenu.isReverse) {
                FloatLogoMenu.isReverse = true;
            }
        } else {
            if (FloatLogoMenu.isReverse) {
                FloatLogoMenu.isReverse = false;
            }
        }

        for (int i = 0; i < mItemList.size(); i++) {
            canvas.save();
            mPaint.setColor(mMenuBackgroundColor);
            // Each slot is 0.9 item-widths wide and starts 0.3 item-widths to the left. Left state
            // at density 2 (width 90, left 32): i=0 gives 32+0-27=5 to 86, and i=1 gives 86 to
            // 167. Right state drops mItemLeft and adds offsetP, so i=0 gives 130-27=103 to 184.
            float left = (isRight ? offsetP : 0) + (float) ((isRight ? 0 : mItemLeft) + (float) (mItemWidth * 0.9 * i) - mItemWidth * 0.3);
            // Only the last slot is widened by an eighth of the item width (integer division,
            // 90/8=11), so with 3 items the last slot runs from 167 to 259.
            float right = (float) (left + mItemWidth * 0.9) + (i < mItemList.size() - 1 ? 0 : mItemWidth / 8);
            if (cicleBg) {
                float cx = left + mItemWidth / 4;
                float cy = mFirstItemTop + mItemHeight / 2;
                float radius = mItemWidth / 2;
                canvas.drawCircle(cx, cy, radius, mPaint);
            } else {
                mPaint.setColor(mItemList.get(i).bgColor);
                canvas.drawRect(left, mFirstItemTop, right, mFirstItemTop + mItemHeight, mPaint);
            }

            // The stored rectangle is the slot rectangle, not the circle, so touch hits cover the
            // full slot even when circles are drawn.
            mItemRectList.add(new RectF(left, mFirstItemTop, right, mFirstItemTop + mItemHeight));

            mPaint.setColor(mItemList.get(i).bgColor);
            drawIconTitleDot(canvas, i);
            canvas.restore();
        }
    }

    private void drawIconTitleDot(Canvas canvas, int pos) {
        boolean isRight = mStatus == STATUS_RIGHT;
        FloatItem item = mItemList.get(pos);
        // Items without an icon draw nothing here: no icon, dot or title. Their slot is still
        // hit-testable.
        if (item.icon != null) {
            // Icons use a different step than the slots: mItemLeft plus half an item width per
            // position. In the left state at density 2, position 1 starts at 32+32+45=109 and is
            // 45 px wide.
            float left = (isRight ? offsetP : 0) + (isRight ? 0 : mItemLeft) + mItemLeft * pos + mItemWidth / 2 * pos;
            float top = mFirstItemTop + mItemHeight / 2 - 2;
            float right = left + mItemWidth / 2;
            float h = item.h / 2;
            float textHeight = getTextHeight(item.getTitle(), mPaint);
            float textWidth = getTextWidth(item.getTitle(), mPaint);

            // top2 works out to mFirstItemTop - 2 plus half the leftover height after the icon,
            // title and dot radius, plus 4 dp. This roughly centres the icon-and-title block in
            // the item height.
            float top2 = top - mItemHeight / 2 + (mItemHeight - h - textHeight - mRadius) / 2 + dip2px(4);
            float bottom2 = top2 + h;
            mPaint.setColor(item.titleColor);

            RectF srcBitmapRect = new RectF(left, top2, right, bottom2);
            int setW = item.w / 2;
            // Centres an icon of width setW inside the half-width box. For example, a 45 px box
            // with setW 40 gives mw 2.5 on each side. mh is 0 because the box height is already h.
            float mw = (srcBitmapRect.width() - setW) / 2;
            float mh = (srcBitmapRect.height() - h) / 2;
            RectF rectF = new RectF(left + mw, top2 + mh, right - mw, bottom2 - mh);
            canvas.drawBitmap(item.icon, null, rectF, new Paint());
            //dot
            if (!TextUtils.isEmpty(item.dotNum) && !item.dotNum.equals("0")) {
                float cx = left + mItemWidth / 5 + mCorner;
                float cy = top2 + mCorner;
                int radius = mDrawNum ? mRadius : mRedPointRadiuWithNoNum;
                mPaint.setColor(Color.RED);
                canvas.drawCircle(cx, cy, radius, mPaint);
                if (mDrawNum) {
                    mPaint.setColor(Color.WHITE);
                    mPaint.setTextSize(mFontSizePointNum);
                    // Centres the number on the dot by moving left by half its width and down by
                    // half its height.
                    canvas.drawText(item.dotNum, cx - getTextWidth(item.getDotNum(), mPaint) / 2, cy + (getTextHeight(item.getDotNum(), mPaint) / 2), mPaint);
                }
            }
            //draw text
            mPaint.setTextSize(mFontSizeTitle);
            mPaint.baselineShift = 0;

            StaticLayout layout = null;
            canvas.save();
            // The title wraps within 36 dp using the title text size. This size stays on the
            // shared paint for the next item.
            layout = new StaticLayout(item.title, mPaint, dip2px(36), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0, true);

            float titleCx = left + (right - left) / 2;
            // The layout origin is moved to the slot's horizontal centre, just below the icon:
            // half the measured title height below bottom2, less 6 px.
            float titleCy = (bottom2 + (textHeight / 2)) - 6;
            canvas.translate(titleCx, titleCy);
            layout.draw(canvas);
            canvas.restore();
        }
    }


    /**
     * With an empty item list nothing is redrawn; otherwise this only requests a redraw.
     */
    public void startAnim() {
        if (mItemList.size() == 0) {
            return;
        }
        invalidate();
    }

    private void removeView() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Notify the listener once the window is gone.
        if (visibility == GONE) {
            if (mOnMenuClickListener != null) {
                mOnMenuClickListener.dismiss();
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mOnMenuClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled. It is always consumed, even with no hit or no listener, and
        // later events of the gesture return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first matching rectangle wins. Neighbouring slots share an edge (86 in the
                // example above), and the inclusive test gives that edge to the lower index.
                for (int i = 0; i < mItemRectList.size(); i++) {
                    if (mOnMenuClickListener != null) {
                        if (isPointInRect(new PointF(event.getX(), event.getY()), mItemRectList.get(i))) {
                            mOnMenuClickListener.onItemClick(i, mItemList.get(i).title);
                            return true;
                        }
                    }
                }
                return true;
        }
        return false;
    }

    private boolean isPointInRect(PointF p, RectF rf) {
        return p.x >= rf.left && p.x <= rf.right && p.y >= rf.top && p.y <= rf.bottom;
    }

    private int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 45 dp at density
        // 2.75 is 123.75+0.5 → 124.
        return (int) (dpValue * scale + 0.5f);
    }

    private int sp2px(float spValue) {
        // Uses scaledDensity, so the user's font-size setting also scales these sizes.
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Empty hooks for the other callbacks, so the fade listener only needs onAnimationEnd.
     */
    private abstract class MyAnimListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    }

    public static class Builder {
        private Context mActivity;
        private List<FloatItem> mFloatItems;
        private int mBgColor;
        private int mStatus;
        private boolean cicleBg;
        private int mMenuBackgroundColor;
        private boolean mDrawNum;

        public Builder(Context activity) {
            mFloatItems = new ArrayList<>();
            mBgColor = 0;
            // Builder defaults to the left state, which overrides the view's own STATUS_RIGHT
            // default.
            mStatus = STATUS_LEFT;
            cicleBg = false;
            mMenuBackgroundColor = Color.WHITE;
            mDrawNum = false;
            mActivity = activity;
        }

        public Builder drawNum(boolean bool) {
            mDrawNum = bool;
            return this;
        }

        public Builder setMenuBackgroundColor(int color) {
            mMenuBackgroundColor = color;
            return this;
        }

        public Builder setCicleBg(boolean bool) {
            cicleBg = bool;
            return this;
        }

        public Builder setStatus(int status) {
            mStatus = status;
            return this;
        }

        /**
         * Keeps the caller's list object. addItem and addItems called later append to that same
         * list, and the view then holds the same list.
         */
        public Builder setFloatItems(List<FloatItem> items) {
            mFloatItems = items;
            return this;
        }

        public Builder addItem(FloatItem item) {
            mFloatItems.add(item);
            return this;
        }


        public Builder addItems(List<FloatItem> items) {
            mFloatItems.addAll(items);
            return this;
        }

        public Builder setBackgroundColor(int color) {
            mBgColor = color;
            return this;
        }

        public FloatMenuView create() {
            FloatMenuView view = new FloatMenuView(mActivity, mStatus);
            view.setItemList(mFloatItems);
            view.setBackgroundColor(mBgColor);
            view.setCicleBg(cicleBg);
            // startAnim runs before the dot and menu colour settings are applied. It only requests
            // a redraw, and the draw uses whatever the fields hold at that time.
            view.startAnim();
            view.drawNum(mDrawNum);
            view.setMenuBackgroundColor(mMenuBackgroundColor);
            return view;
        }
    }

    private float getTextHeight(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Divides the tight glyph bounds height by 1.1, so a 22 px bound counts as 20 px.
        return bounds.height() / 1.1f;
    }

    private float getTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    /**
     * onItemClick receives the index into the item list and that item's title. dismiss is called
     * after the fade ends and whenever the view's window becomes GONE.
     */
    public interface OnMenuClickListener {
        void onItemClick(int pos, String title);

        void dismiss();
    }
}
