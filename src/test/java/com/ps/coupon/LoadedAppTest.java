/*
 * Base for tests that drive MainActivity under Robolectric after the same data loading that the
 * splash performs. Before each test it runs SplashPresenter.init with a stored phone and waits
 * until sales, categories and a user id are all in place. Subclasses then call open() to build the
 * activity. The helpers idle the main looper, find the fragment in R.id.root, fetch bound list
 * rows and view text, collect logged analytics event names, and drive the side drawer.
 */
package com.ps.coupon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ps.coupon.activities.MainActivity;
import com.ps.coupon.fragments.splash.SplashContract;
import com.ps.coupon.fragments.splash.SplashPresenter;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** MainActivity under Robolectric with the data that the start loaded from the stand-in. */
public abstract class LoadedAppTest extends StandInTest {
    protected MainActivity activity;

    /** Loads the data as the start does, for a user with a stored phone. */
    @Before
    public void loadData() {
        // Clears the events earlier tests left behind, so events() lists only what this test
        // logged.
        FirebaseAnalytics.getInstance(null).clearLoggedEvents();
        // With a stored phone, the start looks up or creates the user, and that is what fills
        // USER_ID.
        prefs.setString("PHONE", "0501234567");
        // done[0] and done[1] are written from the sales and categories callbacks. An array lets
        // the anonymous view class write them.
        boolean[] done = new boolean[2];
        new SplashPresenter(new SplashContract.View() {
            public void setBannerFinish(boolean isFinish) { }
            public void setSalesFinish(boolean isFinish) { done[0] = isFinish; }
            public void setCategoriesFinish(boolean isFinish) { done[1] = isFinish; }
            public void showErrorDialog(String msg) { }
            public void showBanner() { }
            public void isApiFinish() { }
        }, prefs).init();
        // All three conditions must hold: sales loaded, categories loaded and a user id stored.
        Wait.until(() -> done[0] && done[1] && !prefs.getString("USER_ID", "").isEmpty());
    }

    protected MainActivity open() {
        // setup() takes the activity through create, start and resume; idle() then lets posted
        // fragment work run.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs main-looper tasks that fall due within one second on Robolectric's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    /**
     * Idles first so the list has laid out. findViewHolderForAdapterPosition gives null for a row
     * that is not bound, so rows off screen must be scrolled to first.
     */
    protected View item(int recyclerId, int position) {
        idle();
        RecyclerView list = activity.findViewById(recyclerId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected List<String> events() {
        List<String> names = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getInstance(activity).getLoggedEvents()) {
            names.add(event.getName());
        }
        return names;
    }

    /** Opens the drawer with the menu button and taps an item; the drawer's slide runs frame by frame. */
    protected void menu(int position) {
        activity.findViewById(R.id.btnMenu).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer animation is advanced 16 ms at a time, with computeScroll applying each step.
        // The loop ends once the drawer is open or after 100 frames, and the assertion fails the
        // test if it never opened.
        for (int frame = 0; frame < 100 && !drawer.isDrawerOpen(GravityCompat.END); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        ((RecyclerView) activity.findViewById(R.id.recyclerViewMenu)).scrollToPosition(position);
        // The list was scrolled to the row on the line above so that its view holder is bound
        // before it is fetched and clicked.
        item(R.id.recyclerViewMenu, position).performClick();
        idle();
    }
}
