/*
 * Connects ShareGoodsActivity's annotated fields to views found under a source view and routes
 * clicks on the save and share views to its click method. unbind() clears those fields and
 * detaches both listeners, and it may run once only.
 */
package com.ps.coupon.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class ShareGoodsActivity_ViewBinding<T extends ShareGoodsActivity> implements Unbinder {
  protected T target;

  /**
   * The save and share views are held here so unbind() can remove their listeners.
   */
  private View view2131689929;

  private View view2131689719;

  /**
   * findRequiredViewAsType throws if an id is missing or has the wrong type, so the layout must
   * contain every bound view.
   */
  @UiThread
  public ShareGoodsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", BaseTitleBar.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mIvCover'", ImageView.class);
    target.mTvPriceOriginal = Utils.findRequiredViewAsType(source, R.id.tv_price_original, "field 'mTvPriceOriginal'", TextView.class);
    target.mTvPriceCurrent = Utils.findRequiredViewAsType(source, R.id.tv_price_current, "field 'mTvPriceCurrent'", TextView.class);
    target.mTvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'mTvCoupon'", TextView.class);
    target.mIvQr = Utils.findRequiredViewAsType(source, R.id.iv_Qr, "field 'mIvQr'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLlShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'mLlShare'", LinearLayout.class);
    target.mLlMainImg = Utils.findRequiredViewAsType(source, R.id.ll_main_img, "field 'mLlMainImg'", LinearLayout.class);
    target.mLlCoupon = Utils.findRequiredViewAsType(source, R.id.ll_coupon, "field 'mLlCoupon'", LinearLayout.class);
    target.mTvSlogan = Utils.findRequiredViewAsType(source, R.id.tv_slogan, "field 'mTvSlogan'", TextView.class);
    target.mTvIntro = Utils.findRequiredViewAsType(source, R.id.tv_intro, "field 'mTvIntro'", TextView.class);
    // Both click targets call the same click method, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.save_img, "method 'click'");
    view2131689929 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap does not show the dialog or
    // request permission twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'click'");
    view2131689719 = view;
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
    // A second call finds target null and throws, because the first call cleared it.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mTvTitle = null;
    target.mIvCover = null;
    target.mTvPriceOriginal = null;
    target.mTvPriceCurrent = null;
    target.mTvCoupon = null;
    target.mIvQr = null;
    target.mRecyclerView = null;
    target.mLlShare = null;
    target.mLlMainImg = null;
    target.mLlCoupon = null;
    target.mTvSlogan = null;
    target.mTvIntro = null;

    // Detaching the listeners stops them calling into an activity whose bindings are gone.
    view2131689929.setOnClickListener(null);
    view2131689929 = null;
    view2131689719.setOnClickListener(null);
    view2131689719 = null;

    this.target = null;
  }
}
