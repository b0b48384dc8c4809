/*
 * Builds a fixed schedule of ten flash-sale time slots and shows each one as a tab with its own
 * page. initData calls setTime, which fills mTimeList and records the current slot in
 * currentPosition, and then calls initViewPager, which builds one HotLimitPageFragment per slot
 * and links the tabs to the ViewPager. The order matters because initViewPager reads both the list
 * and currentPosition. All time checks use the device clock plus the offset from AppPreference, so
 * the slot shown as current follows that adjusted time.
 */
package com.ps.coupon.ui.hot;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.ps.coupon.R;
import com.ps.coupon.network.model.LimitTimeEntity;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.ui.hot.fragment.HotLimitPageFragment;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class HotLimitActivity extends BaseActivity {

    /**
     * Index into mTimeList of the slot shown as current. isStart overwrites it for every slot
     * whose end has passed, and initViewPager reads it. It stays 0 when no slot has ended yet.
     */
    int currentPosition = 0;      //当前场次位置
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;   //TAB标签
    @BindView(R.id.viewPager)
    ViewPager mViewPager;   //正文部分

    @BindView(R.id.ll_bar)
    LinearLayout mLlBar;

    /**
     * One entry per tab, in chronological order. Tab i, fragment i and mTimeList.get(i) always
     * refer to the same slot.
     */
    List<LimitTimeEntity> mTimeList;

    @Override
    protected String classLabel() {
        return "限时抢购";
    }

    @Override
    public int getContentViewId() {
        return R.layout.hot_limit_fragment;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Adds 20dp of top padding only when the status bar can show dark text, so the bar content
        // sits below a drawn-through status bar. Otherwise the padding is reset to zero.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mLlBar.setPadding(0, BaseUtils.dp2px(20), 0, 0);
        } else {
            mLlBar.setPadding(0, 0, 0, 0);
        }
        // The list must exist before setTime adds to it, and setTime must run before
        // initViewPager, because that method reads both the list and currentPosition.
        mTimeList = new ArrayList<>();
        setTime();
        initViewPager();
    }

    @OnClick({R.id.iv_back})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 设置抢购时间点
     */
    private void setTime() {
        // Both date prefixes end with a space so that a "HH:mm:ss" suffix gives the "yyyy-MM-dd
        // HH:mm:ss" form that isStart parses. Yesterday is found by subtracting one day in
        // milliseconds from the offset-adjusted now.
        String yesterdayTime = TimeUtils.longToString(System.currentTimeMillis() + AppPreference
                .getInstance().getTimeOffset() - DateUtils.DAY_IN_MILLIS, "yyyy-MM-dd") + " ";//昨天时间

        String baseTime = TimeUtils.longToString(System.currentTimeMillis() + AppPreference
                .getInstance().getTimeOffset(), "yyyy-MM-dd") + " ";//今天时间

        // Slot 0 is the only one dated yesterday. It covers 23:00:00 to 23:59:59 of the previous
        // day, yet its label is "00:00".
        LimitTimeEntity mTimeEntity = new LimitTimeEntity();//昨天23点
        mTimeEntity.setShowTime("00:00");
        mTimeEntity.setStart(yesterdayTime + "23:00:00");
        mTimeEntity.setEnd(yesterdayTime + "23:59:59");
        mTimeEntity.setIsStart(isStart(mTimeEntity, 0));
        mTimeList.add(mTimeEntity);

        // Each remaining slot's label is the hour just after its range ends. "08:00" covers
        // 00:00:00–07:59:59 today, and "10:00" covers 08:00:00–09:59:59. Ranges follow one another
        // with no gap up to 22:59:59, and the list order must stay chronological for
        // currentPosition to come out right.
        LimitTimeEntity mTimeEntity1 = new LimitTimeEntity();
        mTimeEntity1.setShowTime("08:00");
        mTimeEntity1.setStart(baseTime + "00:00:00");
        mTimeEntity1.setEnd(baseTime + "07:59:59");
        mTimeEntity1.setIsStart(isStart(mTimeEntity1, 1));
        mTimeList.add(mTimeEntity1);

        LimitTimeEntity mTimeEntity2 = new LimitTimeEntity();
        mTimeEntity2.setShowTime("10:00");
        mTimeEntity2.setStart(baseTime + "08:00:00");
        mTimeEntity2.setEnd(baseTime + "09:59:59");
        mTimeEntity2.setIsStart(isStart(mTimeEntity2, 2));
        mTimeList.add(mTimeEntity2);

        LimitTimeEntity mTimeEntity3 = new LimitTimeEntity();
        mTimeEntity3.setShowTime("12:00");
        mTimeEntity3.setStart(baseTime + "10:00:00");
        mTimeEntity3.setEnd(baseTime + "11:59:59");
        mTimeEntity3.setIsStart(isStart(mTimeEntity3, 3));
        mTimeList.add(mTimeEntity3);

        LimitTimeEntity mTimeEntity4 = new LimitTimeEntity();
        mTimeEntity4.setShowTime("14:00");
        mTimeEntity4.setStart(baseTime + "12:00:00");
        mTimeEntity4.setEnd(baseTime + "13:59:59");
        mTimeEntity4.setIsStart(isStart(mTimeEntity4, 4));
        mTimeList.add(mTimeEntity4);

        LimitTimeEntity mTimeEntity5 = new LimitTimeEntity();
        mTimeEntity5.setShowTime("16:00");
        mTimeEntity5.setStart(baseTime + "14:00:00");
        mTimeEntity5.setEnd(baseTime + "15:59:59");
        mTimeEntity5.setIsStart(isStart(mTimeEntity5, 5));
        mTimeList.add(mTimeEntity5);

        LimitTimeEntity mTimeEntity6 = new LimitTimeEntity();
        mTimeEntity6.setShowTime("19:00");
        mTimeEntity6.setStart(baseTime + "16:00:00");
        mTimeEntity6.setEnd(baseTime + "18:59:59");
        mTimeEntity6.setIsStart(isStart(mTimeEntity6, 6));
        mTimeList.add(mTimeEntity6);

        LimitTimeEntity mTimeEntity7 = new LimitTimeEntity();
        mTimeEntity7.setShowTime("21:00");
        mTimeEntity7.setStart(baseTime + "19:00:00");
        mTimeEntity7.setEnd(baseTime + "20:59:59");
        mTimeEntity7.setIsStart(isStart(mTimeEntity7, 7));
        mTimeList.add(mTimeEntity7);

        LimitTimeEntity mTimeEntity8 = new LimitTimeEntity();
        mTimeEntity8.setShowTime("22:00");
        mTimeEntity8.setStart(baseTime + "21:00:00");
        mTimeEntity8.setEnd(baseTime + "21:59:59");
        mTimeEntity8.setIsStart(isStart(mTimeEntity8, 8));
        mTimeList.add(mTimeEntity8);

        LimitTimeEntity mTimeEntity9 = new LimitTimeEntity();
        mTimeEntity9.setShowTime("23:00");
        mTimeEntity9.setStart(baseTime + "22:00:00");
        mTimeEntity9.setEnd(baseTime + "22:59:59");
        mTimeEntity9.setIsStart(isStart(mTimeEntity9, 9));
        mTimeList.add(mTimeEntity9);
    }

    /**
     * 判断当前时间点状态
     */
    private String isStart(LimitTimeEntity mTimeEntity, int position) {
        // Parses only the slot's end time and compares it with the offset-adjusted now. A slot
        // that has not ended yet gets one label, and an ended slot gets the other label and moves
        // currentPosition to its index.
        long endTime = TimeUtils.stringToLong(mTimeEntity.getEnd(),
                "yyyy-MM-dd HH:mm:ss");

        String isStart;
        if ((System.currentTimeMillis() + AppPreference.getInstance()
                .getTimeOffset()) < endTime) {
            isStart = "未开始";
        } else {
            // Calls run in index order and end times increase, so the last overwrite wins. At
            // 09:30, slots 0 and 1 have ended but slot 2 (ending 09:59:59) has not, so
            // currentPosition ends at 1.
            currentPosition = position;
            isStart = "已开抢";
        }
        return isStart;
    }


    private void initViewPager() {
        // Replaces the label computed by isStart for the current slot only, before any tab view
        // copies the labels.
        mTimeList.get(currentPosition).setIsStart("疯抢中");
        // Detaching the adapter and removing every tab first means a rebuild starts from an empty
        // pager and tab strip.
        mViewPager.setAdapter(null);
        mTabLayout.removeAllTabs();
        if (mViewPager.getAdapter() == null) {

            List<Fragment> mFragments = new ArrayList<>();
            // Creates one tab and one page fragment per slot. Each fragment is handed its slot
            // entity before it is added to the adapter.
            for (LimitTimeEntity mTimeEntity : mTimeList) {

                TabLayout.Tab tab = mTabLayout.newTab();
                mTabLayout.addTab(tab);

                HotLimitPageFragment mHotLimitPageFragment = new HotLimitPageFragment();
                mHotLimitPageFragment.setTimeEntity(mTimeEntity);

                mFragments.add(mHotLimitPageFragment);
            }

            //给ViewPager设置适配器
            FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
                    mFragments);
            mViewPager.setAdapter(mFragmentAdapter);

            //将TabLayout和ViewPager关联起来
            mTabLayout.setupWithViewPager(mViewPager);

            // setupWithViewPager recreates the tabs from the adapter. The custom views are
            // therefore set after that call, on the tabs it made, using the same index i into
            // mTimeList.
            for (int i = 0; i < mFragmentAdapter.getCount(); i++) {

                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                //设置自定义的Tab视图
                tab.setCustomView(R.layout.item_tablayout);

                TextView mTvTime = (TextView) tab.getCustomView().findViewById(R.id.tv_time);
                TextView mTvTitle = (TextView) tab.getCustomView().findViewById(R.id.tv_title);

                mTvTime.setText(mTimeList.get(i).getShowTime());
                mTvTitle.setText(mTimeList.get(i).getIsStart());
            }

            //Tab的OnTabSelectedListener监听器
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    //当有标签被选中时修改其背景颜色
                    tab.getCustomView().setBackgroundColor(getResources().getColor(R.color
                            .main_color));
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_time)).setTextColor(
                            getResources().getColor(R.color.white));
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextColor(
                            getResources().getColor(R.color.white));

                    mViewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    //当有标签从选中状态变为未选中状态时修改其背景颜色
                    tab.getCustomView().setBackgroundColor(getResources().getColor(R.color.white));
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_time)).setTextColor(
                            getResources().getColor(R.color.text_color_default));
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextColor(
                            getResources().getColor(R.color.text_color_default));
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Sends a repeat tap through the same styling and page move as a first
                    // selection.
                    onTabSelected(tab);
                }
            });
            // The tab strip is scrolled and the pager moved to the current slot after the
            // selection listener is attached. Selecting its tab again highlights it even when it
            // was already selected, as slot 0 is.
            mTabLayout.setScrollPosition(currentPosition, 0f, true);
            mViewPager.setCurrentItem(currentPosition);
            mTabLayout.getTabAt(currentPosition).select();
            // Keeps up to five pages on each side of the visible one alive, so with ten slots most
            // pages are not recreated while swiping.
            mViewPager.setOffscreenPageLimit(5);
        }
    }

    /**
     * Serves the prebuilt fragments by position from the list passed in. The page count is the
     * list size, which matches the number of slots.
     */
    private class FragmentAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragments;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
         * 不保存数据状态
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}
