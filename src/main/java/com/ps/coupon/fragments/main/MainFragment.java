/*
 * Shows the home screen: a horizontal pager of the sales flagged as main sales, with a dot
 * indicator, above a three-column grid of categories. onCreateView builds a MainPresenter and
 * reads any pending deep link from the DataManager singleton, then initUI asks the presenter for
 * categories and fills the sales pager from the sales DataManager already holds. A pending deep
 * link is handled only after the pager is built, and only when DataManager has sales. Taps on a
 * sale or a category open SaleFragment or SalesFragment through MainActivity.addFragment with an
 * id in a Bundle.
 */
package com.ps.coupon.fragments.main;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.matthewtamlin.sliding_intro_screen_library.indicators.DotIndicator;
import com.ps.coupon.R;
import com.ps.coupon.activities.MainActivity;
import com.ps.coupon.adapters.CategoryAdapter;
import com.ps.coupon.adapters.MainSalesAdapter;
import com.ps.coupon.fragments.SalesFragment;
import com.ps.coupon.fragments.sale.SaleFragment;
import com.ps.coupon.helpers.AnalyticsHelper;
import com.ps.coupon.helpers.DataManager;
import com.ps.coupon.helpers.SharedPreferencesHelper;
import com.ps.coupon.helpers.Utils;
import com.ps.coupon.model.Category;
import com.ps.coupon.model.DeepLink;
import com.ps.coupon.model.Sale;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements MainSalesAdapter.ItemClickListener, CategoryAdapter.ItemClickListener, MainContract.View {

    private DeepLink deepLink;

    private List<Category> categories = new ArrayList<>();
    private List<Sale> sales = new ArrayList<>();
    /**
     * Holds only the sales whose main-sale flag is set. The same list object is handed to
     * MainSalesAdapter, so positions from its click callbacks index this list.
     */
    private List<Sale> mainSales = new ArrayList<>();

    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    private MainSalesAdapter adapter;
    private View rootView;
    private RecyclerView recyclerViewSales;
    private RecyclerView recyclerViewCategory;
    private LinearLayoutManager layoutManager;
    private SnapHelper snapHelper;
    private DotIndicator pagerControl;
    private MainPresenter mainPresenter;
    private SharedPreferencesHelper helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // This presenter gets its own SharedPreferencesHelper, separate from the helper field
        // below; both are built on the container's context.
        mainPresenter = new MainPresenter(this, new SharedPreferencesHelper(container.getContext()));
        // Read once per view creation; setting the DataManager deep link to null later does not
        // clear this field, but the next onCreateView reads it again.
        deepLink = DataManager.getInstance().getDeepLink();
        helper = new SharedPreferencesHelper(container.getContext());

        initUI();
        return rootView;
    }

    /**
     * Handles URLs whose query has page=sale or page=category plus a non-empty id, such as a page
     * of sale with an id of 12, which opens SaleFragment with saleId 12. Other page values, or a
     * missing or empty id, do nothing and leave the stored deep link in place.
     */
    private void parseDeepLink(DeepLink deepLink) {
        try {
            String deepLinkURL = deepLink.getUrl();
            Context context = getContext();

            if (deepLinkURL != null) {
                // Analytics failures are caught here so they cannot stop the navigation below.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("deeplinkURL", deepLinkURL);
                    if (context != null) {
                        FirebaseAnalytics.getInstance(context).logEvent("deeplinkPressed", bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                    Uri deepLinkObj = Uri.parse(deepLinkURL);

                if (deepLinkObj != null) {
                    String page = deepLinkObj.getQueryParameter("page");

                    if (page != null) {
                        MainActivity activity = (MainActivity)getActivity();

                        if (page.equals("sale")) {
                            String id = deepLinkObj.getQueryParameter("id");

                            if (id != null && !id.equals("")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("saleId", id);
                                if (activity != null) {
                                    try {
                                        activity.addFragment(new SaleFragment(), bundle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Cleared even when there is no activity to open the screen, so
                                // the same link is not handled again when the view is next
                                // created.
                                DataManager.getInstance().setDeepLink(null);
                            }

                        } else if (page.equals("category")) {
                            String categoryId = deepLinkObj.getQueryParameter("id");

                            if (categoryId != null && !categoryId.equals("")) {
                                // Any exception from this lookup or from reading the category is
                                // caught by the outer try, and then the stored deep link is not
                                // cleared.
                                Category category = DataManager.getInstance().getCategoryById(categoryId);
                                Bundle bundle = new Bundle();
                                bundle.putString("categoryId", category.getId());
                                bundle.putString("categoryName", category.getName());
                                if (activity != null) {
                                    try {
                                        activity.addFragment(new SalesFragment(), bundle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                DataManager.getInstance().setDeepLink(null);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHeader() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setNavBarDefault();
        }
    }

    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initUI() {
        setHeader();
        recyclerViewSales = rootView.findViewById(R.id.recyclerViewSales);
        recyclerViewCategory = rootView.findViewById(R.id.recyclerViewCategory);
        pagerControl = rootView.findViewById(R.id.pagerControl);
        mainPresenter.loadCategories();
        getSales();
    }

    private void getSales() {
        // When DataManager holds no sales, the pager stays empty and a pending deep link is not
        // parsed.
        if (DataManager.getInstance().getSales().size() > 0) {
            // Takes DataManager's list by reference; setSales writes the same list back.
            sales = DataManager.getInstance().getSales();
            setSales();
        }
    }

    private void setSales() {

        // Check if sale is main sale
        mainSales.clear();
        for (Sale sale : sales) {
            if (sale.getMain_sale()) {
                mainSales.add(sale);
            }
        }

        DataManager.getInstance().setSales(sales);

        // The dot count matches the number of main sales, e.g. three flagged sales give three dots
        // with the first selected.
        pagerControl.setNumberOfItems(mainSales.size());
        pagerControl.setSelectedItem(0, true);
        setSalesAdapter();

        try {
            // Runs after the adapter is set, so deep-link navigation opens on top of a built home
            // screen.
            if (deepLink != null) {
                parseDeepLink(deepLink);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSalesAdapter() {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // PagerSnapHelper with a horizontal LinearLayoutManager makes the pager settle on one sale
        // per swipe.
        snapHelper = new PagerSnapHelper();
        recyclerViewSales.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(recyclerViewSales);
        adapter = new MainSalesAdapter(getContext(), mainSales);
        adapter.setClickListener(this);
        recyclerViewSales.setAdapter(adapter);

        recyclerViewSales.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Waits for the scroll to settle so the dot follows the page the snap helper
                // finally centres, not the pages passed during a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = snapHelper.findSnapView(layoutManager);
                    if (centerView != null) {

                        int position = layoutManager.getPosition(centerView);
                        pagerControl.setSelectedItem(position, true);
                    }
                }
            }
        });
    }

    @Override
    public void setCategoriesAdapter() {
        Context context = getContext();
        if (context != null) {
            // The grid gets a local adapter; the adapter field and notifyAdapter refer only to the
            // sales pager.
            recyclerViewCategory = rootView.findViewById(R.id.recyclerViewCategory);
            recyclerViewCategory.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerViewCategory.setHasFixedSize(true);
            CategoryAdapter adapter = new CategoryAdapter(context, categories);
            adapter.setClickListener(this);
            recyclerViewCategory.setAdapter(adapter);
            // Disabling nested scrolling lets the grid scroll with its parent layout instead of on
            // its own.
            recyclerViewCategory.setNestedScrollingEnabled(false);
        }

    }

    @Override
    public void onItemClick(View view, int position) {

        // The position comes from MainSalesAdapter, which is built on mainSales, so it indexes
        // that list.
        Sale sale = mainSales.get(position);
        Bundle bundle = new Bundle();
        String id = sale.getId();
        bundle.putString("saleId", id);
        try {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                new AnalyticsHelper(activity).mainSalePressed(id, sale.getTitle());
                activity.addFragment(new SaleFragment(), bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFavoriteClick(int position) {
        Sale sale = mainSales.get(position);

        // Toggles the favorite in shared preferences: an unsaved sale is added with its id and
        // title, a saved one is removed.
        if (!helper.isFavorite(sale.getId())) {
            helper.setFavorites(sale.getId(), sale.getTitle());
        } else {
            helper.removeFavorites(sale.getId());
        }
        // Redraws the whole pager so the changed favorite state is shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCategoryItemClick(View view, int position) {
        // Category taps are ignored until DataManager holds at least one sale.
        if (DataManager.getInstance().getSales().size() > 0) {
            Category category = categories.get(position);
            Bundle bundle = new Bundle();
            String categoryId = category.getId();
            String categoryName  = category.getName();
            bundle.putString("categoryId", categoryId);
            bundle.putString("categoryName", categoryName);
            try {
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    new AnalyticsHelper(activity).categoryPressed(categoryId, categoryName);
                    activity.addFragment(new SalesFragment(), bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void showErrorDialog() {
        Utils.showGeneralError(getContext());
    }


}
