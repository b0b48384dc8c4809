/*
 * Drives the branches, contact and profile screens of the running app under Robolectric, reaching
 * each one through the drawer with menu(n), and checks what they show, validate and send. Outgoing
 * actions are checked through the intents the activity starts, read back with
 * getNextStartedActivity. Profile tests first write a user to the server with storeUser, then open
 * the screen and edit it. They then read the saved data back both from prefs and from a SearchUser
 * query on the logged-in phone. One test changes the JVM default locale, and restoreLocale puts it
 * back after every test.
 */
package com.ps.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ps.coupon.network.requests.user.search.SearchUser;
import com.ps.coupon.network.requests.user.shared.BirthdayDate;
import com.ps.coupon.network.requests.user.shared.Birthdays;
import com.ps.coupon.network.requests.user.shared.City;
import com.ps.coupon.network.requests.user.shared.FullName;
import com.ps.coupon.network.requests.user.shared.UserData;
import com.ps.coupon.network.requests.user.udpate.UpdateUser;
import com.ps.coupon.network.requests.user.udpate.model.request.UpdateUserPayload;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Jobs 9 to 11: branches, contact us and the personal area, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends LoadedAppTest {
    /**
     * Captured when the test instance is built, before any test can change the default.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Locale.setDefault is JVM-wide, so without this step later tests would format dates with
        // the changed locale.
        Locale.setDefault(deviceLocale);
    }

    @Test
    public void branchesListWithOpeningHoursAndTheWazeLink() {
        open();
        menu(1);
        RecyclerView list = activity.findViewById(R.id.recyclerViewBranches);
        // The adapter is set only after the branches arrive, so the test waits for it before
        // counting items.
        Wait.until(() -> list.getAdapter() != null);
        // The count must match the number of branches the server holds for these tests.
        assertEquals(3, list.getAdapter().getItemCount());
        View first = item(R.id.recyclerViewBranches, 0);
        assertFalse(((TextView) first.findViewById(R.id.lblCity)).getText().toString().isEmpty());
        assertFalse(((TextView) first.findViewById(R.id.lblStreet)).getText().toString().isEmpty());
        String hours = ((TextView) first.findViewById(R.id.opening_hours)).getText().toString();
        // The opening hours must show as plain text, with the markup line breaks converted rather
        // than left as raw tags.
        assertTrue(hours.contains("10:00") && !hours.contains("<br"));

        // With no activity checking turned on, this first click starts the Waze web link.
        first.findViewById(R.id.btnWaza).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://waze.com/"));

        // Registers an activity that resolves the store link. With checkActivities(true),
        // Robolectric throws when nothing resolves a started intent, and under those conditions
        // the second click must end up starting the store link.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store";
        storeApp.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, storeApp);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        first.findViewById(R.id.btnWaza).performClick();
        assertEquals("market://details?id=com.waze", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Presses send and checks that the given error label is visible and shows the given message.
     * Callers set the fields so that exactly this check is the one that fails.
     */
    private void assertContactError(int shown, int message) {
        activity.findViewById(R.id.btnFinish).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
        assertEquals(activity.getString(message), text(shown));
    }

    @Test
    public void contactFormIsPrefilledCheckedInOrderAndSentByMail() {
        // The saved name and email must prefill their fields. The phone field shows the logged-in
        // number even though it is not set in this test.
        prefs.setString("NAME", "דנה");
        prefs.setString("EMAIL", "dana@example.co.il");
        open();
        menu(2);
        assertEquals("דנה", text(R.id.txtFullName));
        assertEquals("dana@example.co.il", text(R.id.txtMail));
        assertEquals("0501234567", text(R.id.txtPhone));
        Spinner branches = activity.findViewById(R.id.txtBranch);
        Wait.until(() -> branches.getAdapter() != null);
        // The branch spinner holds four entries: a hint entry at position 0 followed by the
        // branches.
        assertEquals(4, branches.getAdapter().getCount());
        assertEquals(activity.getString(R.string.lbl_branch), branches.getAdapter().getItem(0));

        // Errors are checked in field order: empty name, name with a digit, email, phone, then
        // description. Each step fixes the previous field so that the next error is the one
        // reported.
        type(R.id.txtFullName, "");
        assertContactError(R.id.lblErrorFullName, R.string.lbl_error_empty_name);
        type(R.id.txtFullName, "Dana1");
        assertContactError(R.id.lblErrorFullName, R.string.lbl_error_name);
        type(R.id.txtFullName, "דנה");
        type(R.id.txtMail, "dana@");
        assertContactError(R.id.lblErrorMail, R.string.lbl_error_email);
        // Once the name passes validation, its error label is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.lblErrorFullName).getVisibility());
        type(R.id.txtMail, "dana@example.co.il");
        type(R.id.txtPhone, "123");
        assertContactError(R.id.lblErrorPhone, R.string.lbl_error_phone);
        type(R.id.txtPhone, "0501234567");
        // A description that contains only whitespace counts as empty.
        type(R.id.txtDescription, "  ");
        assertContactError(R.id.lblErrorDescription, R.string.lbl_empty_text);

        type(R.id.txtDescription, "שאלה");
        activity.findViewById(R.id.btnFinish).performClick();
        // The started activity is a chooser, and the actual send intent sits inside it as
        // EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("שם :דנה\n") && body.contains("תוכן הפנייה :שאלה\n"));
        // While the hint entry is still selected, the mail body contains no branch line.
        assertFalse(body.contains("סניף"));

        // Selecting position 2, which is a real branch, adds a branch line holding exactly that
        // entry's text.
        branches.setSelection(2);
        activity.findViewById(R.id.btnFinish).performClick();
        body = shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("סניף :" + branches.getAdapter().getItem(2) + "\n"));
    }

    @Test
    public void contactCallsAndMailsTheShop() {
        open();
        menu(2);
        // The call button opens the dialer with ACTION_DIAL instead of placing a call, using the
        // shop number from resources.
        activity.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + activity.getString(R.string.tru_phone_number), call.getDataString());
        activity.findViewById(R.id.btnMail).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The scheme-specific part of the mail intent's data must be the shop's email address from
        // resources.
        assertEquals(activity.getString(R.string.tru_email), mail.getData().getSchemeSpecificPart());
    }

    /** Stores name, city and birthdays for the logged-in user on the stand-in. */
    private void storeUser(String... birthdays) {
        // Each argument is an ISO instant string and is wrapped in its own BirthdayDate, in
        // argument order.
        List<BirthdayDate> dates = new ArrayList<>();
        for (String date : birthdays) {
            dates.add(new BirthdayDate(date));
        }
        // Writes the profile with UpdateUser, using the token and user id from prefs, so the
        // screen finds this data when it loads. The payload sets only the birthdays, full name and
        // city and passes null for every other field.
        answer(new UpdateUser("test", prefs.getString("TOKEN", ""), prefs.getString("USER_ID", "")).withBody(
                new UpdateUserPayload(null, null, new Birthdays(dates), null, new FullName("דנה כהן"),
                        new City("חיפה"), null, null, null, null)));
    }

    private void openProfile() {
        open();
        menu(5);
        // Waits until the name field exists and is filled in, which shows that the user data has
        // arrived.
        Wait.until(() -> activity.findViewById(R.id.txtFullName) != null && !text(R.id.txtFullName).isEmpty());
    }

    private UserData storedUser() {
        // Searches for the user by the logged-in phone and returns the first match's data, so
        // tests can check what the server actually stored.
        return answer(new SearchUser("test", prefs.getString("TOKEN", "")).withPhone("0501234567")).getItems().get(0).getData();
    }

    @Test
    public void profileShowsTheUserAndSavesNameCityAndAnAddedBirthday() {
        storeUser("1990-03-05T00:00:00Z");
        openProfile();
        assertEquals("דנה כהן", text(R.id.txtFullName));
        assertEquals("חיפה", text(R.id.txtCity));
        assertEquals("0501234567", text(R.id.txtPhone));
        // The stored instant is shown as dd/MM/yyyy. With only one birthday, the second row stays
        // hidden.
        assertEquals("05/03/1990", text(R.id.txtBDay1));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutBday2).getVisibility());
        assertEquals(activity.getString(R.string.lbl_profile), text(R.id.navBarTitle));

        activity.findViewById(R.id.btnEditName).performClick();
        assertTrue(activity.findViewById(R.id.txtFullName).isEnabled());
        type(R.id.txtFullName, "דנה לוי");
        activity.findViewById(R.id.btnEditCity).performClick();
        type(R.id.txtCity, "נתניה");
        activity.findViewById(R.id.layoutAddBDay).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutBday2).getVisibility());
        // The assertions that follow require ASCII digits both in the shown date and in the saved
        // form. pickDate takes a zero-based month, so 11 becomes December and shows as 24/12/2015.
        Locale.setDefault(Locale.forLanguageTag("ar-EG")); // a device whose digits are not ASCII
        pickDate(2015, 11, 24);
        assertEquals("24/12/2015", text(R.id.txtBDay2));

        activity.findViewById(R.id.btnFinish).performClick();
        // Saving is asynchronous, so the test waits for the new name in prefs. It then checks the
        // city, the second birthday saved as midnight UTC in ISO form, and that the server holds
        // two birthdays.
        Wait.until(() -> prefs.getString("NAME", "").equals("דנה לוי"));
        assertEquals("נתניה", prefs.getString("CITY", ""));
        assertEquals("2015-12-24T00:00:00Z", prefs.getString("BIRTHDAY2", ""));
        assertEquals("24/12/2015", text(R.id.txtBDay2));
        assertEquals(2, storedUser().getBirthdays().getIv().size());
    }

    @Test
    public void profileEditsAreCancelledAndSaveChecksNameAndCity() {
        storeUser("1990-03-05T00:00:00Z");
        openProfile();
        activity.findViewById(R.id.btnEditName).performClick();
        // Pressing edit clears the field. Pressing X restores the previous value and disables the
        // field again.
        assertEquals("", text(R.id.txtFullName));
        activity.findViewById(R.id.btnEditNameX).performClick();
        assertEquals("דנה כהן", text(R.id.txtFullName));
        assertFalse(activity.findViewById(R.id.txtFullName).isEnabled());
        activity.findViewById(R.id.btnEditCity).performClick();
        activity.findViewById(R.id.btnEditCityX).performClick();
        assertEquals("חיפה", text(R.id.txtCity));

        // Birthdays follow the same pattern: edit clears the date and swaps the edit button for
        // its X, and X undoes both changes.
        activity.findViewById(R.id.btnEditBDay1).performClick();
        assertEquals("", text(R.id.txtBDay1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnEditBDay1X).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnEditBDay1).getVisibility());
        activity.findViewById(R.id.btnEditBDay1X).performClick();
        assertEquals("05/03/1990", text(R.id.txtBDay1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnEditBDay1).getVisibility());

        // With the name cleared, save shows the empty-name error.
        activity.findViewById(R.id.btnEditName).performClick();
        activity.findViewById(R.id.btnFinish).performClick();
        assertEquals(activity.getString(R.string.lbl_error_empty_name), text(R.id.lblErrorName));
        type(R.id.txtFullName, "דנה");
        activity.findViewById(R.id.btnEditCity).performClick();
        // The app does not accept this city. The name error is now hidden and the city error
        // shown, and the server still holds the old name, so nothing is saved while validation
        // fails.
        type(R.id.txtCity, "עיר שאיננה");
        activity.findViewById(R.id.btnFinish).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.lblErrorName).getVisibility());
        assertEquals(activity.getString(R.string.lbl_error_city), text(R.id.lblErrorCity));
        assertEquals("דנה כהן", storedUser().getFullName().getIv());
    }

    @Test
    public void deletedBirthdaysCloseUpAndSavingWithoutBirthdaysClearsThem() {
        storeUser("1990-03-05T00:00:00Z", "1992-07-01T00:00:00Z", "2015-12-24T00:00:00Z");
        openProfile();
        // Deleting the middle of three birthdays moves the third one up into slot 2 and hides slot
        // 3. The add button then shows again.
        activity.findViewById(R.id.btnDeleteBDay2).performClick();
        assertEquals("05/03/1990", text(R.id.txtBDay1));
        assertEquals("24/12/2015", text(R.id.txtBDay2));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutBday3).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutAddBDay).getVisibility());

        // Pressing delete on slot 1 twice removes both remaining birthdays, because each deletion
        // moves the next birthday up into slot 1.
        activity.findViewById(R.id.btnDeleteBDay1).performClick();
        activity.findViewById(R.id.btnDeleteBDay1).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutBday1).getVisibility());
        activity.findViewById(R.id.btnFinish).performClick();
        // Saving with no birthdays empties BIRTHDAY1 in prefs and leaves an empty birthday list on
        // the server.
        Wait.until(() -> prefs.getString("BIRTHDAY1", "").isEmpty());
        assertTrue(storedUser().getBirthdays().getIv().isEmpty());
    }

    @Test
    public void anUpdateErrorShowsTheErrorDialog() {
        // A user with no birthdays at all is stored and loads normally.
        storeUser();
        openProfile();
        // Replacing the token after the screen has loaded makes the update request fail, and the
        // failure must appear as a dialog with the error title.
        prefs.setString("TOKEN", "expired");
        activity.findViewById(R.id.btnFinish).performClick();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.lbl_error_title), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void profileCreatesTheUserWhenNoneHasTheStoredPhone() {
        // No user has this phone, so opening the profile must create one.
        prefs.setString("PHONE", "0587654321");
        open();
        menu(5);
        // Polls the server until a user with this phone exists. It then waits until that user's id
        // is stored as USER_ID and the latest dialog has closed.
        Wait.until(() -> !answer(new SearchUser("test", prefs.getString("TOKEN", "")).withPhone("0587654321")).getItems().isEmpty());
        String created = answer(new SearchUser("test", prefs.getString("TOKEN", "")).withPhone("0587654321")).getItems().get(0).getId();
        Wait.until(() -> prefs.getString("USER_ID", "").equals(created) && !ShadowDialog.getLatestDialog().isShowing());
    }
}
