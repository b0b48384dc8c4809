/*
 * Shows a centered dialog announcing a switch between the two gender versions of the app, with an
 * animated image; touches outside the dialog do not close it. Callers construct it, then call
 * setData to choose the image and title and start the animation, then call show. Dismissing the
 * dialog clears the animation from the image.
 */
package com.ps.coupon.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ps.coupon.R;
import com.ps.coupon.widgets.utils.BaseUtils;

public class ChangeSexDialog {
    private Dialog dialog;
    private Animation mAnimation = null;
    private Context mContext;
    private ImageView iv_img;
    private TextView tv_title;

    /**
     * The class has no dismiss method of its own, so callers reach the underlying Dialog through
     * this getter to close or inspect it.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public ChangeSexDialog(Context context) {
        dialog = new Dialog(context, R.style.custom_dialog);
        this.mContext = context;
        View view = View.inflate(context, R.layout.change_sex_dialog, null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        iv_img = (ImageView) view.findViewById(R.id.iv_img);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        BaseUtils.setDialogLocation(dialog, Gravity.CENTER, null);
        BaseUtils.setDialogWidth(dialog, 0);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Detaches the animation so it does not keep running on the image after the dialog
                // is gone.
                iv_img.clearAnimation();
            }
        });
    }

    /**
     * The image shown is the opposite of the flag: isMan true loads the woman image and its title,
     * and false loads the man image and its title. Each call loads a fresh animation and replaces
     * mAnimation.
     */
    public void setData(boolean isMan) {
        if (isMan) {
            mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.sex_change_anim);
            iv_img.setBackgroundResource(R.mipmap.iv_woman);
            tv_title.setText("正在切换女生版");
            iv_img.setAnimation(mAnimation);
            mAnimation.start();
        } else {
            tv_title.setText("正在切换男生版");
            mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.sex_change_anim);
            iv_img.setBackgroundResource(R.mipmap.iv_man);
            iv_img.setAnimation(mAnimation);
            mAnimation.start();
        }
    }

    public void show() {
        dialog.show();
    }
}
