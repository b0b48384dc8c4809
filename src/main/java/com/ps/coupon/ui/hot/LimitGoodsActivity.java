/*
 * Shows the detail page of one flash-sale item passed in by the caller, with a collect toggle,
 * sharing, and a buy action through the AlibcTrade SDK. initData reads the Goods extra, fills the
 * views through showTbGoodsData, and wires a scroll listener that fades the title bar in over the
 * banner. getImgDetail fetches the item's text-and-image description, turns it into HTML and loads
 * it into the WebView. onResume syncs the collect state with the local mGoodsDao store, and the
 * isFirst flag decides whether onResume may close the shared loading dialog.
 */
package com.ps.coupon.ui.hot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.ps.coupon.R;
import com.ps.coupon.greendao.Goods;
import com.ps.coupon.network.model.GoodsImgEntity;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.ui.home.CouponActivity;
import com.ps.coupon.ui.home.ShareGoodsActivity;
import com.ps.coupon.ui.home.photo.ImgDetailActivity;
import com.ps.coupon.widgets.control.ObservableScrollView;
import com.ps.coupon.widgets.control.OnScrollChangedListener;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class LimitGoodsActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView mWebview;
    @BindView(R.id.scrollView)
    ObservableScrollView mScrollView;
    @BindView(R.id.bar_line)
    View mBarLine;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.line_view_1)
    View mLineView1;
    @BindView(R.id.tv_title_bar)
    TextView mTvTitleBar;
    @BindView(R.id.ll_title_bar)
    RelativeLayout mLlTitleBar;
    @BindView(R.id.iv_collect)
    ImageView mIvCollect;
    @BindView(R.id.tv_collect)
    TextView mTvCollect;
    @BindView(R.id.tv_buy)
    TextView mTvBuy;
    @BindView(R.id.ll_collect)
    LinearLayout mLlCollect;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ll_coupon_num)
    LinearLayout mLlCouponNum;
    @BindView(R.id.ll_goods_detail)
    LinearLayout mLlGoodsDetail;
    @BindView(R.id.ll_store)
    LinearLayout mLlStore;
    @BindView(R.id.tv_coupon_price)
    TextView mTvCouponPrice;
    @BindView(R.id.tv_price_raw)
    TextView mTvPriceRaw;
    @BindView(R.id.textView)
    TextView mTextView;
    @BindView(R.id.tv_price_now)
    TextView mTvPriceNow;
    @BindView(R.id.tv_buy_num)
    TextView mTvBuyNum;
    @BindView(R.id.tv_deadline)
    TextView mTvDeadline;
    @BindView(R.id.iv_store_type)
    ImageView mIvStoreType;
    @BindView(R.id.tv_store_name)
    TextView mTvStoreName;
    @BindView(R.id.tv_no_coupon)
    TextView mTvNoCoupon;
    @BindView(R.id.tv_share)
    TextView mTvShare;

    /**
     * Item received through the "data" extra. The share, coupon, buy and collect actions all use
     * this same object.
     */
    Goods mGoodsEntity;
    private ArrayList<String> mBannerList;

    /**
     * Mirrors whether the shown item is stored as a favourite for the logged-in user. onResume
     * sets it, and collect flips it.
     */
    boolean isCollect = false;
    /**
     * Stays true until the first description response or error arrives. Until then onResume leaves
     * the loading dialog open so that request still shows progress.
     */
    boolean isFirst = true;

    @Override
    protected String classLabel() {
        return "商品详情";
    }

    @Override
    public int getContentViewId() {
        return R.layout.goods_detail_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // On devices without dark status-bar text, the title bar is reset to full width, 50dp high
        // and no margins.
        if (!ImmersionBar.isSupportStatusBarDarkFont()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseUtils.dp2px(50));
            layoutParams.setMargins(0, 0, 0, 0);
            mLlTitleBar.setLayoutParams(layoutParams);
        }

        mTvNoCoupon.setVisibility(View.VISIBLE);
        mTvNoCoupon.setText("此商品为特价抢购商品，无优惠券，无返利！");

        // A missing extra leaves this null, and showTbGoodsData would then fail on its first call
        // to a getter.
        mGoodsEntity = getIntent().getParcelableExtra("data");
        mTvShare.setVisibility(View.VISIBLE);
        mLineView1.setVisibility(View.VISIBLE);

        showTbGoodsData(mGoodsEntity);

        mScrollView.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY, int oldScrollY) {
                // The fade distance is the part of the banner not covered by the title bar. With a
                // 600px banner and a 150px bar, it is 450px.
                int bannerHeight = mBanner.getHeight() - mLlTitleBar.getHeight();
                // At the top, ratio 0 gives a fully transparent background, and the bar shows only
                // the icon made for drawing over the image.
                if (scrollY <= 0) { //位于顶部时
                    mLlTitleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor
                            (LimitGoodsActivity.this, R.color.white), 0f));//设置颜色和透明度
                    setBarN();
                } else {
                    if (scrollY <= bannerHeight) {
                        // The ratio grows linearly with scroll. At scrollY 225 of 450, scale is
                        // 0.5, giving half-opaque white. Past 450 the bar stays fully white.
                        float scale = (float) scrollY / bannerHeight;
                        mLlTitleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor
                                (LimitGoodsActivity.this, R.color.white), scale));//设置颜色和透明度
                    } else {
                        mLlTitleBar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor
                                (LimitGoodsActivity.this, R.color.white), 1f));//设置颜色和透明度
                    }

                    // The bar switches to its titled, dark-icon state once the scroll passes half
                    // the fade distance. In the example above, that happens beyond 225px.
                    if (scrollY <= bannerHeight / 2) {
                        setBarN();
                    } else {
                        setBarP();
                    }
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.ll_collect, R.id.tv_share, R.id.tv_buy, R.id.tv_comment})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_collect:
                // Collecting needs a logged-in user, because the stored row is tagged with that
                // user's openId.
                if (AppPreference.getInstance().isLogin()) {
                    collect();
                } else {
                    login();
                }
                break;
            case R.id.tv_share:
                startActivity(new Intent(this, ShareGoodsActivity.class)
                        .putExtra("data", mGoodsEntity));
                break;
            case R.id.tv_buy:
                // Buying opens the item's coupon click URL through the trade page, not the share
                // or coupon screens.
                getCoupon(mGoodsEntity.getCoupon_click_url());
                break;
            case R.id.tv_comment:
                startActivity(new Intent(this, CouponActivity.class)
                        .putExtra("data", mGoodsEntity)
                        .putExtra("web_title", "淘宝商品"));
                break;
        }
    }

    /**
     * 收藏商品
     */
    private void collect() {
        // Removing deletes the stored row for this item. Adding stamps it with the current time
        // and saves it, and the icon and label follow isCollect in both branches.
        if (isCollect) {
            isCollect = false;
            mTvCollect.setText("收藏");
            mGoodsDao.delete(mGoodsEntity);
            mIvCollect.setBackgroundResource(R.mipmap.ic_collect_no);
        } else {
            isCollect = true;
            mTvCollect.setText("已收藏");
            // The favourite is tagged with the current user's openId. onResume only shows it as
            // collected when that openId matches. A row saved under another openId is replaced.
            mGoodsEntity.setOpenId(AppPreference.getInstance().getUser().getOpenId());
            mGoodsEntity.setCollectTime(BaseUtils.getCurrentMillis());
            mGoodsDao.insertOrReplace(mGoodsEntity);
            mIvCollect.setBackgroundResource(R.mipmap.ic_collect);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getCoupon shows the dialog before leaving for the trade page. This closes it on return,
        // but only after the first description load has finished.
        if (loadDialog != null && !isFirst) {
            loadDialog.dismissDialog();
        }
        // Looks the item up by its num_iid. A favourite is shown only when the user is logged in
        // and the stored row's openId equals the current user's; otherwise the item is shown as
        // not collected.
        Goods mGoods = mGoodsDao.load(mGoodsEntity.getNum_iid());

        if (AppPreference.getInstance().isLogin() && mGoods != null && mGoods.getOpenId().equals
                (AppPreference.getInstance().getUser().getOpenId())) {
            mTvCollect.setText("已收藏");
            isCollect = true;
            mIvCollect.setBackgroundResource(R.mipmap.ic_collect);
        } else {
            mIvCollect.setBackgroundResource(R.mipmap.ic_collect_no);
            mTvCollect.setText("收藏");
            isCollect = false;
        }
    }

    /**
     * State used near the top of the page: no title, no divider, and the back icon made for
     * drawing over the image.
     */
    private void setBarN() {
        mTvTitleBar.setText("");
        mBarLine.setVisibility(View.GONE);
        mIvBack.setBackgroundResource(R.mipmap.nav_icon_back_mengban);
    }

    /**
     * State used after scrolling past half the fade distance: the title is shown with a divider
     * and a dark back icon.
     */
    private void setBarP() {
        mTvTitleBar.setText("商品详情");
        mBarLine.setVisibility(View.VISIBLE);
        mIvBack.setBackgroundResource(R.mipmap.nav_icon_back_black);
    }

    private void showTbGoodsData(Goods mGoodsData) {
        setBarN();
        // Starts the description request first. Its loading dialog stays up while the rest of the
        // views are filled.
        getImgDetail("" + mGoodsData.getNum_iid());

        // The banner holds only the item's main picture. Tapping it opens ImgDetailActivity with
        // that one-item list and the tapped position.
        mBannerList = new ArrayList<>();
        mBannerList.add(mGoodsData.getPict_url());
        BaseUtils.setBannerMe(mBanner, mBannerList);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                startActivity(new Intent(LimitGoodsActivity.this, ImgDetailActivity.class)
                        .putExtra("position", position)
                        .putStringArrayListExtra("data", mBannerList));
            }
        });

        mTvTitle.setText(mGoodsData.getTitle());

        //商品原价
        BaseUtils.setPriceRaw(mTvPriceRaw, mGoodsData.getUser_type(), mGoodsData.getPrice_original());
        //商品销量
        mTvBuyNum.setText(BaseUtils.getVolume(mGoodsData.getSold_num()).replace("月销", "已抢购"));
        //商品截止时间
        mTvDeadline.setText("截止时间：" + mGoodsData.getEnd_time().replace("-", "."));

        // These views switch the shared detail layout to flash-sale mode: a buy label, no coupon
        // count row, the sale price shown as a 24-size formatted price, and no store row.
        mTvBuy.setText("立即抢购");

        mLlCouponNum.setVisibility(View.GONE);
        mTvCouponPrice.setText("抢购价");
        BaseUtils.formatPrice(mTvPriceNow, "￥", mGoodsData.getPrice_current(), 24);
        mLlStore.setVisibility(View.GONE);
    }

    /**
     * 打开商品购买页面
     */
    private void getCoupon(String mCouponUrl) {
        // The dialog is closed in both the success and the failure callback. onResume also closes
        // it when the user comes back.
        loadDialog.show();
        Map<String, String> exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        AlibcBasePage page = new AlibcPage(mCouponUrl);

        // The page opens with OpenType.Native, and the extra map carries an "isv_code" parameter
        // along with the trade request.
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, true);
        AlibcTrade.show(this, page, showParams, null, exParams, new AlibcTradeCallback() {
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

    //商品图文详情
    private void getImgDetail(String numId) {
        // The "****" token in the query is replaced with the item's numeric id before the GET is
        // sent. The request is tagged with this activity.
        String imgUrl = "https://hws.m.taobao.com/cache/mtop.wdetail.getItemDescx/4" +
                ".1/?data={item_num_id%20:\"****\"}";
        loadDialog.show();
        OkHttpUtils.get(imgUrl.replace("****", numId))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String data, Call call, Response response) {
                        // Clearing isFirst on success or error lets later onResume calls close the
                        // loading dialog.
                        isFirst = false;
                        if (mWebview != null) {
                            GoodsImgEntity mGoodsImgEntity = JSON.parseObject(data,
                                    GoodsImgEntity.class);
                            // Each part of the chain is checked, so an empty or partial response
                            // leaves the WebView untouched and only closes the dialog.
                            if (mGoodsImgEntity != null && mGoodsImgEntity.getData() != null
                                    && mGoodsImgEntity.getData().getPages() != null &&
                                    mGoodsImgEntity.getData().getPages().size() > 0) {
                                String content = "";
                                for (String mPage : mGoodsImgEntity.getData().getPages()) {
                                    // Converts each fragment's tags to HTML. "<img>a.jpg</img>"
                                    // becomes <img src="a.jpg">, and "<text>x</text>" becomes an
                                    // h3 heading. Pages are joined in the order received.
                                    mPage = mPage.replace("<img>", "<img src=\"");
                                    mPage = mPage.replace("</img>", "\">");
                                    mPage = mPage.replace("<text>", "<h3>");
                                    mPage = mPage.replace("</text>", "</h3>");
                                    content = content + mPage;
                                }
                                // Loads the HTML with no base URL, so only absolute image
                                // addresses can resolve.
                                mWebview.loadDataWithBaseURL(null, BaseUtils.getNewContent(content),
                                        "text/html", "utf-8", null);
                            }
                        }
                        if (loadDialog != null) {
                            loadDialog.dismissDialog();
                        }
                    }

                    @Override
                    public void onError(Call call, Response
                            response, Exception e) {
                        super.onError(call, response, e);
                        // On failure, the dialog is closed and a network-failure toast is shown
                        // only when a dialog object exists.
                        isFirst = false;
                        if (loadDialog != null) {
                            loadDialog.dismissDialog();
                            ToastUtil.showLongMsg(R.string.net_fail);
                        }
                    }
                });
    }
}
