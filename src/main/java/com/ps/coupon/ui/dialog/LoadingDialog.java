/*
 * Wraps a centered loading dialog that touches outside cannot close; callers show it, later call
 * dismissDialog, and use isShowing to check its state.
 */
package com.ps.coupon.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.ps.coupon.R;
import com.ps.coupon.widgets.utils.BaseUtils;

public class LoadingDialog {
    private Dialog dialog;
    private Context mContext;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context, R.style.loading_dialog);
        this.mContext = context;
        View view = View.inflate(context, R.layout.loading_dialog, null);
        dialog.setCanceledOnTouchOutside(false);//不能取消
        dialog.setContentView(view);
        BaseUtils.setDialogLocation(dialog, Gravity.CENTER, null);
        BaseUtils.setDialogWidth(dialog, 0);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Reports the underlying Dialog's state, so a caller can check it before calling show or
     * dismissDialog.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }


    public void dismissDialog() {
        dialog.dismiss();
    }
}
