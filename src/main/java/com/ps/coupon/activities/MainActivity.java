/*
 * Main screen that hosts content fragments in the root container beneath a custom nav bar and an
 * end-side navigation drawer. onCreate builds the UI, which fills the drawer menu and shows the
 * main fragment, then asks for notification permission. Drawer menu taps reach onItemClick through
 * MenuAdapter and push fragments onto the back stack, while nav bar and drawer buttons go through
 * onClick. Fragments call the public methods to switch the nav bar between logo and title and to
 * toggle the progress overlay, and onBackPressed reapplies the header of whichever fragment a pop
 * reveals.
 */
package com.ps.coupon.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.google.android.material.navigation.NavigationView;
import com.ps.coupon.R;
import com.ps.coupon.adapters.MainSalesAdapter;
import com.ps.coupon.adapters.MenuAdapter;
import com.ps.coupon.fragments.FavoriteFragment;
import com.ps.coupon.fragments.SalesFragment;
import com.ps.coupon.fragments.SearchFragment;
import com.ps.coupon.fragments.branches.BranchesFragment;
import com.ps.coupon.fragments.contact.ContactUsFragment;
import com.ps.coupon.fragments.main.MainFragment;
import com.ps.coupon.fragments.profile.ProfileFragment;
import com.ps.coupon.fragments.sale.SaleFragment;
import com.ps.coupon.helpers.AnalyticsHelper;
import com.ps.coupon.helpers.ForegroundImageView;
import com.ps.coupon.helpers.SharedPreferencesHelper;
import com.ps.coupon.model.MenuModel;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        MainSalesAdapter.ItemClickListener {

    FrameLayout root;
    DrawerLayout drawer;
    RecyclerView recyclerViewMenu;
    ImageButton btnClose;
    ImageButton btnFacebook;
    ImageButton btnInstagram;
    NavigationView navigationView;
    RelativeLayout layoutClose;
    ImageButton imgLogoMenu;
    ForegroundImageView btnSearch, btnMenu;
    ImageView imgLogo;
    TextView navBarTitle;
    RelativeLayout navBar;
    /**
     * Entries in display order; onItemClick reads the tapped entry by adapter position and matches
     * its title against string resources to choose the action.
     */
    ArrayList<MenuModel> menuItems;
    MenuAdapter menuAdapter;

    //to handle push notification permission
    private final ActivityResultLauncher<String> pushNotificationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> {
                // The launcher is registered in a field initializer, which runs before onCreate as
                // the result API requires; the callback only logs the result, so a refusal changes
                // nothing here.
                Log.d("TAG", "granted?: " + isGranted);
            }
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initUI();

        //ask for push notification permission if necessary
        requestNotificationPermission();
    }

    //ask for POST_NOTIFICATIONS permission
    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions launch no
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pushNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    public void hideNavBar() {
        navBar.setVisibility(View.GONE);
    }

    public void showNavBar() {
        navBar.setVisibility(View.VISIBLE);
    }

    /**
     * Logo mode; the search button is always hidden here, while setNavBarTitle can show it.
     */
    public void setNavBarDefault() {
        showNavBar();
        imgLogo.setVisibility(View.VISIBLE);
        navBarTitle.setVisibility(View.GONE);
        btnSearch.setVisibility(View.GONE);
    }

    public void setNavBarTitle(String title, boolean showSearchBtn) {
        showNavBar();
        imgLogo.setVisibility(View.GONE);
        navBarTitle.setVisibility(View.VISIBLE);
        navBarTitle.setText(title);
        // The title mode shows the search button only when the caller asks for it, otherwise it is
        // hidden.
        if (showSearchBtn) {
            btnSearch.setVisibility(View.VISIBLE);
        } else {
            btnSearch.setVisibility(View.GONE);
        }
    }

    /**
     * initMenu() runs before the first fragment is set, so the click listener and menu items exist
     * before any menu tap.
     */
    public void initUI() {
        // Nav bar children are looked up inside navBar and drawer children inside navigationView,
        // so each lookup searches only that container.
        navBar = findViewById(R.id.navBar);
        imgLogo = navBar.findViewById(R.id.imgLogo);
        navBarTitle = navBar.findViewById(R.id.navBarTitle);

        btnSearch = navBar.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);

        btnMenu = navBar.findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(this);

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        recyclerViewMenu = navigationView.findViewById(R.id.recyclerViewMenu);

        btnClose = navigationView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);

        btnFacebook = navigationView.findViewById(R.id.btnFacebook);
        btnFacebook.setOnClickListener(this);

        btnInstagram = navigationView.findViewById(R.id.btnInstagram);
        btnInstagram.setOnClickListener(this);

        layoutClose = navigationView.findViewById(R.id.layoutClose);
        layoutClose.setOnClickListener(this);

        imgLogoMenu = navigationView.findViewById(R.id.imgLogoMenu);
        imgLogoMenu.setOnClickListener(this);

        root = findViewById(R.id.root);
        initMenu();
        setFragment(new MainFragment());
    }

    private void initMenu() {
        recyclerViewMenu.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewMenu.setHasFixedSize(true);
        menuItems = new ArrayList<>();
        // Only this first entry passes a typeface, making it bold.
        menuItems.add(new MenuModel(getResources().getString(R.string.lbl_category_menu),
                ContextCompat.getColor(this, R.color.pink),
                ContextCompat.getDrawable(this, R.drawable.img_categories),
                Typeface.DEFAULT_BOLD));
        menuItems.add(new MenuModel(getResources().getString(R.string.lbl_branches_menu),
                ContextCompat.getColor(this, R.color.green),
                ContextCompat.getDrawable(this, R.drawable.shop)));
        menuItems.add(new MenuModel(getResources().getString(R.string.lbl_contact_us_menu),
                ContextCompat.getColor(this, R.color.blue),
                ContextCompat.getDrawable(this, R.drawable.img_phone)));
        menuItems.add(new MenuModel(getResources().getString(R.string.lbl_favorite_menu),
                ContextCompat.getColor(this, R.color.orange),
                ContextCompat.getDrawable(this, R.drawable.img_heart)));
        menuItems.add(new MenuModel(getResources().getString(R.string.lbl_terms_menu),
                ContextCompat.getColor(this, R.color.pink),
                ContextCompat.getDrawable(this, R.drawable.img_terms),
                false));
        menuItems.add(new MenuModel(getResources().getString(R.string.lbl_personal_area_menu),
                ContextCompat.getColor(this, R.color.pink),
                ContextCompat.getDrawable(this, R.drawable.avatar)));
        menuItems.add(new MenuModel(getResources().getString(R.string.lbl_logout),
                0,
                ContextCompat.getDrawable(this, R.drawable.logout)));
        // The adapter reports taps to this activity, which lands in onItemClick with the tapped
        // position.
        menuAdapter = new MenuAdapter(this, menuItems);
        menuAdapter.setClickListener(this);
        recyclerViewMenu.setAdapter(menuAdapter);
        // Stops the menu list from dispatching nested scroll events to a scrolling parent.
        recyclerViewMenu.setNestedScrollingEnabled(false);
    }

    public void setFragment(Fragment fragment) {
        // Clears the back stack, then replaces the content of root without a back-stack entry. Used
        // for the first screen and for a return to the main screen.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment).commit();
    }

    /**
     * The replaced screen stays on the back stack so Back returns to it; a null bundle keeps
     * whatever arguments the fragment already has.
     */
    public void addFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // After the default pop, the last fragment in the manager's list is taken as the revealed
        // screen. Glide can attach its own SupportRequestManagerFragment to the same manager, so
        // when that one is last the fragment before it is used.
        super.onBackPressed();
        int pos = getSupportFragmentManager().getFragments().size() - 1;
        Fragment fragment = getSupportFragmentManager().getFragments().get(pos);
        if (fragment instanceof SupportRequestManagerFragment) {
            fragment = getSupportFragmentManager().getFragments().get(pos - 1);
        }
        // The search screen runs without the nav bar, so the bar is hidden and its list refreshed;
        // every other screen gets its header back and the bar shown.
        if (fragment instanceof SearchFragment) {
            hideNavBar();
            ((SearchFragment) fragment).notifyAdapter();
        } else {
            // The nav bar is shared by all screens and keeps whatever the last screen set, so each
            // matching type reapplies its own header; list screens also refresh their adapters.
            if (fragment instanceof MainFragment) {
                ((MainFragment) fragment).setHeader();
                ((MainFragment) fragment).notifyAdapter();
            }
            if (fragment instanceof SalesFragment) {
                ((SalesFragment) fragment).setHeader();
                ((SalesFragment) fragment).notifyAdapter();
            }
            if (fragment instanceof SaleFragment) {
                ((SaleFragment) fragment).setHeader();
            }
            if (fragment instanceof ContactUsFragment) {
                ((ContactUsFragment) fragment).setHeader();
            }
            if (fragment instanceof FavoriteFragment) {
                ((FavoriteFragment) fragment).setHeader();
                ((FavoriteFragment) fragment).notifyAdapter();
            }
            if (fragment instanceof ProfileFragment) {
                ((ProfileFragment) fragment).setHeader();

            }
            // A fragment matching none of these types only gets the bar made visible, keeping the
            // title or logo the previous screen left.
            showNavBar();
        }
    }

    public void openDrawer() {
        drawer.openDrawer(GravityCompat.END);
    }

    @Override
    public void onClick(View v) {
        // A new helper is built on each click; only the social buttons use it.
        AnalyticsHelper analyticsHelper = new AnalyticsHelper(this);
        switch (v.getId()) {
            case R.id.btnMenu:
                drawer.openDrawer(GravityCompat.END);
                break;
            case R.id.btnClose:
            // The close button and the close area both just close the drawer.
            case R.id.layoutClose:
                drawer.closeDrawer(GravityCompat.END);
                break;
            case R.id.btnSearch:
                // Search is pushed onto the back stack with no arguments, so Back returns to the
                // current screen.
                addFragment(new SearchFragment(), null);
                break;
            case R.id.btnFacebook:
                //track analytics event
                analyticsHelper.sideMenuFaceBookPressed();
                // The event is logged before the page opens in a Custom Tab.
                showChromeTabLink("https://www.facebook.com/examplestore/");
                break;
            case R.id.btnInstagram:
                //track analytics event
                analyticsHelper.sideMenuInstagramPressed();
                showChromeTabLink("https://www.instagram.com/examplestore/");
                break;
            case R.id.imgLogoMenu: {
                // Resets to the main screen only when the last fragment is not already a
                // MainFragment; setFragment also clears the back stack. The drawer closes in
                // either case.
                int pos = getSupportFragmentManager().getFragments().size() - 1;
                Fragment fragment = getSupportFragmentManager().getFragments().get(pos);
                if (!(fragment instanceof MainFragment)) {
                    setFragment(new MainFragment());
                }
                drawer.closeDrawer(GravityCompat.END);
            }
            break;
        }
    }

    /**
     * Builds a Custom Tabs intent with default settings and hands the URL to the browser, outside
     * this activity's fragments.
     */
    private void showChromeTabLink(final String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    @Override
    public void onItemClick(View view, int position) {

        AnalyticsHelper analyticsHelper = new AnalyticsHelper(this);
        Fragment fragment = null;
        // The action follows the title text, not the position, so reordering menuItems keeps each
        // action, but each title must equal its string resource. For example, a tap at position 1
        // reads the branches title and picks BranchesFragment.
        MenuModel item = menuItems.get(position);
        if (item.getTitle().equals(getResources().getString(R.string.lbl_category_menu))) {
            fragment = new MainFragment();
        }
        if (item.getTitle().equals(getResources().getString(R.string.lbl_branches_menu))) {
            fragment = new BranchesFragment();
            //track analytics event
            analyticsHelper.sideMenuBranchesPressed();
        }
        if (item.getTitle().equals(getResources().getString(R.string.lbl_contact_us_menu))) {
            fragment = new ContactUsFragment();
            //track analytics event
            analyticsHelper.sideMenuContactUsPressed();
        }
        if (item.getTitle().equals(getResources().getString(R.string.lbl_favorite_menu))) {
            fragment = new FavoriteFragment();
            //track analytics event
            analyticsHelper.sideMenuFavoritesPressed();

        }
        // The terms entry opens an external viewer and leaves fragment null, so the final check
        // neither closes the drawer nor adds a screen.
        if (item.getTitle().equals(getResources().getString(R.string.lbl_terms_menu))) {
            //track analytics event
            analyticsHelper.sideMenuTouPressed();
            startActivity(new Intent(Intent.ACTION_VIEW
                    , Uri.parse("https://drive.google.com/file/d/EXAMPLE_FILE_ID/view?usp=sharing")));
        }
        if (item.getTitle().equals(getResources().getString(R.string.lbl_personal_area_menu))) {
            //track analytics event
            analyticsHelper.sideMenuUserDetailsPressed();
            fragment = new ProfileFragment();
        }
        // Logout clears stored preferences, starts LoginActivity and finishes this activity;
        // fragment stays null, so no screen is added.
        if (item.getTitle().equals(getResources().getString(R.string.lbl_logout))) {
            SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(this);
            sharedPreferencesHelper.clear();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }

        // A screen is added only while the drawer is open, closing it first. Choosing categories
        // pushes a new MainFragment onto the back stack, unlike the menu logo, which resets the
        // stack through setFragment.
        if (fragment != null && drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
            addFragment(fragment, null);

        }
    }


    public void showProgress() {
        // The overlay views are looked up on each call; if either is missing from the layout
        // nothing changes, so both always switch together.
        View progressBackgroundView = findViewById(R.id.progress_background);
        View progressBarView = findViewById(R.id.progress_bar);
        if (progressBackgroundView != null && progressBarView != null) {
            progressBackgroundView.setVisibility(View.VISIBLE);
            progressBarView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Mirrors showProgress with the same lookup and the same guard on missing views.
     */
    public void hideProgress() {
        View progressBackgroundView = findViewById(R.id.progress_background);
        View progressBarView = findViewById(R.id.progress_bar);
        if (progressBackgroundView != null && progressBarView != null) {
            progressBackgroundView.setVisibility(View.GONE);
            progressBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Required by MainSalesAdapter.ItemClickListener; favourite taps reported to this activity
     * have no effect.
     */
    @Override
    public void onFavoriteClick(int position) {
    }
}
