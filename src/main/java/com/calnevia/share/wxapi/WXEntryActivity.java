/*
 * A WeChat callback activity that passes new intents straight to the Umeng base class.
 */
package com.calnevia.share.wxapi;

import android.content.Intent;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
