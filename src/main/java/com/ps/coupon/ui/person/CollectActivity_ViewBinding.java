/*
 * Binds CollectActivity's view fields and its title-bar click. The constructor looks up each
 * required view by id and type, assigns it to the matching field, and routes clicks on the right
 * title-bar image to click. unbind reverses this by clearing every field and the listener, and can
 * succeed only once per binding.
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

public class CollectActivity_ViewBinding<T extends CollectActivity> implements Unbinder {
  protected T target;

  private View titleBarImgRightView;

  @UiThread
  public CollectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description when a view is missing or has
    // the wrong type, so the layout ids and the field types must match the activity's
    // declarations.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", BaseTitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_collect, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", SwipeRefreshLayout.class);
    target.mIvError = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'mIvError'", ImageView.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
    target.mTvRetry = Utils.findRequiredViewAsType(source, R.id.tv_Retry, "field 'mTvRetry'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.titleBar_img_right, "method 'click'");
    titleBarImgRightView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before doClick passes the view
    // on to target.click.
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
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mRefresh = null;
    target.mIvError = null;
    target.mTvError = null;
    target.mTvRetry = null;

    titleBarImgRightView.setOnClickListener(null);
    titleBarImgRightView = null;

    this.target = null;
  }
}
