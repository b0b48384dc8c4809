/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching intent. It opens at
 * a given index and keeps a "current/total" counter. The pager adapter builds one PhotoView per
 * page, loads its URL through GlideApp with a placeholder, and closes the screen when the image is
 * tapped. currentPosition is state shared by three parts: it starts from the intent, the page
 * listener updates it, and the download button reads it to pick the URL for
 * DownLoadPictureService.
 */
package com.ps.coupon.ui.home.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ps.coupon.R;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.ui.base.GlideApp;
import com.ps.coupon.update.DownLoadPictureService;
import com.ps.coupon.widgets.control.photoview.PhotoView;

import java.util.List;

public class ImgDetailActivity extends BaseActivity {
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.pagerNumber)
    TextView mPagerNumber;
    List<String> photoList;
    PhotoPageAdapter mPagerAdapter;
    int currentPosition = 0;

    @Override
    protected String classLabel() {
        return "图片详情";
    }

    @Override
    public int getContentViewId() {
        return R.layout.img_detail_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mImmersionBar.statusBarDarkFont(false).init();
        // The intent must carry "data" as a string list and "position" as an int. Neither is
        // checked, so a missing list or extras bundle throws here or on the next line.
        photoList = getIntent().getStringArrayListExtra("data");
        currentPosition = getIntent().getExtras().getInt("position");
        // The counter is one-based, so opening at position 2 of five images shows "3/5". It is set
        // here because setCurrentItem below reports no page change when the start page is 0.
        mPagerNumber.setText(currentPosition + 1 + "/" + photoList.size());
        mPagerAdapter = new PhotoPageAdapter() {
            @Override
            public int getCount() {
                return photoList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Each page gets a new view, which is added to the container here and removed in
                // destroyItem. instantiateItem returns the view itself, which is why
                // isViewFromObject compares by identity.
                PhotoView view = new PhotoView(ImgDetailActivity.this);
                view.enable();
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                //加载网络图片
                GlideApp.with(ImgDetailActivity.this)
                        .load(photoList.get(position))
                        .placeholder(R.mipmap.default_image)
                        .into(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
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
                // Keeping currentPosition in step with the visible page makes the download button
                // fetch the image on screen.
                currentPosition = position;
                mPagerNumber.setText((position + 1) + "/" + photoList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(currentPosition);
    }

    @OnClick(R.id.ll_download)
    public void click(View v) {
        switch (v.getId()) {
            case R.id.ll_download:
                startService(new Intent(this, DownLoadPictureService.class).putExtra("url", photoList.get(currentPosition)));
                break;
        }
    }
}
