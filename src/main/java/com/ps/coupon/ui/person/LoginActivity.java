/*
 * Signs the user in through the Alibaba Baichuan Taobao login from a single button. On success the
 * session's avatar, nick, open id and open sid are copied into a User, which is stored through
 * AppPreference before the screen closes. On failure a cancel message is shown and the screen
 * stays open.
 */
package com.ps.coupon.ui.person;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.ps.coupon.R;
import com.ps.coupon.network.model.User;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.widgets.utils.ToastUtil;

public class LoginActivity extends BaseActivity {


    @Override
    public int getContentViewId() {
        return R.layout.login_activity;
    }

    @Override
    protected String classLabel() {
        return "登录";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick(R.id.ll_taobao)
    public void click(View v){
        switch (v.getId()) {
            case R.id.ll_taobao:
                // The loading dialog shown here is dismissed in onResume, when this activity
                // returns to the front after the login screen.
                loadDialog.show();
                AlibcLogin.getInstance().showLogin(this, new AlibcLoginCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showLongMsg("登录成功");
                        User mUser = new User();
                        mUser.setHead(AlibcLogin.getInstance().getSession().avatarUrl);
                        mUser.setNick(AlibcLogin.getInstance().getSession().nick);
                        mUser.setOpenId(AlibcLogin.getInstance().getSession().openId);
                        mUser.setOpenSid(AlibcLogin.getInstance().getSession().openSid);
                        AppPreference.getInstance().putUser(mUser);//存储User
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Every failure code, not only a user cancel, shows the same cancel
                        // message.
                        ToastUtil.showLongMsg("取消登录");
                    }
                });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses the dialog shown by click each time the activity resumes; the null check skips
        // this when no dialog exists.
        if (loadDialog!=null)loadDialog.dismissDialog();
    }
}
