/*
 * Hosts the app's five-tab main screen, swapping tab fragments in one container and running
 * start-up checks for an update prompt and a timed floating ad. Tab clicks and an "action_home_go"
 * broadcast both go through onSwitchTab, which checks the radio button, records the tab in tabId
 * and calls showFragment. showFragment keeps the visible fragment in mFragment and hides or shows
 * fragments rather than replacing them, so each tab keeps its state. initData builds all five
 * fragments before showing the first one, registers the receiver that onDestroy later unregisters,
 * and a second back press within two seconds exits the app.
 */
package com.ps.coupon.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.ps.coupon.R;
import com.ps.coupon.network.model.PushEntity;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.ui.base.Constant;
import com.ps.coupon.ui.dialog.SuspendAdDialog;
import com.ps.coupon.ui.main.fragment.BrandFragment;
import com.ps.coupon.ui.main.fragment.CategoryFragment;
import com.ps.coupon.ui.main.fragment.HomeFragment;
import com.ps.coupon.ui.main.fragment.LimitFragment;
import com.ps.coupon.ui.main.fragment.MineFragment;
import com.ps.coupon.update.DownLoadService;
import com.ps.coupon.widgets.utils.AppManager;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.ShowHint;
import com.ps.coupon.widgets.utils.TimeUtils;
import com.umeng.socialize.UMShareAPI;

public class MainActivity extends BaseActivity{

    @BindView(R.id.rb_home)
    RadioButton mRbHome;
    @BindView(R.id.rb_limit)
    RadioButton mRbLimit;
    @BindView(R.id.rb_category)
    RadioButton mRbCategory;
    @BindView(R.id.rb_brand)
    RadioButton mRbBrand;
    @BindView(R.id.rb_mine)
    RadioButton mRbMine;

    /**
     * The fragment currently visible in R.id.content; null until the first showFragment call,
     * which showFragment treats as the signal to add the home fragment.
     */
    public Fragment mFragment;

    HomeFragment mHomeFragment;
    LimitFragment mLimitFragment;
    CategoryFragment mCategoryFragment;
    BrandFragment mBrandFragment;
    MineFragment mMineFragment;

    @Override
    protected String classLabel() {
        return "MainActivity";
    }

    /**
     * Holds the id of the last selected tab. The starting value 1 matches no tab id, so restoring
     * it selects nothing.
     */
    private int tabId = 1;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads back the tab saved under "position" and switches to it so the selected radio
        // button and the visible fragment agree.
        tabId = savedInstanceState.getInt("position");
        onSwitchTab(tabId);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("position", tabId);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_main;
    }

    public FragmentTransaction transaction;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // All five fragments must exist before any switch, because onSwitchTab and showFragment
        // use these fields directly.
        mHomeFragment = new HomeFragment();
        mLimitFragment = new LimitFragment();
        mCategoryFragment = new CategoryFragment();
        mBrandFragment = new BrandFragment();
        mMineFragment = new MineFragment();
        showFragment(mHomeFragment);
        updateApp();
        showAd();
        register();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            if (mImmersionBar != null) {
                mImmersionBar
                        .keyboardEnable(true)
                        .init();
                mImmersionBar
                        .statusBarDarkFont(false)
                        .init();
            }
        }
    }

    @OnClick({R.id.rb_home, R.id.rb_limit, R.id.rb_category, R.id.rb_brand, R.id.rb_mine})
    public void onClickTab(View v) {
        onSwitchTab(v.getId());
    }

    private void onSwitchTab(int id) {
        tabId = id;
        switch (id) {
            case R.id.rb_home:
                mRbHome.setChecked(true);
                showFragment(mHomeFragment);
                break;
            case R.id.rb_limit:
                mRbLimit.setChecked(true);
                showFragment(mLimitFragment);
                break;
            case R.id.rb_category:
                mRbCategory.setChecked(true);
                showFragment(mCategoryFragment);
                break;
            case R.id.rb_brand:
                mRbBrand.setChecked(true);
                showFragment(mBrandFragment);
                break;
            case R.id.rb_mine:
                mRbMine.setChecked(true);
                showFragment(mMineFragment);
                break;
        }
    }

    /**
     * On the first call this adds the home fragment whatever is passed in. Later calls hide the
     * current fragment and either add the target or show it if it was already added. Passing the
     * fragment already visible commits nothing.
     */
    public void showFragment(Fragment fragment) {
        transaction = getSupportFragmentManager().beginTransaction();
        if (mFragment == null) {
            transaction.add(R.id.content, mHomeFragment);
            //提交事务
            transaction.commit();
            mFragment = mHomeFragment;
        } else if (mFragment != fragment) {
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            if (!fragment.isAdded()) { // 先判断是否被add过
                transaction.hide(mFragment).add(R.id.content, fragment);
            } else {
                transaction.hide(mFragment).show(fragment); // 隐藏当前的fragment，显示下一个
            }
            mFragment = fragment;
            // Commits even after the state has been saved, for example when a broadcast switches
            // tabs while the activity is in the background, accepting that the change may be lost.
            transaction.commitAllowingStateLoss();
        }
    }

    private void updateApp() {
        // Prompts only when more than a day has passed since the prompt was last dismissed (24 *
        // 60 * 60 * 1000 = 86,400,000 ms) and the installed version code is lower than the stored
        // one.
        if (BaseUtils.getCurrentMillis() > AppPreference.getInstance().getCloseUpdataTime() + 24 * 60 * 60 * 1000 &&
                BaseUtils.getVersionCode(this) < AppPreference.getInstance().getVersionCode()) {
            new ShowHint(this, "再逛一逛", "去升级", "版本更新啦！", "亲，发现新版本啦，更多大额优惠券，等你来抢哟！", new ShowHint.Click() {
                @Override
                public void onConfirm() {
                    // Both buttons record the dismiss time, so choosing either one suppresses the
                    // prompt for the next 24 hours.
                    AppPreference.getInstance().putCloseUpdataTime(BaseUtils.getCurrentMillis());
                    //打开更新
                    startService(new Intent(MainActivity.this, DownLoadService.class)
                            .putExtra("url", Constant.APK_URL));
                }

                @Override
                public void onCancel() {
                    AppPreference.getInstance().putCloseUpdataTime(BaseUtils.getCurrentMillis());
                }
            });
        }
    }

    private void showAd() {
        String type = "yyyy-MM-dd HH:mm:ss";
        PushEntity mPushEntity = AppPreference.getInstance().getSuspendAd();
        // The ad is shown only while the current time lies strictly between its start and end
        // times, both parsed with the "yyyy-MM-dd HH:mm:ss" pattern.
        if (mPushEntity != null && BaseUtils.getCurrentMillis() > TimeUtils.stringToLong(mPushEntity.getStartTime(), type)
                && BaseUtils.getCurrentMillis() < TimeUtils.stringToLong(mPushEntity.getEndTime(), type)) {
            // Skips the ad if it was closed less than a day ago.
            if (BaseUtils.getCurrentMillis() > mPushEntity.getCloseAdTime() + 24 * 60 * 60 * 1000) {
                SuspendAdDialog mSuspendAdDialog = new SuspendAdDialog(this);
                mSuspendAdDialog.setData(mPushEntity);
                mSuspendAdDialog.show();
            }
        }
    }

    /**
     * Lets other screens bring the user back to the home tab by sending the "action_home_go"
     * action.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())){
                if (intent.getAction().equals("action_home_go")){
                    onSwitchTab(R.id.rb_home);
                }
            }
        }
    };

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_home_go");
        // The receiver is registered here and unregistered in onDestroy.
        registerReceiver(receiver, filter);//注册广播
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register(), which runs from initData.
        unregisterReceiver(receiver);
    }


    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long clickTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Returns true only for the back key, consuming it so that the activity is not simply
        // finished. Every other key returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitApp();
                result = true;
                break;
        }
        return result;
    }

    private void exitApp() {
        // 判断2次点击事件时间
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            Toast.makeText(MainActivity.this, "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else {
            AppManager.getAppManager().addActivity(MainActivity.this);
            AppManager.getAppManager().AppExit(MainActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the UMeng share API so its share and login callbacks receive them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
