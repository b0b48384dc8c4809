/*
 * Presents a bottom-anchored share sheet whose entries each report a choice to the ClickListener.
 * The constructor's isGoods flag decides which fifth entry appears: true hides the QZONE entry and
 * shows the code entry, and false does the reverse. Clicks only call the listener and never close
 * the dialog, so callers close it through dismissDialog.
 */
package com.ps.coupon.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ps.coupon.R;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog {
    private Dialog dialog;
    private Context mContext;
    private LinearLayout ll_wx;
    private LinearLayout ll_wechat;
    private LinearLayout ll_qq;
    private LinearLayout ll_code;
    private LinearLayout ll_qq_z;
    private ClickListener mListener;

    public interface ClickListener {
        /**
         * The platform entries pass a SHARE_MEDIA constant with an empty code. The code entry
         * instead passes null media and the code string "tbCode", so implementations must handle a
         * null media.
         */
        void onShare(SHARE_MEDIA media, String code);
    }

    public ShareDialog(boolean isGoods, Context context, ClickListener listener) {
        dialog = new Dialog(context, R.style.custom_dialog);
        this.mContext = context;
        this.mListener = listener;
        View view = View.inflate(context, R.layout.share_dialog, null);
        ll_wx = (LinearLayout) view.findViewById(R.id.ll_wx);
        ll_wechat = (LinearLayout) view.findViewById(R.id.ll_wechat);
        ll_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
        ll_qq_z = (LinearLayout) view.findViewById(R.id.ll_qq_z);
        ll_code = (LinearLayout) view.findViewById(R.id.ll_code);

        // Exactly one of ll_qq_z and ll_code is visible. For example, ShareDialog(true, ...) shows
        // ll_code and hides ll_qq_z.
        if (isGoods) {
            ll_qq_z.setVisibility(View.GONE);
            ll_code.setVisibility(View.VISIBLE);
        } else {
            ll_qq_z.setVisibility(View.VISIBLE);
            ll_code.setVisibility(View.GONE);
        }
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onShare(SHARE_MEDIA.WEIXIN, "");
            }
        });
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onShare(SHARE_MEDIA.WEIXIN_CIRCLE, "");
            }
        });
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onShare(SHARE_MEDIA.QQ, "");
            }
        });
        ll_qq_z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onShare(SHARE_MEDIA.QZONE, "");
            }
        });
        ll_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onShare(null, "tbCode");
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        // Uses bottom gravity and passes the dialogWindowAnim style to the same helper, where the
        // other dialogs pass null.
        BaseUtils.setDialogLocation(dialog, Gravity.BOTTOM, R.style.dialogWindowAnim);
        BaseUtils.setDialogWidth(dialog, 0);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }


    public void dismissDialog() {
        dialog.dismiss();
    }
}
