/*
 * A ListView that turns off the overscroll effect on API 9 and later, except in the layout editor.
 * It always measures with a height of at most 128dp, whatever height the parent asks for.
 */
package com.sdk.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.sdk.game.util.ScreenUtil;

public class OverScrollNeverListView extends ListView {

	public OverScrollNeverListView(Context context) {
		super(context);
		// In edit mode the constructor returns early and keeps the default overscroll mode.
		if (isInEditMode()) {
			return;
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

	public OverScrollNeverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

	public OverScrollNeverListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			return;
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent spec is replaced rather than combined, so even a smaller exact height from
		// the parent becomes an upper bound of 128dp.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				ScreenUtil.dip2px(getContext(), 128),
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
