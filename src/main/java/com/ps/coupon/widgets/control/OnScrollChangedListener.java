/*
 * A callback that receives two scroll position values, l and t.
 */
package com.ps.coupon.widgets.control;

public interface OnScrollChangedListener {
    void onScrollChanged(int l, int t);
}
