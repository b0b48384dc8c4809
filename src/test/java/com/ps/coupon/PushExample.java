/*
 * Runs MyFirebaseMessagingService once under Robolectric and prints what it does instead of
 * asserting. It first gives the service a token, then a message carrying a url data entry, a
 * title, a body and an image address. It then reads every posted notification back from the shadow
 * NotificationManager and prints its channel, title and text, whether it got a large icon, and the
 * activity and extras a tap would open.
 */
package com.ps.coupon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.ps.coupon.helpers.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Not a test: does the messaging host's part. It starts MyFirebaseMessagingService under
 * Robolectric, hands it a new token and a message, and prints the notification it posts.
 * Run: mvn -q test -Dtest=PushExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample extends StandInTest {
    @Test
    public void push() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("example-device-token");
        // The service stores the token in prefs under deviceToken, which is where this line reads
        // it back.
        System.out.println("== new token stored as deviceToken: " + prefs.getString("deviceToken", ""));

        // The image address is built from the coupon.server system property. The service fetches
        // it to use as the notification's large icon.
        Uri image = Uri.parse(System.getProperty("coupon.server") + "api/assets/sale-red");
        service.onMessageReceived(new RemoteMessage("messaging-host", Map.of("url", "coupon://open?page=sale&id=sale-01"),
                new RemoteMessage.Notification("מבצע חדש", "20% הנחה על פיצה משפחתית", image)));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // getSavedIntent returns the intent the PendingIntent was built from, so its target
            // and extras can be printed without firing it.
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            // The image is reported only when the notification actually got a large icon.
            System.out.println("== notification on channel " + notification.getChannelId() + ": "
                    + notification.extras.getString(NotificationCompat.EXTRA_TITLE) + " / "
                    + notification.extras.getString(NotificationCompat.EXTRA_TEXT)
                    + (notification.getLargeIcon() != null ? " (with the image " + image + ")" : ""));
            // Shows the activity the tap would start, plus its url and fromPush extras; fromPush
            // defaults to false when it is absent.
            System.out.println("== tapping it opens " + open.getComponent().getShortClassName()
                    + " with url " + open.getStringExtra("url") + ", fromPush " + open.getBooleanExtra("fromPush", false));
        }
    }
}
