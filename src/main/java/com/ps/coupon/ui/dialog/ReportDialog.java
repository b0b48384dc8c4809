/*
 * Lets the user pick one of two report reasons and confirm it. Tapping a reason stores its text in
 * report and highlights that option in the main color. The confirm button hands the stored text to
 * the ClickListener and closes the dialog, or shows a toast when nothing is picked. Every
 * dismissal, whether by cancel, confirm or an outside touch, runs the dismiss listener, which
 * resets both colors and clears report so the next show starts unselected.
 */
package com.ps.coupon.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ps.coupon.R;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.ToastUtil;

public class ReportDialog {
    private Dialog dialog;
    private Context mContext;
    private TextView tv_lose;
    private TextView tv_error;
    private TextView tv_cancel;
    private TextView tv_sure;
    /**
     * Holds the selected reason text. It is null before any pick and empty after each dismissal,
     * and the confirm check treats both as no selection.
     */
    private String report;
    private ClickListener mListener;

    public interface ClickListener {
        void onReport(String report);
    }

    public ReportDialog(Context context, ClickListener listener) {
        dialog = new Dialog(context, R.style.custom_dialog);
        this.mContext = context;
        this.mListener = listener;
        View view = View.inflate(context, R.layout.report_dialog, null);
        tv_lose = (TextView) view.findViewById(R.id.tv_lose);
        tv_error = (TextView) view.findViewById(R.id.tv_error);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_lose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report = "优惠券失效";
                // Highlights this option and resets the other, so only one option appears selected
                // at a time.
                tv_lose.setTextColor(mContext.getResources().getColor(R.color.main_color));
                tv_error.setTextColor(mContext.getResources().getColor(R.color.text_color_default));
            }
        });
        tv_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report = "优惠券价格不符";
                tv_lose.setTextColor(mContext.getResources().getColor(R.color.text_color_default));
                tv_error.setTextColor(mContext.getResources().getColor(R.color.main_color));
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty covers both the initial null and the empty string left by the
                // dismiss listener.
                if (TextUtils.isEmpty(report)) {
                    ToastUtil.showLongMsg("请选择错误信息");
                } else {
                    // The listener receives the text before dismiss triggers the listener that
                    // clears report.
                    mListener.onReport(report);
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                tv_lose.setTextColor(mContext.getResources().getColor(R.color.text_color_default));
                tv_error.setTextColor(mContext.getResources().getColor(R.color.text_color_default));
                report = "";
            }
        });
        // Outside touches close the dialog, and that path also goes through the reset in the
        // dismiss listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        BaseUtils.setDialogLocation(dialog, Gravity.CENTER, null);
        BaseUtils.setDialogWidth(dialog, 80);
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
