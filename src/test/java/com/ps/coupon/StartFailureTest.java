/*
 * Checks the start-up failure path with no test server. The server setting points at a port nobody
 * listens on, so the splash screen's token request fails, and a general error dialog with the
 * error title must follow.
 */
package com.ps.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.ps.coupon.activities.LoginActivity;
import com.ps.coupon.environment.Constants;
import com.ps.coupon.fragments.splash.SplashFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class StartFailureTest {
    @After
    public void tearDown() {
        // Clearing the setting keeps later tests from using the closed port.
        System.clearProperty(Constants.SERVER_SETTING);
    }

    @Test
    public void startShowsSplashThenGeneralErrorWhenTheTokenRequestFails() throws Exception {
        // Binding port 0 gets a free port, and closing the socket at once leaves it unused, so
        // connections to it are refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(Constants.SERVER_SETTING, "http://127.0.0.1:" + closedPort + "/");

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof SplashFragment);

        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.lbl_error_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.lbl_general_error), shadowOf(dialog).getMessage().toString());
    }
}
