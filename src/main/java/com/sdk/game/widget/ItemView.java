/*
 * A list row view that inflates a layout found by name and keeps its icon, name, info, mark,
 * more-flag and divider views. The constructor empties the name and hides the divider after giving
 * it a color looked up by name. It also hides the mark when the selector drawable cannot be found.
 * Setters then show, hide or fill each part; the icon setters hide the icon for a null drawable or
 * a non-positive id.
 */
package com.sdk.game.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.game.util.DynamicResource;

public class ItemView extends FrameLayout {

    private ImageView mIvItemIcon;
    private TextView mTvItemName;
    private TextView mTvItemInfo;
    private ImageView mIvItemMark;
    private View mIvItemMoreFlag;
    private View mVItemDivider;
    

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout and view ids are resolved by name at run time, so the layout must hold views with
        // these ids. Otherwise findViewById returns null and the calls below throw a
        // NullPointerException.
        int layout = DynamicResource.layout(context, "xmsdk_item_view");

        LayoutInflater.from(context).inflate(layout, this, true);

        mIvItemIcon = (ImageView) findViewById(DynamicResource.id(context, "ivItemIcon"));
        mTvItemName = (TextView) findViewById(DynamicResource.id(context, "tvItemName"));
        mTvItemInfo = (TextView) findViewById(DynamicResource.id(context, "tvItemInfo"));
        mIvItemMark = (ImageView) findViewById(DynamicResource.id(context, "ivItemMark"));
        mIvItemMoreFlag = findViewById(DynamicResource.id(context, "ivItemMoreFlag"));
        mVItemDivider = findViewById(DynamicResource.id(context, "vItemDivider"));


        mTvItemName.setText("");
        // If the drawable is missing, the mark starts hidden and stays hidden until
        // setItemShowMark(true) is called.
        Drawable resDrawable = DynamicResource.getDrawable(context, "xmsdk_radio_selector");
        if(resDrawable == null){
            mIvItemMark.setVisibility(View.GONE);
        }else{
            mIvItemMark.setImageDrawable(resDrawable);
        }
        mVItemDivider.setVisibility(View.GONE);
        int color = DynamicResource.color(context, "xmsdk_base_dividing_line");
        mVItemDivider.setBackgroundColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the name text follows the enabled state; the icon, info and mark views are left
        // unchanged.
        super.setEnabled(enabled);
        mTvItemName.setEnabled(enabled);
    }

    public ImageView getMarkView() {
        return mIvItemMark;
    }

    public ImageView getItemIconView() {
        return mIvItemIcon;
    }

    public void setItemIcon(Drawable drawable) {
        if (drawable == null) {
            mIvItemIcon.setVisibility(GONE);
        } else {
            mIvItemIcon.setVisibility(VISIBLE);
            mIvItemIcon.setImageDrawable(drawable);
        }
    }
    
    /**
     * Ids of 0 or less hide the icon, since 0 is never a valid resource id on Android.
     */
    public void setItemIconByResource(int custId) {
        if (custId <= 0) {
            mIvItemIcon.setVisibility(GONE);
        } else {
            mIvItemIcon.setVisibility(VISIBLE);
            mIvItemIcon.setImageResource(custId);
        }
    }

    public void setItemName(CharSequence text) {
        mTvItemName.setText(text);
    }

    public void setItemInfo(CharSequence info) {
        mTvItemInfo.setText(info);
    }

    public void setItemInfoByResource(int resId) {
        mTvItemInfo.setText(resId);
    }

    /**
     * Replaces the image, including any drawable set in the constructor, but leaves visibility as
     * it is.
     */
    public void setItemMarkByResource(int resId) {
        mIvItemMark.setImageResource(resId);
    }

    public void setItemShowMark(boolean show) {
        mIvItemMark.setVisibility(show ? VISIBLE : GONE);
    }

    public void setItemMarkSelectedStatus(boolean selected) {
        mIvItemMark.setSelected(selected);
    }

    /**
     * Swaps between two drawables looked up by name instead of using the selected state.
     * Visibility is untouched, so a mark hidden at construction stays hidden.
     */
    public void setItemMark(boolean isSelect) {
        if (isSelect) {
            mIvItemMark.setImageResource(DynamicResource.drawable(getContext(), "xmsdk_radio_checked"));

        } else {
            mIvItemMark.setImageResource(DynamicResource.drawable(getContext(), "xmsdk_radio_unchecked"));
        }
    }

    public void setItemShowMoreFlag(boolean show) {
        mIvItemMoreFlag.setVisibility(show ? VISIBLE : GONE);
    }

    public void setDividerVisible(boolean visible) {
        mVItemDivider.setVisibility(visible?VISIBLE:GONE);
    }
}
