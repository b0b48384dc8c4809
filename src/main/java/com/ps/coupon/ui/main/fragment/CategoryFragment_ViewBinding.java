/*
 * Fills CategoryFragment's four view fields from the root view by id, each lookup required to find
 * a view of the right type, and sends taps on the search icon to the fragment's click method.
 * unbind reverses this by nulling the fields and removing the listener, and the target is cleared
 * so a second call fails.
 */
package com.ps.coupon.ui.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ps.coupon.R;

public class CategoryFragment_ViewBinding<T extends CategoryFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the search icon view so unbind can detach its listener.
   */
  private View view2131689673;

  @UiThread
  public CategoryFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mCatRecF = Utils.findRequiredViewAsType(source, R.id.cat_rec_f, "field 'mCatRecF'", RecyclerView.class);
    target.mCatRecS = Utils.findRequiredViewAsType(source, R.id.cat_rec_s, "field 'mCatRecS'", RecyclerView.class);
    target.mViewCenter = Utils.findRequiredView(source, R.id.view_center, "field 'mViewCenter'");
    target.mRlBar = Utils.findRequiredViewAsType(source, R.id.rl_bar, "field 'mRlBar'", RelativeLayout.class);
    view2131689673 = Utils.findRequiredView(source, R.id.iv_search, "method 'click'");
    // The debouncing listener drops a repeated tap that arrives before the previous one has been
    // handled, so a quick double tap opens search once.
    view2131689673.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so calling it twice reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCatRecF = null;
    target.mCatRecS = null;
    target.mViewCenter = null;
    target.mRlBar = null;

    view2131689673.setOnClickListener(null);
    view2131689673 = null;

    this.target = null;
  }
}
