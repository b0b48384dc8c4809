/*
 * Shows the user's Taobao order list or shopping cart inside an embedded WebView through the
 * Baichuan trade SDK. The "data" intent extra picks the page: "order" opens the orders page, and
 * any other value, including a missing extra, opens the cart. Back, from the title bar or the
 * hardware key, first steps back through the web history and closes the screen only when there is
 * no page left to go back to. The close text on the right exits at once.
 */
package com.ps.coupon.ui.person;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.ps.coupon.R;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.widgets.control.BaseTitleBar;

import java.util.HashMap;
import java.util.Map;

public class OrderActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    BaseTitleBar mTitleBar;
    @BindView(R.id.webview)
    WebView mWebview;

    String type;

    @Override
    public int getContentViewId() {
        return R.layout.order_activity;
    }

    @Override
    protected String classLabel() {
        return "淘宝订单";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("data");
        mTitleBar.setRightTextVisibility(View.VISIBLE);
        mTitleBar.setRightText("关闭");
        AlibcBasePage page;
        // equals is called on the literal, so a null extra falls through to the cart branch.
        if ("order".equals(type)){
            mTitleBar.setTitle("淘宝订单");
            page = new AlibcMyOrdersPage(0,true);
        }else {
            mTitleBar.setTitle("购物车");
            page = new AlibcMyCartsPage();
        }
        Map<String, String> exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, true);

        // 在WebView中显示订单或购物车页面
        AlibcTrade.show(OrderActivity.this, mWebview,
                new WebViewClient(),
                new WebChromeClient(), page,
                showParams, null, exParams,
                new AlibcTradeCallback() {
                    // Both callbacks are empty, so whether the page opens or fails changes nothing
                    // on this screen.
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                        // 打开页面成功
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // 打开页面失败
                    }
                });
    }
    @OnClick({R.id.titleBar_back,R.id.titleBar_text_right})
    public void click(View v){
        switch (v.getId()) {
            case R.id.titleBar_back:
                if (mWebview.canGoBack())mWebview.goBack();
                else finish();
                break;
            case R.id.titleBar_text_right:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both branches; every other key returns false and is not
        // handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 是否触发按键为back键
            if (mWebview.canGoBack()) {
                // 设置webView可以返回
                mWebview.goBack(); // goBack()表示返回WebView的上一页面
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views and click handlers to this activity once the base onCreate has
        // run.
        ButterKnife.bind(this);
    }
}
