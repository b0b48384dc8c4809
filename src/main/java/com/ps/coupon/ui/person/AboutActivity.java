/*
 * Supplies BaseActivity with the about screen's label and layout, then initData writes "V"
 * followed by BaseUtils.getVersion() into the bound version text view.
 */
package com.ps.coupon.ui.person;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.ps.coupon.R;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.widgets.utils.BaseUtils;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.tv_version)
    TextView mTvVersion;

    @Override
    protected String classLabel() {
        return "关于我们";
    }

    @Override
    public int getContentViewId() {
        return R.layout.about_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mTvVersion.setText("V"+ BaseUtils.getVersion());
    }

}
