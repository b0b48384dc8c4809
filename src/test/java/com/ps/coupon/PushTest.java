/*
 * Checks MyFirebaseMessagingService against the calls the messaging host makes. A received message
 * must post one notification on the default channel, and its tap intent must open LoginActivity
 * carrying the message url; a new token must be stored in prefs. posted reads the notifications
 * from the shadow NotificationManager, and receive sends a fixed message and requires exactly one
 * posted notification. One test then starts LoginActivity with the tap intent to check that the
 * url reaches DataManager as the deep link.
 */
package com.ps.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.ps.coupon.activities.LoginActivity;
import com.ps.coupon.helpers.DataManager;
import com.ps.coupon.helpers.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Job 12: the messaging host's calls into MyFirebaseMessagingService. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends StandInTest {
    private static final String URL = "coupon://open?page=sale&id=sale-01";
    /**
     * JUnit builds a new test instance for each test, so every test gets a freshly set-up service.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

    private List<Notification> posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Sends the fixed message with the given image, which may be null. It returns the single
     * posted notification and fails if none or more than one was posted.
     */
    private Notification receive(Uri image) {
        service.onMessageReceived(new RemoteMessage("sender", Map.of("url", URL),
                new RemoteMessage.Notification("מבצע חדש", "20% הנחה על פיצה", image)));
        assertEquals(1, posted().size());
        return posted().get(0);
    }

    @Test
    public void aMessageBecomesANotificationThatOpensTheStartWithItsUrl() {
        Notification notification = receive(null);
        assertEquals(service.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals("מבצע חדש", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("20% הנחה על פיצה", notification.extras.getString(NotificationCompat.EXTRA_TEXT));
        // A message without an image yields no large icon.
        assertNull(notification.getLargeIcon());

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromPush", false));
        assertEquals("20% הנחה על פיצה", open.getStringExtra("messageBody"));
        // Starting LoginActivity with the tap intent must store the url as DataManager's deep link
        // and subscribe the device to the General topic.
        Robolectric.buildActivity(LoginActivity.class, open).setup();
        assertEquals(URL, DataManager.getInstance().getDeepLink().getUrl());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("General"));
    }

    @Test
    public void theMessageImageIsFetchedIntoTheNotification() {
        // When an image address is given, the service fetches the image and sets it as the large
        // icon, and the url extra is kept.
        Notification notification = receive(Uri.parse(System.getProperty("coupon.server") + "api/assets/sale-red"));
        assertNotNull(notification.getLargeIcon());
        assertEquals(URL, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void aMessageWithNeitherTitleNorBodyPostsNothing() {
        // A message whose notification part is null, so it has neither a title nor a body, posts
        // nothing.
        service.onMessageReceived(new RemoteMessage("sender", Map.of("url", URL), null));
        assertEquals(Collections.emptyList(), posted());
    }

    @Test
    public void aNewTokenIsStored() {
        service.onNewToken("device-token-1");
        assertEquals("device-token-1", prefs.getString("deviceToken", ""));
    }
}
