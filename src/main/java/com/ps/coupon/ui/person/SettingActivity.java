/*
 * Settings screen that shows the cache size and clears it, opens the about page, starts a QQ chat
 * through a URL scheme, and logs the user out after a confirmation. initData fills the contact
 * text and calls setCache, which stores the measured size in the shared cache field and shows it
 * in the label. The clear branch reads that field to decide whether there is anything to clear.
 * Logout runs through a ShowHint dialog and then AlibcLogin.logout, and the stored user is cleared
 * and the screen finished only in the success callback.
 */
package com.ps.coupon.ui.person;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.ps.coupon.R;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.widgets.utils.DataCleanManager;
import com.ps.coupon.widgets.utils.ShowHint;
import com.ps.coupon.widgets.utils.ToastUtil;
import com.calnevia.share.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 类描述：设置页
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.tv_cache)
    TextView mTvCache;
    @BindView(R.id.tv_qq)
    TextView mTvQq;
    @BindView(R.id.rl_clear)
    RelativeLayout mRlClear;
    @BindView(R.id.tv_about)
    TextView mTvAbout;
    @BindView(R.id.tv_login_out)
    TextView mTvLoginOut;
    /**
     * Last size string measured by setCache. It stays "" until a measurement succeeds, and the
     * clear branch compares it with "0KB".
     */
    String cache = "";

    @Override
    protected String classLabel() {
        return "设置";
    }

    @Override
    public int getContentViewId() {
        return R.layout.setting_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mTvQq.setText("123456789");
        setCache();
    }

    @OnClick({R.id.rl_clear, R.id.tv_about, R.id.rl_service, R.id.tv_login_out})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.rl_clear:
                // Checks the size from the last setCache call rather than measuring again, so the
                // decision matches what the label shows.
                if ("0KB".equals(cache)) {
                    ToastUtil.showLongMsg("暂无缓存");
                    return;
                }
                DataCleanManager.clearAllCache(this);
                // Measures again after clearing so the label and the cache field hold the new size
                // before the success toast appears.
                setCache();
                ToastUtil.showLongMsg("清除成功");
                break;
            case R.id.tv_about:
                startAct(AboutActivity.class);
                break;
            case R.id.rl_service:
                // The chat intent is started only when the share library reports QQ as installed;
                // otherwise a toast asks the user to install the client.
                if (ShareHelper.getShareAPI(this).isInstall(this, SHARE_MEDIA.QQ)) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";//uin是发送过去的qq号码
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    ToastUtil.showLongMsg("请先安装QQ客户端");
                }
                break;
            case R.id.tv_login_out:
                new ShowHint(this, "确定退出登录吗？", new ShowHint.Click() {
                    @Override
                    public void onConfirm() {
                        AlibcLogin.getInstance().logout(SettingActivity.this, new LogoutCallback() {

                            @Override
                            public void onSuccess() {
                                // The saved user is dropped only after the SDK confirms logout, so
                                // a failed logout leaves the local login state as it was.
                                AppPreference.getInstance().putUser(null);
                                finish();
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                // 退出失败
                                ToastUtil.showLongMsg("退出登录失败");
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * If getTotalCacheSize throws, the exception is dropped and cache keeps its earlier value. The
     * finally block still writes that value to the label, so after a first failure the label shows
     * "".
     */
    public void setCache() {
        try {
            cache = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {

        } finally {
            mTvCache.setText(cache);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
