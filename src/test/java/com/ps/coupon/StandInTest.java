package com.ps.coupon;

import com.ps.coupon.environment.Constants;
import com.ps.coupon.helpers.DataManager;
import com.ps.coupon.helpers.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.CmsServer;

/** Starts the CMS and functions stand-in on a free port and points the app's setting at it. */
public abstract class StandInTest {
    protected static final String SEED = "stubs/standin/seed.json";
    protected CmsServer server;
    protected SharedPreferencesHelper prefs;

    protected String seedFile() throws Exception {
        return SEED;
    }

    @Before
    public void startStandIn() throws Exception {
        server = CmsServer.start(seedFile(), 0);
        System.setProperty(Constants.SERVER_SETTING, "http://127.0.0.1:" + server.port() + "/");
        prefs = new SharedPreferencesHelper(RuntimeEnvironment.getApplication());
        DataManager data = DataManager.getInstance();
        data.setSales(new ArrayList<>());
        data.setCategories(new ArrayList<>());
        data.setAd(null);
        data.setDeepLink(null);
    }

    @After
    public void stopStandIn() {
        server.stop();
        System.clearProperty(Constants.SERVER_SETTING);
    }
}
