/*
 * Checks the rules that turn Gson-parsed CMS items into the app's sale, category, ad and branch
 * models. Each test parses a small JSON string into the request model class, converts it, and then
 * either compares the result field by field or checks that it is null when a required part is
 * missing. Asset references become URLs built from the server address held in a system property.
 * That property is set before each test and cleared after it, so the expected URLs can be built
 * from the same constant.
 */
package com.ps.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.ps.coupon.environment.Constants;
import com.ps.coupon.model.Ad;
import com.ps.coupon.model.Branch;
import com.ps.coupon.model.Category;
import com.ps.coupon.model.Sale;
import com.ps.coupon.network.requests.sales.model.SaleItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The rules that turn the CMS items into the app's models. */
public class ModelRulesTest {
    /**
     * The expected asset URLs begin with this value, so the conversion code must read it from the
     * property set below rather than use a fixed address.
     */
    private static final String SERVER = "http://127.0.0.1:9/";
    private final Gson gson = new Gson();

    @Before
    public void pointAtLocalServer() {
        // Set before each test so that every conversion in the test sees the same base address.
        System.setProperty(Constants.SERVER_SETTING, SERVER);
    }

    @After
    public void tearDown() {
        // Cleared because system properties are JVM-wide and would otherwise carry over into test
        // classes that run later in the same JVM.
        System.clearProperty(Constants.SERVER_SETTING);
    }

    /**
     * Returns null when toSale rejects the item. Gson's fromJson parses leniently, so the unquoted
     * keys and single-quoted strings used in these tests are accepted.
     */
    private Sale sale(String json) {
        return gson.fromJson(json, SaleItem.class).toSale();
    }

    @Test
    public void saleItemBecomesSaleWithAssetUrlsAndDefaults() {
        // Each field wraps its value in an iv member. Fields left out here, such as redeemWebsite,
        // link and the percentage title, exercise the defaults.
        Sale sale = sale("{id:'s1', data:{title:{iv:'T'}, image:{iv:['a','b']}, overlayImage:{iv:['o']},"
                + "categories:{iv:['c1']}, mainSale:{iv:true}, redeemStore:{iv:true}}}");
        assertEquals("s1", sale.getId());
        // Each image id becomes the server, then api/assets/, then the id, and the list order is
        // kept; for example, a becomes SERVER + api/assets/a.
        assertEquals(Arrays.asList(SERVER + "api/assets/a", SERVER + "api/assets/b"), sale.getImages());
        assertEquals(Collections.singletonList(SERVER + "api/assets/o"), sale.getOverlayImages());
        assertEquals(Collections.singletonList("c1"), sale.getCategories());
        assertEquals(true, sale.getMain_sale());
        assertEquals(true, sale.getRedeemStore());
        // A missing boolean comes out as false and a missing string as an empty string, never
        // null.
        assertEquals(false, sale.getRedeemWebsite());
        assertEquals("", sale.getLink());
        assertEquals("", sale.getPercentage_title());
    }

    @Test
    public void saleItemWithoutIdOrWithEmptyImagesOrCategoriesIsDropped() {
        // There are three rejections: no id, an empty image list and an empty category list. Each
        // one yields null rather than a partly filled Sale.
        assertNull(sale("{data:{image:{iv:['a']}, categories:{iv:['c']}}}"));
        assertNull(sale("{id:'s', data:{image:{iv:[]}, categories:{iv:['c']}}}"));
        assertNull(sale("{id:'s', data:{image:{iv:['a']}, categories:{iv:[]}}}"));
    }

    @Test
    public void categoryTakesFirstLogoAndMissingOrderSortsLast() {
        // The logo list holds two ids, but only the first one becomes the category's logo URL.
        Category category = gson.fromJson("{id:'c', data:{name:{iv:'N'}, logo:{iv:['l1','l2']}}}",
                com.ps.coupon.network.requests.categories.model.Item.class).toCategory();
        assertEquals(SERVER + "api/assets/l1", category.getLogo());
        assertEquals("N", category.getName());
        // A missing order becomes Integer.MAX_VALUE, so unordered categories sort after every
        // ordered one.
        assertEquals(Integer.MAX_VALUE, category.getOrder());
        // A missing name, or an empty logo list, makes toCategory return null.
        assertNull(gson.fromJson("{id:'c', data:{logo:{iv:['l']}}}",
                com.ps.coupon.network.requests.categories.model.Item.class).toCategory());
        assertNull(gson.fromJson("{id:'c', data:{name:{iv:'N'}, logo:{iv:[]}}}",
                com.ps.coupon.network.requests.categories.model.Item.class).toCategory());
    }

    @Test
    public void adNeedsDeeplinkAndImage() {
        // Ad items carry no id. Only the image list and the deeplink are read.
        Ad ad = gson.fromJson("{data:{ad:{iv:['img']}, deeplink:{iv:'coupon://open?page=sale&id=1'}}}",
                com.ps.coupon.network.requests.ads.model.Item.class).toAd();
        assertEquals("coupon://open?page=sale&id=1", ad.getDeeplink());
        // Ad images use a different path segment from sale assets: the server, then
        // your-app-name/, then the id.
        assertEquals(SERVER + "your-app-name/img", ad.getAd());
        // An empty image list, or a missing deeplink, makes toAd return null.
        assertNull(gson.fromJson("{data:{ad:{iv:[]}, deeplink:{iv:'x'}}}",
                com.ps.coupon.network.requests.ads.model.Item.class).toAd());
        assertNull(gson.fromJson("{data:{ad:{iv:['img']}}}",
                com.ps.coupon.network.requests.ads.model.Item.class).toAd());
    }

    @Test
    public void branchNeedsAllFourFields() {
        // The location value is what getWazeLink returns.
        Branch branch = gson.fromJson("{data:{name:{iv:'N'}, address:{iv:'A'}, openingHours:{iv:'H'},"
                + "location:{iv:'https://waze.com/ul'}}}", com.ps.coupon.network.requests.branches.model.Item.class).toBranch();
        assertEquals("N", branch.getName());
        assertEquals("A", branch.getAddress());
        assertEquals("H", branch.getOpeningHours());
        assertEquals("https://waze.com/ul", branch.getWazeLink());
        // Leaving out only the location is enough to make toBranch return null.
        assertNull(gson.fromJson("{data:{name:{iv:'N'}, address:{iv:'A'}, openingHours:{iv:'H'}}}",
                com.ps.coupon.network.requests.branches.model.Item.class).toBranch());
    }
}
