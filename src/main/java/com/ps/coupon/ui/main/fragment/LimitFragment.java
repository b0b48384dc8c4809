/*
 * Builds a day of flash-sale time slots and shows each one as a tab with its own
 * HotLimitPageFragment page. initData runs setTime before initViewPager. setTime fills mTimeList
 * and, through isStart, leaves currentPosition on the latest slot whose window has ended.
 * initViewPager then builds one tab and one page per slot and opens on that slot. Every clock read
 * adds AppPreference's time offset to the device time.
 */
package com.ps.coupon.ui.main.fragment;

import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ps.coupon.R;
import com.ps.coupon.network.model.LimitTimeEntity;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseFragment;
import com.ps.coupon.ui.hot.fragment.HotLimitPageFragment;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.ScreenUtils;
import com.ps.coupon.widgets.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class LimitFragment extends BaseFragment {

    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.ll_title)
    LinearLayout mLlTitle;

    /**
     * One entry per hour in the time string, in order. It is filled by setTime and read by index
     * in initViewPager.
     */
    List<LimitTimeEntity> mTimeList;
    /**
     * Index of the slot opened first. isStart overwrites it for each slot whose end has passed,
     * and slots are checked in order, so the last such slot wins.
     */
    int currentPosition = 0;

    @Override
    public int getContentViewId() {
        return R.layout.hot_fragment;
    }

    @Override
    protected void initData() {
        // Older versions get a fixed 10dp top padding. Newer ones get the status bar height plus
        // 8dp.
        if (BaseUtils.isLowVersion())
            mLlTitle.setPadding(0, BaseUtils.dp2px(10), 0, BaseUtils.dp2px(10));
        else {
            mLlTitle.setPadding(0, ScreenUtils.getStatusHeight(getContext()) + BaseUtils.dp2px(8), 0, BaseUtils.dp2px(10));
        }
        // Must run before initViewPager, which reads mTimeList and currentPosition.
        setTime();
        initViewPager();
    }

    /**
     * 设置时间
     */
    private void setTime() {
        // Thirteen hours. Slot i shows hour i and runs from the previous hour in the list up to
        // one second before its own hour.
        String time = "00,08,10,11,12,13,14,15,16,19,21,22,23";
        mTimeList = new ArrayList<>();
        // Both date prefixes come from the offset clock, so the day boundary follows that clock
        // rather than the bare device time.
        String yesterdayTime = TimeUtils.longToString(System.currentTimeMillis() + AppPreference.getInstance().getTimeOffset() - 24 * 60 * 60 * 1000, "yyyy-MM-dd") + " ";
        String baseTime = TimeUtils.longToString(System.currentTimeMillis() + AppPreference.getInstance().getTimeOffset(), "yyyy-MM-dd") + " ";
        String[] times = time.split(",");
        for (int i = 0; i < times.length; i++) {
            // Slot 0 has no earlier hour in the list, so it covers yesterday's last hour, 23:00:00
            // to 23:59:59.
            if (i == 0) {
                LimitTimeEntity mTimeEntity = new LimitTimeEntity();
                mTimeEntity.setShowTime(times[0] + ":00");
                mTimeEntity.setStart(yesterdayTime + "23:00:00");
                mTimeEntity.setEnd(yesterdayTime + "23:59:59");
                mTimeEntity.setIsStart(isStart(mTimeEntity, 0));
                mTimeList.add(mTimeEntity);
            } else {
                LimitTimeEntity mTimeEntity = new LimitTimeEntity();
                mTimeEntity.setShowTime(times[i] + ":00");
                // Example: for "08" the window is today 00:00:00 to 07:59:59, and for "11" it is
                // 10:00:00 to 10:59:59.
                mTimeEntity.setStart(baseTime + times[i - 1] + ":00:00");
                // The hour minus one is zero-padded only when it is 9 or less. For example, 10
                // gives "09" and 23 gives "22".
                mTimeEntity.setEnd(baseTime + ((Integer.valueOf(times[i]) - 1) > 9 ? (Integer.valueOf(times[i]) - 1) : "0" + (Integer.valueOf(times[i]) - 1)) + ":59:59");
                mTimeEntity.setIsStart(isStart(mTimeEntity, i));
                mTimeList.add(mTimeEntity);
            }
        }
    }

    /**
     * 判断是否已经开始或者开始
     */
    private String isStart(LimitTimeEntity mTimeEntity, int position) {
        String s;
        // Only the end of the window is compared with the clock; the start is not checked.
        long endTime = TimeUtils.stringToLong(mTimeEntity.getEnd(), "yyyy-MM-dd HH:mm:ss");
        // Example at 10:30 with no offset: slot 0 and the slots ending 07:59:59 and 09:59:59 have
        // passed, but the "11" slot ending 10:59:59 has not. So currentPosition ends at 2.
        if (System.currentTimeMillis() + AppPreference.getInstance().getTimeOffset() < endTime)
            s = "即将开始";
        else {
            currentPosition = position;
            s = "已开抢";
        }
        return s;
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Overrides isStart's label for the current slot before the tab titles are read below.
        mTimeList.get(currentPosition).setIsStart("疯抢中");
        // Clearing the adapter and the tabs lets the pages and tabs be rebuilt from scratch.
        mViewPager.setAdapter(null);
        mTabLayout.removeAllTabs();
        if (mViewPager.getAdapter() == null) {
            List<Fragment> mFragments = new ArrayList<>();
            for (LimitTimeEntity timeEntity : mTimeList) {
                TabLayout.Tab tab = mTabLayout.newTab();
                mTabLayout.addTab(tab);
                HotLimitPageFragment mHotLimitPageFragment = new HotLimitPageFragment();
                mHotLimitPageFragment.setTimeEntity(timeEntity);
                mFragments.add(mHotLimitPageFragment);
            }
            FragmentAdapter mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments);
            mViewPager.setAdapter(mFragmentAdapter);
            // setupWithViewPager recreates the tabs from the adapter, which is why the custom
            // views are applied after this call.
            mTabLayout.setupWithViewPager(mViewPager);
            for (int i = 0; i < mFragmentAdapter.getCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                // Each tab gets a custom view here, and the listener's unguarded findViewById
                // calls depend on that.
                tab.setCustomView(R.layout.item_tablayout);
                TextView mTvTime = tab.getCustomView().findViewById(R.id.tv_time);
                TextView mTvTitle = tab.getCustomView().findViewById(R.id.tv_title);
                mTvTime.setText(mTimeList.get(i).getShowTime());
                mTvTitle.setText(mTimeList.get(i).getIsStart());
                // The tab already selected here gets no callback from the listener added below,
                // so it is styled as selected now.
                if (tab.isSelected()) {
                    tab.getCustomView().setBackgroundDrawable(getResources().getDrawable(R.drawable.limit_head_bg));
                    mTvTime.setTextColor(getResources().getColor(R.color.main_color));
                    mTvTitle.setTextColor(getResources().getColor(R.color.main_color));
                }
            }
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getCustomView() != null)
                        tab.getCustomView().setBackgroundDrawable(getResources().getDrawable(R.drawable.limit_head_bg));
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color.main_color));
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.main_color));
                    // Keeps the pager in step with tab taps.
                    mViewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if (tab.getCustomView() != null)
                        tab.getCustomView().setBackgroundColor(getResources().getColor(R.color.transparent));
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_time)).setTextColor(getResources().getColor(R.color.white));
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_title)).setTextColor(getResources().getColor(R.color.white));
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // When currentPosition is not 0, moving the pager selects that tab. The listener then
            // styles it and unstyles tab 0.
            mTabLayout.setScrollPosition(currentPosition, 0, true);
            mViewPager.setCurrentItem(currentPosition);
            // ViewPager treats a limit below 1 as 1.
            mViewPager.setOffscreenPageLimit(0);
        }
    }

    /**
     * Holds the list passed in, not a copy, and returns pages from it by index.
     */
    private class FragmentAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragments;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no page state, so no pages are restored from saved state.
            return null;
        }

    }

}
