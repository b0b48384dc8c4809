/*
 * A footer for SwipeMenuRecyclerView that takes the place of the list's own load-more footer. The
 * list drives it through the LoadMoreView methods. Loading shows the spinner and a loading text,
 * waiting shows a tap prompt and keeps the listener, and finish shows the end stub once no more
 * data is left. Error shows the message it is given. A click on the footer calls the saved
 * listener, so tapping starts the next load.
 */
package com.ps.coupon.widgets.control;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ps.coupon.R;
import com.yanzhenjie.loading.LoadingView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * 自定义的加载更多 覆盖swipeMenuRecyclerView 中的加载更多
 */
public class DefineLoadMoreView extends LinearLayout
        implements SwipeMenuRecyclerView.LoadMoreView, View.OnClickListener {

    private LoadingView mLoadingView;

    private TextView mTvMessage;
    private ViewStub end_viewstub;

    /**
     * Null until onWaitToLoadMore runs, so clicks before then do nothing.
     */
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener;

    public DefineLoadMoreView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // Starts GONE; the first callback from the list makes it visible.
        setVisibility(View.GONE);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts 45dp to pixels with rounding: at density 2.0, 45 * 2.0 + 0.5 = 90.5, which
        // truncates to 90.
        int minHeight = (int) (45 * displayMetrics.density + 0.5);
        setMinimumHeight(minHeight);

        LayoutInflater.from(context).inflate(R.layout.layout_fotter_loadmore, this, true);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        end_viewstub = (ViewStub) findViewById(R.id.end_viewstub);


        int color1 = ContextCompat.getColor(getContext(), R.color.main_color);
        int color2 = ContextCompat.getColor(getContext(), R.color.main_color);
        int color3 = ContextCompat.getColor(getContext(), R.color.main_color);

        mLoadingView.setCircleColors(color1, color2, color3);

        setOnClickListener(this);
    }

    @Override
    public void onLoading() {
        setVisibility(View.VISIBLE);

        mLoadingView.setVisibility(View.VISIBLE);
        mTvMessage.setVisibility(View.VISIBLE);
        end_viewstub.setVisibility(View.GONE);
        mTvMessage.setText("加载中...");
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        if (!hasMore) {
            setVisibility(View.VISIBLE);

            if (dataEmpty) {
                mLoadingView.setVisibility(View.GONE);
                mTvMessage.setVisibility(View.GONE);
                // Setting a ViewStub to VISIBLE inflates its layout the first time. After that the
                // stub passes visibility changes on to the inflated view.
                end_viewstub.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.GONE);
                mTvMessage.setVisibility(View.GONE);
                end_viewstub.setVisibility(View.VISIBLE);

            }
        } else {

            // With more pages left, the footer goes INVISIBLE and keeps its space until the next
            // callback.
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeMenuRecyclerView.LoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;

        setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);

        mTvMessage.setVisibility(View.VISIBLE);
        mTvMessage.setText("点我加载更多");
        end_viewstub.setVisibility(View.GONE);


    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
        end_viewstub.setVisibility(View.GONE);
        mTvMessage.setVisibility(View.VISIBLE);
        // Shows errorMessage exactly as the list passes it.
        mTvMessage.setText(errorMessage);
    }

    @Override
    public void onClick(View v) {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }
}
