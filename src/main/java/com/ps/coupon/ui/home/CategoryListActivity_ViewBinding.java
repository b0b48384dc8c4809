/*
 * Binds the views of a CategoryListActivity from a root view into the activity's fields, and
 * routes clicks on two of those views to the activity's click method. The constructor resolves
 * every id at once and fails as soon as a required id is missing or has the wrong type. unbind
 * undoes the constructor: it nulls the fields, detaches both listeners and clears target. A second
 * unbind throws, because target is already null.
 */
package com.ps.coupon.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ps.coupon.R;
import com.ps.coupon.widgets.control.BaseTitleBar;

public class CategoryListActivity_ViewBinding<T extends CategoryListActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards, which is what the guard in unbind
   * checks.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the listener set on the iv_top view.
   */
  private View ivTopView;

  /**
   * Kept only so unbind can detach its listener; this view has no field on the activity.
   */
  private View titleBarImgRightView;

  @UiThread
  public CategoryListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if R.id.title_bar is absent from source or is not a
    // BaseTitleBar; the quoted text names the field in that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", BaseTitleBar.class);
    // Bound as a plain View, so no type check is made.
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    target.mRvBrand = Utils.findRequiredViewAsType(source, R.id.rv_brand, "field 'mRvBrand'", RecyclerView.class);
    target.mLine3 = Utils.findRequiredView(source, R.id.line_3, "field 'mLine3'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCollapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbar'", CollapsingToolbarLayout.class);
    target.mTvDefault = Utils.findRequiredViewAsType(source, R.id.tv_default, "field 'mTvDefault'", TextView.class);
    target.mTvTmall = Utils.findRequiredViewAsType(source, R.id.tv_tmall, "field 'mTvTmall'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    target.mIvPrice = Utils.findRequiredViewAsType(source, R.id.iv_price, "field 'mIvPrice'", ImageView.class);
    target.mLlPrice = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'mLlPrice'", LinearLayout.class);
    target.mLlCategory = Utils.findRequiredViewAsType(source, R.id.ll_category, "field 'mLlCategory'", LinearLayout.class);
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'mRecyclerView'", RecyclerView.class);
    target.mMainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mMainContent'", CoordinatorLayout.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mIvError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'mIvError'", ImageView.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
    target.mTvRetry = Utils.findRequiredViewAsType(source, R.id.tv_Retry, "field 'mTvRetry'", TextView.class);
    // Looked up once and used both for the mIvTop field and the click listener, so the error text
    // names both uses.
    view = Utils.findRequiredView(source, R.id.iv_top, "field 'mIvTop' and method 'click'");
    target.mIvTop = Utils.castView(view, R.id.iv_top, "field 'mIvTop'", ImageView.class);
    ivTopView = view;
    // The debouncing listener collapses rapid repeated taps into one call to target.click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Only wires a click; target.click must tell this view apart from iv_top by its id.
    view = Utils.findRequiredView(source, R.id.titleBar_img_right, "method 'click'");
    titleBarImgRightView = view;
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
    // Makes a second unbind call fail instead of running on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mLine = null;
    target.mRvBrand = null;
    target.mLine3 = null;
    target.mToolbar = null;
    target.mCollapsingToolbar = null;
    target.mTvDefault = null;
    target.mTvTmall = null;
    target.mTvPrice = null;
    target.mIvPrice = null;
    target.mLlPrice = null;
    target.mLlCategory = null;
    target.mAppbar = null;
    target.mRecyclerView = null;
    target.mMainContent = null;
    target.mRefresh = null;
    target.mIvError = null;
    target.mTvError = null;
    target.mTvRetry = null;
    target.mIvTop = null;

    // Detaching the listeners drops their captured reference to target, so the views no longer
    // keep the activity reachable.
    ivTopView.setOnClickListener(null);
    ivTopView = null;
    titleBarImgRightView.setOnClickListener(null);
    titleBarImgRightView = null;

    // Cleared last; this is the state the guard above tests.
    this.target = null;
  }
}
