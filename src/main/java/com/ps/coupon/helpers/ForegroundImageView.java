package com.ps.coupon.helpers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button of the nav bar (search, menu); its touch feedback comes from the foreground set in
 * the layout.
 */
public class ForegroundImageView extends AppCompatImageView {
    /**
     * For views built in code; with no attrs, no foreground from a layout applies.
     */
    public ForegroundImageView(Context context) {
        super(context);
    }

    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
