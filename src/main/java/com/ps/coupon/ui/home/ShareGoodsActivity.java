/*
 * Shows one goods item from the launching intent as a shareable card: title with a seller icon,
 * original and current price, an optional coupon amount, a strip of selectable images driving the
 * large cover, and a QR code. Share and save clicks record the target media and shareType, and QQ,
 * Qzone and saving go through a storage permission request first. When tbCodeInfo or mMainBitmap
 * is still missing, getCode() requests a code through HttpHelper, builds the share text and a QR
 * bitmap from it, then calls share(). share() copies that text, saves a snapshot of the card
 * layout, or passes the snapshot to ShareHelper, depending on shareType.
 */
package com.ps.coupon.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.ps.coupon.R;
import com.ps.coupon.greendao.Goods;
import com.ps.coupon.network.HttpHelper;
import com.ps.coupon.network.model.TbCodeEntity;
import com.ps.coupon.ui.base.BaseActivity;
import com.ps.coupon.ui.base.MyApp;
import com.ps.coupon.ui.dialog.ShareDialog;
import com.ps.coupon.ui.home.photo.ImgDetailActivity;
import com.ps.coupon.widgets.control.BaseTitleBar;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.PermissionUtils;
import com.ps.coupon.widgets.utils.ToastUtil;
import com.calnevia.share.ShareHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;

public class ShareGoodsActivity extends BaseActivity {

    Goods mGoodsEntity;
    /**
     * URL of the currently selected strip image; the adapter sets it while binding the selected
     * row, and getCode() sends it with the code request.
     */
    String mainPic;
    @BindView(R.id.titleBar)
    BaseTitleBar mTitleBar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_cover)
    ImageView mIvCover;
    @BindView(R.id.tv_price_original)
    TextView mTvPriceOriginal;
    @BindView(R.id.tv_price_current)
    TextView mTvPriceCurrent;
    @BindView(R.id.tv_coupon)
    TextView mTvCoupon;
    @BindView(R.id.iv_Qr)
    ImageView mIvQr;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    ArrayList<String> mImgList;
    CommonAdapter<String> mAdapter;
    /**
     * Index in mImgList of the checked image; starting at 0 selects the main picture, which is
     * always added first.
     */
    int selectPosi = 0;
    @BindView(R.id.ll_share)
    LinearLayout mLlShare;
    @BindView(R.id.ll_main_img)
    LinearLayout mLlMainImg;
    @BindView(R.id.ll_coupon)
    LinearLayout mLlCoupon;
    @BindView(R.id.tv_slogan)
    TextView mTvSlogan;
    @BindView(R.id.tv_intro)
    TextView mTvIntro;
    /**
     * Share text built by getCode(); while it is non-empty and mMainBitmap is non-null, later
     * shares reuse both instead of requesting again.
     */
    String tbCodeInfo;
    String shareUrl;
    /**
     * Holds the QR bitmap that encodes tbCodeInfo, not the cover image; it stays null until
     * getCode() gets a usable response.
     */
    Bitmap mMainBitmap;
    Bitmap logo;
    /**
     * Root of external storage; the card snapshot is written to this path plus "/mainImg.jpg".
     */
    String mBasePath;
    PermissionUtils mPermissionUtils;
    /**
     * Chosen action: "tbCode" copies the text, "saveImg" saves the snapshot, and any other value
     * shares the snapshot to mShareMedia.
     */
    String shareType;

    ShareDialog mShareDialog;
    /**
     * Left null for saving, where share() never reads it.
     */
    SHARE_MEDIA mShareMedia;
    /**
     * Side length in dp of the square QR code, converted to pixels with dp2px for both width and
     * height.
     */
    int qrWidth = 54;

    @Override
    protected String classLabel() {
        return "分享商品";
    }

    @Override
    public int getContentViewId() {
        return R.layout.share_goods_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mBasePath = Environment.getExternalStorageDirectory().getPath();

        logo = BitmapFactory.decodeResource(super.getResources(), R.mipmap.ic_launcher);
        mPermissionUtils = new PermissionUtils(this, new PermissionUtils.Listener() {
            @Override
            public void onPermissionSucceed(String permission) {
                onPermissionGranted(permission);
            }
        });

        // The intent must carry a Goods under "data"; every following line dereferences it without
        // a null check.
        mGoodsEntity = getIntent().getParcelableExtra("data");
        setSeller(mTvTitle, mGoodsEntity.getUser_type(), mGoodsEntity.getTitle());
        shareUrl = mGoodsEntity.getCoupon_click_url();


        // Both branches show the original price; only the coupon branch shows the coupon row and
        // its amount, and the price label and QR hint differ.
        if (mGoodsEntity.getIsLimit()) {
            //限时购
            mTvPriceOriginal.setVisibility(View.VISIBLE);
            BaseUtils.setPriceRaw(mTvPriceOriginal, mGoodsEntity.getUser_type(),
                    mGoodsEntity.getPrice_original());
            mLlCoupon.setVisibility(View.GONE);
            // formatPrice treats the price as hundredths; 15 is the dp size for the whole-unit
            // part.
            formatPrice(mTvPriceCurrent, "抢购价￥",
                    mGoodsEntity.getPrice_current(), 15);
            mTvIntro.setText("长按二维码，立即抢购");
        } else {
            //领券
            mTvPriceOriginal.setVisibility(View.VISIBLE);
            BaseUtils.setPriceRaw(mTvPriceOriginal, mGoodsEntity.getUser_type(),
                    mGoodsEntity.getPrice_original());
            mLlCoupon.setVisibility(View.VISIBLE);
            mTvCoupon.setText(String.valueOf(mGoodsEntity.getReal_coupon()));
            formatPrice(mTvPriceCurrent, "券后价￥",
                    mGoodsEntity.getPrice_current(), 15);
            mTvIntro.setText("长按二维码，领取优惠券");
        }

        // Main picture first, then each comma-separated extra image; for example "a.jpg,b.jpg"
        // gives [main, a.jpg, b.jpg], and an empty string adds nothing.
        mImgList = new ArrayList<>();
        mImgList.add(mGoodsEntity.getPict_url());
        if (!TextUtils.isEmpty(mGoodsEntity.getSmall_images())) {
            if (mGoodsEntity.getSmall_images().split(",").length > 0) {
                mImgList.addAll(Arrays.asList(mGoodsEntity.getSmall_images().split(",")));
            }
        }

        mAdapter = new CommonAdapter<String>(this, R.layout.item_share_img,
                mImgList) {

            @Override
            protected void convert(ViewHolder holder, final String model, final int position) {
                loadImg(((ImageView) holder.getView(R.id.iv_img)), model);
                // Binding the selected row also reloads the large cover and sets mainPic, so the
                // cover and the code request follow the checked image.
                if (selectPosi == position) {
                    loadImg(mIvCover, model);
                    mainPic = model;
                    ((CheckBox) holder.getView(R.id.cb_check)).setChecked(true);
                } else {
                    ((CheckBox) holder.getView(R.id.cb_check)).setChecked(false);
                }
                holder.getView(R.id.cb_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // notifyDataSetChanged rebinds every row, which unchecks the old box and
                        // checks the new one.
                        selectPosi = position;
                        notifyDataSetChanged();
                    }
                });
            }
        };

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Opens the detail screen at the tapped index with the whole image list.
                startActivity(new Intent(ShareGoodsActivity.this, ImgDetailActivity.class)
                        .putExtra("position", position)
                        .putStringArrayListExtra("data", mImgList));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        mRecyclerView.setLayoutManager(getHLayoutManager(true));

        mRecyclerView.setAdapter(mAdapter);


        // This first QR encodes only the title; getCode() replaces it with one that encodes the
        // full share text.
        mIvQr.setImageBitmap(CodeUtils.createImage(mGoodsEntity.getTitle(),
                BaseUtils.dp2px(qrWidth),
                BaseUtils.dp2px(qrWidth),
                BitmapFactory.decodeResource(getResources(), R.mipmap.logo)));
    }


    @OnClick({R.id.save_img, R.id.tv_share})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                // The dialog is built once and reused, so later clicks only show it again.
                if (mShareDialog == null) {
                    mShareDialog = new ShareDialog(true, this, new ShareDialog.ClickListener() {

                        @Override
                        public void onShare(SHARE_MEDIA media, String type) {
                            mShareDialog.dismissDialog();
                            mShareMedia = media;
                            shareType = type;
                            // QQ and Qzone need storage permission first; onPermissionGranted then
                            // makes the same cached-or-fetch choice as the branch below.
                            if (mShareMedia == SHARE_MEDIA.QQ || mShareMedia == SHARE_MEDIA.QZONE) {
                                mPermissionUtils.onPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                            } else {
                                if (!TextUtils.isEmpty(tbCodeInfo) && mMainBitmap != null)
                                    share();
                                else
                                    getCode();

                            }
                        }
                    });
                }
                mShareDialog.show();
                break;

            case R.id.save_img:
                // Saving clears the media and marks the action so share() takes its save branch
                // after permission is granted.
                mShareMedia = null;
                shareType = "saveImg";
                mPermissionUtils.onPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                break;
        }
    }

    private void onPermissionGranted(String permission) {
        // Only the storage permission triggers any work; other permissions are ignored.
        switch (permission) {
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                if (!TextUtils.isEmpty(tbCodeInfo) && mMainBitmap != null)
                    share();
                else
                    getCode();
                break;
        }
    }

    private void getCode() {
        // Without a network only a toast is shown; the loading dialog is not opened and no state
        // changes.
        if (!BaseUtils.isNetwork(ShareGoodsActivity.this)) {
            ToastUtil.showLongMsg(R.string.net_fail);
            return;
        }
        loadDialog.show();

        HttpHelper.creatCode(mGoodsEntity.getTitle(), shareUrl, mainPic, ShareGoodsActivity.this,
                new HttpHelper.TbResult() {
                    @Override
                    public void doNext(String responseJson) {
                        // The loading dialog closes before parsing, so it also closes on the
                        // failure path below.
                        loadDialog.dismissDialog();
                        TbCodeEntity mTbCodeEntity = JSON.parseObject(responseJson, TbCodeEntity.class);
                        String original;
                        if (mGoodsEntity.getUser_type() == 0)
                            original = "淘宝价";
                        else
                            original = "天猫价";

                        // Any missing level of the response shows a toast and returns, leaving
                        // tbCodeInfo and mMainBitmap as they were so the next share requests
                        // again.
                        if (mTbCodeEntity == null ||
                                mTbCodeEntity.getTbk_tpwd_create_response() == null ||
                                mTbCodeEntity.getTbk_tpwd_create_response().getData() == null ||
                                TextUtils.isEmpty(mTbCodeEntity.getTbk_tpwd_create_response().getData().getModel())) {
                            ToastUtil.showLongMsg(R.string.net_fail);
                            return;
                        }
                        // The message is the title, the original price with a seller-based label,
                        // the current price, a divider and the returned code, with wording
                        // matching the limited or coupon mode.
                        if (mGoodsEntity.getIsLimit()) {
                            //限时购
                            tbCodeInfo = mGoodsEntity.getTitle()
                                    + "\n【" + original + "】" + mGoodsEntity.getPrice_original() + "元"
                                    + "\n【抢购价】" + BaseUtils.getPrice(mGoodsEntity.getPrice_current()) + "元"
                                    + "\n-----------------"
                                    + "\n复制这条消息，\n" + mTbCodeEntity.getTbk_tpwd_create_response().getData().getModel()
                                    + "，打开【手机淘宝】立即抢购";
                        } else {
                            //领券
                            tbCodeInfo = mGoodsEntity.getTitle()
                                    + "\n【" + original + "】" + mGoodsEntity.getPrice_original() + "元"
                                    + "\n【券后价】" + BaseUtils.getPrice(mGoodsEntity.getPrice_current()) + "元"
                                    + "\n-----------------"
                                    + "\n复制这条消息，\n" + mTbCodeEntity.getTbk_tpwd_create_response().getData().getModel()
                                    + "，打开【手机淘宝】领券购买";
                        }
                        // Keeping the new QR bitmap marks the code as fetched; the click handlers
                        // then call share() directly.
                        mMainBitmap = CodeUtils.createImage(tbCodeInfo,
                                BaseUtils.dp2px(qrWidth),
                                BaseUtils.dp2px(qrWidth),
                                BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
                        mIvQr.setImageBitmap(mMainBitmap);
                        share();
                    }
                });
    }

    private void share() {
        switch (shareType) {
            case "tbCode":
                BaseUtils.copyClip(tbCodeInfo);
                break;

            case "saveImg":
                // The snapshot is taken from mLlMainImg, the layout holding the card, and the
                // image is then saved to the gallery.
                BaseUtils.saveImageToGallery(this, BaseUtils.getViewBitmap(mLlMainImg,
                        mBasePath + "/mainImg.jpg"));
                break;
            default:
                ShareHelper.getInstance(this)
                        .share(BaseUtils.getViewBitmap(mLlMainImg,
                                mBasePath + "/mainImg.jpg"), mShareMedia);
                break;
        }
    }


    /**
     * Prefixes the text with one placeholder character and covers it with a seller icon; type 0
     * picks one logo and any other value the second.
     */
    public void setSeller(TextView textView, int type, String content) {
        String temp = "图 " + content;
        SpannableString spanText = new SpannableString(temp);
        Drawable drawable;
        if (type == 0)
            drawable = MyApp.getInstance().getResources().getDrawable(R.mipmap.msg_taobao_logo);
        else
            drawable = MyApp.getInstance().getResources().getDrawable(R.mipmap.msg_tianmao_logo);
        // A 9dp square icon, so it fits beside the title text.
        drawable.setBounds(0, BaseUtils.dp2px(0), BaseUtils.dp2px(9), BaseUtils.dp2px(9));
        ImageSpan span = new ImageSpan(drawable);
        // The span covers only index 0, the placeholder character, leaving the space and the title
        // as plain text.
        spanText.setSpan(span, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spanText);

    }

    /**
     * Splits a price in hundredths into whole and fractional parts: 1200 gives "12", 1250 gives
     * "12.5", 1205 gives "12.05", each after preStr.
     */
    public void formatPrice(TextView textView, String preStr, int price, int textSize) {
        // Integer division drops the fraction; 1250 / 100 is 12 and 1250 % 100 is 50.
        int yuan = price / 100;
        String pointStr;
        int pointMaoInt = price % 100;
        SpannableStringBuilder builder;
        String str;
        if ("0".equals(pointMaoInt + "")) {
            //整数 没有小数点
            str = preStr + yuan;
            builder = new SpannableStringBuilder(str);
            // Enlarges only the number after the prefix; the prefix keeps the view's own size.
            builder.setSpan(new AbsoluteSizeSpan(BaseUtils.dp2px(textSize)), preStr.length(),
                    str.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("0".equals((pointMaoInt + "").substring(1, (pointMaoInt + "").length()))) {
            //只有一位小数
            pointStr = String.valueOf(pointMaoInt).substring(0, 1);
            // Reached when the fraction has two digits ending in 0, as with 50, so only its first
            // digit is shown ("5").
            str = preStr + yuan + "." + pointStr;
            builder = new SpannableStringBuilder(str);
            builder.setSpan(new AbsoluteSizeSpan(BaseUtils.dp2px(textSize)), preStr.length(),
                    str.indexOf("."), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Digits after the point are drawn at 10dp, smaller than the whole part.
            builder.setSpan(new AbsoluteSizeSpan(BaseUtils.dp2px(10)), str.indexOf(".") + 1,
                    str.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            //有两位小数
            pointStr = (pointMaoInt >= 0 && pointMaoInt < 10) ? "0" + pointMaoInt : pointMaoInt + "";
            // Fractions below 10 are zero-padded, so 5 becomes "05" rather than "5".
            str = preStr + yuan + "." + pointStr;
            builder = new SpannableStringBuilder(str);
            builder.setSpan(new AbsoluteSizeSpan(BaseUtils.dp2px(textSize)), preStr.length(),
                    str.indexOf("."), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(BaseUtils.dp2px(10)), str.indexOf(".") + 1,
                    str.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        textView.setText(builder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated views after the base class has run its own onCreate.
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so the share library can finish callbacks from external
        // share screens.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
