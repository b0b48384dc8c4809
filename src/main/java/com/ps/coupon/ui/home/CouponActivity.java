/*
 * Shows a goods item in a WebView through AlibcTrade, and lets the user buy it, share it or keep
 * it in a local collection. The Goods comes from the intent extra "data". Its limit and coupon
 * flags choose the buy label and whether sharing is offered. Collecting writes the entity through
 * mGoodsDao, keyed by num_iid and stamped with the current user's openId. onResume rebuilds the
 * collect button from the stored record each time, so that record, not the isCollect field, is the
 * source of truth between visits.
 */
package com.ps.coupon.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.ps.coupon.R;
import com.ps.coupon.greendao.Goods;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.widgets.control.BaseTitleBar;
import com.ps.coupon.widgets.utils.BaseUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *@Describe  领取优惠券
 */
public class CouponActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    BaseTitleBar mTitleBar;
    @BindView(R.id.webview)
    WebView mWebview;
    @BindView(R.id.line_view)
    View mLineView;
    @BindView(R.id.ll_collect)
    LinearLayout mLlCollect;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.line_view_1)
    View mLineView1;
    @BindView(R.id.tv_share)
    TextView mTvShare;
    @BindView(R.id.tv_buy)
    TextView mTvBuy;
    @BindView(R.id.tv_collect)
    TextView mTvCollect;
    @BindView(R.id.iv_collect)
    ImageView mIvCollect;


    Goods mGoodsEntity;

    /**
     * Mirrors whether a stored record for this goods belongs to the current user; collect toggles
     * it, and onResume resets it.
     */
    boolean isCollect = false;

    @Override
    protected String classLabel() {
        return "领取优惠券";
    }

    @Override
    public int getContentViewId() {
        return R.layout.coupon_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The next line dereferences the result, so callers must always supply a Goods under
        // "data".
        mGoodsEntity = getIntent().getParcelableExtra("data");
        // isLimit is checked first, so goods with both flags get the limit label; sharing is shown
        // when either flag is set.
        if (mGoodsEntity.getIsLimit()) {
            mTvShare.setVisibility(View.VISIBLE);
            mLineView1.setVisibility(View.VISIBLE);
            mTvBuy.setText("立即抢购");
        } else if (mGoodsEntity.getIsCoupon()) {
            mTvShare.setVisibility(View.VISIBLE);
            mLineView1.setVisibility(View.VISIBLE);
            mTvBuy.setText("领券购买");
        } else {
            mTvBuy.setText("立即购买");
            mLineView1.setVisibility(View.GONE);
            mTvShare.setVisibility(View.GONE);
        }

        mTitleBar.setRightTextVisibility(View.VISIBLE);
        mTitleBar.setRightText("关闭");
        mTitleBar.setTitle("淘宝商品");
        // The progress bar is attached before initWebView, and the page loads only after both are
        // done.
        BaseUtils.setProgressBar(mWebview, mProgressBar);
        BaseUtils.initWebView(mWebview, this);
        loadUrl();
    }

    /**
     * Opens the detail page for num_iid (as a string) in H5 mode inside mWebview, with fresh
     * default clients; both trade callbacks are empty, so results are ignored.
     */
    private void loadUrl() {
        Map<String, String> exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        AlibcBasePage detailPage = new AlibcDetailPage(String.valueOf(mGoodsEntity.getNum_iid()));
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, true);
        AlibcTrade.show(CouponActivity.this, mWebview, new WebViewClient(), new WebChromeClient(), detailPage, showParams,
                null, exParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }


    /**
     * One handler for five ids; titleBar_back and titleBar_text_right belong to the title bar and
     * have no fields here.
     */
    @OnClick({R.id.ll_collect, R.id.tv_share, R.id.tv_buy,R.id.titleBar_back,R.id.titleBar_text_right})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.ll_collect:
                if (AppPreference.getInstance().isLogin()){
                    collect();
                }else{
                    // A logged-out user is sent to login and nothing is saved; the state is
                    // rechecked in onResume when they return.
                    login();
                }
                break;
            case R.id.tv_share:
                startActivity(new Intent(this, ShareGoodsActivity.class).putExtra("data",mGoodsEntity ));
                break;
            case R.id.tv_buy:
                getCoupon(mGoodsEntity.getCoupon_click_url());
                break;
            case R.id.titleBar_back:
                // Back first walks the web history and closes the screen only when the history is
                // empty.
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.titleBar_text_right:
                finish();
                break;
        }
    }

    /**
     * Shows loadDialog and opens the url in Native mode, without the WebView. Both callbacks
     * dismiss the dialog, and onResume dismisses it too, for a return without a callback.
     */
    private void getCoupon(String couponUrl) {
        loadDialog.show();
        Map<String, String> exParams = new HashMap<>(); 
        exParams.put("isv_code", "appisvcode");
        AlibcBasePage page = new AlibcPage(couponUrl);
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

   private void collect() {

        if (isCollect) {
            isCollect = false;
             mTvCollect.setText("收藏");
            // Deletes by entity, so the record keyed by this goods' num_iid is removed.
            mGoodsDao.delete(mGoodsEntity);
            mIvCollect.setBackgroundResource(R.mipmap.ic_collect_no);
        } else {
            isCollect = true;
             mTvCollect.setText("已收藏");
            // The entity is stamped with the owner and the time before it is saved, replacing any
            // record left under an earlier login. isLimit is cleared on the saved copy.
            mGoodsEntity.setOpenId(AppPreference.getInstance().getUser().getOpenId());
            mGoodsEntity.setIsLimit(false);
            mGoodsEntity.setCollectTime(BaseUtils.getCurrentMillis());
            mGoodsDao.insertOrReplace(mGoodsEntity);
            // The icon and text are updated only after the write, to match the stored state.
            mIvCollect.setBackgroundResource(R.mipmap.ic_collect);
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        if (loadDialog!=null){
            loadDialog.dismissDialog();
        }
        // The record is looked up by num_iid and may belong to someone else. For example, if user
        // A collected it and user B is logged in, mGoods is non-null but the openIds differ, so B
        // sees it as not collected.
        Goods mGoods = mGoodsDao.load(mGoodsEntity.getNum_iid());
        if (AppPreference.getInstance().isLogin()) {
            if (mGoods!=null&&mGoods.getOpenId().equals(AppPreference.getInstance().getUser().getOpenId())) {
                mTvCollect.setText("已收藏");
                isCollect = true;
                mIvCollect.setBackgroundResource(R.mipmap.ic_collect);
            } else {
                mIvCollect.setBackgroundResource(R.mipmap.ic_collect_no);
                mTvCollect.setText("收藏");
                isCollect = false;
            }

        } else {
                mIvCollect.setBackgroundResource(R.mipmap.ic_collect_no);
            mTvCollect.setText("收藏");
            isCollect = false;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after super.onCreate, so the layout must already be in place for the
        // required views to be found.
        ButterKnife.bind(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rule as the title bar back button and is always consumed; other
        // keys return false without reaching super.
        if (keyCode == event.KEYCODE_BACK) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

}
