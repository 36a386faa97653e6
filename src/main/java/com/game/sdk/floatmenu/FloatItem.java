/*
 * Plain data for one float menu entry, read by FloatMenuView: title text and colour, a background
 * colour, an optional icon bitmap and the dotNum badge text.
 */
package com.game.sdk.floatmenu;

import android.graphics.Bitmap;

/**
 * One entry of the float menu row.
 */
public class FloatItem {
    public String title;
    public int titleColor;
    public int bgColor;
    public Bitmap icon;
    /**
     * Shown only when the menu is built with showBadge and this is non-empty.
     */
    public String dotNum;

    public FloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum) {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
        this.dotNum = dotNum;
    }
}
