/*
 * Describes one menu entry: a title, a separator color int, an icon drawable, a typeface and a
 * clickable flag. Every public constructor delegates to the private full constructor, filling in
 * Typeface.DEFAULT and/or clickable = true for whatever the caller leaves out. After construction
 * only the title and typeface can be changed, through their setters.
 */
package com.ps.coupon.model;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class MenuModel {
    private String title;
    private int separatorColor;
    private Drawable icon;
    private Typeface typeFace;
    private boolean clickable;

    /**
     * Keeps the default typeface but lets the caller choose whether the entry is clickable.
     */
    public MenuModel(String title, int separatorColor, Drawable icon, boolean clickable) {
        this(title, separatorColor, icon, Typeface.DEFAULT, clickable);
    }

    /**
     * Private, so callers always go through one of the public overloads and their defaults.
     */
    private MenuModel(String title, int separatorColor, Drawable icon, Typeface typeface, boolean clickable) {
        this.title = title;
        this.separatorColor = separatorColor;
        this.icon = icon;
        this.typeFace = typeface;
        this.clickable = clickable;
    }

    /**
     * Default typeface, and clickable set to true.
     */
    public MenuModel(String title, int separatorColor, Drawable icon) {
        this(title, separatorColor, icon, Typeface.DEFAULT, true);
    }

    /**
     * Caller-chosen typeface, and clickable always set to true.
     */
    public MenuModel(String title, int separatorColor, Drawable icon, Typeface typeface) {
        this(title, separatorColor, icon, typeface, true);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Typeface getTypeFace() {
        return typeFace;
    }

    public void setTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
    }

    public boolean isClickable() {
        return clickable;
    }
}
