/*
 * Receives push messages and, when one carries a notification payload, copies its title, body,
 * image and optional data url into WorkManager input and enqueues a MyWorker job that posts it.
 * Messages without a notification payload are only logged, and new registration tokens are only
 * logged here.
 */
package com.ps.coupon.helpers;

import android.net.Uri;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMService extends FirebaseMessagingService {
    private static final String TAG = "MessagingService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            scheduleJob(remoteMessage);

        }

    }

    /**
     * Called when the FCM registration token is generated or updated.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "c token: " + token);
    }

    /**
     * Schedule async work using WorkManager.
     */
    private void scheduleJob(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        if (notification != null) {
            // Title and body default to empty strings below, and url is looked up only when the
            // data map has entries.
            Uri imageUrl = notification.getImageUrl();

            // A missing image URL becomes Uri.EMPTY so that toString below is never called on
            // null.
            if(imageUrl == null){
                imageUrl = Uri.EMPTY;
            }

            // Create WorkRequest
            Data worker_data = new Data.Builder()
                    .putString("title", (notification.getTitle() != null) ? notification.getTitle() : "")
                    .putString("body", (notification.getBody() != null) ? notification.getBody() : "")
                    .putString("image", imageUrl.toString())
                    .putString("url", (remoteMessage.getData().size() > 0) ? remoteMessage.getData().get("url") : "")
                    .build();

            // A one-time request; MyWorker reads the input keys set above.
            OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class)
                    .setInputData(worker_data)
                    .build();

            WorkManager.getInstance().beginWith(work).enqueue();
        }
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }
}
