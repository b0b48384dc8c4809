/*
 * Connects MainActivity's five tab radio buttons to its fields and routes their clicks to
 * onClickTab. The constructor looks up each view by id, casts it to RadioButton, stores it on the
 * target and in a private field, and sets a debouncing click listener that passes the clicked view
 * on. unbind reverses this by clearing the target's fields, removing each listener and dropping
 * the references. A second call throws because target is then null.
 */
package com.ps.coupon.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ps.coupon.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
    protected T target;

    private View rbHomeView;

    private View rbLimitView;

    private View rbCategoryView;

    private View rbBrandView;

    private View rbMineView;

    /**
     * Each lookup throws if the id is missing from the layout or the view is not a RadioButton.
     * The strings name the field and method for that error message.
     */
    @UiThread
    public MainActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rb_home, "field 'mRbHome' and method 'onClickTab'");
        target.mRbHome = Utils.castView(view, R.id.rb_home, "field 'mRbHome'", RadioButton.class);
        rbHomeView = view;
        // The debouncing listener drops rapid repeated clicks. It passes the clicked view on so
        // that onClickTab can switch on the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTab(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_limit, "field 'mRbLimit' and method 'onClickTab'");
        target.mRbLimit = Utils.castView(view, R.id.rb_limit, "field 'mRbLimit'", RadioButton.class);
        rbLimitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTab(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_category, "field 'mRbCategory' and method 'onClickTab'");
        target.mRbCategory = Utils.castView(view, R.id.rb_category, "field 'mRbCategory'", RadioButton.class);
        rbCategoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTab(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_brand, "field 'mRbBrand' and method 'onClickTab'");
        target.mRbBrand = Utils.castView(view, R.id.rb_brand, "field 'mRbBrand'", RadioButton.class);
        rbBrandView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTab(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_mine, "field 'mRbMine' and method 'onClickTab'");
        target.mRbMine = Utils.castView(view, R.id.rb_mine, "field 'mRbMine'", RadioButton.class);
        rbMineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTab(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so repeated calls fail fast.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mRbHome = null;
        target.mRbLimit = null;
        target.mRbCategory = null;
        target.mRbBrand = null;
        target.mRbMine = null;

        // Removing the listeners releases the anonymous classes that hold the target, so the
        // activity is not kept alive through its views.
        rbHomeView.setOnClickListener(null);
        rbHomeView = null;
        rbLimitView.setOnClickListener(null);
        rbLimitView = null;
        rbCategoryView.setOnClickListener(null);
        rbCategoryView = null;
        rbBrandView.setOnClickListener(null);
        rbBrandView = null;
        rbMineView.setOnClickListener(null);
        rbMineView = null;

        this.target = null;
    }
}
