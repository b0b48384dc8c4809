/*
 * Exercises the sale screen under Robolectric against the local test server. Each test opens one
 * seeded sale through openSale, clicks its buttons, and then checks the shown views, the intents
 * the activity starts, the values kept in preferences and the strings events() returns. The
 * in-store tests send a real request, so they poll with Wait.until until the barcode screen or a
 * dialog appears. The three failure tests reach their path either through an unknown user id or by
 * stopping the server before the click.
 */
package com.ps.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ps.coupon.activities.ImageFullScreenActivity;
import com.ps.coupon.activities.LoginActivity;
import com.ps.coupon.fragments.BarCodeFragment;
import com.ps.coupon.fragments.sale.SaleFragment;
import com.ps.coupon.model.Sale;
import com.ps.coupon.helpers.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Job 8: the sale page, its actions and the in-store barcode. */
@RunWith(RobolectricTestRunner.class)
public class SalePageTest extends LoadedAppTest {
    /**
     * Puts the id into the fragment's arguments under saleId and idles so the fragment is created
     * and bound before any view is read. The Sale is then looked up in DataManager by the same id,
     * and get() throws NoSuchElementException when no loaded sale has it, so an unknown id fails
     * here.
     */
    private Sale openSale(String id) {
        open();
        Bundle bundle = new Bundle();
        bundle.putString("saleId", id);
        activity.addFragment(new SaleFragment(), bundle);
        idle();
        return DataManager.getInstance().getSales().stream().filter(s -> s.getId().equals(id)).findFirst().get();
    }

    @Test
    public void salePageShowsTheSaleAndTogglesTheFavourite() {
        Sale sale = openSale("sale-02");
        assertEquals(sale.getTitle(), text(R.id.lblTitle));
        assertFalse(text(R.id.lblDescription).contains("<"));
        // The price label must be the percentage title with the quoted currency abbreviation
        // replaced by ₪; the next check proves this seed sale really contains it.
        assertEquals(sale.getPercentage_title().replace("ש\"ח", "₪"), text(R.id.lblPrice));
        assertTrue(text(R.id.lblPrice).contains("₪"));
        assertEquals(sale.getPrice_before_discount(), text(R.id.lblPriceBefore));
        // Each redeem button is visible exactly when its flag is true, and GONE, not INVISIBLE,
        // otherwise.
        assertEquals(sale.getRedeemStore() ? View.VISIBLE : View.GONE, activity.findViewById(R.id.btnRedeemStore).getVisibility());
        assertEquals(sale.getRedeemWebsite() ? View.VISIBLE : View.GONE, activity.findViewById(R.id.btnRedeemSite).getVisibility());

        // Two clicks must add and then remove the favourite, so the button toggles rather than
        // only sets.
        activity.findViewById(R.id.btnFav).performClick();
        assertTrue(prefs.isFavorite("sale-02"));
        activity.findViewById(R.id.btnFav).performClick();
        assertFalse(prefs.isFavorite("sale-02"));
        // containsAll ignores order and repeats, so extra or duplicate events still pass.
        assertTrue(events().containsAll(java.util.List.of("sale_page", "markedFavorite")));
    }

    @Test
    public void shareRedeemOnSiteAndTheFullScreenImage() {
        Sale sale = openSale("sale-01");
        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.lbl_share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.btnRedeemSite).performClick();
        assertEquals(sale.getLink(), shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.imgSale).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageFullScreenActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(sale.getImages().get(0), image.getStringExtra("imageUrl"));
        // The captured intent is replayed into a real ImageFullScreenActivity to prove its close
        // button finishes it.
        ImageFullScreenActivity full = Robolectric.buildActivity(ImageFullScreenActivity.class, image).setup().get();
        full.findViewById(R.id.btnClose).performClick();
        assertTrue(full.isFinishing());
        assertTrue(events().containsAll(java.util.List.of("shareInitiated", "redeemWebsitePressed", "site_redeem")));

        // Clearing the queue means a null below can only come from this click.
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException when no activity
        // resolves an intent, so the click not failing the test shows the app catches that.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no browser on the device
        activity.findViewById(R.id.btnRedeemSite).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSaleToRedeemOnSiteWithoutALinkHasNoSiteButton() {
        // Adds a sale with the id no-link to DataManager's list before openSale looks it up there
        // by that id.
        DataManager.getInstance().getSales().add(new Sale("מבצע", "10%", "", "no-link", "20", null,
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), false, false, true));
        openSale("no-link");
        assertEquals(View.GONE, activity.findViewById(R.id.btnRedeemSite).getVisibility());
    }

    @Test
    public void redeemInStoreDrawsTheBarcodeOfAKnownUser() {
        openSale("sale-01");
        activity.findViewById(R.id.btnRedeemStore).performClick();
        // The barcode arrives from a request answered on another thread, so the test polls for the
        // fragment and then idles once more so its views are filled.
        Wait.until(() -> screen() instanceof BarCodeFragment);
        idle();
        String barcode = text(R.id.lblBarcode);
        // Only the fixed leading digits, and that something follows them, are checked.
        assertTrue(barcode.startsWith("7290") && barcode.length() > 4);
        assertTrue(((ImageView) activity.findViewById(R.id.imgBarcode)).getDrawable() instanceof BitmapDrawable);
        assertEquals(barcode, prefs.getString("sale-01", ""));
        assertTrue(events().containsAll(java.util.List.of("redeemStorePressed", "barcode_create")));
    }

    @Test
    public void anInvalidAnswerAsksToLogInAgainAndLogsOut() {
        // A user id the server does not know is what drives the invalid-answer path.
        prefs.setString("USER_ID", "unknown-user");
        openSale("sale-01");
        activity.findViewById(R.id.btnRedeemStore).performClick();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.relogin_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", prefs.getString("USER_ID", ""));
        assertTrue(prefs.getReturningUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInvalidAnswerClosedWithBackLeavesNoProgressOverTheScreen() {
        prefs.setString("USER_ID", "unknown-user");
        openSale("sale-01");
        activity.findViewById(R.id.btnRedeemStore).performClick();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Closing with back instead of the button must still hide the progress overlay shown
        // during the request.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_background).getVisibility());
    }

    @Test
    public void anErrorAnswerShowsTheErrorDialog() {
        openSale("sale-01");
        // With the server stopped the request cannot connect, which must end in the error dialog
        // with the progress bar hidden.
        server.stop();
        activity.findViewById(R.id.btnRedeemStore).performClick();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNotNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }
}
