/*
 * Downloads an app package from the url extra into a fixed folder as updateApp.apk, shows the
 * progress in a notification and opens the installer when the file is done. onStartCommand stores
 * the url, posts the first notification and starts a thread running mdownApkRunnable. That
 * runnable's FileCallback turns success, progress and error into messages with what 0, 1 and 3 for
 * mHandler. handleDownloadMessage then updates the single notification under NOTIFY_ID, shows
 * toasts and stops the service. Before install, the archive's package name and signatures must
 * match the installed app.
 */
package com.ps.coupon.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.ps.coupon.R;
import com.ps.coupon.ui.base.MyApp;
import com.ps.coupon.ui.main.MainActivity;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下载服务
 */
public class DownLoadService extends Service {

    private Context mContext = this;
    /**
     * Shared by every start: each start overwrites it before its thread begins, and the runnable
     * reads it only when its thread runs.
     */
    private String apkUrl;

    /**
     * Static and set in onCreate; every notify and cancel in this class goes through it, always
     * under NOTIFY_ID.
     */
    private static NotificationManager mNotificationManager;
    Notification mNotification;
    private final static int NOTIFY_ID = 0;
    boolean canceled;
    private static final String saveFileDir = "/sdcard/领券吧";

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService
                (Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        apkUrl = intent.getStringExtra("url");
        setUpNotification();
        canceled = false;
        new Thread(mdownApkRunnable).start();

        // Redelivered after a process kill, so a restart gets the url again and not a null intent.
        return START_REDELIVER_INTENT;
    }

    /**
     * One Runnable instance serves every start and reads the url from apkUrl rather than from a
     * parameter.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        //执行下载的方法
        @Override
        public void run() {

            OkHttpUtils.get(apkUrl).tag(this)
                    .execute(new FileCallback(saveFileDir, "updateApp.apk") {
                        @Override
                        public void onSuccess(File file, Call call, Response response) {
                            // The File travels in msg.obj so that case 0 can hand it to installApk
                            // on the handler's thread.
                            Message msg = mHandler.obtainMessage();
                            msg.what = 0;
                            msg.obj = file;
                            mHandler.sendMessage(msg);
                        }


                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Message msg = mHandler.obtainMessage();
                            msg.what = 3;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            msg.obj = progress;
                            mHandler.sendMessage(msg);
                        }

                    });
        }
    };

    /**
     * True until the first progress message shows the start toast, then false. Completion sets it
     * back to true, so the next download shows the toast again.
     */
    boolean isStart = true;
    //在主线程处理下载状态消息
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleDownloadMessage(msg);
        }
    };

    /**
     * Codes: 0 means done, with the File in obj; 1 means progress, with a Float fraction in obj; 2
     * cancels the notification; 3 means error. The callbacks above post 0, 1 and 3.
     */
    private void handleDownloadMessage(Message msg) {
        PendingIntent contentIntent = null;
        switch (msg.what) {
            case 0:
                //下载完成
                mNotificationManager.cancel(NOTIFY_ID);
                File file = (File) msg.obj;

                Toast.makeText(MyApp.getInstance().getApplicationContext(), "下载完毕", Toast.LENGTH_LONG).show();
                isStart = true;
                installApk(file);
                break;
            case 1:
                //下载进度
                float rate = (float) msg.obj;
                // The fraction becomes a whole percent by truncation: 0.457 gives 45.
                int pro = (int) (rate * 100);//百分比
                //开始下载的提示只显示一次
                if (isStart) {
                    Toast.makeText(MyApp.getInstance().getApplicationContext(), "开始下载，请在通知栏查看下载进度", Toast.LENGTH_LONG).show();
                    isStart = false;
                }

                // Below 1.0 the ongoing progress bar is rebuilt with the new percent. At 1.0 a
                // finished notification replaces it and stopSelf ends the service.
                if (rate < 1.0) {
                    Notification.Builder builder = new Notification.Builder(mContext)
                            .setAutoCancel(true)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setWhen(System.currentTimeMillis())
                            .setOngoing(true)
                            .setContentText(pro + "%")
                            .setContentTitle("应用下载中...")
                            .setProgress(100, pro, false);
                    mNotification = builder.build();
                } else {
                    Notification.Builder builder = new Notification.Builder(mContext)
                            .setAutoCancel(true)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("下载完成")
                            .setContentText("文件已下载完毕")
                            .setDefaults(16);
                    mNotification = builder.build();
                    stopSelf();
                }
                // The content intent wraps an empty Intent. FLAG_UPDATE_CURRENT keeps one
                // PendingIntent for request code 0 and refreshes it in place.
                contentIntent = PendingIntent.getActivity(getApplicationContext(),
                        0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
                mNotification.contentIntent = contentIntent;
                mNotificationManager.notify(NOTIFY_ID, mNotification);
                break;
            case 2:
                //停止下载
                mNotificationManager.cancel(NOTIFY_ID);
                break;
            case 3:
                mNotification.flags = Notification.FLAG_AUTO_CANCEL;

                Notification.Builder builder = new Notification.Builder(mContext)
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(true)
                        .setContentTitle("下载失败")
                        .setContentText("请检查网络后重试");
                mNotification = builder.build();

                // When a download fails, tapping the notification opens MainActivity instead of
                // the empty intent used while downloading.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                contentIntent = PendingIntent.getActivity(getApplicationContext(),
                        0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mNotification.contentIntent = contentIntent;
                // Uses NOTIFY_ID, so this replaces the progress notification.
                mNotificationManager.notify(NOTIFY_ID, mNotification);
                stopSelf();
                break;
        }
    }

    /**
     * Opens the system installer only when the file exists and passes the signature check;
     * otherwise the file stays on disk and no message is shown.
     */
    private void installApk(File file) {
        if (file.exists() && isSignedAsThisApp(file)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // A Service context has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            mContext.startActivity(i);
        }
    }

    /**
     * Parses the archive with its signatures. Returns false if parsing fails, if no signatures
     * come back, or if the package name differs from this app's. Otherwise the signature arrays of
     * the archive and the installed app must be equal element by element, in the same order. A
     * lookup failure for the installed app also gives false.
     */
    private boolean isSignedAsThisApp(File file) {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Posts the first ongoing notification before the thread starts, so NOTIFY_ID already exists
     * when the first progress message replaces it.
     */
    private void setUpNotification() {
        Notification.Builder builder = new Notification.Builder(mContext)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setContentTitle("应用下载中...")
                .setWhen(System.currentTimeMillis())
                .setOngoing(true);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        mNotification = builder.getNotification();
        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }


}
