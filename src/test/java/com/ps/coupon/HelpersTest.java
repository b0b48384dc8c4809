/*
 * Unit tests run under Robolectric with the application context. They cover the preference store
 * (favourites and the user record with its numbered birthday slots), the phone, email and name
 * checks and the date and currency formatting in Utils, the settlements CSV reader, and the
 * barcode bitmap encoder. Each test calls a helper directly and asserts on what it returns or on
 * what it stored, with no screen involved.
 */
package com.ps.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.ps.coupon.helpers.SharedPreferencesHelper;
import com.ps.coupon.helpers.Utils;
import com.ps.coupon.model.barcodes.BarCodeHelper;
import com.ps.coupon.network.requests.user.shared.BirthdayDate;
import com.ps.coupon.network.requests.user.shared.Birthdays;
import com.ps.coupon.network.requests.user.shared.City;
import com.ps.coupon.network.requests.user.shared.Email;
import com.ps.coupon.network.requests.user.shared.FullName;
import com.ps.coupon.network.requests.user.shared.Phone;
import com.ps.coupon.network.requests.user.shared.TermsAndConditions;
import com.ps.coupon.network.requests.user.shared.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each test reads back what this helper wrote through the same instance, so the keys it checks
     * are the ones setUserData and setFavorites wrote.
     */
    private final SharedPreferencesHelper prefs = new SharedPreferencesHelper(context);

    @Test
    public void favouritesAreAddedAndRemovedById() {
        // Two favourites are stored so the test can check that removing s1 leaves s2 in place.
        prefs.setFavorites("s1", "one");
        prefs.setFavorites("s2", "two");
        assertTrue(prefs.isFavorite("s1"));
        prefs.removeFavorites("s1");
        assertFalse(prefs.isFavorite("s1"));
        assertTrue(prefs.isFavorite("s2"));
    }

    /**
     * Builds a user with birthdayCount dates, 2000-01-0i at midnight UTC for i from 1. For
     * example, 7 gives 2000-01-01 through 2000-01-07. The day is formed by appending i after a 0,
     * so counts from 0 to 9 give valid dates. The null arguments are fields the tests never read.
     */
    private static UserData user(int birthdayCount) {
        List<BirthdayDate> dates = new ArrayList<>();
        for (int i = 1; i <= birthdayCount; i++) {
            dates.add(new BirthdayDate("2000-01-0" + i + "T00:00:00Z"));
        }
        return new UserData(null, null, new Birthdays(dates), new Email("a@b.co"), new FullName("דנה"),
                null, null, new Phone("0501234567"), new City("חיפה"), new TermsAndConditions(true));
    }

    @Test
    public void setUserDataFillsBirthdaySlotsInOrderAndClearsTheRest() {
        // Seven birthdays fill the slots in list order, so BIRTHDAY6 holds the sixth date,
        // 2000-01-06. The same call stores the user id and city and sets IS_LOGIN.
        prefs.setUserData(user(7), "u1");
        assertEquals("u1", prefs.getString(SharedPreferencesHelper.USER_ID, ""));
        assertEquals("חיפה", prefs.getString(SharedPreferencesHelper.CITY, ""));
        assertEquals("2000-01-06T00:00:00Z", prefs.getString(SharedPreferencesHelper.BIRTHDAY6, ""));
        assertTrue(prefs.getBoolean(SharedPreferencesHelper.IS_LOGIN, false));

        // Saving a one-birthday user over the seven-birthday one must clear slot 2 onwards to the
        // empty string, not leave the older dates behind.
        prefs.setUserData(user(1), "u1");
        assertEquals("2000-01-01T00:00:00Z", prefs.getString(SharedPreferencesHelper.BIRTHDAY1, ""));
        assertEquals("", prefs.getString(SharedPreferencesHelper.BIRTHDAY2, ""));

        // With an empty birthday list, even slot 1 is cleared.
        prefs.setUserData(user(0), "u1");
        assertEquals("", prefs.getString(SharedPreferencesHelper.BIRTHDAY1, ""));
    }

    @Test
    public void phoneEmailAndNameChecks() {
        // A ten-digit local number and the same number in +972 form pass. Nine digits and the
        // empty string fail.
        assertTrue(Utils.isValidPhone("0501234567"));
        assertTrue(Utils.isValidPhone("+972501234567"));
        assertFalse(Utils.isValidPhone("050123456"));
        assertFalse(Utils.isValidPhone(""));
        assertTrue(Utils.isValidEmail("dana@example.co.il"));
        assertFalse(Utils.isValidEmail("dana@"));
        // Hebrew letters, a space and a hyphen are accepted, a digit is rejected, and an empty
        // name fails.
        assertTrue(Utils.isValidName("דנה כהן-לוי"));
        assertFalse(Utils.isValidName("dana1"));
        assertFalse(Utils.isValidName(""));
    }

    @Test
    public void dateAndCurrencyFormatting() {
        // An ISO instant becomes day/month/year, so 5 March 2024 gives 05/03/2024. Input already
        // in display form gives an empty string rather than an exception.
        assertEquals("05/03/2024", Utils.parseDate("2024-03-05T10:00:00Z"));
        assertEquals("", Utils.parseDate("05/03/2024"));
        // The Hebrew abbreviation is replaced by the ₪ sign and the rest of the text is kept. Null
        // passes through as null.
        assertEquals("50 ₪ הנחה", Utils.fixNisSymbol("50 ש\"ח הנחה"));
        assertNull(Utils.fixNisSymbol(null));
    }

    @Test
    public void settlementsAreReadFromTheSecondColumnWithoutTheHeader() {
        // Index 1 selects the second CSV column. The header cell is left out, and names containing
        // spaces and hyphens come through whole.
        List<String> settlements = Utils.assetsCsvToList("settlements-list.csv", 1, context.getAssets());
        assertTrue(settlements.contains("חיפה"));
        assertTrue(settlements.contains("תל אביב - יפו"));
        assertFalse(settlements.contains("שם_ישוב"));
    }

    @Test
    public void barcodeIsDrawnBlackOnWhiteAtTheAskedSize() throws Exception {
        // The bitmap must have exactly the requested width and height.
        Bitmap bitmap = BarCodeHelper.encodeAsBitmap("729012345", BarcodeFormat.CODE_128, 600, 300);
        assertEquals(600, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
        boolean black = false;
        // Scans row 150, the vertical middle, until any black pixel is found, which proves that
        // bars were drawn.
        for (int x = 0; x < 600 && !black; x++) {
            black = bitmap.getPixel(x, 150) == Color.BLACK;
        }
        assertTrue(black);
        // The first pixel of the same row is white, so the left edge is background and not a bar.
        assertEquals(Color.WHITE, bitmap.getPixel(0, 150));
        // Null content, and content that CODE_128 cannot encode such as Hebrew letters, both give
        // null instead of throwing.
        assertNull(BarCodeHelper.encodeAsBitmap(null, BarcodeFormat.CODE_128, 600, 300));
        assertNull(BarCodeHelper.encodeAsBitmap("קוד", BarcodeFormat.CODE_128, 600, 300));
    }
}
