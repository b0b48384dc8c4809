/*
 * A WeChat callback activity that inherits all its behavior from the Umeng base class.
 */
package com.ps.coupon.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
