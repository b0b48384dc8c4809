/*
 * Shows a paged list of time-limited sale goods for one time slot, supplied through setTimeEntity
 * before initData runs. initData first shows any cached first page stored under the slot's show
 * time, then builds the adapter and starts a refresh. onRefresh and onLoadMore run their base
 * versions and then call tbLimit. tbLimit fetches the slot's current page, turns each result into
 * a Goods, and sets the footer, the end-of-data flag and the empty-state views. Rows and taps
 * behave differently while the slot's isStart text reads as not yet started.
 */
package com.ps.coupon.ui.hot.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ps.coupon.R;
import com.ps.coupon.greendao.Goods;
import com.ps.coupon.network.HttpHelper;
import com.ps.coupon.network.model.Limit;
import com.ps.coupon.network.model.LimitTimeEntity;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseListFragment;
import com.ps.coupon.ui.hot.LimitGoodsActivity;
import com.ps.coupon.widgets.control.SaleProgressView;
import com.ps.coupon.widgets.control.weight.LoadingFooter;
import com.ps.coupon.widgets.control.weight.RecyclerViewStateUtils;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.ToastUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class HotLimitPageFragment extends BaseListFragment<Goods> {

    /**
     * Supplies the slot window, the cache key (show time) and the started state. It stays null
     * until setTimeEntity is called, and initData, every row bind and every click read it.
     */
    LimitTimeEntity timeEntity;

    public void setTimeEntity(LimitTimeEntity timeEntity) {
        this.timeEntity = timeEntity;
    }

    @Override
    protected void initData() {
        mListData = new ArrayList<>();
        // Cached rows appear at once, before the network reply replaces them.
        if(AppPreference.getInstance().getLimit(timeEntity.getShowTime())!=null){
            mListData.addAll(AppPreference.getInstance().getLimit(timeEntity.getShowTime()));
        }
        mAdapter = new CommonAdapter<Goods>(getContext(), R.layout.item_hot_limit, mListData) {
            @Override
            protected void convert(ViewHolder holder, Goods model, int position) {
                loadImg((ImageView) holder.getView(R.id.iv_cover), model.getPict_url());
                holder.setText(R.id.tv_title, model.getTitle());
                BaseUtils.setPriceRaw1((TextView) holder.getView(R.id.tv_price_raw), model.getPrice_original());
                BaseUtils.setPaint((TextView) holder.getView(R.id.tv_price_raw));
                BaseUtils.formatPrice((TextView) holder.getView(R.id.tv_price_now), "￥",
                        model.getPrice_current(), 20);

                // Slots marked "即将开始" (about to start) hide the sold count and progress views and
                // show a disabled-style button. Started slots show them with a buy button.
                if("即将开始".equals(timeEntity.getIsStart())){
                    holder.setText(R.id.tv_coupon,"即将开始");
                    holder.getView(R.id.tv_coupon).setBackgroundResource(R.drawable.bg_button_no);
                    holder.getView(R.id.tv_buy_num).setVisibility(View.GONE);
                    holder.getView(R.id.progressbar).setVisibility(View.GONE);
                    holder.getView(R.id.saleProgressView).setVisibility(View.GONE);
                }else {
                    holder.getView(R.id.tv_buy_num).setVisibility(View.VISIBLE);
                    holder.getView(R.id.progressbar).setVisibility(View.VISIBLE);
                    holder.getView(R.id.saleProgressView).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_buy_num,"已抢 "+model.getSold_num()+"件");
                    holder.getView(R.id.tv_coupon).setBackgroundResource(R.drawable.bg_button);
                    holder.setText(R.id.tv_coupon, "立即抢购");
                }
                // The rate is picked from position % 5. For example, position 7 gives 7 % 5 = 2
                // and a rate of 0.35.
                double rate = 0.3;
                switch (position % 5) {
                    case 0:
                        rate = 0.25;
                        break;
                    case 1:
                        rate = 0.45;
                        break;
                    case 2:
                        rate = 0.35;
                        break;
                    case 3:
                        rate = 0.3;
                        break;
                    case 4:
                        rate = 0.2;
                        break;
                    case 5:
                        rate = 0.4;
                        break;
                    default:
                        break;
                }

                // volume is the total times the rate, truncated. With total 200, sold 30 and
                // position 1, volume is 90, so sold_num is raised to 90. The raise is written into
                // the model itself, so it lasts for later binds.
                int volume = (int) (model.getTotal_amount() * rate);
                if (model.getSold_num() < volume) {
                    model.setSold_num(volume);
                }
                SaleProgressView saleProgressView = (SaleProgressView) holder.getView(R.id.saleProgressView);
                saleProgressView.setTotalAndCurrentCount(model.getTotal_amount(), model.getSold_num());

            }
        };

        // Called after mListData and mAdapter are assigned, so the inherited setup sees them.
        super.initData();

        onRefresh();

        // The retry text runs the same refresh path as a pull.
        mTvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        tbLimit();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        tbLimit();
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        super.onItemClick(holder, position);

        // Not-started slots only show a toast. Otherwise the Goods at that position is passed
        // under "data".
        if("即将开始".equals(timeEntity.getIsStart())){
            ToastUtil.showLongMsg("亲，活动还未开始哦！");
        }else {
            startActivity(new Intent(getContext(), LimitGoodsActivity.class).putExtra("data", mListData.get(position)));
        }

    }


    /**
     * 淘宝限时抢数据
     */
    private void tbLimit() {

        // The refresh spinner is stopped before the request, not when the reply arrives.
        mRefresh.setRefreshing(false);


        // When offline, the error view is shown only if no rows exist. Cached or earlier rows stay
        // visible.
        if (!BaseUtils.isNetwork(getContext())) {
            ToastUtil.showLongMsg(R.string.net_fail);
            if (mAdapter.getItemCount() == 0) {
                mTvError.setVisibility(View.VISIBLE);
                mIvError.setVisibility(View.VISIBLE);
                mTvError.setText("加载失败,下拉重试");
                mIvError.setBackgroundResource(R.mipmap.jiazaishibai);
            } else {
                mTvError.setVisibility(View.GONE);
                mIvError.setVisibility(View.GONE);
            }
            return;
        }

        // The request covers the slot's start and end times plus the current page. The raw reply
        // string comes back in doNext.
        HttpHelper.tbLimit(timeEntity.getStart(),timeEntity.getEnd(), mPage, getActivity(),
                new HttpHelper.TbResult() {
                    @Override
                    public void doNext(String response) {

                        try {
                            // The reply is handled only while mTvError is non-null.
                            if(mTvError!=null){
                                // An empty reply only sets the network-error footer, leaving the
                                // list untouched.
                                if (TextUtils.isEmpty(response)) {
                                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
                                    return;
                                }
                                Limit mLimit = JSON.parseObject(response, Limit.class);

                                // A missing level or an empty result list means no data. An empty
                                // list shows the no-goods view; otherwise the footer shows the end
                                // and isMore stops further loads.
                                if (mLimit.getTbk_ju_tqg_get_response() == null || mLimit.getTbk_ju_tqg_get_response().getResults() == null ||
                                        mLimit.getTbk_ju_tqg_get_response().getResults().getResults() == null || mLimit.getTbk_ju_tqg_get_response().getResults().
                                        getResults().size() <= 0) {
                                    if (mAdapter.getItemCount() == 0) {
                                        mTvError.setVisibility(View.VISIBLE);
                                        mIvError.setVisibility(View.VISIBLE);
                                        mTvError.setText("暂无商品，换个频道试试...");
                                        mIvError.setBackgroundResource(R.mipmap.zanwushuju);
                                    } else {
                                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.TheEnd);
                                        isMore = false;
                                    }
                                    return;
                                }
                                // Page 1 replaces the list, and later pages append to it.
                                if (mPage == 1) {
                                    mListData.clear();
                                }
                                Goods mModel;
                                for (Limit.TbkJuTqgGetResponseBean.ResultsBeanX.ResultsBean model : mLimit.getTbk_ju_tqg_get_response().getResults().getResults()) {
                                    // Items priced at 1 or less are skipped, so "0.99" and "1.00"
                                    // are dropped. An unparseable or null price throws and lands
                                    // in the catch block.
                                    if (Double.valueOf(model.getZk_final_price()) <= 1) {
                                        continue;
                                    }
                                    mModel = new Goods();
                                    mModel.setPict_url(model.getPic_url());
                                    mModel.setSold_num(model.getSold_num());
                                    mModel.setTotal_amount(model.getTotal_amount());
                                    mModel.setTitle(model.getTitle());
                                    mModel.setStart_time(model.getStart_time());
                                    mModel.setEnd_time(model.getEnd_time());
                                    mModel.setCoupon_click_url(model.getClick_url());
                                    mModel.setNum_iid(model.getNum_iid());
                                    mModel.setPrice_original(model.getReserve_price());
                                    mModel.setIsCoupon(false);
                                    mModel.setIsLimit(true);
                                    mModel.setUser_type(1);
                                    // Price is stored as whole cents, rounded, so "12.5" becomes
                                    // 1250 and "19.9" becomes 1990.
                                    mModel.setPrice_current((int) Math.round(Double.valueOf(model.getZk_final_price()) * 100));
                                    mListData.add(mModel);
                                }

                                mAdapter.notifyDataSetChanged();
                                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                                // The end is reached when fewer than 40 raw results come back or
                                // page 20 is loaded. The count is taken before the price filter,
                                // so 40 results with 5 skipped still allow more pages.
                                if (mLimit.getTbk_ju_tqg_get_response().getResults().getResults().size() < 40 || mPage == 20) {
                                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.TheEnd);
                                    isMore = false;
                                }

                                // Only a non-empty first page is cached under the slot's show
                                // time. initData shows this cache on the next start.
                                if(mPage==1&&mListData.size()>0){
                                    AppPreference.getInstance().putLimit(mListData,timeEntity.getShowTime());
                                }

                                // Checked again because the price filter can leave the list empty
                                // even when results came back.
                                if (mAdapter.getItemCount() == 0) {
                                    mTvError.setVisibility(View.VISIBLE);
                                    mIvError.setVisibility(View.VISIBLE);
                                    mTvError.setText("暂无商品，换个频道试试...");
                                    mIvError.setBackgroundResource(R.mipmap.zanwushuju);
                                } else {
                                    mTvError.setVisibility(View.GONE);
                                    mIvError.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while parsing or mapping logs, refreshes the rows and
                            // shows the network-error footer. isMore is left as it was.
                            Log.i("lxl", "lxl：" + e.toString());
                            mAdapter.notifyDataSetChanged();
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
                        }


                    }

                });


    }
}
