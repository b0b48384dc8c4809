/*
 * Shows a web page in a WebView, with the URL and title taken from the web_url and web_title
 * extras and a progress bar that follows the page load. Back, from either the title bar or the
 * device key, steps back through the WebView history. The activity closes only when that history
 * is empty. The close text on the right closes it at once.
 */
package com.ps.coupon.widgets.control;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.ps.coupon.R;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.widgets.utils.BaseUtils;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.webview)
    WebView mWebview;
    @BindView(R.id.titleBar)
    BaseTitleBar mTitleBar;

    @Override
    public int getContentViewId() {
        return R.layout.webview_layout;
    }

    @Override
    protected String classLabel() {
        return "WebViewActivity";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("web_url");
        String title = getIntent().getStringExtra("web_title");
        // Right text is GONE by default in BaseTitleBar, so it must be made visible before the
        // close label can show.
        mTitleBar.setRightTextVisibility(View.VISIBLE);
        mTitleBar.setRightText("关闭");

        mTitleBar.setTitle(title);

        BaseUtils.initWebView(mWebview, this);
        BaseUtils.setProgressBar(mWebview, mProgressBar);
        mWebview.loadUrl(url);
    }
    /**
     * Binding the back icon here calls setOnClickListener on it, which replaces the finishing
     * listener that BaseTitleBar installed.
     */
    @OnClick({R.id.titleBar_back, R.id.titleBar_text_right})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.titleBar_back:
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            } else {
                finish();
            }
            return true;
        }

        // Other keys return false without calling super, so they are reported as unhandled.
        return false;
    }
}
