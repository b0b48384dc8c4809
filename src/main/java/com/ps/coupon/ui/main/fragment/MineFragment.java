/*
 * Drives the profile tab. Each tap is routed by view id in click: most entries open a screen only
 * after a login check, and others show the share dialog, switch between the two gender modes, or
 * start an app download. onResume redraws the page from AppPreference each time it is shown,
 * covering the update dot, the gender toggle, and the head image, nickname and blurred header
 * background for a logged-in user, or defaults otherwise. The gender flag lives both in
 * AppPreference and in the field isMan. The header background comes from a network download, a
 * locally saved blur, or a bundled image.
 */
package com.ps.coupon.ui.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ps.coupon.R;
import com.ps.coupon.network.model.User;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.BaseFragment;
import com.ps.coupon.ui.base.Constant;
import com.ps.coupon.ui.base.GlideApp;
import com.ps.coupon.ui.dialog.ChangeSexDialog;
import com.ps.coupon.ui.dialog.ShareDialog;
import com.ps.coupon.ui.home.photo.ImgDetailActivity;
import com.ps.coupon.ui.hot.FindGuideActivity;
import com.ps.coupon.ui.person.CollectActivity;
import com.ps.coupon.ui.person.OrderActivity;
import com.ps.coupon.ui.person.PartnerActivity;
import com.ps.coupon.ui.person.QuestionActivity;
import com.ps.coupon.ui.person.ServiceActivity;
import com.ps.coupon.ui.person.SettingActivity;
import com.ps.coupon.update.DownLoadService;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.PermissionUtils;
import com.ps.coupon.widgets.utils.ToastUtil;
import com.calnevia.share.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 我的
 */
public class MineFragment extends BaseFragment {

    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.iv_bg)
    ImageView mIvBg;
    @BindView(R.id.tv_login)
    TextView mTvLogin;
    @BindView(R.id.ll_login)
    LinearLayout mLlLogin;
    @BindView(R.id.tv_share)
    TextView mTvShare;
    @BindView(R.id.tv_collect)
    TextView mTvCollect;
    @BindView(R.id.tv_order)
    TextView mTvOrder;
    @BindView(R.id.tv_card)
    TextView mTvCard;
    @BindView(R.id.tv_man)
    TextView mTvMan;
    @BindView(R.id.tv_woman)
    TextView mTvWoman;
    @BindView(R.id.tv_sex)
    TextView mTvSex;
    @BindView(R.id.rl_change_sex)
    RelativeLayout mRlChangeSex;
    @BindView(R.id.tv_strategy)
    TextView mTvStrategy;
    @BindView(R.id.tv_question)
    TextView mTvQuestion;
    @BindView(R.id.tv_service)
    TextView mTvService;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_setting)
    TextView mTvSetting;
    @BindView(R.id.rl_version)
    RelativeLayout mRlVersion;
    @BindView(R.id.point)
    View mPoint;

    /**
     * Radius passed to BaseUtils.getBlureBitmap for every header background, whether downloaded or
     * bundled.
     */
    int blurRadius = 20;
    /**
     * Local copy of the stored gender flag. It is reloaded in onResume and flipped in the gender
     * dialog's dismiss handler.
     */
    boolean isMan = false;
    /**
     * Last bitmap decoded for the header background: either the bundled image or the locally saved
     * blur.
     */
    Bitmap mBitmap;
    ChangeSexDialog mChangeSexDialog;
    ShareDialog mShareDialog;
    /**
     * Platform picked in the share dialog. It is kept here because share() may run later, from the
     * permission callback.
     */
    SHARE_MEDIA mShareMedia;
    PermissionUtils mPermissionUtils;
    /**
     * Queues the delayed close of the gender dialog.
     */
    Handler mHandler = new Handler();

    @Override
    public int getContentViewId() {
        return R.layout.mine_fragment;
    }

    @Override
    protected void initData() {
        // Version label built as "V" plus BaseUtils.getVersion().
        mTvVersion.setText("V" + BaseUtils.getVersion());
        // Granted permissions are passed on to onPermissionGranted.
        mPermissionUtils = new PermissionUtils(getActivity(), new PermissionUtils.Listener() {
            @Override
            public void onPermissionSucceed(String permission) {
                onPermissionGranted(permission);
            }
        });
    }

    @OnClick({R.id.tv_collect, R.id.tv_strategy, R.id.tv_question, R.id.tv_service, R.id.tv_setting,
            R.id.tv_partner, R.id.tv_order, R.id.tv_card, R.id.tv_share, R.id.ll_login, R.id.iv_head,
            R.id.rl_change_sex, R.id.rl_version})
    public void click(View v) {
        switch (v.getId()) {
            // Entries guarded by a login check start the login flow instead of their screen when
            // the user is logged out. tv_strategy and tv_question skip the check.
            case R.id.tv_collect:
                if (!AppPreference.getInstance().isLogin())
                    login();
                else
                    startAct(CollectActivity.class);
                break;
            case R.id.tv_strategy:
                startAct(FindGuideActivity.class);
                break;
            case R.id.tv_question:
                startAct(QuestionActivity.class);
                break;
            case R.id.tv_partner:
                if (!AppPreference.getInstance().isLogin())
                    login();
                else
                    startAct(PartnerActivity.class);
                break;
            case R.id.tv_service:
                if (!AppPreference.getInstance().isLogin())
                    login();
                else
                    startAct(ServiceActivity.class);
                break;
            case R.id.tv_setting:
                if (!AppPreference.getInstance().isLogin())
                    login();
                else
                    startAct(SettingActivity.class);
                break;
            // Does nothing when the user is already logged in.
            case R.id.ll_login:
                if (!AppPreference.getInstance().isLogin())
                    login();
                break;
            // Orders and cards open the same screen, told apart by the "data" extra: "order" or
            // "card".
            case R.id.tv_order:
                if (!AppPreference.getInstance().isLogin())
                    login();
                else
                    startActivity(new Intent(getContext(), OrderActivity.class).putExtra("data", "order"));
                break;
            case R.id.tv_card:
                if (!AppPreference.getInstance().isLogin())
                    login();
                else
                    startActivity(new Intent(getContext(), OrderActivity.class).putExtra("data", "card"));
                break;
            case R.id.tv_share:
                // Created on the first tap and reused after that.
                if (mShareDialog == null)
                    mShareDialog = new ShareDialog(false, getContext(), new ShareDialog.ClickListener() {
                        @Override
                        public void onShare(SHARE_MEDIA shareMedia, String type) {
                            mShareMedia = shareMedia;
                            // QQ and QZONE share only once storage write permission is granted,
                            // through the PermissionUtils callback. Other platforms share at once.
                            if (SHARE_MEDIA.QQ == mShareMedia || SHARE_MEDIA.QZONE == mShareMedia)
                                mPermissionUtils.onPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                            else
                                share();
                        }
                    });
                mShareDialog.show();
                break;
            case R.id.iv_head:
                if (!AppPreference.getInstance().isLogin())
                    login();
                else {
                    // The image viewer takes a list and a start index, so the single head URL goes
                    // into a one-item list at position 0.
                    ArrayList<String> mHeadList = new ArrayList<>();
                    mHeadList.add(AppPreference.getInstance().getUser().getHead());
                    startActivity(new Intent(getContext(), ImgDetailActivity.class).putExtra("position", 0).putStringArrayListExtra("data", mHeadList));
                }
                break;
            case R.id.rl_change_sex:
                if (mChangeSexDialog == null)
                    mChangeSexDialog = new ChangeSexDialog(getContext());
                // The dialog object is reused, but it is given the current flag before each show.
                mChangeSexDialog.setData(isMan);
                mChangeSexDialog.show();
                // Set after show on each tap, so it replaces the listener from any earlier tap.
                mChangeSexDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Uses the value from before the flip, and setSexImg(true) highlights the
                        // woman side. Example: isMan false takes the else branch, the man side is
                        // highlighted, the toast reports the man version, and isMan becomes true.
                        setSexImg(isMan);
                        if (isMan) {
                            ToastUtil.showLongMsg("已切换至女生版");
                            mTvSex.setText("已切换至女生版");
                            // A default avatar for the new mode is loaded only when there is no
                            // user or no head URL.
                            if (AppPreference.getInstance().getUser() == null || TextUtils.isEmpty(AppPreference.getInstance().getUser().getHead()))
                                GlideApp.with(getContext()).load("")
                                        .placeholder(R.mipmap.iv_woman)
                                        .transition(new DrawableTransitionOptions().crossFade())
                                        .centerCrop()
                                        .circleCrop()
                                        .into(mIvHead);

                        } else {
                            ToastUtil.showLongMsg("已切换至男生版");
                            mTvSex.setText("已切换至男生版");
                            if (AppPreference.getInstance().getUser() == null || TextUtils.isEmpty(AppPreference.getInstance().getUser().getHead()))
                                GlideApp.with(getContext()).load("")
                                        .placeholder(R.mipmap.iv_man)
                                        .transition(new DrawableTransitionOptions().crossFade())
                                        .centerCrop().circleCrop().into(mIvHead);
                        }
                        // The flag must be flipped and saved before setHeadBg, which reads the
                        // gender from AppPreference rather than from the field.
                        isMan = !isMan;
                        AppPreference.getInstance().putIsMan(isMan);
                        // Without an openId, the bundled background for the new mode is shown;
                        // otherwise the current background stays.
                        if (AppPreference.getInstance().getUser() == null || TextUtils.isEmpty(AppPreference.getInstance().getUser().getOpenId()))
                            setHeadBg();
                        // Announces the mode change with the "action_home_go" broadcast.
                        Intent intent = new Intent();
                        intent.setAction("action_home_go");
                        getContext().sendBroadcast(intent);
                    }
                });
                // The dialog closes itself 2 s after it is shown, and closing it fires the dismiss
                // handler above. A close still pending is dropped in onDestroyView.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mChangeSexDialog.getDialog().dismiss();
                    }
                }, 2000);
                break;
            case R.id.rl_version:
                // An update exists when the stored version code is higher than the installed one.
                // The service is given the APK URL from Constant.
                if (BaseUtils.getVersionCode(getContext()) < AppPreference.getInstance().getVersionCode())
                    getContext().startService(new Intent(getContext(), DownLoadService.class).putExtra("url", Constant.APK_URL));
                else
                    ToastUtil.showLongMsg("已是最新版本");
                break;
        }
    }

    /**
     * The parameter shadows the field. true gives the woman label the red background, 15sp size
     * and white text, and the man label the white background, 12sp size and gray text; false swaps
     * them.
     */
    private void setSexImg(boolean isMan) {
        if (isMan) {
            mTvMan.setBackgroundResource(R.drawable.sex_change_bg_white);
            mTvWoman.setBackgroundResource(R.drawable.sex_change_bg_red);
            mTvMan.setTextSize(12);
            mTvWoman.setTextSize(15);
            mTvMan.setTextColor(getResources().getColor(R.color.gray_normal));
            mTvWoman.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTvMan.setBackgroundResource(R.drawable.sex_change_bg_red);
            mTvWoman.setBackgroundResource(R.drawable.sex_change_bg_white);
            mTvMan.setTextSize(15);
            mTvWoman.setTextSize(12);
            mTvMan.setTextColor(getResources().getColor(R.color.white));
            mTvWoman.setTextColor(getResources().getColor(R.color.gray_normal));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same version comparison as the version row, so the dot shows only when a newer code is
        // stored.
        if (BaseUtils.getVersionCode(getContext()) < AppPreference.getInstance().getVersionCode())
            mPoint.setVisibility(View.VISIBLE);
        else
            mPoint.setVisibility(View.GONE);
        isMan = AppPreference.getInstance().getIsMan();
        // Passed negated because setSexImg(true) highlights the woman side; with isMan true, the
        // man side is highlighted.
        setSexImg(!isMan);
        if (isMan)
            mTvSex.setText("已切换至男生版");
        else
            mTvSex.setText("已切换至女生版");
        if (AppPreference.getInstance().isLogin()) {
            User mUser = AppPreference.getInstance().getUser();
            // Logged in: the nickname and head come from the stored user, and the blurred
            // background is fetched from the head URL.
            loadHeadImg(mIvHead, mUser.getHead());
            mTvLogin.setText(mUser.getNick());
            loadHeadBlurBg(mUser.getHead());
        } else {
            // Logged out: an empty head URL is loaded, and the bundled background for the stored
            // gender is shown.
            loadHeadImg(mIvHead, "");
            mTvLogin.setText("登录");
            setHeadBg();
        }
    }

    /**
     * 为用户头像设置背景
     */
    public void loadHeadBlurBg(String url) {
        // The download runs on a worker thread, and the bitmap is blurred and displayed back on
        // the UI thread, unless the fragment has left its activity by then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL imageurl = null;
                try {
                    // A malformed URL, such as an empty string, leaves imageurl null, and the
                    // thread ends without changing the background.
                    imageurl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (imageurl == null)
                    return;
                try {
                    HttpURLConnection conn = (HttpURLConnection) imageurl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    Activity activity = getActivity();
                    if (activity == null)
                        return;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Bitmap blurBitmap = BaseUtils.getBlureBitmap(bitmap, blurRadius);
                            // The blurred copy is saved under "headBg" so that a later failed
                            // download can fall back to it.
                            BaseUtils.saveBitmapToLocal("headBg", blurBitmap);
                            mIvBg.setImageBitmap(blurBitmap);
                        }
                    });

                } catch (IOException e) {
                    // On a connection or read error, the last saved "headBg" blur is shown, or the
                    // bundled background if none was saved.
                    e.printStackTrace();
                    Activity activity = getActivity();
                    if (activity == null)
                        return;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            mBitmap = BaseUtils.getBitmapFromLocal("headBg");
                            if (mBitmap == null)
                                setHeadBg();
                            else
                                mIvBg.setImageBitmap(mBitmap);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 给没有登录的用户设置默认背景图片
     */
    private void setHeadBg() {
        // Reads the gender from AppPreference, not from the isMan field, so it must run after any
        // pending putIsMan.
        if (AppPreference.getInstance().getIsMan()) {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_man_bg);
            mIvBg.setImageBitmap(BaseUtils.getBlureBitmap(mBitmap, blurRadius));
        } else {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.iv_woman_bg);
            mIvBg.setImageBitmap(BaseUtils.getBlureBitmap(mBitmap, blurRadius));
        }
    }

    /**
     * 权限申请回调
     */
    private void onPermissionGranted(String permission) {
        // Only storage write access leads to an action; any other granted permission is ignored.
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                share();
                break;
        }
    }

    /**
     * 分享
     */
    private void share() {
        // Shares using the mShareMedia set by the share dialog, then closes the dialog if it
        // exists.
        ShareHelper.getInstance(getActivity())
                .share(BaseUtils.getResId("lxl"), mShareMedia);
        if (mShareDialog != null) mShareDialog.dismissDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token clears every runnable and message queued on mHandler.
        mHandler.removeCallbacksAndMessages(null);
    }

}
