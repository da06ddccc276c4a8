/*
 * Holds the views of pages that swap in place. A ViewPair collects ViewItems in insertion order
 * and sets their visibility by index. It records the index of the view most recently made VISIBLE,
 * so the page can be restored to that view later.
 */
package com.sdk.game.sdk.manager;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a screen that swaps its content in place. A ViewPair is one page, made of one or more
 * views; the screen keeps its pages on a stack and shows the top one.
 */
public class LocalViewManager {

    /**
     * One view of a page, with the type the screen gave it.
     */
    public static class ViewItem {
        private View mView;
        private int mType;

        public ViewItem(View view, int type) {
            mView = view;
            mType = type;
        }
    }

    /**
     * The views of one page. It remembers which of them was shown last, so a page that comes back
     * to the top can show that one again.
     */
    public static class ViewPair {
        private List<ViewItem> mViewItems = new ArrayList<>();
        /**
         * Starts at 0, so a page whose views were never shown reports its first view. Only a
         * VISIBLE call on an existing index moves it.
         */
        private int mLastVisibilityIndex = 0;

        public void addViewItem(ViewItem viewItem) {
            mViewItems.add(viewItem);
        }

        public View getView(int index) {
            // An out-of-range index yields null rather than throwing; for example, index 3 on a
            // page of two views.
            if (index < 0 || index >= mViewItems.size()) return null;
            return mViewItems.get(index).mView;
        }

        public void setViewVisibility(int index, int visibility) {
            View view = getView(index);
            // A bad index therefore changes neither the views nor the remembered index.
            if (view == null) return;
            view.setVisibility(visibility);
            // Only VISIBLE updates the index; INVISIBLE or GONE leave it alone, so hiding a page
            // keeps the view to show when it returns.
            if (visibility == View.VISIBLE) mLastVisibilityIndex = index;
        }

        /**
         * Applies the visibility to every view. Showing them all makes the last one the last
         * shown; hiding keeps the index.
         */
        public void setViewsVisibility(int visibility) {
            for (int i = 0; i < mViewItems.size(); i++) {
                setViewVisibility(i, visibility);
            }
        }

        public int getLastVisibilityIndex() {
            return mLastVisibilityIndex;
        }
    }
}
