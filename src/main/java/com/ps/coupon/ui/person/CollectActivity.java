/*
 * Shows the goods the current user has collected, read from the local Goods DAO, filtered by the
 * stored user's openId and sorted with SortGoods on collect_time. The list is rebuilt on every
 * onResume and on pull-to-refresh. Each row renders as a flash-sale item, a coupon item or a plain
 * item and is marked expired once its end time has passed. Tapping an expired row offers deletion,
 * and tapping a live one opens the matching detail screen. The swipe menu and the expiry prompt
 * both delete through deleteCollect, which updates the DAO, the list and the empty-state
 * placeholder.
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
import com.ps.coupon.greendao.Goods;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.ui.home.GoodsDetailActivity;
import com.ps.coupon.ui.home.SearchActivity;
import com.ps.coupon.ui.hot.LimitGoodsActivity;
import com.ps.coupon.widgets.control.BaseTitleBar;
import com.ps.coupon.widgets.control.DefineLoadMoreView;
import com.ps.coupon.widgets.control.SortGoods;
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
import java.util.Collections;
import java.util.List;

/**
 * 我的收藏
 */
public class CollectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    @BindView(R.id.title_bar)
    BaseTitleBar mTitleBar;
    @BindView(R.id.rv_collect)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.iv_error)
    ImageView mIvError;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.tv_Retry)
    TextView mTvRetry;

    /**
     * The adapter, the click handlers and deleteCollect all share this list. It is cleared and
     * refilled in place rather than replaced, because the adapter was built around this same
     * instance.
     */
    List<Goods> mListData;
    CommonAdapter<Goods> mAdapter;

    @Override
    protected String classLabel() {
        return "收藏列表";
    }

    @Override
    public int getContentViewId() {
        return R.layout.collect_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setRefresh(mRefresh);
        mRefresh.setOnRefreshListener(this);
        mListData = new ArrayList<>();
        // Rows use the hot-goods item layout. Every branch sets the visibility of the expired
        // overlay explicitly, because rows are recycled and would otherwise keep the previous
        // item's marker.
        mAdapter = new CommonAdapter<Goods>(this, R.layout.item_hot_goods,mListData) {
            @Override
            protected void convert(ViewHolder holder, Goods model, int position) {
                loadImg((ImageView) holder.getView(R.id.iv_cover),model.getPict_url());
                holder.setText(R.id.tv_title,model.getTitle());

                // Flash-sale goods hide the coupon block and the commission text, take their sales
                // figure from sold_num and show the price with the flash-sale prefix.
                if(model.getIsLimit()){
                    holder.getView(R.id.ll_coupon).setVisibility(View.GONE);
                    holder.getView(R.id.tv_shop).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_shop,"立即抢购");
                    holder.getView(R.id.tv_cash).setVisibility(View.GONE);
                    holder.setText(R.id.tv_buy_num,BaseUtils.getVolume(model.getSold_num()));

                    BaseUtils.formatPrice((TextView) holder.getView(R.id.tv_price_now),"抢购价￥",model.getPrice_current(),20);
                    BaseUtils.setPriceRaw((TextView) holder.getView(R.id.tv_price_raw),model.getUser_type(),model.getPrice_original());
                    //限时抢购商品过期提示
                    long residue = TimeUtils.stringToLong(model.getEnd_time(),"yyyy-MM-dd HH:mm:ss") - BaseUtils.getCurrentMillis();
                    // residue is end_time minus the current time in milliseconds. A negative value
                    // means the sale has ended and the overlay is shown; exactly zero still counts
                    // as live.
                    if(residue<0){
                        holder.getView(R.id.past).setVisibility(View.VISIBLE);
                    }else {
                        holder.getView(R.id.past).setVisibility(View.GONE);
                    }
                }else {
                    // Other goods take their sales figure from volume. The coupon layout is used
                    // only when the coupon flag is set and real_coupon is above zero, so a flagged
                    // coupon of 0 falls through to the plain layout.
                    holder.setText(R.id.tv_buy_num,BaseUtils.getVolume(model.getVolume()));
                    //是否有优惠券
                    if(model.getIsCoupon() && model.getReal_coupon()>0){
                        holder.setText(R.id.tv_coupon,""+model.getReal_coupon());
                        holder.getView(R.id.ll_coupon).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_shop).setVisibility(View.GONE);
                        holder.getView(R.id.tv_price_raw).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tv_cash).setVisibility(View.VISIBLE);

                        BaseUtils.formatPrice((TextView) holder.getView(R.id.tv_price_now),"券后价￥",model.getPrice_current(),20);
                        BaseUtils.setPriceRaw((TextView) holder.getView(R.id.tv_price_raw),model.getUser_type(),model.getPrice_original());
                        holder.setText(R.id.tv_cash,BaseUtils.getCash(model.getPrice_current(),model.getCommission_rate()));
                        //优惠券过期提示
                        long residue = TimeUtils.stringToLong(model.getCoupon_end_time()+" 23:59:59","yyyy-MM-dd HH:mm:ss") - BaseUtils.getCurrentMillis();
                        // coupon_end_time is joined with " 23:59:59" before it is parsed with the
                        // full timestamp pattern, so a coupon stays live until the last second of
                        // its end day.
                        if(residue<0){
                            holder.getView(R.id.past).setVisibility(View.VISIBLE);
                        }else {
                            holder.getView(R.id.past).setVisibility(View.GONE);
                        }
                    }else {
                        // Plain goods show no coupon, raw price or commission, get a buy-now label
                        // and the special-price prefix, and never show the expired marker because
                        // no end time is checked for them.
                        holder.getView(R.id.tv_cash).setVisibility(View.GONE);
                        holder.getView(R.id.ll_coupon).setVisibility(View.GONE);
                        holder.getView(R.id.tv_shop).setVisibility(View.VISIBLE);
                        holder.setText(R.id.tv_shop,"立即购买");
                        holder.getView(R.id.tv_price_raw).setVisibility(View.GONE);
                        BaseUtils.formatPrice((TextView) holder.getView(R.id.tv_price_now),"特价￥",model.getPrice_current(),20);
                        holder.getView(R.id.past).setVisibility(View.GONE);
                    }
                }
            }
        };
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                final Goods mGoods = mListData.get(position);
                // residue starts at 1, so goods that are neither flash-sale nor coupon goods are
                // never treated as expired and go straight to the detail screen. These checks
                // repeat the ones in convert, so changing either expiry rule means changing both.
                long residue = 1;
                String past = "";
                if(mGoods.getIsLimit()){
                    residue = TimeUtils.stringToLong(mGoods.getEnd_time(),"yyyy-MM-dd HH:mm:ss") - BaseUtils.getCurrentMillis();
                    past ="商品已失效，是否删除该商品？";
                }else if(mGoods.getIsCoupon() && mGoods.getReal_coupon()>0){
                    residue = TimeUtils.stringToLong(mGoods.getCoupon_end_time()+" 23:59:59","yyyy-MM-dd HH:mm:ss") - BaseUtils.getCurrentMillis();
                    past ="优惠券已过期，是否删除该优惠券？";
                }
                // An expired row opens a ShowHint prompt with the matching message. Only onConfirm
                // deletes the row; cancelling leaves it in place.
                if(residue<0) {
                    new ShowHint(CollectActivity.this, past, new ShowHint.Click() {
                        @Override
                        public void onConfirm() {
                            deleteCollect(position);
                        }
                        @Override
                        public void onCancel() {
                        }
                    });
                }else {
                    // Live goods open either the flash-sale screen or the regular detail screen,
                    // and each receives the Goods object under the "data" extra.
                    if(mGoods.getIsLimit()) {
                        startActivity(new Intent(CollectActivity.this, LimitGoodsActivity.class).putExtra("data", mGoods));
                    }else {
                        startActivity(new Intent(CollectActivity.this, GoodsDetailActivity.class).putExtra("data", mGoods));
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // One DefineLoadMoreView acts as both the list footer and the load-more indicator, whose
        // state getCollectList and deleteCollect set through loadMoreFinish.
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(this);
        mRecyclerView.addFooterView(loadMoreView);
        mRecyclerView.setLoadMoreView(loadMoreView);
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 菜单点击监听。
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setLayoutManager(getVLayoutManager(true));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData only builds an empty adapter, so this call produces the first listing and also
        // reloads the list whenever the user comes back to this screen.
        onRefresh();
    }

    @OnClick({R.id.titleBar_img_right})
    public void click(View v){
        switch (v.getId()){
            case R.id.titleBar_img_right:
                startAct(SearchActivity.class);
                break;
        }
    }
    @Override
    public void onRefresh() {
        getCollectList();
    }
    /**
     * The DAO delete runs before the list removal because it needs the Goods that is still at
     * position. The adapter is then refreshed, and the placeholder appears once the last item is
     * gone.
     */
    private void deleteCollect(int position){
        mGoodsDao.delete(mListData.get(position));
        mListData.remove(position);
        mAdapter.notifyDataSetChanged();
        if(mAdapter.getItemCount() ==0){
            mIvError.setVisibility(View.VISIBLE);
            mTvError.setVisibility(View.VISIBLE);
            mIvError.setBackgroundResource(R.mipmap.zanwushuju);
            mTvError.setText("暂无收藏");
            mRecyclerView.loadMoreFinish(false, true);
        }else {
            mIvError.setVisibility(View.GONE);
            mTvError.setVisibility(View.GONE);
            mRecyclerView.loadMoreFinish(true, false);
        }
    }

    /**
     * Loads every stored Goods and keeps only those whose openId equals the current user's, so
     * each account on the device sees only its own collection.
     */
    private void getCollectList(){
        mListData.clear();
        for (Goods model : mGoodsDao.loadAll()) {
            if(model.getOpenId().equals(AppPreference.getInstance().getUser().getOpenId())){
                mListData.add(model);
            }
        }
        Collections.sort(mListData, new SortGoods<Goods>("collect_time"));

        mAdapter.notifyDataSetChanged();
        // When nothing matches, the no-data image and "暂无收藏" text replace the list. Otherwise they
        // are hidden again, so an earlier empty state does not linger.
        if(mAdapter.getItemCount() ==0){
            mIvError.setVisibility(View.VISIBLE);
            mTvError.setVisibility(View.VISIBLE);
            mIvError.setBackgroundResource(R.mipmap.zanwushuju);
            mTvError.setText("暂无收藏");
            mRecyclerView.loadMoreFinish(false, true);
        }else {
            mIvError.setVisibility(View.GONE);
            mTvError.setVisibility(View.GONE);
            mRecyclerView.loadMoreFinish(true, false);
        }
        // loadAll returns synchronously, so the pull-to-refresh spinner can be stopped right here,
        // including for loads triggered by onResume.
        mRefresh.setRefreshing(false);
    }


    /**
     * Gives every row a single red delete item on the right side, as wide as the textSize100
     * dimension and as tall as the row.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.textSize100);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem deleteItem = new SwipeMenuItem(CollectActivity.this)
                    .setBackgroundColorResource(R.color.red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单
        }
    };
    /**
     * 菜单点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        // Closes the menu first, then deletes only when the click came from the right-hand menu,
        // where the delete item was added, using the adapter position reported by the bridge.
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int position = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            // -1 为右侧菜单
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                deleteCollect(position);
            }
        }
    };

}
