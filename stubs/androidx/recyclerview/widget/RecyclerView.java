/*
 * Unlike androidx, which creates views only for items on screen and recycles them while scrolling,
 * this stub makes a view for every adapter position each time it populates.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for androidx RecyclerView (only an AAR on Maven). A plain list: with both an Adapter and
 * a LayoutManager set it makes one item view per adapter position (creating a ViewHolder through
 * onCreateViewHolder, reusing an old holder of the same view type when there is one) and binds it
 * with onBindViewHolder. notifyDataSetChanged rebuilds and re-binds every item at once. The
 * LayoutManager measures and places the items; a list taller than its height scrolls by dragging.
 * Clicks are whatever the adapter sets on the item views.
 */
public class RecyclerView extends ViewGroup {

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final int mTouchSlop;
    private float mLastY;
    private boolean mDragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        populate();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mObservers.remove(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mObservers.add(this);
        }
        populate();
    }

    /** Rebuilds the item views from the adapter. */
    @SuppressWarnings("unchecked")
    void populate() {
        List<ViewHolder> old = new ArrayList<>(mHolders);
        mHolders.clear();
        removeAllViews();
        if (mAdapter != null && mLayout != null) {
            int count = mAdapter.getItemCount();
            for (int position = 0; position < count; position++) {
                int type = mAdapter.getItemViewType(position);
                ViewHolder holder = null;
                for (int i = 0; i < old.size(); i++) {
                    if (old.get(i).mItemViewType == type) {
                        holder = old.remove(i);
                        break;
                    }
                }
                if (holder == null) {
                    holder = mAdapter.onCreateViewHolder(this, type);
                    holder.mItemViewType = type;
                }
                mAdapter.onBindViewHolder(holder, position);
                mHolders.add(holder);
                addView(holder.itemView);
            }
        }
        // Every rebuild jumps back to the top, where androidx keeps the scroll position across
        // notifyDataSetChanged.
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            return;
        }
        mLayout.measure(this, widthMeasureSpec, heightMeasureSpec);
    }

    /** Sets the measured size of the list from the size of its content and the specs. */
    void setMeasuredSize(int width, int height, int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout != null) {
            mLayout.layout(this);
        }
        scrollTo(0, clampScroll(getScrollY()));
    }

    /** Height of all items plus padding. */
    private int contentHeight() {
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            bottom = Math.max(bottom, child.getBottom() + lp.bottomMargin);
        }
        return bottom + getPaddingBottom();
    }

    private int clampScroll(int y) {
        int max = Math.max(0, contentHeight() - getHeight());
        return Math.max(0, Math.min(y, max));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        int y = getScrollY();
        return direction < 0 ? y > 0 : y < clampScroll(Integer.MAX_VALUE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getY() - mLastY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (mLastY - ev.getY());
                mLastY = ev.getY();
                // Scrolling follows the finger only; lifting it stops at once, with no fling as
                // androidx has.
                scrollTo(0, clampScroll(getScrollY() + dy));
                return true;
            default:
                mDragging = false;
                return true;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /** Gives the item views of the list and says when its data changed. */
    public abstract static class Adapter<VH extends ViewHolder> {

        final List<RecyclerView> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Every list showing this adapter re-creates and re-binds its items. */
        public final void notifyDataSetChanged() {
            // The rebuild runs at once inside this call, where androidx only marks the data stale
            // and rebinds on the next layout pass.
            for (RecyclerView view : new ArrayList<>(mObservers)) {
                view.populate();
            }
        }
    }

    /** Holds one item view (and the view type it was made for). */
    public abstract static class ViewHolder {
        public final View itemView;
        int mItemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Measures and places the item views of a RecyclerView. */
    public abstract static class LayoutManager {

        abstract void measure(RecyclerView parent, int widthMeasureSpec, int heightMeasureSpec);

        abstract void layout(RecyclerView parent);
    }
}
