package com.ps.coupon;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ps.coupon.environment.Constants;
import com.ps.coupon.helpers.DataManager;
import com.ps.coupon.helpers.SharedPreferencesHelper;
import com.ps.coupon.network.ServerRequest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.CmsServer;

/** Starts the CMS and functions stand-in on a free port and points the app's setting at it. */
public abstract class StandInTest {
    /**
     * Resolved against the working directory, so the tests must run from the folder that holds
     * stubs.
     */
    protected static final String SEED = "stubs/standin/seed.json";
    protected CmsServer server;
    protected SharedPreferencesHelper prefs;

    /**
     * Subclasses override this to serve other data; restartWithBrokenItem reads the same file.
     */
    protected String seedFile() throws Exception {
        return SEED;
    }

    @Before
    public void startStandIn() throws Exception {
        // Serving first sets the server property. DataManager is a singleton that outlives each
        // test, so its lists are emptied here.
        serve(seedFile());
        prefs = new SharedPreferencesHelper(RuntimeEnvironment.getApplication());
        DataManager data = DataManager.getInstance();
        data.setSales(new ArrayList<>());
        data.setCategories(new ArrayList<>());
        data.setAd(null);
        data.setDeepLink(null);
    }

    /** Restarts the stand-in with one item of the seed's list whose data the app cannot read. */
    protected void restartWithBrokenItem(String list, int index) throws Exception {
        JsonObject seed = JsonParser.parseString(Files.readString(Path.of(seedFile()))).getAsJsonObject();
        // Index out of range throws IndexOutOfBoundsException.
        seed.getAsJsonArray(list).get(index).getAsJsonObject().addProperty("data", "broken");
        Path file = Files.createTempFile("seed", ".json");
        file.toFile().deleteOnExit();
        Files.writeString(file, seed.toString());
        stopStandIn();
        serve(file.toString());
    }

    private void serve(String seedFile) throws Exception {
        server = CmsServer.start(seedFile, 0);
        System.setProperty(Constants.SERVER_SETTING, "http://127.0.0.1:" + server.port() + "/");
    }

    /** Runs one of the app's requests and waits for its answer. */
    protected static <T> T answer(ServerRequest<T> request) {
        AtomicReference<T> response = new AtomicReference<>();
        // A null answer never counts as arrived, so it ends in Wait's timeout.
        request.setListener(response::set);
        request.start();
        Wait.until(() -> response.get() != null);
        return response.get();
    }

    /** Picks a date in the date picker that is showing and confirms it. */
    protected static void pickDate(int year, int month, int day) {
        // Throws ClassCastException when the latest dialog is not a date picker. The month is
        // zero-based, so 0 is January.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback before the caller checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopStandIn() {
        server.stop();
        // Cleared so a later test does not reach a stopped server.
        System.clearProperty(Constants.SERVER_SETTING);
    }
}
