/*
 * Connects a FooterActivity to its layout: the constructor looks up each required view by id,
 * casts it into the matching field of the target, and routes clicks on the retry view to
 * target.click through a debouncing listener. unbind reverses this by clearing those fields and
 * the listener, and it can run only once.
 */
package com.ps.coupon.ui.person;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ps.coupon.R;
import com.ps.coupon.widgets.control.BaseTitleBar;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class FooterActivity_ViewBinding<T extends FooterActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the retry view so that unbind can remove its click listener.
   */
  private View view2131689822;

  @UiThread
  public FooterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", BaseTitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_collect, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mIvError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'mIvError'", ImageView.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
    // The retry view is first looked up without a type because it is both cast into a field and
    // given a listener.
    View view = Utils.findRequiredView(source, R.id.tv_Retry, "field 'mTvRetry' and method 'click'");
    target.mTvRetry = Utils.castView(view, R.id.tv_Retry, "field 'mTvRetry'", TextView.class);
    view2131689822 = view;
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
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mRefresh = null;
    target.mIvError = null;
    target.mTvError = null;
    target.mTvRetry = null;

    view2131689822.setOnClickListener(null);
    view2131689822 = null;

    this.target = null;
  }
}
