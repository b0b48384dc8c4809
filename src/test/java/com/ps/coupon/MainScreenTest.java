/*
 * Tests of MainActivity with the data LoadedAppTest loaded: the main carousel and its indicator,
 * categories and their sales, favourites, deep links, the side drawer and its outside links, back
 * navigation with headers, search, and logout. Each test opens the activity, clicks views or list
 * rows, and idles the looper. It then asserts on the fragment in R.id.root, view visibility and
 * text, preferences, logged event names, or the next started activity.
 */
package com.ps.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.matthewtamlin.sliding_intro_screen_library.indicators.DotIndicator;
import com.ps.coupon.activities.LoginActivity;
import com.ps.coupon.activities.MainActivity;
import com.ps.coupon.fragments.FavoriteFragment;
import com.ps.coupon.fragments.SalesFragment;
import com.ps.coupon.fragments.SearchFragment;
import com.ps.coupon.fragments.branches.BranchesFragment;
import com.ps.coupon.fragments.contact.ContactUsFragment;
import com.ps.coupon.fragments.main.MainFragment;
import com.ps.coupon.fragments.profile.ProfileFragment;
import com.ps.coupon.fragments.sale.SaleFragment;
import com.ps.coupon.helpers.DataManager;
import com.ps.coupon.model.Category;
import com.ps.coupon.model.DeepLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Jobs 2, 5, 6, 7 and 13: MainActivity with the data the start loaded from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends LoadedAppTest {
    @Test
    public void mainScreenShowsMainSalesAndTheUsedCategoriesByOrder() {
        open();
        RecyclerView sales = activity.findViewById(R.id.recyclerViewSales);
        // Two of the loaded sales appear in the main carousel, and the dot indicator shows one dot
        // for each of them.
        assertEquals(2, sales.getAdapter().getItemCount());
        assertEquals(2, ((DotIndicator) activity.findViewById(R.id.pagerControl)).getNumberOfItems());
        // Only categories that some sale uses are listed, sorted by order. Three are loaded but
        // two are shown, fashion before food.
        List<Category> categories = ((MainFragment) screen()).getCategories();
        assertEquals(2, categories.size());
        assertEquals("cat-fashion", categories.get(0).getId());
        assertEquals("cat-food", categories.get(1).getId());

        // Tapping the second category opens its sales list, titled with the category name and with
        // search visible.
        item(R.id.recyclerViewCategory, 1).performClick();
        idle();
        assertTrue(screen() instanceof SalesFragment);
        assertEquals(categories.get(1).getName(), text(R.id.navBarTitle));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSearch).getVisibility());
        RecyclerView categorySales = activity.findViewById(R.id.recyclerViewSales);
        // The expected count is the number of loaded sales whose category ids include cat-food.
        long inFood = DataManager.getInstance().getSales().stream().filter(s -> s.getCategories().contains("cat-food")).count();
        assertEquals(inFood, categorySales.getAdapter().getItemCount());
        assertTrue(events().contains("categoryPressed"));
    }

    @Test
    public void categoriesThatCannotBeLoadedShowTheGeneralError() {
        // With no categories in memory and an expired token, loading them fails and an alert shows
        // the general error.
        DataManager.getInstance().setCategories(new ArrayList<>());
        prefs.setString("TOKEN", "expired");
        open();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.lbl_general_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void mainSaleOpensTheSalePageAndTheHeartTogglesTheFavourite() {
        open();
        // The heart on row 0 toggles the favourite of the first loaded sale: the first tap adds it
        // and the second removes it.
        String first = DataManager.getInstance().getSales().get(0).getId();
        item(R.id.recyclerViewSales, 0).findViewById(R.id.btnFav).performClick();
        assertTrue(prefs.isFavorite(first));
        item(R.id.recyclerViewSales, 0).findViewById(R.id.btnFav).performClick();
        assertFalse(prefs.isFavorite(first));

        // Tapping row 1 opens SaleFragment for the second loaded sale and logs mainSalePressed.
        item(R.id.recyclerViewSales, 1).performClick();
        idle();
        assertTrue(screen() instanceof SaleFragment);
        assertEquals(DataManager.getInstance().getSales().get(1).getTitle(), text(R.id.lblTitle));
        assertTrue(events().contains("mainSalePressed"));
    }

    @Test
    public void carouselIndicatorFollowsTheSnappedSale() {
        open();
        RecyclerView sales = activity.findViewById(R.id.recyclerViewSales);
        // After the smooth scroll settles on row 1, the indicator must select dot 1.
        sales.smoothScrollToPosition(1);
        idle();
        assertEquals(1, ((DotIndicator) activity.findViewById(R.id.pagerControl)).getSelectedItem());
    }

    @Test
    public void deepLinkOpensTheSaleOrTheCategory() {
        // The pending link is set before open(), and page=sale opens that sale; sale-03 is the
        // third loaded sale.
        DataManager.getInstance().setDeepLink(new DeepLink("coupon://open?page=sale&id=sale-03"));
        open();
        assertTrue(screen() instanceof SaleFragment);
        assertEquals(DataManager.getInstance().getSales().get(2).getTitle(), text(R.id.lblTitle));

        // A second open with a category link lands on that category's sales list.
        DataManager.getInstance().setDeepLink(new DeepLink("coupon://open?page=category&id=cat-food"));
        open();
        assertTrue(screen() instanceof SalesFragment);
        assertEquals(DataManager.getInstance().getCategoryById("cat-food").getName(), text(R.id.navBarTitle));
    }

    @Test
    public void drawerOpensEachScreenAndBoldsTheTappedItem() {
        open();
        // Drawer rows map as 0 main, 1 branches, 2 contact, 3 favourites, 4 terms link, 5 profile
        // and 6 logout. The tapped row's title turns bold and the other rows keep the normal face.
        menu(1);
        assertTrue(screen() instanceof BranchesFragment);
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) item(R.id.recyclerViewMenu, 1).findViewById(R.id.lblTitle)).getTypeface());
        assertEquals(Typeface.DEFAULT, ((TextView) item(R.id.recyclerViewMenu, 0).findViewById(R.id.lblTitle)).getTypeface());
        menu(2);
        assertTrue(screen() instanceof ContactUsFragment);
        menu(3);
        assertTrue(screen() instanceof FavoriteFragment);
        menu(5);
        assertTrue(screen() instanceof ProfileFragment);
        menu(0);
        assertTrue(screen() instanceof MainFragment);

        // Row 4 opens no fragment; it starts an ACTION_VIEW intent for a web document.
        menu(4);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertTrue(terms.getDataString().startsWith("https://drive.google.com/"));
        assertTrue(events().containsAll(List.of("sideMenuBranchesPressed", "sideMenuContactUsPressed",
                "sideMenuFavoritesPressed", "sideMenuUserDetailsPressed", "sideMenuTouPressed")));
    }

    @Test
    public void socialButtonsAndTheMenuLogo() {
        open();
        activity.findViewById(R.id.btnFacebook).performClick();
        // Each social button starts a view intent for its store page and logs its own event.
        assertEquals("https://www.facebook.com/examplestore/", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btnInstagram).performClick();
        assertEquals("https://www.instagram.com/examplestore/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(events().containsAll(List.of("sideMenuFaceBookPressed", "sideMenuInstagramPressed")));

        menu(1);
        // The menu logo returns to the main screen from a drawer screen.
        activity.findViewById(R.id.imgLogoMenu).performClick();
        idle();
        assertTrue(screen() instanceof MainFragment);
    }

    @Test
    public void backAfterTheMenuLogoLeavesTheApp() {
        open();
        menu(1);
        menu(2);
        // Back right after the logo finishes the activity, so the logo leaves no earlier screen to
        // return to.
        activity.findViewById(R.id.imgLogoMenu).performClick();
        idle();
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutClearsTheStoredDataAndReturnsToLogin() {
        open();
        // Logout starts LoginActivity, finishes this activity and clears stored data such as the
        // phone.
        menu(6);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("", prefs.getString("PHONE", ""));
    }

    @Test
    public void backRestoresEachScreensHeader() {
        open();
        // Opening a category and then a sale builds a three-screen stack. Each back must restore
        // the header of the screen it returns to: the title for the list, the logo for the sale
        // and for main.
        item(R.id.recyclerViewCategory, 0).performClick();
        idle();
        String category = text(R.id.navBarTitle);
        item(R.id.recyclerViewSales, 0).performClick();
        idle();
        assertTrue(screen() instanceof SaleFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgLogo).getVisibility());

        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof SalesFragment);
        assertEquals(category, text(R.id.navBarTitle));
        assertEquals(View.GONE, activity.findViewById(R.id.imgLogo).getVisibility());

        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof MainFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgLogo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.navBarTitle).getVisibility());
    }

    @Test
    public void searchFiltersSalesByTitle() {
        open();
        // Search replaces the nav bar with its own field, and the count label switches between the
        // single and the multiple form.
        activity.findViewById(R.id.btnSearch).performClick();
        idle();
        assertTrue(screen() instanceof SearchFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.navBar).getVisibility());
        EditText search = activity.findViewById(R.id.txtSearch);
        String title = DataManager.getInstance().getSales().get(0).getTitle();
        search.setText(title);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutData).getVisibility());
        assertEquals(activity.getString(R.string.lbl_single_search_result), text(R.id.lblSreachCount));
        // A single space matches more than one title, so the multiple-result label shows.
        search.setText(" ");
        idle();
        assertEquals(activity.getString(R.string.lbl_multi_search_result), text(R.id.lblSreachCount));
        // A text that matches no title shows the empty view and hides the result list.
        search.setText("אין כזה");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutNoData).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutData).getVisibility());

        // Clearing the search returns to main and shows the nav bar again.
        activity.findViewById(R.id.btnClearSearch).performClick();
        idle();
        assertTrue(screen() instanceof MainFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navBar).getVisibility());
    }

    @Test
    public void searchAfterBackFromAResultListsEachSaleOnce() {
        open();
        activity.findViewById(R.id.btnSearch).performClick();
        idle();
        EditText search = activity.findViewById(R.id.txtSearch);
        String title = DataManager.getInstance().getSales().get(0).getTitle();
        search.setText(title);
        // Opens the only result; back then returns to the search screen.
        item(R.id.recyclerViewSales, 0).performClick();
        idle();
        assertTrue(screen() instanceof SaleFragment);
        activity.onBackPressed();
        idle();
        assertTrue(screen() instanceof SearchFragment);
        ((EditText) activity.findViewById(R.id.txtSearch)).setText(title);
        idle();
        // Typing the same title again must still list the sale once.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerViewSales)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.lbl_single_search_result), text(R.id.lblSreachCount));
    }

    @Test
    public void favouritesListShowsTheEmptyViewWhenTheLastOneIsRemoved() {
        // sale-04 is stored as a favourite before open, so the favourites screen starts with one
        // row.
        prefs.setFavorites("sale-04", "four");
        open();
        menu(3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutData).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recyclerViewSales);
        assertEquals(1, list.getAdapter().getItemCount());
        // Removing the last favourite replaces the list layout with the empty view at once.
        item(R.id.recyclerViewSales, 0).findViewById(R.id.btnFav).performClick();
        assertFalse(prefs.isFavorite("sale-04"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutNoData).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutData).getVisibility());
    }
}
