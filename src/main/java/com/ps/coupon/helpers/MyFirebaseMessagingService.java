/*
 * Handles push messages by building and posting a notification directly. onMessageReceived takes
 * title, body and image URL from the notification payload and an optional url from the data map,
 * downloads the image into the bitmap field, then calls showNotification, which reads that field.
 * Tapping the notification opens LoginActivity with the body and url as extras. New registration
 * tokens are saved in preferences under deviceToken.
 */
package com.ps.coupon.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ps.coupon.R;
import com.ps.coupon.activities.LoginActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Set by onMessageReceived just before showNotification runs and read there; null means no
     * picture.
     */
    Bitmap bitmap;
    /**
     * Called when the registration token is generated or updated; stores it as the device token.
     */
    @Override
    public void onNewToken(String token) {
        SharedPreferencesHelper helper = new SharedPreferencesHelper(this);
        helper.setString("deviceToken", token);
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        //Get notification data
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        // Empty defaults: a message with no notification payload keeps title and body empty and so
        // posts nothing.
        String image = "";
        String title = "";
        String messageBody = "";

        if (notification != null) {
            Uri uri_image = notification.getImageUrl();
            if(uri_image != null){
                image = uri_image.toString();
            }

            title = notification.getTitle();
            messageBody = notification.getBody();
        }

        if(!image.equals("")){
            // The image is downloaded on the calling thread before the notification is built; a
            // failed download leaves bitmap null and the notification plain.
            bitmap = getBitmapFromUrl(image);
        } else {
            // Reset so a picture from an earlier message is not reused.
            bitmap = null;
        }


        String url = "";

        // url stays empty unless the data map holds a url key.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getData().containsKey("url")) {
            url = remoteMessage.getData().get("url");

        }

        // Posted when the title or the body is anything other than the empty string.
        if (!"".equals(title) || !"".equals(messageBody)) {
            showNotification(messageBody, title, url);
        }
    }

    private void showNotification(String messageBody, String title, String url) {

        // Casting the millisecond clock to int keeps its low 32 bits, giving a request code and
        // action that change from one message to the next, so each PendingIntent is distinct.
        int _id = (int) System.currentTimeMillis();

        Intent intent = new Intent(this, LoginActivity.class);

        Bundle bundle = new Bundle();
        // fromPush, url and messageBody are the extras LoginActivity receives when the
        // notification is tapped.
        bundle.putBoolean("fromPush", true);
        bundle.putString("url", url);
        bundle.putString("messageBody", messageBody);

        intent.putExtras(bundle);
        // CLEAR_TOP closes activities above an existing LoginActivity in the task instead of
        // stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // A unique action keeps each notification's intent distinct
        intent.setAction(String.valueOf(_id));

        // ONE_SHOT lets the intent fire only once; IMMUTABLE keeps its extras fixed.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, _id /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        // With a picture, it is used both as the large icon and as the expanded big picture;
        // bigLargeIcon(null) hides the large icon while expanded.
        if (bitmap != null) {
            notificationBuilder.setLargeIcon(bitmap);

            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle()
                    .bigPicture(bitmap)
                    .bigLargeIcon(null);

            notificationBuilder.setStyle(bigPicStyle);

        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves that channel as it is, so this can
            // run on every message.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // With the fixed id 0, each new notification replaces the one still shown from this
        // service.
        notificationManager.notify(0, notificationBuilder.build());

    }

    /**
     * A blocking HTTP fetch decoded into a Bitmap; it returns null on any exception and when the
     * stream cannot be decoded. The stream is closed by try-with-resources and the connection is
     * disconnected in finally.
     */
    public Bitmap getBitmapFromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }
}
