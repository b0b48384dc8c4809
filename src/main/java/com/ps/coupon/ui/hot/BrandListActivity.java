/*
 * Lists goods for one brand category in a two-column grid below a header that shows the brand's
 * logo and background. Goods are fetched page by page through HttpHelper.tbSearch, using fixed
 * filters plus the category keyword. onRefresh resets to page 1 and the endless-scroll listener
 * moves to the next page; both go through tbSearch. tbSearch converts each result into a Goods,
 * drops low-volume or low-price items, and decides from the page size, page number and skip count
 * whether more pages remain. mPage, isMore and mListData are shared between the scroll listener
 * and the response callback. Scrolling also fades the top bar from transparent to white over the
 * height of the header image.
 */
package com.ps.coupon.ui.hot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cundong.recyclerview.HeaderSpanSizeLookup;
import com.cundong.recyclerview.RecyclerViewUtils;
import com.ps.coupon.R;
import com.ps.coupon.greendao.Goods;
import com.ps.coupon.network.HttpHelper;
import com.ps.coupon.network.model.CategoryBean;
import com.ps.coupon.network.model.ParamEntity;
import com.ps.coupon.network.model.TbGoodsList;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.ui.home.GoodsDetailActivity;
import com.ps.coupon.ui.home.SearchActivity;
import com.ps.coupon.widgets.control.weight.LoadingFooter;
import com.ps.coupon.widgets.control.weight.RecyclerViewStateUtils;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.ToastUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BrandListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.line)
    View mLine;
    @BindView(R.id.ll_bar)
    RelativeLayout mLlBar;
    @BindView(R.id.iv_error)
    ImageView mIvError;
    @BindView(R.id.tv_Retry)
    TextView mTvRetry;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.ll_back)
    LinearLayout mLlBack;
    @BindView(R.id.recycleview)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_top)
    ImageView mIvTop;
    /**
     * The adapter's backing list. Page 1 replaces its contents, later pages append to it, and the
     * adapter is notified after each response.
     */
    List<Goods> mListData;
    /**
     * Running sum of vertical scroll deltas, clamped at 0, that stands for the distance from the
     * top in the bar fade. The back-to-top button resets it.
     */
    private int totalDy = 0;
    CommonAdapter<Goods> mAdapter;
    /**
     * While false, reaching the end of the list shows TheEnd instead of requesting another page.
     * Only onRefresh sets it back to true.
     */
    boolean isMore = true;
    int mPage = 1;
    /**
     * Shared by every bind, but each bind makes new params, so no two items hold the same
     * instance.
     */
    LinearLayout.LayoutParams mLayoutParams;
    CategoryBean.SubCateBean mCateBean;
    /**
     * Header background image. Its height sets the fade distance in onScrolled, and initHead
     * assigns it before the first load.
     */
    private ImageView iv_bg;

    @Override
    public int getContentViewId() {
        return R.layout.brand_activity;
    }

    @Override
    protected String classLabel() {
        return "品牌店铺";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (mImmersionBar != null) {
            mImmersionBar.statusBarDarkFont(false).init();
        }
        mLine.setVisibility(View.GONE);
        setRefresh(mRefresh);
        mRefresh.setOnRefreshListener(this);
        mListData = new ArrayList<>();
        // The category must come in the "data" extra. Its keyword, title, logo and background
        // drive the search and the header, so a missing extra fails on its first use below.
        mCateBean = getIntent().getParcelableExtra("data");
        // Fixed query: coupon and Tmall flags on, sorted by "total_sales_des", start_tk_rate 500,
        // searching the category keyword. After this, only the page number changes.
        mParam = new ParamEntity();
        mParam.setCoupon(true);
        mParam.setTmall(true);
        mParam.setSort("total_sales_des");
        mParam.setStart_tk_rate(500L);
        mParam.setKeywords(mCateBean.getKeyword());
        mTvTitle.setText(mCateBean.getTitle());
        mAdapter = new CommonAdapter<Goods>(this, R.layout.item_home_goods,
                mListData) {
            @Override
            protected void convert(ViewHolder holder, Goods model, final int position) {
                BaseUtils.setItemWH(holder.getView(R.id.iv_cover), 5, 2);
                loadImg((ImageView) holder.getView(R.id.iv_cover), model.getPict_url());
                BaseUtils.setPriceRaw((TextView) holder.getView(R.id.tv_price_raw), model.getUser_type(), model.getPrice_original());
                holder.setText(R.id.tv_volume, BaseUtils.getVolume(model.getVolume()));
                BaseUtils.setSeller((TextView) holder.getView(R.id.tv_title), model.getUser_type(), model.getTitle());
                holder.setText(R.id.tv_coupon, model.getReal_coupon() + "");
                holder.setText(R.id.tv_cash, BaseUtils.getCash(model.getPrice_current(), model.getCommission_rate()));
                BaseUtils.formatPrice((TextView) holder.getView(R.id.tv_price_now), "￥", model.getPrice_current(), 18);
                // Even positions get only a 5dp bottom margin, and odd positions also get a 5dp
                // right margin. For example, position 0 gets bottom only, and position 1 gets
                // right and bottom.
                if (position % 2 == 0) {
                    mLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mLayoutParams.setMargins(0, 0, 0, BaseUtils.dp2px(5.0F));
                    holder.getView(R.id.ll_item_goods).setLayoutParams(mLayoutParams);
                } else {
                    mLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mLayoutParams.setMargins(0, 0, BaseUtils.dp2px(5.0F), BaseUtils.dp2px(5.0F));
                    holder.getView(R.id.ll_item_goods).setLayoutParams(mLayoutParams);
                }


                holder.getView(R.id.ll_item_goods).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(BrandListActivity.this, GoodsDetailActivity.class).putExtra("data", mListData.get(position - 1)));
                    }
                });

            }
        };
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // Returning early while the footer shows Loading stops a second request for the
                // next page while one is still in flight.
                LoadingFooter.State STATUS = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if (STATUS == LoadingFooter.State.Loading) {
                    return;
                }
                if (isMore) {
                    RecyclerViewStateUtils.setFooterViewState(BrandListActivity.this, mRecyclerView, 16, LoadingFooter.State.Loading, null);
                    // A failed load steps the page back, so the same page is asked for again.
                    mPage++;
                    mParam.setPage(mPage);
                    onLoadMore();
                } else {
                    //the end
                    RecyclerViewStateUtils.setFooterViewState(BrandListActivity.this, mRecyclerView, 16, LoadingFooter.State.TheEnd, null);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The fade uses the accumulated dy rather than item positions, so totalDy must
                // follow every scroll event.
                totalDy += dy;
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The fade applies only while adapter position 0 is laid out. Once it has scrolled
                // away, the bar stays solid white.
                if (manager.findViewByPosition(0) != null) {
                    // firstH is the scroll distance over which the bar fades in. With a 600px
                    // background and a 150px bar, firstH is 450, so a totalDy of 225 gives alpha
                    // 0.5 and anything past 450 gives full white plus the divider line.
                    float firstH = iv_bg.getHeight() - mLlBar.getHeight();
                    totalDy = totalDy < 0 ? 0 : totalDy;
                    float alpha;
                    if (totalDy <= firstH) {
                        alpha = (float) totalDy / firstH;
                        mLine.setVisibility(View.GONE);
                        mLlBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(BrandListActivity.this, R.color.white), alpha));
                    } else {
                        mLine.setVisibility(View.VISIBLE);
                        mLlBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(BrandListActivity.this, R.color.white), 1f));
                    }
                    // Past half the fade distance (225 of 450 in the same example), the title and
                    // search icon appear, the back icon switches to its black variant, and the
                    // status bar gets dark text to suit the lighter bar.
                    if (totalDy <= firstH / 2) {
                        mTvTitle.setVisibility(View.GONE);
                        mIvSearch.setVisibility(View.GONE);
                        mIvBack.setBackgroundResource(R.mipmap.nav_icon_back_mengban);
                        if (mImmersionBar != null) {
                            mImmersionBar.statusBarDarkFont(false).init();
                        }
                    } else {
                        mTvTitle.setVisibility(View.VISIBLE);
                        mIvSearch.setVisibility(View.VISIBLE);
                        mIvBack.setBackgroundResource(R.mipmap.nav_icon_back_black);
                        if (mImmersionBar != null) {
                            mImmersionBar.statusBarDarkFont(true).init();
                        }
                    }
                } else {
                    mLlBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(BrandListActivity.this, R.color.white), 1f));
                }
                // The back-to-top button shows once the first visible position is greater than 2.
                if (manager.findFirstVisibleItemPosition() > 2) {
                    mIvTop.setVisibility(View.VISIBLE);
                } else {
                    mIvTop.setVisibility(View.GONE);
                }
            }
        });
        // addFooterView runs before the cast below, which needs the recycler's adapter to already
        // be a HeaderAndFooterRecyclerViewAdapter. The span lookup is then built from that adapter
        // and the grid's span count.
        addFooterView(mRecyclerView, mAdapter);
        LinearLayoutManager mManager = getGLayoutManager(2, true);
        ((GridLayoutManager) mManager).setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) mRecyclerView.getAdapter(), ((GridLayoutManager) mManager).getSpanCount()));
        mRecyclerView.setLayoutManager(mManager);
        mIvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // totalDy is zeroed by hand so the fade and title state match the top position
                // after the jump.
                totalDy = 0;
                mRecyclerView.scrollToPosition(0);
                mIvTop.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
                if (mImmersionBar != null) {
                    mImmersionBar.statusBarDarkFont(false).init();
                }
            }
        });

        // The header must exist before the first load. onRefresh both resets the paging state and
        // fetches page 1.
        initHead();
        onRefresh();
    }


    private void initHead() {
        View mHeadView = LayoutInflater.from(this).inflate(R.layout.item_shop_head, null, false);
        RecyclerViewUtils.setHeaderView(mRecyclerView, mHeadView);
        iv_bg = mHeadView.findViewById(R.id.iv_bg);
        ImageView iv_logo = mHeadView.findViewById(R.id.iv_logo);
        TextView tv_title = mHeadView.findViewById(R.id.tv_title);
        tv_title.setText(mCateBean.getTitle());
        loadImg(iv_logo, BaseUtils.getResId(mCateBean.getLogo()));
        loadImg(iv_bg, BaseUtils.getResId(mCateBean.getBg()));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishing on the home item still passes the item on to the base handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.ll_back, R.id.iv_search})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_search:
                startAct(SearchActivity.class);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 with isMore restored, so the next response replaces
        // mListData instead of appending to it.
        mPage = 1;
        isMore = true;
        mParam.setPage(mPage);
        tbSearch();
    }

    private void onLoadMore() {
        tbSearch();
    }


    private void tbSearch() {
        // The pull-to-refresh spinner is stopped as the request starts, not when the response
        // arrives.
        mRefresh.setRefreshing(false);
        if (!BaseUtils.isNetwork(BrandListActivity.this)) {
            // Only pages past 1 are stepped back, so a later scroll asks for the same page again
            // rather than skipping it.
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
                        if (TextUtils.isEmpty(response)) {
                            if (mPage > 1) {
                                mPage--;
                            }
                            ToastUtil.showLongMsg(R.string.net_fail);
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
                            return;
                        }
                        TbGoodsList mTbGoods = JSON.parseObject(response, TbGoodsList.class);
                        // Any missing level of the response, or an empty list, ends paging: isMore
                        // goes false and the footer shows TheEnd. mListData is not cleared here,
                        // even on page 1, so earlier goods stay visible.
                        if (mTbGoods.getTbk_dg_material_optional_response() == null ||
                                mTbGoods.getTbk_dg_material_optional_response().getResult_list() == null ||
                                mTbGoods.getTbk_dg_material_optional_response().getResult_list().getMap_data() == null ||
                                mTbGoods.getTbk_dg_material_optional_response().getResult_list().getMap_data().size() <= 0) {
                            //没数据
                            isMore = false;
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.TheEnd);
                        } else {
                            if (mPage == 1) {
                                mListData.clear();
                            }
                            // count tallies results dropped for volume below 1 or for a final
                            // price of 10 or less. It feeds the end check after the loop.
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
                                if (!TextUtils.isEmpty(model.getCoupon_share_url())) {
                                    goodsBean.setCoupon_click_url("https:" + model.getCoupon_share_url());
                                } else {
                                    goodsBean.setCoupon_click_url("https:" + model.getUrl());
                                }
                                goodsBean.setCoupon_end_time(model.getCoupon_end_time());
                                goodsBean.setNum_iid(model.getNum_iid());
                                goodsBean.setIsCoupon(true);
                                goodsBean.setIsLimit(false);
                                goodsBean.setShop_title(model.getShop_title());

                                // Every image URL is followed by a comma, so two images become
                                // "a,b," and none gives an empty string.
                                StringBuilder urls = new StringBuilder();
                                if (model.getSmall_images() != null && model.getSmall_images().getString() != null && model.getSmall_images().getString().size() > 0) {
                                    for (String url : model.getSmall_images().getString()) {
                                        url = url + ",";
                                        urls.append(url);
                                    }
                                }
                                goodsBean.setSmall_images(urls.toString());

                                int priceNow;
                                if (!TextUtils.isEmpty(model.getCoupon_info())) {
                                    // The coupon amount is the text between "减" and "元" in
                                    // coupon_info, so text containing "减20元" yields 20. It is
                                    // scaled by 100 before being subtracted from the value
                                    // getPriceNow returns. A non-numeric match throws into the
                                    // catch below.
                                    int realCoupon = Integer.valueOf(BaseUtils.getSubUtilSimple(model.getCoupon_info(), "减(.*?)元"));
                                    goodsBean.setReal_coupon(realCoupon);
                                    priceNow = BaseUtils.getPriceNow(model.getZk_final_price()) - realCoupon * 100;
                                    goodsBean.setIsCoupon(true);
                                } else {
                                    goodsBean.setIsCoupon(false);
                                    priceNow = BaseUtils.getPriceNow(model.getZk_final_price());
                                }
                                goodsBean.setPrice_current(priceNow);
                                // commission_rate must parse as a whole number; a string such as
                                // "12.5" throws NumberFormatException into the catch below.
                                goodsBean.setCommission_rate(BaseUtils.division1(Integer.valueOf(model.getCommission_rate()), 100));
                                if (priceNow > 10) {
                                    mListData.add(goodsBean);
                                } else {
                                    count++;
                                }
                            }
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                            // Paging stops when the page returned fewer than 16 results, when page
                            // 50 has been reached, or when all 16 results were dropped. A full
                            // page of 16 with 3 dropped keeps isMore true, and the footer stays
                            // Normal.
                            if (mTbGoods.getTbk_dg_material_optional_response().getResult_list().getMap_data().size() < 16
                                    || mPage == 50 || count == 16) {
                                isMore = false;
                                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.TheEnd);
                            }
                        }
                        // The adapter is notified for every page, so appended goods show; only
                        // page 1 is saved as home data.
                        if (mPage == 1) {
                            AppPreference.getInstance().putHomeData(mListData);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // Any parse or conversion error is logged, the goods added so far are
                        // shown and the footer leaves Loading so paging can go on.
                        Log.i("lxl", "lxl：" + e.toString());
                        mAdapter.notifyDataSetChanged();
                        RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields and click handlers to this activity after the base
        // onCreate has run.
        ButterKnife.bind(this);
    }
}
