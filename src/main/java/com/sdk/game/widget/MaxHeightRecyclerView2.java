/*
 * A RecyclerView whose measured height is capped at 130dp: onMeasure replaces the parent's height
 * spec with an AT_MOST spec of that size. Only the constructors that take attributes set the cap.
 * The one-argument constructor leaves it at 0, so no cap applies.
 */
package com.sdk.game.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MaxHeightRecyclerView2 extends RecyclerView {

    private int mMaxHeight;

    public MaxHeightRecyclerView2(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        mMaxHeight = dip2px(context, 130);
    }

    public int dip2px(Context context, int dp) {
        // densityDpi / 160 gives the dp scale. At 480 dpi the scale is 3.0, so 130dp becomes
        // (int)(390 + 0.5) = 390px, and the 0.5 rounds to the nearest pixel.
        float density = (context.getApplicationContext().getResources().getDisplayMetrics().densityDpi / 160.0f);
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = heightMeasureSpec;
        if (mMaxHeight > 0) {
            // The parent's size and mode are dropped, so even an EXACTLY spec becomes at most the
            // cap.
            height = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, height);
    }

}
