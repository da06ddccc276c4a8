/*
 * Mutable data for one menu entry. Only title and dotNum have getters, and the other fields are
 * read directly.
 */
package com.sdk.game.sdk.floater;

import android.graphics.Bitmap;

/**
 * One entry of the floating menu. FloatMenuView reads the fields directly: the title is drawn
 * under the icon (w x h px, drawn at half size), bgColor fills the entry's slot and a dotNum other
 * than "0" draws a red badge.
 */
public class FloatItem {
    public String title;
    public int titleColor;
    public int bgColor;
    public Bitmap icon;
    public String dotNum;
    public String endPath;
    public int w;
    public int h;

    /**
     * Every argument is kept as given, with nothing copied or checked, so a null title or dotNum
     * reaches FloatMenuView unchanged.
     */
    public FloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum, String endPath, int w, int h) {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
        this.dotNum = dotNum;
        this.endPath = endPath;
        this.w = w;
        this.h = h;
    }

    public String getTitle() {
        return title;
    }

    public String getDotNum() {
        return dotNum;
    }
}
