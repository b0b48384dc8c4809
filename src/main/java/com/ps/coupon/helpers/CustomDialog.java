/*
 * Wraps a Dialog that shows the loading_dialog layout. The dialog is centered on a transparent
 * background, cannot be closed by touching outside it, and spans the full screen width. The show,
 * isShowing and dismiss methods delegate to it.
 */
package com.ps.coupon.helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ps.coupon.R;

public class CustomDialog{
    private Dialog dialog;
    private Context mContext;

    public CustomDialog(Context context){
        //loading_dialog
        dialog = new Dialog(context,R.style.loading_dialog);
        // The context must be stored before setDialogWidth runs, because it and dp2px read the
        // window service and display metrics from mContext.
        this.mContext=context;
        View v= View.inflate(context, R.layout.loading_dialog,null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        setDialogLocation(dialog, Gravity.CENTER, null);
        setDialogWidth(dialog, 0);
    }

    public void show(){
        dialog.show();
    }

    public boolean isShowing(){

        return dialog.isShowing();
    }

    public void  dismiss(){
        dialog.dismiss();
    }

    /**
     * The width is the screen width minus twice the margin converted to pixels. For example, a
     * margin of 16 at density 2 gives width − 64. The constructor passes 0, so the dialog fills
     * the display width.
     */
    public void setDialogWidth(Dialog dialog,int marginValues){
        Window dialogWindow = dialog.getWindow();
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = m.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = width-dp2px(marginValues*2);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
    }
    /**
     * @设置给定对话框位置
     * */
    public  void setDialogLocation(Dialog dialog,
                                          int location, Integer animation) {
        // If the window is null, nothing changes. A null animation keeps the default window
        // animation.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = location;// 设置对话框位置
            window.setBackgroundDrawableResource(R.color.transparent);
            if (animation != null) {
                window.setWindowAnimations(animation);// 设置窗口动画效果
            }
            window.setAttributes(params);
        }
    }
    /**
     * Adding 0.5 before truncation rounds to the nearest pixel. For example, 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5.
     */
    public  int dp2px(float dpValue) {
        final float scale =mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
