/*
 * Invite screen that shares the poster layout as an image to one of four targets through the share
 * library. A click records the target in mShareMedia. WeChat targets share at once, while QQ and
 * QZONE first request write permission for external storage. When permission is granted, the
 * PermissionUtils callback set up in initData reads mShareMedia and shares. onActivityResult
 * passes results on to UMShareAPI so the share SDK can finish its flow.
 */
package com.ps.coupon.ui.person;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ps.coupon.R;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.PermissionUtils;
import com.calnevia.share.ShareHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 类描述：邀请好友
 */
public class ShareFriendActivity extends BaseActivity {
    @BindView(R.id.ll_qq_z)
    LinearLayout mLlQqZ;
    @BindView(R.id.ll_code)
    LinearLayout mLlCode;
    @BindView(R.id.rl_poster)
    RelativeLayout mRlPoster;

    /**
     * Target from the latest click. It is kept in a field because the permission path shares
     * later, from a callback that receives only the permission name.
     */
    SHARE_MEDIA mShareMedia;
    /**
     * Created in initData; share depends on it for the QQ and QZONE targets.
     */
    PermissionUtils mPermissionUtils;

    @Override
    protected String classLabel() {
        return "分享好友";
    }

    @Override
    public int getContentViewId() {
        return R.layout.share_friend_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The QZone entry is shown and the code section is hidden on this screen.
        mLlQqZ.setVisibility(View.VISIBLE);
        mLlCode.setVisibility(View.GONE);
        mPermissionUtils = new PermissionUtils(this, new PermissionUtils.Listener() {
            @Override
            public void onPermissionSucceed(String permission) {
                onPermissionGranted(permission);
            }
        });
    }

    @OnClick({R.id.ll_wx, R.id.ll_wechat,R.id.ll_qq,R.id.ll_qq_z})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.ll_wx:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ll_wechat:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.ll_qq:
                share(SHARE_MEDIA.QQ);
                break;
            case R.id.ll_qq_z:
                share(SHARE_MEDIA.QZONE);
                break;
        }
    }

    private void share(SHARE_MEDIA shareMedia) {
        mShareMedia = shareMedia;
        // Only QQ and QZONE go through the permission request. WEIXIN and WEIXIN_CIRCLE call
        // getViewBitmap with the external-storage path straight away.
        if (SHARE_MEDIA.QQ != mShareMedia && SHARE_MEDIA.QZONE != mShareMedia ) {
            // Passes the poster view and the path shareFriend.jpg in the external storage root to
            // getViewBitmap, and shares the result to the chosen target.
            ShareHelper.getInstance(this).share(BaseUtils.getViewBitmap(mRlPoster, Environment.getExternalStorageDirectory().getPath() + "/shareFriend" + ".jpg"), mShareMedia);
        } else {
            mPermissionUtils.onPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    private void onPermissionGranted(String permission) {
        // Only WRITE_EXTERNAL_STORAGE is handled; any other granted permission is ignored.
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                ShareHelper.getInstance(this).share(BaseUtils.getViewBitmap(mRlPoster, Environment.getExternalStorageDirectory().getPath() + "/shareFriend" + ".jpg"), mShareMedia);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to UMShareAPI so the share SDK can deliver its callbacks for the
        // share started here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
