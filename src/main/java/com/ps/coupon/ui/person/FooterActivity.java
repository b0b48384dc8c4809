/*
 * Shows the signed-in user's browsing history of goods as a paged, pull-to-refresh list with a
 * swipe-to-delete menu. initData builds the adapter, the load-more footer and the swipe menu, then
 * calls onRefresh, which resets mPage and isMore and asks getFooter for page 1. Each scroll to the
 * end advances mPage and calls getFooter again. The response handler clears the list only for page
 * 1, appends the results, and clears isMore once a page comes back with fewer than 16 rows or page
 * 5 is reached. Tapping a row opens the goods detail, or offers deleteFooter if its coupon has
 * ended; the swipe menu also calls deleteFooter.
 */
package com.ps.coupon.ui.person;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ps.coupon.R;
import com.ps.coupon.network.HttpHelper;
import com.ps.coupon.network.MyObserver;
import com.ps.coupon.network.model.BaseEntity;
import com.ps.coupon.network.model.CollectEntity;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.ui.base.GlideApp;
import com.ps.coupon.ui.base.MyApp;
import com.ps.coupon.ui.home.GoodsDetailActivity;
import com.ps.coupon.widgets.control.BaseTitleBar;
import com.ps.coupon.widgets.control.DefineLoadMoreView;
import com.ps.coupon.widgets.control.weight.LoadingFooter;
import com.ps.coupon.widgets.control.weight.RecyclerViewStateUtils;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.ShowHint;
import com.ps.coupon.widgets.utils.TimeUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FooterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.title_bar)
    BaseTitleBar     mTitleBar;
    @BindView(R.id.rv_collect)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.iv_error)
    ImageView mIvError;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.tv_Retry)
    TextView      mTvRetry;
    /**
     * Backing list handed to mAdapter; getFooter and deleteFooter change it in place and then
     * notify the adapter, so it must stay the same instance.
     */
    List<CollectEntity.ResultsBean> mListData;
    CommonAdapter<CollectEntity.ResultsBean> mAdapter;
    /**
     * 1-based page number sent as "page"; it is incremented before a load-more request and
     * decremented again in onError when a later page fails.
     */
    int               mPage = 1;
    /**
     * Set false once the last page has arrived; onLoadMore then only reports the end instead of
     * sending a request, until onRefresh sets it true again.
     */
    boolean isMore = true;

    @Override
    public int getContentViewId() {
        return R.layout.collect_activity;
    }

    @Override
    protected String classLabel() {
        return "足迹列表";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setRefresh(mRefresh);
        mTitleBar.setTitle("足迹");
        mRefresh.setOnRefreshListener(this);
        mListData=new ArrayList<>();
        // Binds one history entry: the cover image with a placeholder while loading, the title,
        // the raw price through BaseUtils.setPriceRaw, the coupon amount with a 元 suffix and the
        // current price with a ￥ prefix.
        mAdapter = new CommonAdapter<CollectEntity.ResultsBean>(this,R.layout.item_collect_goods,mListData) {
            @Override
            protected void convert(ViewHolder holder, CollectEntity.ResultsBean model, int position) {
                //商品封面
                GlideApp
                        .with(mContext)
                        .load(model.getPict_url())
                        .placeholder(R.mipmap.default_image)
                        .centerCrop()
                        .into((ImageView) holder.getView(R.id.iv_cover));
                holder.setText(R.id.tv_title,model.getTitle());
                //原价
                BaseUtils.setPriceRaw(((TextView) holder.getView(R.id.tv_price_raw)),model.getUser_type(),model.getZk_final_price());
                holder.setText(R.id.tv_coupon,BaseUtils.formatCoupon(model.getReal_coupon())+"元");
                BaseUtils.formatPrice(((TextView) holder.getView(R.id.tv_price_now)),"￥",model.getReal_price(),20);
            }
        };
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The coupon end time is a bare date, so appending 23:59:59 keeps the coupon valid
                // until the last second of its end day; a negative difference means that moment
                // has passed.
                long timeDifference = TimeUtils.stringToLong(mListData.get(position)
                        .getCoupon_end_time() + " 23:59:59", "yyyy-MM-dd HH:mm:ss") - BaseUtils.getCurrentMillis();
                // An expired entry cannot be opened; the user is asked whether to delete it
                // instead, and cancelling leaves the list unchanged.
                if (timeDifference<0){
                    new ShowHint(FooterActivity.this, "优惠券已过期，是否删除该优惠券？", new ShowHint.Click() {
                        @Override
                        public void onConfirm() {
                            deleteFooter(position);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }else {
                    // Origin 2 opens the detail screen with isBrand set to true; every other
                    // origin value opens it with only the goods id.
                    if(mListData.get(position).getOrigin() == 2)//2 品牌券
                        startActivity(new Intent(FooterActivity.this, GoodsDetailActivity.class).putExtra("isBrand",true).putExtra("data", mListData.get(position).getGoodsid()));
                    else
                        startActivity(new Intent(FooterActivity.this, GoodsDetailActivity.class).putExtra("data", mListData.get(position).getGoodsid()));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        //添加底部
        DefineLoadMoreView footerView = new DefineLoadMoreView(this);
        // The same view serves as the list footer and as the load-more indicator that the recycler
        // drives.
        mRecyclerView.addFooterView(footerView);
        mRecyclerView.setLoadMoreView(footerView);
        mRecyclerView.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // loadMoreFinish is called right after the request is sent, not when its response
                // arrives; with isMore false no request is made and the end state is reported
                // instead.
                if(isMore){
                    mPage++;
                    getFooter();
                    mRecyclerView.loadMoreFinish(false,true);
                }else {
                    mRecyclerView.loadMoreFinish(true,false);}
            }
        });
        // Every row gets the right-side delete menu built by swipeMenuCreator, and taps on it go
        // to mMenuItemClickListener.
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 菜单点击监听。
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setLayoutManager(getVLayoutManager(true));
        mRecyclerView.setAdapter(mAdapter);
        // Loads page 1 as soon as the list is set up.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting mPage to 1 makes the next response replace the list instead of appending, and
        // the loadMoreFinish call reports that more data may follow again after an earlier end
        // state.
        mPage = 1;
        isMore = true;
        mRecyclerView.loadMoreFinish(false, true);
        getFooter();
    }
    @OnClick({R.id.tv_Retry})
    public void click(View v){
        // The retry view is only made visible after a failed load that leaves the list empty, and
        // it reloads from page 1.
        switch (v.getId()){
            case R.id.tv_Retry:
                onRefresh();
                break;
        }
    }
    // 创建菜单：
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Each delete item is as wide as the textSize100 dimension in pixels and as tall as
            // its row.
            int width = getResources().getDimensionPixelSize(R.dimen.textSize100);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            {
                SwipeMenuItem deleteItem = new SwipeMenuItem(FooterActivity.this)
                        .setBackgroundColorResource(R.color.red)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(height);
                swipeRightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
            }
        }
    };

    // 菜单点击监听。
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed first; only a tap on a right-side menu deletes, using the adapter
            // position of the swiped row.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int position = menuBridge.getAdapterPosition();
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                deleteFooter(position);
            }
        }
    };

    /**
     * 删除足迹
     */
    private void deleteFooter(final int position) {
        // paramMap is rebuilt for each request from the stored user's uid and session code plus
        // the id of the entry being removed.
        paramMap = new HashMap<>();
        paramMap.put("uid", AppPreference.getInstance().getUserInfo().getResults().getUid());
        paramMap.put("token",AppPreference.getInstance().getUserInfo().getResults().getSession_code());
        paramMap.put("id",mListData.get(position).getId());
        // The list is changed only in doNext, after the server has answered; position is the value
        // captured when the delete was triggered.
        HttpHelper.shift(HttpHelper.api().deleteFooter(MyApp.toParamMap(paramMap)))
                .subscribe(new MyObserver<BaseEntity>(mRefresh) {
                    @Override
                    public void doNext(BaseEntity response) {
                        mListData.remove(position);
                        mAdapter.notifyDataSetChanged();
                        // After a removal an empty list shows the no-data image and text;
                        // otherwise both are hidden.
                        if (mAdapter.getItemCount()==0){
                            mTvError.setVisibility(View.VISIBLE);
                            mIvError.setVisibility(View.VISIBLE);
                            mTvError.setText("暂无数据");
                            mIvError.setBackgroundResource(R.mipmap.zanwushuju);
                        }else {
                            mTvError.setVisibility(View.GONE);
                            mIvError.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 获取足迹
     */
    private void getFooter() {
        // Requests 16 rows of page mPage with the stored uid and session code.
        paramMap = new HashMap<>();
        paramMap.put("uid", AppPreference.getInstance().getUserInfo().getResults().getUid());
        paramMap.put("token",AppPreference.getInstance().getUserInfo().getResults().getSession_code());
        paramMap.put("rows", 16);
        paramMap.put("page", mPage);
        HttpHelper.shift(HttpHelper.api().getFooter(MyApp.toParamMap(paramMap)))
                .subscribe(new MyObserver<CollectEntity>(mRefresh) {
                    @Override
                    public void doNext(CollectEntity response) {
                        // Page 1 replaces the list and later pages append; for example, a refresh
                        // that returns 16 rows followed by a load-more that returns 7 leaves 23
                        // entries and ends paging.
                        if (mPage==1)mListData.clear();
                        mListData.addAll(response.getResults());
                        mAdapter.notifyDataSetChanged();
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                        //如果没有数据或者到达底部，则提示到达底部
                        if(response.getResults().size() < 16||mPage == 5){
                            isMore = false;//限制最多5页
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.TheEnd);
                        }
                        // Every successful load hides the retry view.
                        mTvRetry.setVisibility(View.GONE);
                        if (mAdapter.getItemCount()==0){
                            mTvError.setVisibility(View.VISIBLE);
                            mIvError.setVisibility(View.VISIBLE);
                            mTvError.setText("暂无数据");
                            mIvError.setBackgroundResource(R.mipmap.zanwushuju);
                        }else {
                            mTvError.setVisibility(View.GONE);
                            mIvError.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A failed later page undoes the increment made by onLoadMore, so the next
                        // scroll asks for the same page again, and the footer shows a network
                        // error; a failed first page goes to the observer's own onError instead.
                        if (mPage > 1){
                            mPage--;
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
                        }else super.onError(e);
                        // With nothing in the list, the failure image, text and retry view are
                        // shown; if entries remain they stay visible and the error views are
                        // hidden.
                        if (mAdapter.getItemCount()==0){
                            mTvError.setVisibility(View.VISIBLE);
                            mIvError.setVisibility(View.VISIBLE);
                            mTvRetry.setVisibility(View.VISIBLE);
                            mTvError.setText("加载失败");
                            mIvError.setBackgroundResource(R.mipmap.jiazaishibai);
                        }else {
                            mTvError.setVisibility(View.GONE);
                            mIvError.setVisibility(View.GONE);
                            mTvRetry.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
