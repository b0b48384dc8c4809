/*
 * Displays a pushed advertisement from a PushEntity: setData loads its picture with rounded
 * corners and its intro text, and show displays it. Tapping the open button dismisses the dialog
 * and starts SubCateListActivity with a SubCateBean built from the entry's title and keyword.
 * Whenever the dialog is dismissed with an entry set, the dismiss listener stamps the entry with
 * the current time as its close time and stores it through AppPreference.
 */
package com.ps.coupon.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ps.coupon.R;
import com.ps.coupon.network.model.CategoryBean;
import com.ps.coupon.network.model.PushEntity;
import com.ps.coupon.ui.base.AppPreference;
import com.ps.coupon.ui.base.GlideApp;
import com.ps.coupon.ui.home.SubCateListActivity;
import com.ps.coupon.widgets.control.CornerTransform;
import com.ps.coupon.widgets.utils.BaseUtils;

public class SuspendAdDialog {
    private Dialog dialog;
    private Context mContext;
    private ImageView iv_close;
    private ImageView iv_img;
    private TextView tv_intro;
    private TextView tv_open;
    /**
     * Set by setData and read by the open button, so setData is expected to run before the dialog
     * is shown.
     */
    private PushEntity mPushEntity;

    public Dialog getDialog() {
        return dialog;
    }

    public SuspendAdDialog(Context context) {
        dialog = new Dialog(context, R.style.custom_dialog);
        this.mContext = context;
        View view = View.inflate(context, R.layout.suspend_ad_dialog, null);
        iv_img = (ImageView) view.findViewById(R.id.iv_img);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_intro = (TextView) view.findViewById(R.id.tv_intro);
        tv_open = (TextView) view.findViewById(R.id.tv_open);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        BaseUtils.setDialogLocation(dialog, Gravity.CENTER, null);
        BaseUtils.setDialogWidth(dialog, 0);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Before setData the entry is null and nothing is saved. After setData, every
                // close path, including the open button, records the close time.
                if (mPushEntity != null) {
                    mPushEntity.setCloseAdTime(BaseUtils.getCurrentMillis());
                    AppPreference.getInstance().putSuspendAd(mPushEntity);
                }
            }
        });

        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Only the title and keyword are copied, so other PushEntity fields do not reach
                // the activity.
                CategoryBean.SubCateBean mSubCateBean = new CategoryBean.SubCateBean();
                mSubCateBean.setTitle(mPushEntity.getTitle());
                mSubCateBean.setKeyword(mPushEntity.getKeyword());
                mContext.startActivity(new Intent(mContext, SubCateListActivity.class).putExtra("data", mSubCateBean));
            }
        });
    }

    public void setData(PushEntity mPush) {
        this.mPushEntity = mPush;
        // The 10 dp corner radius is converted to pixels with BaseUtils.dp2px before the transform
        // is built.
        CornerTransform transformation = new CornerTransform(mContext, BaseUtils.dp2px(10.0F));
        transformation.setExceptCorner(false, false, true, true);
        RequestOptions mRequestOptions = new RequestOptions();
        mRequestOptions.transform(transformation);

        // The placeholder image shows until the picture at getPicUrl loads, and the rounded-corner
        // options are applied after centerCrop.
        GlideApp.with(mContext).load(mPushEntity.getPicUrl())
                .placeholder(R.mipmap.default_image).centerCrop().apply(mRequestOptions).into(iv_img);
        tv_intro.setText(mPushEntity.getIntro());
    }

    public void show() {
        dialog.show();
    }
}
