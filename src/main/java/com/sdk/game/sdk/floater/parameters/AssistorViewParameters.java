/*
 * A plain holder of settings, filled through setters and read back through getters with no checks
 * and no defaults. Unset strings stay null and unset ints stay 0, so every reader has to cope with
 * both. The icon fields hold names rather than resources, so they are resolved wherever they are
 * read, and the numeric fields are stored raw, with no unit conversion here.
 */
package com.sdk.game.sdk.floater.parameters;

/**
 * How the assistor button looks and starts: icon names (drawables found by name), size and move
 * threshold in dp, start position in percent of the screen.
 */
public class AssistorViewParameters {
    /**
     * Icon names are null until set, and the getters return null as well, unlike the model
     * classes, which turn null into "".
     */
    private String mDefaultIcon;
    private String mNormalIcon;
    private String mSelectedIcon;
    private String mExpandedIcon;
    private String mSelectedExpandedIcon;
    private String mSlideIconRightA;
    private String mSlideIconRightB;
    private String mSlideIconLeftA;
    private String mSlideIconLeftB;
    private String mFloatButtonFlashImage;
    /**
     * Stored as given: nothing here clamps the value or rejects 0 or a negative size.
     */
    private int mWidth;
    private int mHeight;
    /**
     * A percentage with no range check, so 150 or -10 is stored exactly as passed.
     */
    private int mStartX;
    private int mStartY;
    /**
     * Kept in dp; converting it to pixels is left to whoever reads it.
     */
    private int mMoveThreshold;

    public void setDefaultIcon(String defaultIcon) {
        mDefaultIcon = defaultIcon;
    }

    public String getNormalIcon() {
        return mNormalIcon;
    }

    public void setNormalIcon(String normalIcon) {
        mNormalIcon = normalIcon;
    }

    public String getSelectedIcon() {
        return mSelectedIcon;
    }

    public String getExpandedIcon() {
        return mExpandedIcon;
    }

    public void setExpandedIcon(String expandedIcon) {
        mExpandedIcon = expandedIcon;
    }

    public String getSelectedExpandedIcon() {
        return mSelectedExpandedIcon;
    }

    public String getSlideIconRightA() {
        return mSlideIconRightA;
    }

    public void setSlideIconRightA(String icon) {
        mSlideIconRightA = icon;
    }

    public String getSlideIconRightB() {
        return mSlideIconRightB;
    }

    public void setSlideIconRightB(String icon) {
        mSlideIconRightB = icon;
    }

    public String getSlideIconLeftA() {
        return mSlideIconLeftA;
    }

    public void setSlideIconLeftA(String icon) {
        mSlideIconLeftA = icon;
    }

    public String getSlideIconLeftB() {
        return mSlideIconLeftB;
    }

    public void setSlideIconLeftB(String icon) {
        mSlideIconLeftB = icon;
    }

    public String getFloatButtonFlashImage() {
        return mFloatButtonFlashImage;
    }

    public void setFloatButtonFlashImage(String image) {
        mFloatButtonFlashImage = image;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getStartX() {
        return mStartX;
    }

    public void setStartX(int startX) {
        mStartX = startX;
    }

    public int getStartY() {
        return mStartY;
    }

    public void setStartY(int startY) {
        mStartY = startY;
    }

    public int getMoveThreshold() {
        return mMoveThreshold;
    }

    public void setMoveThreshold(int moveThreshold) {
        mMoveThreshold = moveThreshold;
    }
}
