/*
 * A WorkManager worker that posts a notification from the title and body in its input data, as
 * queued by FCMService. doWork fills mContext with the application context before calling
 * sendNotification, which depends on it, and then reports success.
 */
package com.ps.coupon.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ps.coupon.R;
import com.ps.coupon.activities.MainActivity;

public class MyWorker extends Worker {
    private static final String TAG = "MyWorker";

    /**
     * Null until doWork runs, so sendNotification must only be called after it is set.
     */
    protected Context mContext;


    public MyWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.d(TAG, "Performing long running task in scheduled job");

        mContext = getApplicationContext();

        sendNotification(getInputData());

        // Success is reported once sendNotification returns; this path never asks for a retry.
        return ListenableWorker.Result.success();
    }

    private void sendNotification(Data input_data) {
        // Tapping opens MainActivity, clearing activities above an existing instance.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = mContext.getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(mContext, channelId)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(input_data.getString("title"))
                        .setContentText(input_data.getString("body"))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves it unchanged, so this can run on
            // every job.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // With the fixed id 0, the newest notification replaces the previous one.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
