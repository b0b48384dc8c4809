/*
 * Shows a static coupon-finding guide whose only action is the back button, which closes the
 * screen. At start it adapts the title bar to whether ImmersionBar can give the status bar dark
 * text.
 */
package com.ps.coupon.ui.hot;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.ps.coupon.R;
import com.ps.coupon.ui.base.BaseActivity;

public class FindGuideActivity extends BaseActivity {
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;

    @Override
    protected String classLabel() {
        return "找券指南";
    }

    @Override
    public int getContentViewId() {
        return R.layout.find_guide_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without dark-font support, the title bar's padding is cleared. Otherwise the status bar
        // is set to light text.
        if (!ImmersionBar.isSupportStatusBarDarkFont()) {
            mRlTitle.setPadding(0, 0, 0, 0);
        } else {
            mImmersionBar.statusBarDarkFont(false).init();
        }
    }

    @OnClick(R.id.iv_back)
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }
}
