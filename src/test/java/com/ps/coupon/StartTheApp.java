/*
 * Runs the app's whole start against the local test server and prints what it shows instead of
 * asserting anything. It builds LoginActivity, waits for the first dialog and closes it, and then
 * waits until the splash fragment is replaced. Finally it prints the loaded counts and the new
 * screen's visible text.
 */
package com.ps.coupon;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ps.coupon.activities.LoginActivity;
import com.ps.coupon.fragments.splash.SplashFragment;
import com.ps.coupon.helpers.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: starts the stand-in and the app (LoginActivity under Robolectric) and prints what the
 * screen shows after the start. Run: mvn -q test -Dtest=StartTheApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartTheApp extends StandInTest {
    @Test
    public void start() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        System.out.println("== start: the splash screen loads the token, categories, sales and ads from " + System.getProperty("coupon.server"));
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog banner = ShadowDialog.getLatestDialog();
        System.out.println("== banner dialog shows the ad " + DataManager.getInstance().getAd().getAd()
                + " (deep link " + DataManager.getInstance().getAd().getDeeplink() + "); closing it");
        banner.findViewById(R.id.btnClose).performClick();
        // The loop ends once the root holds any fragment other than SplashFragment.
        Wait.until(() -> !(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof SplashFragment));
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.root);
        System.out.println("== loaded " + DataManager.getInstance().getSales().size() + " sales and "
                + DataManager.getInstance().getCategories().size() + " categories");
        System.out.println("== the screen now shows " + screen.getClass().getSimpleName() + ":");
        print(screen.requireView());
    }

    /**
     * Walks the views depth first; a view that is not VISIBLE is skipped together with all its
     * children, because the method returns before recursing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView prints its hint in brackets; when the hint is also null,
            // concatenation gives (null), which the next line filters out.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            if (!shown.equals("(null)")) {
                System.out.println("   " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
