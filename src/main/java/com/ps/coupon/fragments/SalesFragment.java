/*
 * Shows the sales of one category in a two-column grid, taking the category id and title from the
 * fragment arguments. Without arguments nothing loads and the header is left unchanged. It filters
 * DataManager's sale list into its own sales list, which backs the adapter. Favorite taps toggle
 * the flag in SharedPreferencesHelper and redraw the grid without removing rows.
 */
package com.ps.coupon.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ps.coupon.R;
import com.ps.coupon.activities.MainActivity;
import com.ps.coupon.adapters.SalesAdapter;
import com.ps.coupon.fragments.sale.SaleFragment;
import com.ps.coupon.helpers.AnalyticsHelper;
import com.ps.coupon.helpers.DataManager;
import com.ps.coupon.helpers.SharedPreferencesHelper;
import com.ps.coupon.model.Sale;

import java.util.ArrayList;

public class SalesFragment extends Fragment implements SalesAdapter.ItemClickListener {

    private RecyclerView recyclerViewSales;
    private SalesAdapter adapter;
    private SharedPreferencesHelper helper;
    private ArrayList<Sale> sales = new ArrayList<>();
    /**
     * Compared against each sale's category ids; it defaults to an empty string when the argument
     * is missing.
     */
    private String categoryId;
    private String categoryName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sales, container, false);
        recyclerViewSales = rootView.findViewById(R.id.recyclerViewSales);
        helper = new SharedPreferencesHelper(container.getContext());

        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("categoryId", "");
            categoryName = bundle.getString("categoryName", "");
            // Loading runs before setHeader, and both happen only when arguments are present.
            getSales();
            setHeader();
        }

        return rootView;
    }

    private void getSales() {
        sales.clear();

        ArrayList<Sale> saleData = DataManager.getInstance().getSales();

        // A sale is kept when any of its category ids matches exactly, so a sale listed under
        // categories "3" and "7" appears in either category.
        for (Sale sale : saleData) {
            for (String catId : sale.getCategories()) {
                if (catId.equals(categoryId)) {
                    sales.add(sale);
                }
            }
        }

        // The adapter is rebuilt on each load even when no sale matched, which leaves an empty
        // grid.
        setSalesAdapter();
    }

    private void setSalesAdapter() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerViewSales.setLayoutManager(layoutManager);

        adapter = new SalesAdapter(getContext(), sales);
        adapter.setClickListener(this);
        recyclerViewSales.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        Sale sale = sales.get(position);

        Bundle bundle = new Bundle();
        bundle.putString("saleId", sale.getId());

        try {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                AnalyticsHelper analyticsHelper = new AnalyticsHelper(activity);
                analyticsHelper.salePressed(sale.getId(), sale.getTitle());
                activity.addFragment(new SaleFragment(), bundle);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onFavoriteClick(int position) {
        // Toggles the flag: a sale that is not yet a favorite is stored with its title, and a
        // favorite one is removed. The row stays in place, and only the redraw shows the new
        // state.
        Sale sale = sales.get(position);

        if (!helper.isFavorite(sale.getId())) {
            helper.setFavorites(sale.getId(), sale.getTitle());
        } else {
            helper.removeFavorites(sale.getId());
        }

        adapter.notifyDataSetChanged();
    }

    public void setHeader() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            // Passes true, where the favorites screen passes false.
            activity.setNavBarTitle(categoryName, true);
        }
    }

    /**
     * Redraws without reloading, so favorite changes made elsewhere show up but the filtered sale
     * list is not rebuilt.
     */
    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
