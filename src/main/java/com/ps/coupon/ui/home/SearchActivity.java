/*
 * Runs a product search screen that switches between a tag panel (stored history and built-in hot
 * keywords) and a paged result list. A keyword can come from the intent extra "data", the edit
 * box, a tag tap or an "action_search" broadcast. Each of these ends in search(), which normalizes
 * the keyword, clears the price range, saves history and calls onRefresh. onRefresh resets mPage
 * and isMore, copies state into mParam and calls tbSearch, whose callback turns the JSON response
 * into Goods rows in mListData for mAdapter. Scrolling to the end raises mPage and loads the next
 * page through the same tbSearch path.
 */
package com.ps.coupon.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.fastjson.JSON;
import com.cundong.recyclerview.EndlessRecyclerOnScrollListener;
import com.gyf.barlibrary.ImmersionBar;
import com.ps.coupon.R;
import com.ps.coupon.greendao.Goods;
import com.ps.coupon.network.HttpHelper;
import com.ps.coupon.network.model.ParamEntity;
import com.ps.coupon.network.model.TbGoodsList;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.ui.pop.FilterPop;
import com.ps.coupon.widgets.control.ClearEditText;
import com.ps.coupon.widgets.control.MyTextWatcher;
import com.ps.coupon.widgets.control.weight.LoadingFooter;
import com.ps.coupon.widgets.control.weight.RecyclerViewStateUtils;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.ToastUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.et_search)
    ClearEditText mEtSearch;
    @BindView(R.id.sv_history)
    ScrollView mSvHistory;

    @BindView(R.id.tf_history)
    TagFlowLayout mTfHistory;
    @BindView(R.id.tf_hot)
    TagFlowLayout mTfHot;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.iv_error)
    ImageView mIvError;
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.ll_clear)
    LinearLayout mLlClear;
    @BindView(R.id.ll_category)
    LinearLayout mLlCategory;
    @BindView(R.id.tv_default)
    TextView mTvDefault;
    @BindView(R.id.tv_tmall)
    TextView mTvTmall;
    @BindView(R.id.tv_price)
    TextView mTvPrice;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.iv_price)
    ImageView mIvPrice;
    @BindView(R.id.recycleview)
    RecyclerView mRecycleview;
    @BindView(R.id.ll_price)
    LinearLayout mLlPrice;
    @BindView(R.id.ll_title_bar)
    LinearLayout mLlTitleBar;

    @BindView(R.id.iv_top)
    ImageView mIvTop;

    @BindView(R.id.rl_clear)
    RelativeLayout mRlClear;
    @BindView(R.id.tv_Retry)
    TextView mTvRetry;


    /**
     * Created on the first setFilter call and reused after that; it is built with the mParam that
     * existed at that moment.
     */
    FilterPop mFilterPop;

    /**
     * Current keyword. The text watcher keeps it equal to the trimmed box text, and tag taps and
     * broadcasts set it directly; search() replaces it with the BaseUtils.getKey result before
     * querying.
     */
    String mSearch = "";

    /**
     * Holds the hot-tag adapter after showHotSearch and is overwritten by showHistory. Each
     * TagFlowLayout keeps the adapter it was given, so this reference is only the most recently
     * built one.
     */
    TagAdapter mHistoryAdapter;
    CommonAdapter<Goods> mAdapter;

    /**
     * The up to 20 history entries currently shown, newest first; history tag clicks index into
     * this list, so it must stay in step with the history adapter.
     */
    List<String> mHistorys;
    /**
     * Entries have the form "keyword,flag"; showHotSearch shows the part before the comma and
     * highlights the tag when the flag is "1".
     */
    List<String> mHotList;
    List<String> mListHotM;
    List<String> mListHotW;


    /**
     * Backing list handed to mAdapter by reference, so changing it and calling
     * notifyDataSetChanged is enough to redraw. A page-1 response clears it and later pages append
     * to it; item clicks index into it.
     */
    List<Goods> mListData;

    InputMethodManager inputMethodManager;

    /**
     * True while the tag panel is showing; onKeyDown finishes the activity only in that state.
     */
    boolean isHistory = true;

    /**
     * 1-based page number copied into mParam; tbSearch treats page 50 as the last page.
     */
    int mPage = 1;

    /**
     * Set to false once a response shows there are no more pages; onRefresh sets it back to true.
     */
    boolean isMore = true;



    @Override
    protected String classLabel() {
        return "搜索";
    }

    @Override
    public int getContentViewId() {
        return R.layout.search_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only devices where ImmersionBar reports no dark status-bar font support get fixed
        // 15dp/8dp padding on the title bar.
        if (!ImmersionBar.isSupportStatusBarDarkFont()) {
            mLlTitleBar.setPadding(BaseUtils.dp2px(15), BaseUtils.dp2px(8), BaseUtils.dp2px(15), BaseUtils.dp2px(8));
        }

        // Must run before showHotSearch at the end of this method, which binds mHotList.
        initHotSearch();
        mParam = new ParamEntity();
        // May be null when the extra is missing; the TextUtils.isEmpty check below treats null the
        // same as empty.
        mSearch = getIntent().getStringExtra("data");
        mParam.setKeywords(mSearch);
        setRefresh(mRefresh);
        mRefresh.setOnRefreshListener(this);
        // Paired with unregisterReceiver in onDestroy.
        register();
        // Both lists are created before the first showContent or search call below, because
        // showHistory fills mHistorys and tbSearch reads mListData.size() when offline.
        mListData = new ArrayList<>();
        mHistorys = new ArrayList<>();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware Enter key; returning
                // true consumes the event so the box gets no newline.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // Keeps mSearch in sync with every edit. Clearing the box switches back to the tag panel
        // at once, even while results are showing.
        mEtSearch.addTextChangedListener(new MyTextWatcher(new MyTextWatcher.MyWatcher() {
            @Override
            public void onAfterChange(Editable s) {
                mSearch = s.toString().trim();
                if (TextUtils.isEmpty(mSearch)) {
                    showContent(true);
                }
            }
        }));
        // With no keyword the screen opens on the tag panel with the keyboard up; otherwise it
        // searches at once.
        if (TextUtils.isEmpty(mSearch)) {
            showContent(true);
            showSoft();
        } else {
            showContent(false);
            search();
        }
        // Runs after search(), so the box shows the keyword; setText also fires the watcher above,
        // which stores the trimmed text back into mSearch.
        mEtSearch.setText(mSearch);
        mAdapter = new CommonAdapter<Goods>(this, R.layout.item_hot_goods, mListData) {
            @Override
            protected void convert(ViewHolder holder, final Goods model, int position) {
                loadImg((ImageView) holder.getView(R.id.iv_cover), model.getPict_url());
                BaseUtils.setSeller((TextView) holder.getView(R.id.tv_title), model.getUser_type(), model.getTitle());
                BaseUtils.setPriceRaw((TextView) holder.getView(R.id.tv_price_raw), model.getUser_type(), model.getPrice_original());
                holder.setText(R.id.tv_buy_num, BaseUtils.getVolume(model.getVolume()));

                // price_current uses the same units as BaseUtils.getPriceNow, in which tbSearch
                // counts each unit of coupon value as 100.
                BaseUtils.formatPrice((TextView) holder.getView(R.id.tv_price_now), "￥", model.getPrice_current(), 20);

                // Coupon layout (coupon amount, original price, cash value) shows only when the
                // item has a coupon and a positive amount; otherwise the plain buy label replaces
                // it.
                if (model.getIsCoupon() && model.getReal_coupon() > 0) {
                    holder.setText(R.id.tv_coupon, model.getReal_coupon() + "");
                    holder.getView(R.id.ll_coupon).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_shop).setVisibility(View.GONE);
                    holder.getView(R.id.tv_price_raw).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_cash).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_cash, BaseUtils.getCash(model.getPrice_current(), model.getCommission_rate()));

                } else {
                    holder.getView(R.id.tv_cash).setVisibility(View.GONE);
                    holder.getView(R.id.ll_coupon).setVisibility(View.GONE);
                    holder.getView(R.id.tv_shop).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_shop, "立即购买");
                    holder.getView(R.id.tv_price_raw).setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(model.getShop_title())) {
                    holder.getView(R.id.tv_store_name).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_store_name, model.getShop_title() + " >");

                }

            }
        };
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Keywords that BaseUtils.isPreciseSearch accepts open the item's click URL
                // through AlibcTrade; all others open GoodsDetailActivity with the Goods as the
                // "data" extra.
                if (BaseUtils.isPreciseSearch(mSearch)) {
                    getCoupon(mListData.get(position).getCoupon_click_url());
                } else {
                    startActivity(new Intent(SearchActivity.this, GoodsDetailActivity.class).putExtra("data", mListData.get(position)));
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecycleview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // A Loading footer means a page request is already in flight, so a second
                // end-of-list event is ignored instead of asking for another page.
                LoadingFooter.State STATUS = RecyclerViewStateUtils.getFooterViewState(mRecycleview);
                if (STATUS == LoadingFooter.State.Loading) {
                    return;
                } else {
                    if (isMore) {

                        // The 16 passed here is the same 16 that tbSearch compares the raw item
                        // count against when it decides the list has ended.
                        RecyclerViewStateUtils.setFooterViewState(SearchActivity.this, mRecycleview, 16, LoadingFooter.State.Loading, null);

                        // The page is advanced before the request. A failed load steps it back, and
                        // onRefresh later resets it to 1.
                        mPage++;
                        mParam.setPage(mPage);
                        // Unlike onRefresh, this path does not call setParam, so sort, tmall and
                        // coupon settings stay as the last refresh left them.
                        onLoadMore();
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(SearchActivity.this, mRecycleview, 16, LoadingFooter.State.TheEnd, null);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The back-to-top button shows once the first visible position is 4 or more. The
                // cast assumes getVLayoutManager returns a LinearLayoutManager.
                if (manager.findFirstVisibleItemPosition() > 3) {
                    mIvTop.setVisibility(View.VISIBLE);
                } else {
                    mIvTop.setVisibility(View.GONE);
                }

            }
        });
        // Adds the loading footer that RecyclerViewStateUtils switches between Loading, Normal,
        // TheEnd and NetWorkError.
        addFooterView(mRecycleview, mAdapter);
        mRecycleview.setLayoutManager(getVLayoutManager(true));

        // Hot tags are bound once per activity; only the history panel is rebuilt later.
        showHotSearch();

    }

    /**
     * Builds both keyword lists on each create and copies one into mHotList based on the stored
     * gender preference, so a preference change shows up the next time the screen opens.
     */
    private void initHotSearch() {
        mListHotM = new ArrayList<>();
        mListHotW = new ArrayList<>();
        mHotList = new ArrayList<>();
        mListHotM.add("沙滩裤,0");
        mListHotM.add("男士洗面奶,1");
        mListHotM.add("鸭舌帽男,0");
        mListHotM.add("剃须刀,1");
        mListHotM.add("蓝牙耳机,1");
        mListHotM.add("牛仔裤男,0");
        mListHotM.add("T恤男,1");
        mListHotM.add("墨镜男,0");
        mListHotM.add("拖鞋男,0");
        mListHotM.add("帆布鞋男,1");
        mListHotM.add("泳裤,0");
        mListHotM.add("移动硬盘,1");

        mListHotW.add("连衣裙,0");
        mListHotW.add("护肤套装,1");
        mListHotW.add("凉鞋女,0");
        mListHotW.add("雪纺衫,1");
        mListHotW.add("牛仔裤女,1");
        mListHotW.add("吊带,0");
        mListHotW.add("面膜,1");
        mListHotW.add("美瞳,0");
        mListHotW.add("美妆工具,1");
        mListHotW.add("口红,0");
        mListHotW.add("钱包女,1");
        mListHotW.add("文胸套装,0");

        if (AppPreference.getInstance().getIsMan()) {
            mHotList.addAll(mListHotM);
        } else {
            mHotList.addAll(mListHotW);
        }

    }


    /**
     * The default and tmall tabs only flip isTmall and reload from page 1, so keyword and price
     * range stay as they are. Clearing stores null history and then redraws the history panel from
     * storage.
     */
    @OnClick({R.id.iv_top, R.id.tv_search, R.id.tv_default, R.id.tv_tmall, R.id.ll_price, R.id.ll_clear})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_top:
                mRecycleview.scrollToPosition(0);
                mIvTop.setVisibility(View.GONE);
                break;
            case R.id.tv_default:
                recover(mTvDefault);
                isTmall = false;
                onRefresh();
                break;
            case R.id.tv_search:
                search();
                break;
            case R.id.tv_tmall:
                recover(mTvTmall);
                isTmall = true;
                onRefresh();
                break;
            case R.id.ll_price:
                setFilter();
                break;
            case R.id.ll_clear:
                AppPreference.getInstance().putHistory(null);
                showHistory();
                break;
            default:
                break;

        }
    }


    /**
     * Reaches the request only through setParam, so any change to it needs an onRefresh to take
     * effect.
     */
    boolean isTmall = false;

    /**
     * Turns both tabs gray and then highlights the given one. The price button is highlighted only
     * when mParam has a price range; min and max both 0 means no range.
     */
    private void recover(TextView textView) {

        mTvDefault.setTextColor(getResources().getColor(R.color.gray_normal));
        mTvTmall.setTextColor(getResources().getColor(R.color.gray_normal));
        if (mParam.getMinPrice() == 0 && mParam.getMaxPrice() == 0) {
            mIvPrice.setBackgroundResource(R.mipmap.icon_search_filter);
            mTvPrice.setTextColor(getResources().getColor(R.color.gray_normal));
        } else {
            mIvPrice.setBackgroundResource(R.mipmap.icon_search_filter_selected);
            mTvPrice.setTextColor(getResources().getColor(R.color.main_color));
        }
        textView.setTextColor(getResources().getColor(R.color.main_color));
    }


    /**
     * Highlights the price button as soon as the popup opens; the dismiss listener then restores
     * it from the final mParam. On confirm, the popup's ParamEntity replaces mParam and the list
     * reloads from the top.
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
                    mRecycleview.scrollToPosition(0);
                    onRefresh();

                }
            });
        }
        mFilterPop.showAsDropDown(mLlCategory);
        // Registered again on every show; it checks the same min and max condition as recover so
        // the button matches the filter after closing.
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
     * Opens the URL natively through AlibcTrade with an isv_code extra parameter, showing
     * loadDialog until a callback arrives. onResume also dismisses the dialog when the user comes
     * back.
     */
    private void getCoupon(String url) {
        loadDialog.show();
        Map<String, String> exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        AlibcBasePage page = new AlibcPage(url);
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, true);
        AlibcTrade.show(this, page, showParams, null, exParams,
                new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                        loadDialog.dismissDialog();

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        loadDialog.dismissDialog();

                    }
                });
    }


    /**
     * Also stores the mode in isHistory for the back key. Tag mode hides the list, error views,
     * top button and category bar and re-reads history; list mode leaves the error views to
     * tbSearch.
     */
    private void showContent(boolean isTag) {
        isHistory = isTag;
        if (isTag) {
            mRefresh.setVisibility(View.GONE);
            mSvHistory.setVisibility(View.VISIBLE);
            mTvError.setVisibility(View.GONE);
            mIvError.setVisibility(View.GONE);
            mIvTop.setVisibility(View.GONE);
            mLlCategory.setVisibility(View.GONE);
            showHistory();

        } else {
            mSvHistory.setVisibility(View.GONE);
            mRefresh.setVisibility(View.VISIBLE);
            mLlCategory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty keyword only shows a toast. Otherwise the keyword, a cleared price range and the
     * default tab are set before onRefresh, because setParam reads the keyword to choose the
     * coupon flag.
     */
    private void search() {


        if (TextUtils.isEmpty(mSearch)) {
            ToastUtil.showLongMsg("请输入搜索内容");
        } else {

            mSearch = BaseUtils.getKey(mSearch);
            mParam.setKeywords(mSearch);
            mParam.setMinPrice(0);
            mParam.setMaxPrice(0);
            recover(mTvDefault);
            isTmall = false;
            showContent(false);
            putHistory();
            hideSoftInput();
            onRefresh();
        }

    }

    /**
     * putHistory appends new keywords at the end, so reversing puts the newest first. For example,
     * stored [a, b, c] shows c, b, a, capped at 20 tags. An empty store hides the clear row and
     * the tags.
     */
    private void showHistory() {
        List<String> mHistoryList = AppPreference.getInstance().getHistory();
        Collections.reverse(mHistoryList);

        if (mHistoryList.size() != 0) {
            mHistorys.clear();

            for (String model : mHistoryList) {
                mHistorys.add(model);
                if (mHistorys.size() == 20) {
                    break;
                }

            }
            mRlClear.setVisibility(View.VISIBLE);
            mTfHistory.setVisibility(View.VISIBLE);
            mHistoryAdapter = new TagAdapter<String>(mHistorys) {
                @Override
                public View getView(FlowLayout parent, int position, String model) {
                    TextView textView = (TextView) LayoutInflater.from(SearchActivity.this)
                            .inflate(R.layout.item_search_history, mTfHistory, false);
                    textView.setText(model);
                    return textView;
                }
            };
            // Looks the keyword up by position in mHistorys, which matches the order the adapter
            // shows.
            mTfHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    mSearch = mHistorys.get(position);
                    recover(mTvDefault);
                    mEtSearch.setText(mSearch);
                    search();
                    return false;
                }
            });
            mTfHistory.setAdapter(mHistoryAdapter);

        } else {
            mRlClear.setVisibility(View.GONE);
            mTfHistory.setVisibility(View.GONE);

        }


    }

    /**
     * Removing before appending moves a repeated keyword to the newest spot instead of storing it
     * twice. For example, [a, b, c] plus b becomes [a, c, b]. Nothing limits the stored size here;
     * only showHistory caps what is displayed.
     */
    private void putHistory() {
        List<String> mHistory = AppPreference.getInstance().getHistory();
        if (mHistory.contains(mSearch)) {// 移除重复数据
            mHistory.remove(mSearch);
        }
        mHistory.add(mSearch);// 添加最新搜索记录

        AppPreference.getInstance().putHistory(mHistory);
    }

    /**
     * Only works when some view has focus; afterwards focus leaves the search box so the keyboard
     * does not come back on its own.
     */
    private void hideSoftInput() {
        if (inputMethodManager != null) {
            View v = getCurrentFocus();
            if (v != null) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mEtSearch.clearFocus();
            }
        }
    }

    @Override
    protected void onResume() {
        isSearch = false;
        super.onResume();
        // Dismisses a dialog still showing from getCoupon when the user returns from the native
        // page.
        if (loadDialog != null) {
            loadDialog.dismissDialog();
        }

    }

    /**
     * Clearing the text fires the watcher, which switches to the tag panel. The window is then
     * asked to show the keyboard for the focused box.
     */
    private void showSoft() {

        mEtSearch.setText("");
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


    }

    /**
     * Used by pull-to-refresh, the tabs, the filter popup and search(); every path restarts at
     * page 1 with isMore true, and the old rows are dropped only when the page-1 response arrives.
     */
    @Override
    public void onRefresh() {
        mPage = 1;
        isMore = true;
        setParam();
        tbSearch();
    }

    private void onLoadMore() {
        tbSearch();
    }

    /**
     * Sort is always total_sales_des and start_tk_rate is always 0. The coupon flag is false for
     * keywords that BaseUtils.isPreciseSearch accepts and true for all others.
     */
    private void setParam() {
        mParam.setPage(mPage);
        mParam.setSort("total_sales_des");
        mParam.setTmall(isTmall);
        mParam.setStart_tk_rate(0);
        if (BaseUtils.isPreciseSearch(mParam.getKeywords())) {
            mParam.setCoupon(false);
        } else {
            mParam.setCoupon(true);
        }
    }

    /**
     * Stops the refresh spinner before the request is made. When offline, the page that the scroll
     * listener advanced is stepped back: for example, a failed load of page 3 leaves mPage at 2,
     * so the next scroll asks for 3 again.
     */
    private void tbSearch() {
        mRefresh.setRefreshing(false);
        if (!BaseUtils.isNetwork(this)) {
            if (mPage > 1) {
                mPage--;
            }
            RecyclerViewStateUtils.setFooterViewState(mRecycleview, LoadingFooter.State.NetWorkError);
            ToastUtil.showLongMsg(R.string.net_fail);
            // The full-screen error shows only when there are no rows yet; existing rows stay
            // visible with an error footer.
            if (mListData.size() == 0) {
                mTvError.setVisibility(View.VISIBLE);
                mIvError.setVisibility(View.VISIBLE);
                mTvError.setText("加载失败");
                mIvError.setBackgroundResource(R.mipmap.jiazaishibai);
            } else {
                mTvError.setVisibility(View.GONE);
                mIvError.setVisibility(View.GONE);
            }
            return;
        }
        HttpHelper.tbSearch(mParam, this, new HttpHelper.TbResult() {
            @Override
            public void doNext(String response) {

                try {
                    // The list is cleared here, when the page-1 response arrives, so old results
                    // stay visible while a refresh is loading.
                    if (mPage == 1) {
                        mRecycleview.scrollToPosition(0);
                        mListData.clear();
                    }
                    if (mRefresh != null) {
                        mRefresh.setRefreshing(false);
                    }

                    // An empty response is handled like being offline: the page is stepped back
                    // and an error footer is shown.
                    if (TextUtils.isEmpty(response)) {
                        if (mPage > 1) {
                            mPage--;
                        }
                        RecyclerViewStateUtils.setFooterViewState(mRecycleview, LoadingFooter.State.NetWorkError);
                        ToastUtil.showLongMsg(R.string.net_fail);
                        if (mAdapter.getItemCount() == 0) {
                            mTvError.setVisibility(View.VISIBLE);
                            mIvError.setVisibility(View.VISIBLE);
                            mTvError.setText("加载失败");
                            mIvError.setBackgroundResource(R.mipmap.jiazaishibai);
                        } else {
                            mTvError.setVisibility(View.GONE);
                            mIvError.setVisibility(View.GONE);
                        }
                    } else {
                        TbGoodsList mTbGoods = JSON.parseObject(response, TbGoodsList.class);
                        // If any level of the parsed response is null or map_data is empty, the
                        // not-found branch ends paging and shows the empty-state image.
                        if (mTbGoods.getTbk_dg_material_optional_response() != null
                                && mTbGoods.getTbk_dg_material_optional_response().getResult_list() != null
                                && mTbGoods.getTbk_dg_material_optional_response().getResult_list().getMap_data() != null
                                && mTbGoods.getTbk_dg_material_optional_response().getResult_list().getMap_data().size() > 0) {


                            // Counts items from this page that are dropped, either for zero volume
                            // or for a low price; the end-of-list check below uses this count.
                            int count = 0;
                            for (TbGoodsList.TbkDgMaterialOptionalResponseBean.ResultListBean.MapDataBean model : mTbGoods.getTbk_dg_material_optional_response().getResult_list().getMap_data()) {

                                if (model.getVolume() < 1) {
                                    count = count + 1;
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
                                // Prefixes "https:" to the coupon share URL, or to the item URL
                                // when there is none, which assumes the response gives URLs
                                // without a scheme.
                                goodsBean.setCoupon_click_url(TextUtils.isEmpty(model.getCoupon_share_url()) ? "https:" + model.getUrl() : "https:" + model.getCoupon_share_url());
                                goodsBean.setCoupon_end_time(model.getCoupon_end_time());
                                goodsBean.setNum_iid(model.getNum_iid());
                                goodsBean.setIsCoupon(true);
                                goodsBean.setIsLimit(false);
                                goodsBean.setShop_title(model.getShop_title());

                                // Joins the small image URLs with a comma after each one. For
                                // example, [a, b] becomes "a,b,".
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
                                    // Takes the number between 减 and 元 in coupon_info. A value
                                    // that is not a whole number makes Integer.valueOf throw, and
                                    // the catch below handles it. For example, a coupon of 5
                                    // subtracts 500 from the getPriceNow price.
                                    int realCoupon = Integer.valueOf(BaseUtils.getSubUtilSimple(model.getCoupon_info(), "减(.*?)元"));
                                    goodsBean.setReal_coupon(realCoupon);
                                    priceNow = BaseUtils.getPriceNow(model.getZk_final_price()) - (realCoupon * 100);
                                    goodsBean.setIsCoupon(true);

                                } else {
                                    goodsBean.setIsCoupon(false);
                                    priceNow = BaseUtils.getPriceNow(model.getZk_final_price());
                                }

                                goodsBean.setPrice_current(priceNow);
                                // commission_rate arrives as a string; it is parsed and divided by
                                // 100 through BaseUtils.division1.
                                goodsBean.setCommission_rate(BaseUtils.division1(Integer.valueOf(model.getCommission_rate()), 100));

                                // Drops items whose final price is below 10 in getPriceNow units,
                                // unless the keyword is a precise search.
                                if (priceNow < 10 && !BaseUtils.isPreciseSearch(mParam.getKeywords())) {
                                    count = count + 1;
                                    continue;
                                }

                                mListData.add(goodsBean);


                            }


                            mTvError.setVisibility(View.GONE);
                            mIvError.setVisibility(View.GONE);
                            RecyclerViewStateUtils.setFooterViewState(mRecycleview, LoadingFooter.State.Normal);
                            // Paging ends when the raw page has fewer than 16 items, page 50 is
                            // reached, or all 16 items were dropped. For example, 16 items that
                            // all have zero volume give count 16, which stops further loads.
                            if (mTbGoods.getTbk_dg_material_optional_response().getResult_list().getMap_data().size() < 16
                                    || mPage == 50 || count == 16) {
                                isMore = false;
                                RecyclerViewStateUtils.setFooterViewState(mRecycleview, LoadingFooter.State.TheEnd);
                            }

                        } else {
                            isMore = false;
                            RecyclerViewStateUtils.setFooterViewState(mRecycleview, LoadingFooter.State.TheEnd);
                            mTvError.setVisibility(View.VISIBLE);
                            mIvError.setVisibility(View.VISIBLE);
                            mTvError.setText("未找到您想要的商品");
                            mIvError.setBackgroundResource(R.mipmap.zanwushuju);
                        }

                        mAdapter.notifyDataSetChanged();

                    }
                } catch (Exception e) {
                    Log.i("lxl", "lxl：" + e.toString());
                    mAdapter.notifyDataSetChanged();
                    RecyclerViewStateUtils.setFooterViewState(mRecycleview, LoadingFooter.State.NetWorkError);
                }


            }
        });
    }


    /**
     * Each hot entry is split on its comma both when drawing and when tapped; the text before the
     * comma is both the label and the search keyword.
     */
    private void showHotSearch() {
        mHistoryAdapter = new TagAdapter<String>(mHotList) {
            @Override
            public View getView(FlowLayout parent, int position, String model) {
                TextView textView = (TextView) LayoutInflater.from(SearchActivity.this)
                        .inflate(R.layout.item_search_history, mTfHistory, false);
                textView.setText(model.split(",")[0]);
                if ("1".equals(model.split(",")[1])) {
                    textView.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.gray_normal));
                }
                return textView;
            }
        };
        // The tapped keyword goes through the same search() path as typed text, so it is also
        // stored in history.
        mTfHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                mSearch = mHotList.get(position).split(",")[0];
                mEtSearch.setText(mSearch);
                search();
                return false;
            }
        });
        mTfHot.setAdapter(mHistoryAdapter);


    }


    /**
     * Runs a search for the "keywords" extra of an "action_search" broadcast. Clearing the box
     * first fires the watcher, which shows the tag panel; search() then switches back to the list
     * unless the keyword is empty.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {

                if (intent.getAction().equals("action_search")) {
                    mEtSearch.setText("");
                    mSearch = intent.getStringExtra("keywords");
                    mEtSearch.setText(mSearch);
                    isTmall = false;

                    search();

                }


            }

        }
    };

    /**
     * Registered dynamically in initData so the receiver lives only as long as this activity.
     */
    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_search");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }


    /**
     * Back from the result list returns to the tag panel with an empty box and the keyboard up;
     * back from the tag panel closes the screen. Other keys return false without calling
     * super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isHistory) {
                finish();
            } else {
                showContent(true);
                showSoft();
            }

            return true;

        } else {
            return false;
        }
    }
}
