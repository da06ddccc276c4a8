/*
 * An ImageButton whose background is a normal icon, loaded by name through DynamicResource. The
 * static mPlace records which screen side the floating view sits on. The animation class writes
 * it, and each new instance resets it to NONE.
 */
package com.sdk.game.sdk.floater.ctrl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import com.sdk.game.sdk.floater.parameters.AssistorViewParameters;
import com.sdk.game.util.DynamicResource;

public class AssistorView extends ImageButton {

    public enum Place {
        NONE, LEFT, RIGHT
    }

    /**
     * Static, so one value is shared by every instance and is read and written without going
     * through a view.
     */
    public static Place mPlace = Place.NONE;

    private Drawable mNormalIconDrawable = null;
    private Drawable mExpandedIconDrawable = null;
    private Context mContext;

    public AssistorView(Context context, AssistorViewParameters parameters) {
        super(context);
        this.mContext = context;

        mPlace = Place.NONE;
        loadNormalIconDrawable(parameters.getNormalIcon() , parameters.getSelectedIcon());
        loadExpandedIconDrawable(parameters.getExpandedIcon() , parameters.getSelectedExpandedIcon());
        setNormalBackgroundDrawable();
    }

    private void loadNormalIconDrawable(String icon, String selectedIcon) {
        mNormalIconDrawable = DynamicResource.getDrawable(mContext.getApplicationContext(), icon);
    }

    private void loadExpandedIconDrawable(String icon, String selectedIcon) {
        mExpandedIconDrawable = DynamicResource.getDrawable(mContext.getApplicationContext(), icon);
    }

    public void setNormalBackgroundDrawable() {
        setBackgroundDrawable(mNormalIconDrawable);
    }

    /**
     * Loads the named drawable on each call, replacing the stored normal drawable that the
     * no-argument overload also applies.
     */
    public void setNormalBackgroundDrawable(String normalIcon) {
        loadNormalIconDrawable(normalIcon, "");
        setNormalBackgroundDrawable();
    }
}
