/*
 * Downloads a picture from the url extra of each start command and saves the decoded bitmap to the
 * gallery. onStartCommand gives each URL and start id to a new thread, which sends an OkHttpUtils
 * GET with a BitmapCallback. While the response is decoded, a LoadingDialog is shown over the
 * activity AppManager reports as current. Success or error dismisses the dialog and stops that
 * start. All downloads of the service share the one dialog field.
 */
package com.ps.coupon.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.BitmapCallback;
import com.ps.coupon.R;
import com.ps.coupon.ui.dialog.LoadingDialog;
import com.ps.coupon.widgets.utils.AppManager;
import com.ps.coupon.widgets.utils.BaseUtils;
import com.ps.coupon.widgets.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class DownLoadPictureService extends Service {

    /**
     * Built in onCreate for the activity in front at that moment. parseNetworkResponse rebuilds it
     * only when it is null, so later downloads reuse the same dialog.
     */
    public LoadingDialog loadDialog;
    private Context mContext = this;

    @Override
    public void onCreate() {
        super.onCreate();
        loadDialog = new LoadingDialog(AppManager.getAppManager().currentActivity());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
         // Each start hands its own URL to its own thread, so a second start does not change the
         // first one's download.
         new Thread(downPicRunnable(intent.getStringExtra("url"), startId)).start();
        // Not restarted after a process kill: the download belongs to the activity in front.
        return START_NOT_STICKY;
    }

    /**
     * The URL and start id are captured as finals, so each thread works on its own pair. The
     * request is tagged with this Runnable, so each download carries its own tag.
     */
    private Runnable downPicRunnable(final String picUrl, final int startId) { return new Runnable() {
        @Override
        public void run() {

            OkHttpUtils.get(picUrl).tag(this)
                    .execute(new BitmapCallback() {
                        @Override
                        public void onSuccess(Bitmap mBitmap, Call call, Response response) {
                           if (loadDialog != null) {
                                loadDialog.dismissDialog();
                            }
                            BaseUtils.saveImageToGallery(mContext, mBitmap);
                            // stopSelf with a start id stops the service only if no later start
                            // has arrived, so a picture still loading for a newer start keeps the
                            // service alive.
                            stopSelf(startId);
                        }

                        @Override
                        public Bitmap parseNetworkResponse(Response response) throws Exception {

                            // The dialog is shown through runOnUiThread, so the call works from
                            // whichever thread parses the response. It then lands on the main
                            // thread of the activity in front.
                            AppManager.getAppManager().currentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadDialog == null) {
                                        loadDialog = new LoadingDialog(AppManager.getAppManager().currentActivity());
                                    }
                                    loadDialog.show();
                                }
                            });

                            return super.parseNetworkResponse(response);

                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showLongMsg("下载失败，稍后重试");
                            if (loadDialog != null) {
                                loadDialog.dismissDialog();
                            }
                            stopSelf(startId);
                        }

                        @Override
                        public void parseNetworkFail(Call call, IOException e) {
                            super.parseNetworkFail(call, e);
                            AppManager.getAppManager().currentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showLongMsg(R.string.net_fail);

                                }
                            });

                        }

                    });
        }
    }; }

}
