/*
 * Runs the app's request classes against a local server seeded from a JSON file. The seed's sales
 * are repeated so that loading them must follow several pages. Users, categories and barcodes are
 * exercised through direct requests whose responses are read with answer. token() gets an access
 * token the way the app does: it runs SplashPresenter.init and reads TOKEN from prefs once the
 * presenter calls isApiFinish.
 */
package com.ps.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ps.coupon.fragments.splash.SplashContract;
import com.ps.coupon.fragments.splash.SplashPresenter;
import com.ps.coupon.helpers.DataManager;
import com.ps.coupon.network.requests.barcode.GetBarcode;
import com.ps.coupon.network.requests.barcode.model.GetBarcodePayload;
import com.ps.coupon.network.requests.barcode.model.GetBarcodeResponse;
import com.ps.coupon.network.requests.categories.GetCategories;
import com.ps.coupon.network.requests.user.create.CreateUser;
import com.ps.coupon.network.requests.user.create.model.CreateUserPayload;
import com.ps.coupon.network.requests.user.create.model.CreateUserResponse;
import com.ps.coupon.network.requests.user.search.SearchUser;
import com.ps.coupon.network.requests.user.search.model.SearchUserResponse;
import com.ps.coupon.network.requests.user.shared.City;
import com.ps.coupon.network.requests.user.shared.FullName;
import com.ps.coupon.network.requests.user.shared.Phone;
import com.ps.coupon.network.requests.user.shared.TermsAndConditions;
import com.ps.coupon.network.requests.user.udpate.UpdateUser;
import com.ps.coupon.network.requests.user.udpate.model.request.UpdateUserPayload;
import com.ps.coupon.network.requests.user.udpate.model.response.UpdateUserResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

/** The program's own request classes against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest extends StandInTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final int COPIES = 57; // 8 seed sales, one archived: 456 items, three pages

    /** The seed with its sales repeated, so the sales come in more than two pages. */
    @Override
    protected String seedFile() throws Exception {
        // Reads the SEED file and repeats every sale COPIES times, suffixing the id with the copy
        // number so ids stay unique; for example, sale-01 in copy 0 becomes sale-01-0. The result
        // is written to the temporary folder, and its path is returned as the seed to use.
        JsonObject seed = JsonParser.parseString(Files.readString(Path.of(SEED))).getAsJsonObject();
        JsonArray sales = seed.getAsJsonArray("sales");
        JsonArray many = new JsonArray();
        for (int copy = 0; copy < COPIES; copy++) {
            for (int i = 0; i < sales.size(); i++) {
                // deepCopy is needed here because adding the same object repeatedly and then
                // changing its id would change every copy at once.
                JsonObject sale = sales.get(i).getAsJsonObject().deepCopy();
                sale.addProperty("id", sale.get("id").getAsString() + "-" + copy);
                many.add(sale);
            }
        }
        seed.add("sales", many);
        File file = folder.newFile("seed.json");
        Files.writeString(file.toPath(), seed.toString(), StandardCharsets.UTF_8);
        return file.getPath();
    }

    private String token() {
        // Stays null until isApiFinish fires; the wait below polls it.
        AtomicReference<String> token = new AtomicReference<>();
        SplashPresenter presenter = new SplashPresenter(new SplashContract.View() {
            public void setBannerFinish(boolean isFinish) { }
            public void setSalesFinish(boolean isFinish) { }
            public void setCategoriesFinish(boolean isFinish) { }
            public void showErrorDialog(String msg) { }
            public void showBanner() { }
            // Only isApiFinish matters here, and it reads the token that init has stored in prefs.
            // The other callbacks are left empty.
            public void isApiFinish() { token.set(prefs.getString("TOKEN", "")); }
        }, prefs);
        presenter.init();
        Wait.until(() -> token.get() != null);
        return token.get();
    }

    @Test
    public void startFetchesEverySalesPageAndLeavesArchivedOut() {
        AtomicReference<Boolean> salesDone = new AtomicReference<>(false);
        // setSalesFinish is the signal that sales loading has ended.
        new SplashPresenter(new SplashContract.View() {
            public void setBannerFinish(boolean isFinish) { }
            public void setSalesFinish(boolean isFinish) { salesDone.set(isFinish); }
            public void setCategoriesFinish(boolean isFinish) { }
            public void showErrorDialog(String msg) { }
            public void showBanner() { }
            public void isApiFinish() { }
        }, prefs).init();
        Wait.until(salesDone::get);
        // Seven sales per copy are not archived, so 7 × 57 = 399 sales are expected, with the
        // archived ones left out. The first id, sale-01-0, shows that both seed order and copy
        // order are kept.
        assertEquals(7 * COPIES, DataManager.getInstance().getSales().size());
        assertEquals("sale-01-0", DataManager.getInstance().getSales().get(0).getId());
    }

    @Test
    public void aWrongTokenGetsTheErrorListenerWith401() {
        AtomicReference<Integer> code = new AtomicReference<>();
        GetCategories request = new GetCategories("test", "wrong-token");
        // The error listener receives the HTTP status code, which must be 401 for a token the
        // server does not know.
        request.setErrorListener((c, error) -> code.set(c));
        request.start();
        Wait.until(() -> code.get() != null);
        assertEquals(401, (int) code.get());
    }

    @Test
    public void userIsCreatedFoundAndUpdated() {
        String token = token();
        CreateUserResponse created = answer(new CreateUser("test", token).withBody(new CreateUserPayload(
                null, null, null, null, new FullName("דנה"), null, new City("חיפה"), null,
                new Phone("+972521112233"), new TermsAndConditions(true))));
        // The server assigns a barcode suffix when it creates the user.
        assertNotNull(created.getData().getBarcodeSuffix());

        SearchUserResponse found = answer(new SearchUser("test", token).withPhone("+972521112233"));
        assertEquals(created.getId(), found.getItems().get(0).getId());

        // The update sends only the name. The city set at creation must survive, so fields that
        // are not sent stay unchanged.
        UpdateUserResponse updated = answer(new UpdateUser("test", token, created.getId()).withBody(new UpdateUserPayload(
                null, null, null, null, new FullName("דנה כהן"), null, null, null, null, null)));
        assertEquals("דנה כהן", updated.getData().getFullName().getIv());
        assertEquals("חיפה", updated.getData().getCity().getIv());
        // An unknown phone yields an empty item list rather than an error.
        assertTrue(answer(new SearchUser("test", token).withPhone("0529999999")).getItems().isEmpty());
    }

    @Test
    public void barcodeIsValidOnlyForAKnownUser() {
        String token = token();
        CreateUserResponse user = answer(new CreateUser("test", token).withBody(new CreateUserPayload(
                null, null, null, null, null, null, null, null, new Phone("0523334444"), new TermsAndConditions(true))));

        GetBarcodeResponse valid = answer(new GetBarcode("test").withBody(new GetBarcodePayload("sale-01-0", user.getId(), "Android", "1")));
        assertTrue(valid.getValid());
        // For a known user, the barcode is 7290 followed by that user's suffix. An unknown user id
        // gets valid false.
        assertEquals("7290" + user.getData().getBarcodeSuffix().getIv(), valid.getBarcode());

        GetBarcodeResponse invalid = answer(new GetBarcode("test").withBody(new GetBarcodePayload("sale-01-0", "nobody", "Android", "1")));
        assertFalse(invalid.getValid());
    }
}
