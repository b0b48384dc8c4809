/*
 * Builds the home screen from two sources: header content from a bundled JSON file and a paged
 * two-column goods grid fetched by keyword search. initData sets up the shared search parameters,
 * the lists picked by the gender preference and the header with its banner, nav grid and five
 * recommend images, then calls onRefresh. onRefresh resets to page 1 and calls tbSearch. Scrolling
 * to the end raises mPage and calls tbSearch through onLoadMore. tbSearch turns each response item
 * into a Goods, filters it, appends it to mListData and caches the first page. mPage, isMore,
 * mParam and mListData are shared by all of these paths, and totalDy drives the title bar fade.
 */
package com.ps.coupon.ui.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cundong.recyclerview.HeaderSpanSizeLookup;
import com.cundong.recyclerview.RecyclerViewUtils;
import com.ps.coupon.R;
import com.ps.coupon.greendao.Goods;
import com.ps.coupon.network.HttpHelper;
import com.ps.coupon.network.model.Brand;
import com.ps.coupon.network.model.Category;
import com.ps.coupon.network.model.CategoryBean;
import com.ps.coupon.network.model.InitApp;
import com.ps.coupon.network.model.ParamEntity;
import com.ps.coupon.network.model.TbGoodsList;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseFragment;
import com.ps.coupon.ui.base.GlideApp;
import com.ps.coupon.ui.home.CategoryListActivity;
import com.ps.coupon.ui.home.GoodsDetailActivity;
import com.ps.coupon.ui.home.SearchActivity;
import com.ps.coupon.widgets.control.weight.LoadingFooter;
import com.ps.coupon.widgets.control.weight.RecyclerViewStateUtils;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.ScreenUtils;
import com.ps.coupon.widgets.utils.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the swipe listener so a pull-to-refresh, the first load and a gender switch all go
 * through onRefresh.
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.ll_title_bar)
    LinearLayout mLlTitleBar;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_top)
    ImageView mIvTop;
    /**
     * The three header lists are refilled in place on a gender switch, so mCatAdapter, which holds
     * mNavList, and the click listeners that read these lists see the new entries.
     */
    List<CategoryBean> mNavList;
    List<CategoryBean> mBannerList;
    List<CategoryBean> mRecommendList;

    /**
     * Running sum of the vertical scroll deltas from onScrolled. The fade math reads it as the
     * distance from the top, so every jump to the top resets it to 0.
     */
    private int totalDy = 0;
    /**
     * Snapshot of the gender preference. onHiddenChanged compares it with the stored value to
     * decide whether to rebuild.
     */
    boolean isMan = false;
    /**
     * Page number, starting at 1. The scroll listener raises it before a request, and tbSearch
     * lowers it again when a load-more fails.
     */
    int mPage = 1;
    /**
     * Cleared when a response marks the end, and set again only by onRefresh. While it is false,
     * reaching the bottom just shows the end footer.
     */
    boolean isMore = true;
    LinearLayout.LayoutParams mLayoutParams;
    /**
     * Keyword set by initSearch and copied into the request by onRefresh, so initSearch must run
     * before onRefresh.
     */
    String mSearch;
    /**
     * Backing list of mAdapter. It is cleared only when a page-1 response brings data, so a failed
     * refresh keeps the goods already shown.
     */
    List<Goods> mListData;
    CommonAdapter<CategoryBean> mCatAdapter;
    CommonAdapter<Goods> mAdapter;

    @Override
    public int getContentViewId() {
        return R.layout.home_fragment;
    }

    /**
     * These are found in the header view that initData inflates, so they are null until initData
     * has run.
     */
    Banner mBanner;
    ImageView mImg1, iv_test, mImg2, mImg3, mImg4, mImg5;
    /**
     * Parsed once in initData and read again on every gender switch.
     */
    InitApp mInitApp;

    @Override
    protected void initData() {
        // On low versions the bar gets a fixed 10dp top padding. Otherwise the top padding is the
        // status bar height plus 3dp, so the bar's content starts below the status bar.
        if (BaseUtils.isLowVersion()) {
            mLlTitleBar.setPadding(BaseUtils.dp2px(15), BaseUtils.dp2px(10), BaseUtils.dp2px(15), BaseUtils.dp2px(10));
        } else {
            mLlTitleBar.setPadding(BaseUtils.dp2px(15), ScreenUtils.getStatusHeight(getContext()) + BaseUtils.dp2px(3), BaseUtils.dp2px(15), BaseUtils.dp2px(10));
        }
        mBannerList = new ArrayList<>();
        // The request starts on page 1 with a sort, a coupon flag and a start_tk_rate of 500.
        // onRefresh adds the keywords later.
        mParam = new ParamEntity();
        mParam.setPage(mPage);
        mParam.setSort("total_sales_des");
        mParam.setCoupon(true);
        mParam.setStart_tk_rate(500L);
        mNavList = new ArrayList<>();
        mRecommendList = new ArrayList<>();
        // The preference picks either the man or the woman branch of each of the three sections of
        // the parsed data.
        isMan = AppPreference.getInstance().getIsMan();
        mInitApp = JSON.parseObject(BaseUtils.getData("initApp.txt"), InitApp.class);
        if (isMan) {
            mBannerList.addAll(mInitApp.getResult().getBanner().getMan().getCategory());
            mNavList.addAll(mInitApp.getResult().getNav().getMan().getCategory());
            mRecommendList.addAll(mInitApp.getResult().getRecommend().getMan().getCategory());
        } else {
            mBannerList.addAll(mInitApp.getResult().getBanner().getWoman().getCategory());
            mNavList.addAll(mInitApp.getResult().getNav().getWoman().getCategory());
            mRecommendList.addAll(mInitApp.getResult().getRecommend().getWoman().getCategory());
        }

        // Must come before onRefresh at the end of this method, which copies mSearch into the
        // request.
        initSearch();

        setRefresh(mRefresh);
        mRefresh.setOnRefreshListener(this);
        // The spinner shows at once. tbSearch hides it as soon as a request starts, not when the
        // response arrives.
        mRefresh.setRefreshing(true);

        mListData = new ArrayList<>();
        // The cached first page fills the grid right away, before the first response replaces it.
        if (AppPreference.getInstance().getHomeData() != null) {
            mListData.addAll(AppPreference.getInstance().getHomeData());
        }
        mAdapter = new CommonAdapter<Goods>(getContext(), R.layout.item_home_goods, mListData) {
            @Override
            protected void convert(ViewHolder holder, Goods model, int position) {
                BaseUtils.setItemWH(holder.getView(R.id.iv_cover), 5, 2);
                loadImg((ImageView) holder.getView(R.id.iv_cover), model.getPict_url());
                BaseUtils.setPriceRaw((TextView) holder.getView(R.id.tv_price_raw), model.getUser_type(), model.getPrice_original());
                holder.setText(R.id.tv_volume, BaseUtils.getVolume(model.getVolume()));
                BaseUtils.setSeller((TextView) holder.getView(R.id.tv_title), model.getUser_type(), model.getTitle());
                holder.setText(R.id.tv_coupon, "" + model.getReal_coupon());
                holder.setText(R.id.tv_cash, BaseUtils.getCash(model.getPrice_current(), model.getCommission_rate()));
                BaseUtils.formatPrice((TextView) holder.getView(R.id.tv_price_now), "￥", model.getPrice_current(), 18);
                // Every cell gets a 5dp bottom margin. Only odd positions also get a 5dp right
                // margin, so the spacing alternates between the two columns.
                if (position % 2 == 0) {
                    mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mLayoutParams.setMargins(0, 0, 0, BaseUtils.dp2px(5));
                    holder.getView(R.id.ll_item_goods).setLayoutParams(mLayoutParams);
                } else {
                    mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mLayoutParams.setMargins(0, 0, BaseUtils.dp2px(5), BaseUtils.dp2px(5));
                    holder.getView(R.id.ll_item_goods).setLayoutParams(mLayoutParams);
                }
                holder.getView(R.id.ll_item_goods).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position includes the header view
                        startActivity(new Intent(getContext(), GoodsDetailActivity.class).putExtra("data", mListData.get(position - 1)));
                    }
                });
            }
        };
        // Wraps mAdapter so the recycler can hold a header and a footer. The cast on the next
        // statement depends on the recycler's adapter being that wrapper.
        addFooterView(mRecyclerView, mAdapter);
        LinearLayoutManager mManager = getGLayoutManager(2, true);
        ((GridLayoutManager) mManager).setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter)
                mRecyclerView.getAdapter(), ((GridLayoutManager) mManager).getSpanCount()));
        mRecyclerView.setLayoutManager(mManager);
        // The title bar starts fully transparent over the banner, and onScrolled raises its alpha.
        mLlTitleBar.getBackground().setAlpha(0);
        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // Ignores end-of-list events while a page is already loading, so one scroll can't
                // start two requests or skip a page.
                LoadingFooter.State STATUS = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
                if (STATUS == LoadingFooter.State.Loading) {
                    return;
                }
                if (isMore) {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 16,
                            LoadingFooter.State.Loading, null);
                    // The page is raised before the request. If the request fails, tbSearch lowers
                    // it again so the same page is asked for next time.
                    mPage++;
                    mParam.setPage(mPage);
                    onLoadMore();
                } else {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, 16,
                            LoadingFooter.State.TheEnd, null);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Position 0 is the header. The back-to-top button shows once the header has
                // scrolled fully out of view.
                if (manager.findFirstVisibleItemPosition() > 0) {
                    mIvTop.setVisibility(View.VISIBLE);
                } else {
                    mIvTop.setVisibility(View.GONE);
                }
                totalDy = totalDy + dy;
                if (manager.findViewByPosition(0) != null) {
                    // The fade runs over the banner height less the title bar height. For example,
                    // with a 600px banner and a 150px bar, firstH is 450, so totalDy 225 gives
                    // alpha 0.5, which sets 125, and anything past 450 sets 250.
                    float firstH = mBanner.getHeight() - mLlTitleBar.getHeight();
                    if (totalDy <= firstH) {
                        float alpha = totalDy / firstH;
                        // A negative sum, from scrolling up past the start, is clamped so the
                        // alpha never goes below 0.
                        if (alpha < 0) {
                            alpha = 0;
                        }
                        mLlTitleBar.getBackground().setAlpha((int) (250 * alpha));
                    } else {
                        mLlTitleBar.getBackground().setAlpha(250);
                    }
                    // Halfway through the fade the search box swaps its background. Both branches
                    // set the same white text and icon, so only the background changes.
                    if (totalDy <= firstH / 2) {
                        mTvSearch.setBackgroundResource(R.drawable.search_whit_bg);
                        mTvSearch.setTextColor(getResources().getColor(R.color.white));
                        Drawable drawable = getResources().getDrawable(R.mipmap.nav_ico_sea);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvSearch.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        mTvSearch.setTextColor(getResources().getColor(R.color.white));
                        mTvSearch.setBackgroundResource(R.drawable.search_whit_bg_1);
                        Drawable drawable = getResources().getDrawable(R.mipmap.nav_ico_sea);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvSearch.setCompoundDrawables(drawable, null, null, null);
                    }
                } else {
                    // When the header is not laid out at all, the bar is made opaque directly,
                    // whatever totalDy holds.
                    mLlTitleBar.getBackground().setAlpha(250);
                    mTvSearch.setBackgroundResource(R.drawable.search_whit_bg_1);
                }
            }
        });

        mIvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the alpha and totalDy to the top state at once, since the fade math in
                // onScrolled treats totalDy as the distance from the top.
                mLlTitleBar.getBackground().setAlpha(0);
                totalDy = 0;
                mRecyclerView.scrollToPosition(0);
                mIvTop.setVisibility(View.GONE);
            }
        });

        // The header is attached after the wrapping adapter and the layout manager are set, and
        // its child views are looked up before the setup calls below use them.
        View mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_head, null, false);
        RecyclerViewUtils.setHeaderView(mRecyclerView, mHeadView);
        mBanner = mHeadView.findViewById(R.id.banner);
        RecyclerView rvCategory = mHeadView.findViewById(R.id.category);
        mImg1 = mHeadView.findViewById(R.id.iv_img_1);
        iv_test = mHeadView.findViewById(R.id.iv_test);
        mImg2 = mHeadView.findViewById(R.id.iv_img_2);
        mImg3 = mHeadView.findViewById(R.id.iv_img_3);
        mImg4 = mHeadView.findViewById(R.id.iv_img_4);
        mImg5 = mHeadView.findViewById(R.id.iv_img_5);
        setBanner(mBanner);
        setCategory(rvCategory);
        setRecommend(mImg1, mImg2, mImg3, mImg4, mImg5);
        // First load. It resets the page to 1 and sends the keyword search.
        onRefresh();
    }

    /**
     * Fills a five-column grid from mNavList. A tap opens the category list with the CategoryBean
     * at that position.
     */
    private void setCategory(RecyclerView rvCategory) {
        BaseUtils.cancelFocus(rvCategory);
        mCatAdapter = new CommonAdapter<CategoryBean>(getContext(), R.layout.item_home_nav, mNavList) {
            @Override
            protected void convert(ViewHolder holder, CategoryBean model, int position) {
                // getIvCover holds a resource name, and getResId turns it into a drawable id for
                // the image loader.
                GlideApp.with(getContext())
                        .load(BaseUtils.getResId(model.getIvCover()))
                        .transition(new DrawableTransitionOptions().crossFade())
                        .centerCrop()
                        .into((ImageView) holder.getView(R.id.iv_nav));
                holder.setText(R.id.tv_title, model.getTitle());
            }
        };
        mCatAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                startActivity(new Intent(getContext(), CategoryListActivity.class).putExtra("data", mNavList.get(position)));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        rvCategory.setLayoutManager(getGLayoutManager(5, false));
        rvCategory.setAdapter(mCatAdapter);
    }

    /**
     * Reads entries 0 to 4, so mRecommendList must hold at least five entries or get throws
     * IndexOutOfBoundsException. Each listener reads the list when tapped, so after an in-place
     * refill the tap follows the new entry.
     */
    private void setRecommend(ImageView mImg1, ImageView mImg2, ImageView mImg3, ImageView mImg4, ImageView mImg5) {
        loadImg(mImg1, BaseUtils.getResId(mRecommendList.get(0).getIvCover()));
        loadImg(mImg2, BaseUtils.getResId(mRecommendList.get(1).getIvCover()));
        loadImg(mImg3, BaseUtils.getResId(mRecommendList.get(2).getIvCover()));
        loadImg(mImg4, BaseUtils.getResId(mRecommendList.get(3).getIvCover()));
        loadImg(mImg5, BaseUtils.getResId(mRecommendList.get(4).getIvCover()));
        mImg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CategoryListActivity.class).putExtra("data", mRecommendList.get(0)));
            }
        });
        mImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CategoryListActivity.class).putExtra("data", mRecommendList.get(1)));
            }
        });
        mImg3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CategoryListActivity.class).putExtra("data", mRecommendList.get(2)));
            }
        });
        mImg4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CategoryListActivity.class).putExtra("data", mRecommendList.get(3)));
            }
        });
        mImg5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CategoryListActivity.class).putExtra("data", mRecommendList.get(4)));
            }
        });
    }

    /**
     * The banner's image paths are the ivCover names, which BannerLoad resolves to resources. It
     * auto-plays every 5000 ms with a centered circle indicator, and a tap opens the category at
     * that position.
     */
    private void setBanner(Banner mBanner) {
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mBanner.setImageLoader(new BannerLoad());
        List<String> urls = new ArrayList<>();
        for (CategoryBean model : mBannerList) {
            urls.add(model.getIvCover());
        }
        mBanner.setImages(urls);
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(5000);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        mBanner.start();
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                startActivity(new Intent(getContext(), CategoryListActivity.class).putExtra("data", mBannerList.get(position)));
            }
        });

    }

    /**
     * The only bound view is the search box, which opens the search screen.
     */
    @OnClick({R.id.tv_search})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                startAct(SearchActivity.class);
                break;
        }
    }

    /**
     * A refresh always starts over at page 1 with isMore back on. The list itself is cleared only
     * when the page-1 response has data.
     */
    @Override
    public void onRefresh() {
        mPage = 1;
        isMore = true;
        mParam.setPage(mPage);
        mParam.setKeywords(mSearch);
        tbSearch();
    }

    /**
     * The scroll listener has already raised the page in mParam before this call.
     */
    private void onLoadMore() {
        tbSearch();
    }

    /**
     * Picks a keyword pair from the day of the month modulo 6, with the gender choosing the
     * member. For example, on the 14th, 14 % 6 = 2, so case 2 is used. Days 1 to 31 reach all six
     * cases, so mSearch is always set.
     */
    private void initSearch() {
        int day = Calendar.getInstance().get(Calendar.DATE);
        switch (day % 6) {
            case 0:
                mSearch = isMan ? "男装" : "女装";
                break;
            case 1:
                mSearch = isMan ? "男鞋" : "女鞋";
                break;
            case 2:
                mSearch = isMan ? "牛仔裤男" : "连衣裙";
                break;
            case 3:
                mSearch = isMan ? "短裤男" : "短裤女";
                break;
            case 4:
                mSearch = isMan ? "凉鞋男" : "半身裙";
                break;
            case 5:
                mSearch = isMan ? "套装男" : "套装女";
                break;
        }
    }

    /**
     * Single entry point for page 1 and load-more requests. The result depends on mPage and mParam
     * being set by the caller.
     */
    private void tbSearch() {
        mRefresh.setRefreshing(false);
        // With no network, the footer shows the error state and a load-more's page is stepped
        // back, so the next scroll requests the page that failed again.
        if (!BaseUtils.isNetwork(getContext())) {
            if (mPage > 1) {
                mPage--;
                mParam.setPage(mPage);
            }
            ToastUtil.showLongMsg(R.string.net_fail);
            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
        } else {
            // The page asked for is kept, so a response that a refresh has overtaken is dropped.
            final int page = mPage;
            HttpHelper.tbSearch(mParam, getActivity(), new HttpHelper.TbResult() {
                @Override
                public void doNext(String response) {
                    if (page != mPage) {
                        return;
                    }
                    try {
                        // An empty body is handled like no network: the load-more page steps back
                        // and the footer shows the error.
                        if (TextUtils.isEmpty(response)) {
                            if (mPage > 1) {
                                mPage--;
                                mParam.setPage(mPage);
                            }
                            ToastUtil.showLongMsg(R.string.net_fail);
                            RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
                        } else {
                            TbGoodsList mTbGoods = JSON.parseObject(response, TbGoodsList.class);
                            // Each level of the response is checked for null. A response with no
                            // items ends paging without clearing the list.
                            if (mTbGoods.getTbk_dg_material_optional_response() != null
                                    && mTbGoods.getTbk_dg_material_optional_response().getResult_list() != null
                                    && mTbGoods.getTbk_dg_material_optional_response().getResult_list().getMap_data() != null
                                    && mTbGoods.getTbk_dg_material_optional_response().getResult_list().getMap_data().size() > 0) {
                                // Page 1 replaces the list, and later pages append to it.
                                if (mPage == 1) {
                                    mListData.clear();
                                }
                                // Counts the skipped items of this page, which feeds the end test
                                // below.
                                int count = 0;
                                for (TbGoodsList.TbkDgMaterialOptionalResponseBean.ResultListBean.MapDataBean model : mTbGoods.getTbk_dg_material_optional_response().getResult_list().getMap_data()) {
                                    // Items with no sales volume are skipped.
                                    if (model.getVolume() < 1) {
                                        count++;
                                        continue;
                                    }
                                    Goods goodsBean = new Goods();
                                    goodsBean.setPict_url(model.getPict_url());
                                    goodsBean.setVolume(model.getVolume());
                                    //商品名
                                    goodsBean.setTitle(model.getTitle());
                                    goodsBean.setPrice_original(model.getZk_final_price());
                                    goodsBean.setUser_type(model.getUser_type());
                                    goodsBean.setCoupon_info(model.getCoupon_info());
                                    goodsBean.setCoupon_start_time(model.getCoupon_start_time());
                                    //优惠卷url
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
                                    // Image URLs are joined with a comma after each one, so a and
                                    // b give "a,b,".
                                    StringBuilder urls = new StringBuilder();
                                    if (model.getSmall_images() != null && model.getSmall_images().getString() != null && model.getSmall_images().getString().size() > 0) {
                                        for (String url : model.getSmall_images().getString()) {
                                            url += ",";
                                            urls.append(url);
                                        }
                                    }
                                    goodsBean.setSmall_images(urls.toString());
                                    // The coupon amount, taken from the text between "减" and "元",
                                    // is multiplied by 100 to match the scale of getPriceNow. For
                                    // example, an amount of 20 subtracts 2000.
                                    int priceNow;
                                    if (!TextUtils.isEmpty(model.getCoupon_info())) {
                                        // Integer.valueOf throws if the pattern finds no number.
                                        // That item is then skipped and counted like a filtered
                                        // one, and the rest of this page is still read.
                                        int realCoupon;
                                        try {
                                            realCoupon = Integer.valueOf(BaseUtils.getSubUtilSimple(model.getCoupon_info(), "减(.*?)元"));
                                        } catch (NumberFormatException e) {
                                            count++;
                                            continue;
                                        }
                                        goodsBean.setReal_coupon(realCoupon);
                                        priceNow = BaseUtils.getPriceNow(model.getZk_final_price()) - (realCoupon * 100);
                                        goodsBean.setIsCoupon(true);
                                    } else {
                                        goodsBean.setIsCoupon(false);
                                        priceNow = BaseUtils.getPriceNow(model.getZk_final_price());
                                    }
                                    goodsBean.setPrice_current(priceNow);
                                    // The commission rate string from the response is parsed as an
                                    // integer and divided by 100 before it is stored. An item whose
                                    // rate does not parse is skipped like the coupon case above.
                                    try {
                                        goodsBean.setCommission_rate(BaseUtils.division1(Integer.valueOf(model.getCommission_rate()), 100));
                                    } catch (NumberFormatException e) {
                                        count++;
                                        continue;
                                    }
                                    // Items whose final price is 10 or less are counted as skipped
                                    // and not shown.
                                    if (priceNow > 10) {
                                        mListData.add(goodsBean);
                                    } else {
                                        count++;
                                    }
                                }
                                // The footer goes back to normal first and is switched to the end
                                // state below if paging stops here.
                                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                                // Paging stops when the page held fewer than 16 items, page 50 has
                                // been reached, or all 16 items were skipped. For example, 12 raw
                                // items end it, and so does 16 raw items with 16 skipped.
                                if (mTbGoods.getTbk_dg_material_optional_response().getResult_list().getMap_data().size() < 16 || mPage == 50 || count == 16) {
                                    isMore = false;
                                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.TheEnd);
                                }
                            } else {
                                isMore = false;
                                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.TheEnd);
                            }
                            // Only the first page is cached. The adapter is notified for every
                            // page, so appended goods show too.
                            if (mPage == 1) {
                                AppPreference.getInstance().putHomeData(mListData);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // Any exception while the response is read is only logged. Items added
                        // before the failure stay in mListData, but the adapter is not notified.
                        Log.i("lxl", "lxl：" + e.toString());
                    }
                }
            });
        }
    }

    /**
     * Rebuilds only when the fragment becomes visible and the stored gender no longer matches
     * isMan.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && (isMan != AppPreference.getInstance().getIsMan())) {
            mBannerList.clear();
            mNavList.clear();
            mRecommendList.clear();
            isMan = AppPreference.getInstance().getIsMan();
            if (isMan) {
                mBannerList.addAll(mInitApp.getResult().getBanner().getMan().getCategory());
                mNavList.addAll(mInitApp.getResult().getNav().getMan().getCategory());
                mRecommendList.addAll(mInitApp.getResult().getRecommend().getMan().getCategory());
            } else {
                mBannerList.addAll(mInitApp.getResult().getBanner().getWoman().getCategory());
                mNavList.addAll(mInitApp.getResult().getNav().getWoman().getCategory());
                mRecommendList.addAll(mInitApp.getResult().getRecommend().getWoman().getCategory());
            }
            // The banner is set up again from the refilled list, and the nav adapter is notified
            // because it holds mNavList.
            setBanner(mBanner);
            mCatAdapter.notifyDataSetChanged();
            setRecommend(mImg1, mImg2, mImg3, mImg4, mImg5);
            // A new keyword is chosen for the new gender before onRefresh loads page 1 with it.
            initSearch();
            onRefresh();
            // Returns the grid to the top the same way the back-to-top button does, with the bar
            // transparent and totalDy at 0.
            mLlTitleBar.getBackground().setAlpha(0);
            totalDy = 0;
            mRecyclerView.scrollToPosition(0);
            mIvTop.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a result, then banner/nav/recommend, then man/woman, then "category" nesting of maps
     * with two sample entries per list, the same path that initData reads through InitApp, and
     * logs it as JSON.
     */
    private void test() {
        Map<String, List<Category>> mNavMapM = new HashMap<>();
        Map<String, List<Category>> mNavMapW = new HashMap<>();
        Map<String, List<Category>> mBannerMapM = new HashMap<>();
        Map<String, List<Category>> mBannerMapW = new HashMap<>();
        Map<String, List<Category>> mRecommendMapM = new HashMap<>();
        Map<String, List<Category>> mRecommendMapW = new HashMap<>();
        List<Category> mNavListM = new ArrayList<>();
        List<Category> mNavListW = new ArrayList<>();
        List<Category> mBannerListM = new ArrayList<>();
        List<Category> mBannerListW = new ArrayList<>();
        List<Category> mRecommendListM = new ArrayList<>();
        List<Category> mRecommendListW = new ArrayList<>();
        Map<String, Map<String, List<Category>>> mNavMap = new HashMap<>();
        Map<String, Map<String, List<Category>>> mRecommendMap = new HashMap<>();
        Map<String, Map<String, List<Category>>> mBannerMap = new HashMap<>();
        Map<String, Map<String, Map<String, List<Category>>>> mInitAppMap = new HashMap<>();
        Map<String, Map<String, Map<String, Map<String, List<Category>>>>> mResultMap = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            mBannerListM.add(getCategory());
            mNavListM.add(getCategory());
            mRecommendListM.add(getCategory());
        }
        for (int i = 0; i < 2; i++) {
            mBannerListW.add(getCategory());
            mNavListW.add(getCategory());
            mRecommendListW.add(getCategory());
        }
        mBannerMapM.put("category", mBannerListM);
        mNavMapM.put("category", mNavListM);
        mRecommendMapM.put("category", mRecommendListM);
        mBannerMapW.put("category", mBannerListW);
        mNavMapW.put("category", mNavListW);
        mRecommendMapW.put("category", mRecommendListW);
        mBannerMap.put("man", mBannerMapM);
        mBannerMap.put("woman", mBannerMapW);
        mNavMap.put("man", mNavMapM);
        mNavMap.put("woman", mNavMapW);
        mRecommendMap.put("man", mRecommendMapM);
        mRecommendMap.put("woman", mRecommendMapW);
        mInitAppMap.put("banner", mBannerMap);
        mInitAppMap.put("nav", mNavMap);
        mInitAppMap.put("recommend", mRecommendMap);
        mResultMap.put("result", mInitAppMap);
        InitApp app = JSON.parseObject(BaseUtils.getData("initApp.txt"), InitApp.class);
        Log.i("lxl", "lxl：" + JSON.toJSONString(mResultMap));
    }

    /**
     * Returns a fixed sample Category that holds one Brand, since the inner loop runs once.
     */
    private Category getCategory() {
        Category mCategory = new Category();
        mCategory.setIvCover("nanzhuang");
        mCategory.setTitle("女装");
        mCategory.setKeyword("女装");
        List<Brand> mCatBrandList = new ArrayList<>();
        for (int j = 0; j < 1; j++) {
            Brand mSecBrand = new Brand();
            mSecBrand.setBrand(true);
            mSecBrand.setBg("baicaowei_bg");
            mSecBrand.setIntro("一叶子....");
            mSecBrand.setKeyword("一叶子");
            mSecBrand.setLogo("yiyezi_bg");
            mSecBrand.setTitle("一叶子");
            mCatBrandList.add(mSecBrand);
        }
        mCategory.setSubCate(mCatBrandList);
        return mCategory;
    }

    /**
     * The banner path is turned into a string and resolved as a resource id. It loads at the
     * view's current width and height, with the default image shown while loading and on error.
     */
    public class BannerLoad extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideApp.with(context).load(BaseUtils.getResId(path + ""))
                    .centerCrop()
                    .transition(new DrawableTransitionOptions().crossFade())
                    .error(R.mipmap.default_image)
                    .placeholder(R.mipmap.default_image)
                    .override(imageView.getWidth(), imageView.getHeight())
                    .into(imageView);
        }
    }
}
