/*
 * Unlike androidx, whose LinearLayoutManager creates and lays out only the items that fit in view,
 * this stub measures and places every item of the list at once, on screen or not.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx LinearLayoutManager: stacks the items of a RecyclerView from top to bottom
 * (vertical only, the only way the project uses it). Items are measured at full width and at their
 * own height; the list wraps them, up to the height its parent allows.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    @Override
    void measure(RecyclerView parent, int widthMeasureSpec, int heightMeasureSpec) {
        int horizontalPadding = parent.getPaddingLeft() + parent.getPaddingRight();
        int height = parent.getPaddingTop() + parent.getPaddingBottom();
        int width = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec,
                    horizontalPadding + lp.leftMargin + lp.rightMargin, lp.width);
            int childHeightSpec = lp.height >= 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            height += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        width += horizontalPadding;
        parent.setMeasuredSize(width, height, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    void layout(RecyclerView parent) {
        int top = parent.getPaddingTop();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int left = parent.getPaddingLeft() + lp.leftMargin;
            top += lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + lp.bottomMargin;
        }
    }
}
