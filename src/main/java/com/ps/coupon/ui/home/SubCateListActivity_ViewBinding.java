/*
 * Binds SubCateListActivity's views for ButterKnife. The constructor looks up each bound id in the
 * source view, casts it to the field's type and assigns it on the target. It also wires iv_top and
 * titleBar_img_right to the activity's click method. unbind reverses this by nulling the same
 * fields and detaching both click listeners, and it can only run once per binding.
 */
package com.ps.coupon.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ps.coupon.R;
import com.ps.coupon.widgets.control.BaseTitleBar;

public class SubCateListActivity_ViewBinding<T extends SubCateListActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the iv_top view so unbind can remove its click listener.
   */
  private View view2131689665;

  /**
   * Holds the titleBar_img_right view so unbind can remove its click listener.
   */
  private View view2131689726;

  @UiThread
  public SubCateListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type. The string names the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", BaseTitleBar.class);
    target.mTvDefault = Utils.findRequiredViewAsType(source, R.id.tv_default, "field 'mTvDefault'", TextView.class);
    target.mTvTmall = Utils.findRequiredViewAsType(source, R.id.tv_tmall, "field 'mTvTmall'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mIvPrice = Utils.findRequiredViewAsType(source, R.id.iv_price, "field 'mIvPrice'", ImageView.class);
    target.mLlPrice = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'mLlPrice'", LinearLayout.class);
    target.mLlCategory = Utils.findRequiredViewAsType(source, R.id.ll_category, "field 'mLlCategory'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mIvError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'mIvError'", ImageView.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
    target.mTvRetry = Utils.findRequiredViewAsType(source, R.id.tv_Retry, "field 'mTvRetry'", TextView.class);
    // iv_top is both a field and a click target, so it is found once, cast into mIvTop and kept in
    // view2131689665.
    view = Utils.findRequiredView(source, R.id.iv_top, "field 'mIvTop' and method 'click'");
    target.mIvTop = Utils.castView(view, R.id.iv_top, "field 'mIvTop'", ImageView.class);
    view2131689665 = view;
    // DebouncingOnClickListener passes clicks on to target.click, which tells the two views apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // titleBar_img_right has no field on the activity and is kept only for its listener.
    view = Utils.findRequiredView(source, R.id.titleBar_img_right, "method 'click'");
    view2131689726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTitleBar = null;
    target.mTvDefault = null;
    target.mTvTmall = null;
    target.mTvPrice = null;
    target.mIvPrice = null;
    target.mLlPrice = null;
    target.mLlCategory = null;
    target.mRecyclerView = null;
    target.mRefresh = null;
    target.mIvError = null;
    target.mTvError = null;
    target.mTvRetry = null;
    target.mIvTop = null;

    // Clearing the listeners stops the views from keeping references to the activity through the
    // click callbacks.
    view2131689665.setOnClickListener(null);
    view2131689665 = null;
    view2131689726.setOnClickListener(null);
    view2131689726 = null;

    this.target = null;
  }
}
