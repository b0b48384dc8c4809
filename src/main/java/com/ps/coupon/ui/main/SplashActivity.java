/*
 * Decides on launch whether to show the three-page first-install guide or go straight to
 * MainActivity. On the first install it reveals the page container and fills a ViewPager with the
 * three images in pages. An index label tracks the current page. Tapping the last image clears the
 * first-install flag and opens SelectSexActivity, so later launches skip the guide.
 */
package com.ps.coupon.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.ps.coupon.R;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.widgets.utils.BaseUtils;

public class SplashActivity extends BaseActivity {
    @Override
    protected String classLabel() {
        return "开屏页";
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_splash;
    }

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.rl_pages)
    RelativeLayout mRlPages;
    @BindView(R.id.tv_index)
    TextView mTvIndex;
    PagerAdapter mPagerAdapter;
    /**
     * The image for each pager position. getCount must stay equal to this array's length, or
     * instantiateItem will index past its end.
     */
    Integer[] pages = {R.mipmap.p1, R.mipmap.p2, R.mipmap.p3};

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (AppPreference.getInstance().getIsFirstInstall()) {
            mRlPages.setVisibility(View.VISIBLE);
            if (ImmersionBar.hasNavigationBar(this)) {
                // When a navigation bar is present, pads the index label 15dp from the right and
                // 60dp from the bottom.
                mTvIndex.setPadding(0, 0, BaseUtils.dp2px(15), BaseUtils.dp2px(60));
            }
            firstInstall();
        } else {
            // Later launches hide the guide and finish this activity right away, so back never
            // returns to the splash screen.
            mRlPages.setVisibility(View.GONE);
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
            finish();
        }
    }

    private void firstInstall() {
        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Inflates without a parent and then adds the view to the container itself. The
                // same view is returned as the page key, which is why isViewFromObject compares by
                // identity.
                View mPageView = LayoutInflater.from(SplashActivity.this).inflate(R.layout.item_page, null, false);
                ImageView iv_page = (ImageView) mPageView.findViewById(R.id.iv_page);
                iv_page.setBackgroundResource(pages[position]);
                container.addView(mPageView);
                iv_page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a tap on the third page, at index 2, ends the guide. Taps on
                        // earlier pages do nothing.
                        if (position == 2) {
                            AppPreference.getInstance().putIsFirstInstall(false);
                            startAct(SelectSexActivity.class);
                            finish();
                        }
                    }
                });
                return mPageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem returned for this position.
                container.removeView((View) object);
            }

        };
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Shows a 1-based position. For example, position 2 becomes "3/3".
                mTvIndex.setText(position + 1 + "/3");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
    }


}
