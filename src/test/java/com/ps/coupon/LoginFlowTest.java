/*
 * Tests that drive LoginActivity under Robolectric from the splash through OTP and sign-up. They
 * check which fragment sits in R.id.root, what preferences and DataManager hold, and which
 * activity starts next. Preferences set before start() pick the path: nothing stored ends on OTP,
 * a phone with IS_LOGIN starts MainActivity, and an empty phone with IS_PHONE_VERIFIED ends on
 * sign-up. OTP tests redirect System.out to read the code printed as the SMS, and the console is
 * restored after every test. Keypad presses are clicks on views found by name.
 */
package com.ps.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ps.coupon.activities.LoginActivity;
import com.ps.coupon.activities.MainActivity;
import com.ps.coupon.fragments.otp.OtpFragment;
import com.ps.coupon.fragments.signup.SignUpFragment;
import com.ps.coupon.fragments.splash.SplashFragment;
import com.ps.coupon.helpers.DataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 1 to 4: start, deep link, OTP log-in and sign-up, from LoginActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends StandInTest {
    /**
     * Holds the real console so restoreConsole can put it back after a test has redirected
     * System.out into sms.
     */
    private final PrintStream console = System.out;
    /**
     * Collects console output while it is redirected; receivedCode reads the sent code from it.
     */
    private final ByteArrayOutputStream sms = new ByteArrayOutputStream();
    private LoginActivity activity;

    @After
    public void restoreConsole() {
        System.setOut(console);
    }

    /**
     * Each call builds a new LoginActivity and makes it the current one for screen(), text() and
     * nextStarted().
     */
    private LoginActivity start(Intent intent) {
        activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        return activity;
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    /** Waits for the banner of the start and closes it with the given view. */
    private void closeBanner(int viewId) {
        // The banner is the latest dialog. The view clicked decides how it closes: btnClose
        // dismisses it, and imgBanner is the banner tap that keeps its deep link.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
    }

    private Intent nextStarted() {
        // Waits for a recorded activity start, then takes it off the queue so the next call sees
        // the start after it.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void press(String keys) {
        for (char key : keys.toCharArray()) {
            // Maps each character to the keypad view whose id is view followed by that character,
            // so '5' clicks view5.
            int id = activity.getResources().getIdentifier("view" + key, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startLoadsEverythingThenOpensOtpForANewUser() {
        // With nothing stored, the start ends on OTP once the banner is closed. The counts 7 and 3
        // are all the sales and categories the server returns in this setup.
        start(new Intent());
        assertTrue(screen() instanceof SplashFragment);
        closeBanner(R.id.btnClose);
        Wait.until(() -> screen() instanceof OtpFragment);
        DataManager data = DataManager.getInstance();
        assertEquals(7, data.getSales().size());
        assertEquals(3, data.getCategories().size());
        // The default x makes the check fail if USER_ID is missing, so the key must be present and
        // hold an empty string.
        assertEquals("", prefs.getString("USER_ID", "x"));
        assertNull(data.getDeepLink());
    }

    @Test
    public void startOpensMainScreenWhenLoggedInAndSignUpWhenOnlyVerified() {
        // A stored phone together with IS_LOGIN leads straight to MainActivity after the banner.
        prefs.setString("PHONE", "0501112222");
        prefs.setBoolean("IS_LOGIN", true);
        start(new Intent());
        closeBanner(R.id.btnClose);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A second start with the phone cleared and IS_PHONE_VERIFIED set ends on sign-up instead.
        prefs.setString("PHONE", "");
        prefs.setBoolean("IS_PHONE_VERIFIED", true);
        start(new Intent());
        closeBanner(R.id.btnClose);
        Wait.until(() -> screen() instanceof SignUpFragment);
    }

    @Test
    public void startWithAStoredPhoneUpdatesTheFoundUserOrCreatesOne() {
        // The first start finds no user for this phone, so one is created and its id stored. The
        // second start finds that user, keeps the same id, logs in, and leaves the stored name
        // unchanged.
        prefs.setString("PHONE", "0541234567");
        prefs.setString("NAME", "דנה");
        start(new Intent());
        Wait.until(() -> !prefs.getString("USER_ID", "").isEmpty());
        String created = prefs.getString("USER_ID", "");

        start(new Intent());
        Wait.until(() -> prefs.getBoolean("IS_LOGIN", false));
        assertEquals(created, prefs.getString("USER_ID", ""));
        assertEquals("דנה", prefs.getString("NAME", ""));
    }

    @Test
    public void startGoesOnWhenTheCategoriesCannotBeRead() throws Exception {
        // The server is restarted with category item 0 broken, and the start must still reach OTP.
        restartWithBrokenItem("category", 0);
        start(new Intent());
        closeBanner(R.id.btnClose);
        Wait.until(() -> screen() instanceof OtpFragment);
    }

    @Test
    public void tappingTheBannerKeepsItsDeepLink() {
        start(new Intent());
        // Tapping the banner image instead of closing it stores the ad's deep link as the pending
        // DeepLink.
        closeBanner(R.id.imgBanner);
        Wait.until(() -> screen() instanceof OtpFragment);
        assertEquals(DataManager.getInstance().getAd().getDeeplink(), DataManager.getInstance().getDeepLink().getUrl());
    }

    @Test
    public void deepLinkComesFromIntentDataOrTheUrlExtra() {
        // The data URI of an ACTION_VIEW intent and a url extra both become the pending DeepLink
        // unchanged.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("coupon://open?page=sale&id=sale-01")));
        assertEquals("coupon://open?page=sale&id=sale-01", DataManager.getInstance().getDeepLink().getUrl());
        start(new Intent().putExtra("url", "coupon://open?page=category&id=cat-food"));
        assertEquals("coupon://open?page=category&id=cat-food", DataManager.getInstance().getDeepLink().getUrl());
    }

    private void openOtp() {
        // Stdout is redirected before the start so the printed SMS text is captured. Autoflush
        // keeps sms up to date for receivedCode.
        System.setOut(new PrintStream(sms, true));
        start(new Intent());
        closeBanner(R.id.btnClose);
        Wait.until(() -> screen() instanceof OtpFragment);
    }

    private String receivedCode() {
        // Waits for the message, then takes the four digits that follow "your code is".
        Wait.until(() -> sms.toString().contains("your code is"));
        Matcher matcher = Pattern.compile("your code is (\\d{4})").matcher(sms.toString());
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    @Test
    public void otpChecksThePhoneAndTheCodeThenGoesToSignUpForANewUser() {
        openOtp();
        // A number starting with 04 fails the phone check and shows the phone error.
        press("0412345678");
        activity.findViewById(R.id.layoutNext).performClick();
        assertEquals(activity.getString(R.string.lbl_error_phone), text(R.id.lblError));

        // viewX deletes the last digit, so 0412345678 becomes 041234567. The field is then cleared
        // directly so a valid number can be typed.
        activity.findViewById(R.id.viewX).performClick();
        assertEquals("041234567", text(R.id.txtNumber));
        ((TextView) activity.findViewById(R.id.txtNumber)).setText("");
        press("0521234567");
        // A valid phone sends the SMS. Once lblNewCode shows, the screen is in code mode and the
        // field has been emptied for the code.
        activity.findViewById(R.id.layoutNext).performClick();
        String code = receivedCode();
        Wait.until(() -> activity.findViewById(R.id.lblNewCode).getVisibility() == View.VISIBLE);
        assertEquals("", text(R.id.txtNumber));

        // Two digits fail the length check before any comparison with the sent code.
        press("12");
        activity.findViewById(R.id.layoutNext).performClick();
        assertEquals(activity.getString(R.string.lbl_error_code_length), text(R.id.lblError));
        ((TextView) activity.findViewById(R.id.txtNumber)).setText("");
        // Types a wrong four-digit code: 1111 if the sent code happens to be 0000, otherwise 0000.
        press(code.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.layoutNext).performClick();
        assertEquals(activity.getString(R.string.lbl_error_code), text(R.id.lblError));

        ((TextView) activity.findViewById(R.id.txtNumber)).setText("");
        // The right code marks the phone verified and stores it. No user has this phone, so
        // sign-up opens.
        press(code);
        activity.findViewById(R.id.layoutNext).performClick();
        Wait.until(() -> screen() instanceof SignUpFragment);
        assertTrue(prefs.getBoolean("IS_PHONE_VERIFIED", false));
        assertEquals("0521234567", prefs.getString("PHONE", ""));
    }

    @Test
    public void aFailedSmsRequestShowsAnErrorAndKeepsTheWholePhoneEditable() {
        openOtp();
        // Stopping the server makes the SMS request fail.
        server.stop();
        press("0521234567");
        activity.findViewById(R.id.layoutNext).performClick();
        Wait.until(() -> activity.findViewById(R.id.lblError).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.lbl_general_error), text(R.id.lblError));
        // After the failure the field still holds all ten digits, so deleting one and pressing 8
        // gives 0521234568.
        activity.findViewById(R.id.viewX).performClick();
        press("8");
        assertEquals("0521234568", text(R.id.txtNumber));
    }

    @Test
    public void newCodeReturnsToPhoneModeAndAKnownUserGoesToTheMainScreen() {
        openOtp();
        press("0537654321");
        activity.findViewById(R.id.layoutNext).performClick();
        Wait.until(() -> activity.findViewById(R.id.lblNewCode).getVisibility() == View.VISIBLE);
        // lblNewCode returns to phone mode: the number is kept, the link hides, and the phone
        // title comes back.
        activity.findViewById(R.id.lblNewCode).performClick();
        assertEquals("0537654321", text(R.id.txtNumber));
        assertEquals(View.GONE, activity.findViewById(R.id.lblNewCode).getVisibility());
        assertEquals(activity.getString(R.string.lbl_otp_title1), text(R.id.lblTitle));

        // Creates a user with this phone so that the next verification finds an existing user.
        signUp("0537654321");
        // Drops the first SMS so receivedCode reads the new code and not the old one.
        sms.reset();
        activity.findViewById(R.id.layoutNext).performClick();
        String code = receivedCode();
        Wait.until(() -> activity.findViewById(R.id.lblNewCode).getVisibility() == View.VISIBLE);
        press(code);
        activity.findViewById(R.id.layoutNext).performClick();
        // A known user goes to MainActivity, and the stored city is the one entered at sign-up.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("חיפה", prefs.getString("CITY", ""));
    }

    /** Creates a user with this phone on the stand-in through the sign-up screen of a second start. */
    private void signUp(String phone) {
        // The OTP activity is kept aside and restored at the end, so the caller goes on driving it
        // after the second start.
        LoginActivity otp = activity;
        prefs.setString("PHONE", "");
        prefs.setBoolean("IS_PHONE_VERIFIED", true);
        start(new Intent());
        closeBanner(R.id.btnClose);
        Wait.until(() -> screen() instanceof SignUpFragment);
        // The phone is stored only once sign-up shows, because the start had to see an empty phone
        // with IS_PHONE_VERIFIED to reach sign-up.
        prefs.setString("PHONE", phone);
        fillSignUp("דנה כהן", "dana@example.co.il", "חיפה");
        activity.findViewById(R.id.btnFinish).performClick();
        // Takes the MainActivity start off the queue so it does not remain queued.
        nextStarted();
        activity = otp;
    }

    private void fillSignUp(String name, String email, String city) {
        ((EditText) activity.findViewById(R.id.txtFullName)).setText(name);
        ((EditText) activity.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.txtCity)).setText(city);
    }

    private void openSignUp() {
        prefs.setString("PHONE", "0551234567");
        // With a phone stored and IS_PHONE_VERIFIED set, the start ends on sign-up.
        prefs.setBoolean("IS_PHONE_VERIFIED", true);
        start(new Intent());
        closeBanner(R.id.btnClose);
        Wait.until(() -> screen() instanceof SignUpFragment);
    }

    /** Taps finish and checks that only this field's error shows. */
    private void assertOnlyError(int shown, int message) {
        activity.findViewById(R.id.btnFinish).performClick();
        // Each of the three error labels must be visible only if it is the expected one, and gone
        // otherwise.
        for (int id : new int[]{R.id.lblErrorName, R.id.lblErrorEmail, R.id.lblErrorCity}) {
            assertEquals(id == shown ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
        }
        assertEquals(activity.getString(message), text(shown));
    }

    @Test
    public void signUpChecksNameEmailAndCityInOrder() {
        openSignUp();
        // Fields are checked in the order name, email, city, and only the first failure reports.
        // An empty name hides the email and city errors even though those fields are empty too.
        fillSignUp("", "", "");
        assertOnlyError(R.id.lblErrorName, R.string.lbl_error_empty_name);
        fillSignUp("Dana1", "", "");
        assertOnlyError(R.id.lblErrorName, R.string.lbl_error_name);
        fillSignUp("דנה", "", "");
        assertOnlyError(R.id.lblErrorEmail, R.string.lbl_error_empty_email);
        fillSignUp("דנה", "dana@", "");
        assertOnlyError(R.id.lblErrorEmail, R.string.lbl_error_email);
        fillSignUp("דנה", "dana@example.co.il", "");
        assertOnlyError(R.id.lblErrorCity, R.string.lbl_error_empty_city);
        // A city that is not in the settlements list is rejected, just as an empty one is.
        fillSignUp("דנה", "dana@example.co.il", "עיר שאיננה");
        assertOnlyError(R.id.lblErrorCity, R.string.lbl_error_city);
    }

    /**
     * Clicks a birthday field to open its date picker, then picks the date. Months count from 0.
     */
    private void pickDate(int fieldId, int year, int month, int day) {
        activity.findViewById(fieldId).performClick();
        pickDate(year, month, day);
    }

    @Test
    public void signUpAddsBirthdaysTogglesTermsAndCreatesTheUser() {
        openSignUp();
        fillSignUp("דנה כהן", "dana@example.co.il", "תל אביב - יפו");
        View add = activity.findViewById(R.id.layoutAddBDay);
        // While slot 1 has no date, adding does not show a second birthday field.
        add.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.txtBDay2).getVisibility());
        pickDate(R.id.txtBDay1, 1990, 2, 5);
        // Picking 1990, 2, 5 shows 05/03/1990 because month 2 is March.
        assertEquals("05/03/1990", text(R.id.txtBDay1));
        add.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtBDay2).getVisibility());
        pickDate(R.id.txtBDay2, 2015, 11, 24);

        // Terms start approved: the first tap clears the mark and the second sets it back.
        activity.findViewById(R.id.layoutTerms).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.imgTermsApproved).getVisibility());
        activity.findViewById(R.id.layoutTerms).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgTermsApproved).getVisibility());

        activity.findViewById(R.id.btnFinish).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(prefs.getBoolean("IS_LOGIN", false));
        assertEquals("דנה כהן", prefs.getString("NAME", ""));
        assertEquals("תל אביב - יפו", prefs.getString("CITY", ""));
        // Birthdays are stored in ISO form at midnight UTC, so month 11 becomes December in
        // 2015-12-24.
        assertEquals("1990-03-05T00:00:00Z", prefs.getString("BIRTHDAY1", ""));
        assertEquals("2015-12-24T00:00:00Z", prefs.getString("BIRTHDAY2", ""));
    }

    @Test
    public void aFailedSignUpClearsTheStoredDataAndRestartsFromTheSplash() {
        openSignUp();
        fillSignUp("דנה", "dana@example.co.il", "חיפה");
        // With an expired token the create-user call fails, and the app clears the stored phone
        // and returns to the splash.
        prefs.setString("TOKEN", "expired");
        activity.findViewById(R.id.btnFinish).performClick();
        Wait.until(() -> screen() instanceof SplashFragment);
        assertEquals("", prefs.getString("PHONE", ""));
    }
}
