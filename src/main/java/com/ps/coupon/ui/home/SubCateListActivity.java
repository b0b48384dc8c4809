/*
 * Shows a two-column, paged grid of coupon goods for the sub-category passed in the launching
 * Intent, fetched through HttpHelper.tbSearch with one shared ParamEntity. initData builds the
 * request parameters, the adapter, the endless-scroll listener and the grid, then calls onRefresh
 * to load page 1. onRefresh is reached from the sort tabs, the retry text and the filter popup;
 * each of these resets the page to 1 and calls tbSearch. The scroll listener instead increments
 * mPage and calls tbSearch again. tbSearch maps each result entry into a Goods row, drops some
 * entries, fills mListData and sets isMore and the footer state, and these gate the next page
 * load.
 */
package com.ps.coupon.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cundong.recyclerview.HeaderSpanSizeLookup;
import com.ps.coupon.R;
import com.ps.coupon.greendao.Goods;
import com.ps.coupon.network.HttpHelper;
import com.ps.coupon.network.model.CategoryBean;
import com.ps.coupon.network.model.ParamEntity;
import com.ps.coupon.network.model.TbGoodsList;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.ui.pop.FilterPop;
import com.ps.coupon.widgets.control.BaseTitleBar;
import com.ps.coupon.widgets.control.weight.LoadingFooter;
import com.ps.coupon.widgets.control.weight.RecyclerViewStateUtils;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.ToastUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SubCateListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.title_bar)
    BaseTitleBar mTitleBar;

    @BindView(R.id.tv_default)
    TextView mTvDefault;
    @BindView(R.id.tv_tmall)
    TextView mTvTmall;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.iv_price)
    ImageView mIvPrice;
    @BindView(R.id.ll_category)
    LinearLayout mLlCategory;
    @BindView(R.id.ll_price)
    LinearLayout mLlPrice;
    /**
     * isMore is cleared once a response marks the last page. While it is false, the scroll
     * listener shows the end footer instead of sending a request. onRefresh and recover set it
     * back to true.
     */
    boolean isMore = true;
    /**
     * mPage is the 1-based page sent through mParam.setPage. A value of 1 replaces the list, and
     * any larger value appends to it.
     */
    int mPage = 1;
    @BindView(R.id.recycleview)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    CommonAdapter<Goods> mAdapter;
    /**
     * mListData is the adapter's backing list, shared by reference. tbSearch changes it in place
     * and then calls notifyDataSetChanged, and the item click reads from it by position.
     */
    List<Goods> mListData;
    @BindView(R.id.iv_error)
    ImageView mIvError;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.tv_Retry)
    TextView mTvRetry;
    @BindView(R.id.iv_top)
    ImageView mIvTop;
    /**
     * mLayoutParams is rebuilt on every bind, so it only holds the params of the last row bound.
     */
    LinearLayout.LayoutParams mLayoutParams;
     /**
      * mSubCateBean is read from the "data" Parcelable extra. Its title fills the title bar and
      * its keyword becomes the search keyword.
      */
     CategoryBean.SubCateBean mSubCateBean;

    @Override
    public int getContentViewId() {
        return R.layout.sub_category_activity;
    }

    @Override
    protected String classLabel() {
        return "商品列表";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setRefresh(mRefresh);
        mRefresh.setOnRefreshListener(this);
        // The launching Intent must carry a "data" extra. A null result would make the next line
        // throw.
        mSubCateBean = getIntent().getParcelableExtra("data");
        mTitleBar.setTitle(mSubCateBean.getTitle());
        mListData = new ArrayList<>();
        // The default search asks for coupon items only, with the "total_sales_des" sort key, a
        // start_tk_rate of 500 and the sub-category keyword. FilterPop later receives this same
        // object.
        mParam=new ParamEntity();
        mParam.setCoupon(true);
        mParam.setSort("total_sales_des");
        mParam.setStart_tk_rate(500);
        mParam.setKeywords(mSubCateBean.getKeyword());
        mAdapter = new CommonAdapter<Goods>(this, R.layout.item_home_goods, mListData) {
            @Override
            protected void convert(ViewHolder holder, Goods model, int position) {
                BaseUtils.setItemWH(holder.getView(R.id.iv_cover), 5, 2);
                loadImg(((ImageView) holder.getView(R.id.iv_cover)), model.getPict_url());
                BaseUtils.setPriceRaw(((TextView) holder.getView(R.id.tv_price_raw)), model.getUser_type(), model.getPrice_original());
                holder.setText(R.id.tv_volume, BaseUtils.getVolume(model.getVolume()));
                BaseUtils.setSeller(((TextView) holder.getView(R.id.tv_title)), model.getUser_type(), model.getTitle());
                // real_coupon is an int set by tbSearch, and concatenating it with an empty string
                // turns it into a String for setText.
                holder.setText(R.id.tv_coupon, model.getReal_coupon() + "");
                holder.setText(R.id.tv_cash, BaseUtils.getCash(model.getPrice_current(), model.getCommission_rate()));
                BaseUtils.formatPrice(((TextView) holder.getView(R.id.tv_price_now)), "￥", model.getPrice_current(), 18);
                // Even positions sit in the left column of the two-column grid and get a 5 dp
                // right margin as the gutter. Odd positions, in the right column, get none. Both
                // get a 5 dp bottom margin, so position 4 gets (0, 0, 5dp, 5dp) and position 5
                // gets (0, 0, 0, 5dp).
                if (position % 2 == 0) {
                    mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mLayoutParams.setMargins(0, 0, BaseUtils.dp2px(5), BaseUtils.dp2px(5));
                    holder.getView(R.id.ll_item_goods).setLayoutParams(mLayoutParams);
                } else {
                    mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mLayoutParams.setMargins(0, 0, 0, BaseUtils.dp2px(5));
                    holder.getView(R.id.ll_item_goods).setLayoutParams(mLayoutParams);
                }
                holder.getView(R.id.ll_item_goods).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position captured at bind time picks the Goods from mListData, which
                        // is passed as the "data" extra to GoodsDetailActivity.
                        startActivity(new Intent(SubCateListActivity.this, GoodsDetailActivity.class).putExtra("data", mListData.get(position)));
                    }
                });
            }
        };
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // Checking the footer state first keeps a second scroll event from starting
                // another request while one is already Loading.
                LoadingFooter.State STATUS = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if (STATUS != LoadingFooter.State.Loading) {
                    if (isMore) {
                        RecyclerViewStateUtils.setFooterViewState(SubCateListActivity.this, mRecyclerView, 16, LoadingFooter.State.Loading, null);
                        // The page advances before the request, so every later response is
                        // appended rather than replacing the list. A failed load steps it back.
                        mPage++;
                        mParam.setPage(mPage);
                        onLoadMore();
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(SubCateListActivity.this, mRecyclerView, 16, LoadingFooter.State.TheEnd, null);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                // The back-to-top button shows once the first visible item is past position 2,
                // that is from the fourth item on. The cast works because the grid manager set
                // below is a LinearLayoutManager subclass.
                if (manager.findFirstVisibleItemPosition() > 2) {
                    mIvTop.setVisibility(View.VISIBLE);
                } else {
                    mIvTop.setVisibility(View.GONE);
                }
            }
        });
        // This call wraps the adapter with a footer. The span lookup below reads the wrapper back
        // through getAdapter() and casts it to HeaderAndFooterRecyclerViewAdapter, so this call
        // must come first.
        addFooterView(mRecyclerView, mAdapter);
        // A grid with 2 spans. The next line casts it to GridLayoutManager to attach the span
        // lookup for the footer wrapper.
        LinearLayoutManager mManager = getGLayoutManager(2, true);

        ((GridLayoutManager) mManager).setSpanSizeLookup(new HeaderSpanSizeLookup(((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter()), ((GridLayoutManager) mManager).getSpanCount()));
        mRecyclerView.setLayoutManager(mManager);
        initHead();
        // Starts the first load of page 1 once the adapter, listeners and layout are in place.
        onRefresh();
        mTvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefresh();
            }
        });
    }

    private void initHead() {
        mTvDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isTmall only reaches the request inside onRefresh, which copies it into mParam,
                // so it must be set before onRefresh is called.
                isTmall = false;
                recover(mTvDefault);
                onRefresh();
            }
        });
        mTvTmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isTmall = true;
                recover(mTvTmall);
                onRefresh();
            }
        });
        mLlPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFilter();
            }
        });
    }
    FilterPop mFilterPop;

    /**
     * Highlights the price tab and shows FilterPop below the category row. The popup is built
     * once, from the mParam current at that moment. Its onSure replaces mParam with the popup's
     * ParamEntity, scrolls to the top and reloads page 1.
     */
    public void setFilter() {
        mTvPrice.setTextColor(getResources().getColor(R.color.main_color));
        mIvPrice.setBackgroundResource(R.mipmap.icon_search_filter_selected);
        if (mFilterPop == null) {
            mFilterPop = new FilterPop(this, mParam);
            mFilterPop.setListener(new FilterPop.ClickListener() {
                @Override
                public void onSure(ParamEntity param) {
                    mParam = param;
                    mRecyclerView.scrollToPosition(0);
                    onRefresh();
                }
            });
        }
        mFilterPop.showAsDropDown(mLlCategory);
        // The tab stays highlighted after dismiss only if the minimum or maximum price is
        // non-zero; with min 0 and max 0 it turns grey again. The listener is set again on each
        // open, and the later one replaces the earlier.
        mFilterPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mParam.getMinPrice() == 0 && mParam.getMaxPrice() == 0) {
                    mTvPrice.setTextColor(getResources().getColor(R.color.gray_normal));
                    mIvPrice.setBackgroundResource(R.mipmap.icon_search_filter);
                } else {
                    mTvPrice.setTextColor(getResources().getColor(R.color.main_color));
                    mIvPrice.setBackgroundResource(R.mipmap.icon_search_filter_selected);
                }
            }
        });
    }

    /**
     * Resets paging, colours the chosen tab and greys the other, then scrolls to the top. The
     * callers follow it with onRefresh, which does the actual reload.
     */
    private void recover(TextView textView) {
        isMore = true;
        mPage = 1;
        mTvDefault.setTextColor(getResources().getColor(R.color.gray_normal));
        mTvTmall.setTextColor(getResources().getColor(R.color.gray_normal));
        textView.setTextColor(getResources().getColor(R.color.main_color));
        mRecyclerView.scrollToPosition(0);
    }
    boolean isTmall = false;

    /**
     * Tapping iv_top scrolls to the top and hides the button at once, rather than waiting for the
     * next scroll callback. The title bar's right image opens SearchActivity.
     */
    @OnClick({R.id.iv_top, R.id.titleBar_img_right})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_top:
                mRecyclerView.scrollToPosition(0);
                mIvTop.setVisibility(View.GONE);
                break;
                case R.id.titleBar_img_right:
                startAct(SearchActivity.class);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind fills the @BindView fields and attaches the @OnClick handler through
        // SubCateListActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        isMore = true;
        mParam.setTmall(isTmall);
        mParam.setPage(mPage);
        tbSearch();
    }

    private void onLoadMore() {
        tbSearch();
    }

    private void tbSearch() {
        // The refresh spinner is stopped before the request starts, not when it completes.
        mRefresh.setRefreshing(false);
        // Without a network no request is sent. A page raised by the scroll listener is stepped
        // back so the next attempt asks for the same page; a failed load of page 3 leaves mPage at
        // 2.
        if (!BaseUtils.isNetwork(this)) {
            if (mPage > 1) {
                mPage--;
            }
            ToastUtil.showLongMsg(R.string.net_fail);
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
        } else {
            HttpHelper.tbSearch(mParam, this, new HttpHelper.TbResult() {
                @Override
                public void doNext(String response) {
                    try {
                        // An empty response is handled the same way as a missing network: the page
                        // steps back and the footer shows NetWorkError.
                        if (TextUtils.isEmpty(response)) {
                            if (mPage > 1) {
                                mPage--;
                            }
                            ToastUtil.showLongMsg(R.string.net_fail);
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
                        } else {
                            TbGoodsList mTbGoods = JSON.parseObject(response, TbGoodsList.class);
                            // A missing level anywhere in the response or an empty map_data counts
                            // as the end of the results. On page 1 it also empties the old list.
                            if (mTbGoods.getTbk_dg_material_optional_response() == null || mTbGoods.getTbk_dg_material_optional_response().getResult_list() == null || mTbGoods.getTbk_dg_material_optional_response().getResult_list().getMap_data() == null || mTbGoods.getTbk_dg_material_optional_response().getResult_list().getMap_data().size() <= 0) {
                                if (mPage == 1) {
                                    mListData.clear();
                                }
                                isMore = false;
                                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.TheEnd);
                            } else {
                                if (mPage == 1) {
                                    mListData.clear();
                                }
                                // count tallies the entries dropped on this page, either for
                                // volume below 1 or for a current price of 10 or less.
                                int count = 0;
                                for (TbGoodsList.TbkDgMaterialOptionalResponseBean.ResultListBean.MapDataBean model : mTbGoods.getTbk_dg_material_optional_response().getResult_list().getMap_data()) {
                                    if (model.getVolume() < 1) {
                                        count++;
                                        continue;
                                    }
                                    Goods goodsBean = new Goods();
                                    goodsBean.setPict_url(model.getPict_url());
                                    goodsBean.setVolume(model.getVolume());
                                    goodsBean.setTitle(model.getTitle());
                                    goodsBean.setPrice_original(model.getZk_final_price());
                                    goodsBean.setUser_type(model.getUser_type());
                                    goodsBean.setCoupon_info(model.getCoupon_info());
                                    goodsBean.setCoupon_start_time(model.getCoupon_start_time());
                                    // The link gets an "https:" prefix. It uses coupon_share_url
                                    // when that is non-empty and the item url otherwise.
                                    if (!TextUtils.isEmpty(model.getCoupon_share_url())) {
                                        goodsBean.setCoupon_click_url("https:" + model.getCoupon_share_url());
                                    } else {
                                        goodsBean.setCoupon_click_url("https:" + model.getUrl());
                                    }
                                    goodsBean.setCoupon_end_time(model.getCoupon_end_time());
                                    goodsBean.setNum_iid(model.getNum_iid());
                                    //是否有券
                                    goodsBean.setIsCoupon(true);
                                    //有无限额
                                    goodsBean.setIsLimit(false);
                                    goodsBean.setShop_title(model.getShop_title());
                                    // Every image URL is followed by a comma, so ["a","b"] becomes
                                    // "a,b,". A null or empty image list leaves an empty string.
                                    StringBuilder urls = new StringBuilder();
                                    if (!(model.getSmall_images() == null || model.getSmall_images().getString() == null || model.getSmall_images().getString().size() <= 0)) {
                                        for (String url : model.getSmall_images().getString()) {
                                            url += ",";
                                            urls.append(url);
                                        }
                                    }
                                    goodsBean.setSmall_images(urls.toString());
                                    int priceNow;
                                    // When coupon_info is non-empty, the pattern's capture group
                                    // is parsed as the coupon amount and 100 times it is
                                    // subtracted from getPriceNow's value; a coupon of 5 takes 500
                                    // off. If the captured text is not an integer, Integer.valueOf
                                    // throws into the catch below.
                                    if (!TextUtils.isEmpty(model.getCoupon_info())) {
                                        int realCoupon = Integer.valueOf(BaseUtils.getSubUtilSimple(model.getCoupon_info(), "减(.*?)元"));
                                        goodsBean.setReal_coupon(realCoupon);
                                        priceNow = BaseUtils.getPriceNow(model.getZk_final_price()) - realCoupon * 100;
                                        goodsBean.setIsCoupon(true);
                                    } else {
                                        goodsBean.setIsCoupon(false);
                                        priceNow = BaseUtils.getPriceNow(model.getZk_final_price());
                                    }
                                    goodsBean.setPrice_current(priceNow);
                                    // commission_rate arrives as a String. It is parsed to an int
                                    // and passed to division1 with 100, and a non-numeric value
                                    // throws into the catch.
                                    goodsBean.setCommission_rate(BaseUtils.division1(Integer.valueOf(model.getCommission_rate()), 100));
                                    // Rows whose current price is 10 or less are left out of the
                                    // list and counted as dropped.
                                    if (priceNow > 10) {
                                        mListData.add(goodsBean);
                                    } else {
                                        count++;
                                    }
                                }
                                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                                // Paging stops when the page returned fewer than 16 entries, when
                                // page 50 is reached, or when 16 entries were dropped, so a full
                                // page that was entirely filtered out. Otherwise the footer stays
                                // Normal and the next scroll can load.
                                if (mTbGoods.getTbk_dg_material_optional_response().getResult_list().getMap_data().size() < 16 || mPage == 50 || count == 16) {
                                    isMore = false;
                                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.TheEnd);
                                }
                            }
                            // Only page 1 is cached through putHomeData. The adapter is notified
                            // for every page, so appended rows show too.
                            if (mPage == 1) {
                                AppPreference.getInstance().putHomeData(mListData);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // Any parse or mapping failure is logged, the rows added so far are
                        // shown and the footer leaves Loading so paging can go on.
                        Log.i("lxl", "lxl：" + e.toString());
                        mAdapter.notifyDataSetChanged();
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
                    }
                }
            });
        }
    }
}
