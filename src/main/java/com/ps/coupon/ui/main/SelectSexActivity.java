/*
 * Asks the user to pick a gender once, saves the choice and moves on to the main screen.
 */
package com.ps.coupon.ui.main;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.ps.coupon.R;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseActivity;

public class SelectSexActivity extends BaseActivity{

    @Override
    protected String classLabel() {
        return "选择性别";
    }

    @Override
    public int getContentViewId() {
        return R.layout.select_sex_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @OnClick({R.id.tv_man, R.id.tv_woman})
    public void click(View v){
        // Both buttons store the choice before opening MainActivity. finish() removes this screen,
        // so back from the main screen does not return here.
        switch (v.getId()){
            case R.id.tv_man:
                AppPreference.getInstance().putIsMan(true);
                startAct(MainActivity.class);
                finish();
                break;
            case R.id.tv_woman:
                AppPreference.getInstance().putIsMan(false);
                startAct(MainActivity.class);
                finish();
                break;
        }
    }

}
