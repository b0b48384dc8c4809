/*
 * Lists only the sales the user has marked as favorites, in a two-column grid, and lets the user
 * open a sale or unfavorite it. It filters DataManager's sale list by the favorite flags in
 * SharedPreferencesHelper into its own sales list, which backs the adapter. Adapter positions
 * therefore index into that list. An empty result swaps the grid for a no-data layout, and
 * unfavoriting the last item does the same. notifyAdapter lets the host rebuild the list after
 * favorites change elsewhere.
 */
package com.ps.coupon.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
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

public class FavoriteFragment extends Fragment implements SalesAdapter.ItemClickListener {

    private View rootView;
    private RecyclerView recyclerViewSales;
    private SalesAdapter adapter;
    private SharedPreferencesHelper helper;
    private ConstraintLayout layoutNoData, layoutData;
    /**
     * Filtered favorites; the adapter is built over this same list object, and clicks index into
     * it.
     */
    private ArrayList<Sale> sales = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
        initUI();
        return rootView;
    }

    public void setHeader() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setNavBarTitle(getActivity().getString(R.string.lbl_favorites), false);
        }
    }

    /**
     * Reloads only when an adapter exists, and one is set only after a load that found at least
     * one favorite.
     */
    public void notifyAdapter() {
        if (adapter != null) {
            getSales();
        }
    }

    private void initUI() {
        recyclerViewSales = rootView.findViewById(R.id.recyclerViewSales);
        layoutNoData = rootView.findViewById(R.id.layoutNoData);
        layoutData = rootView.findViewById(R.id.layoutData);

        // getSales calls isFavorite on helper, so it depends on this step having created it.
        Context context = getContext();
        if (context != null) {
            helper = new SharedPreferencesHelper(context);
        }

        setHeader();
        getSales();
    }

    private void getSales() {
        // Clearing first keeps repeated loads from stacking duplicate entries.
        sales.clear();

        ArrayList<Sale> salesData = DataManager.getInstance().getSales();

        for (Sale sale : salesData) {
            if (helper.isFavorite(sale.getId())) {
                sales.add(sale);
            }
        }

        // With two favorites out of ten sales, the data layout shows and a fresh adapter is set.
        // With none, only the no-data layout is visible.
        if (sales.size() > 0) {
            layoutData.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            setSalesAdapter();
        } else {
            layoutData.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        }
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
        // The detail screen receives only the sale id, under the key saleId.
        bundle.putString("saleId", sale.getId());

        // Any exception while logging analytics or adding the fragment is printed, and the tap
        // otherwise does nothing.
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
        Sale sale = sales.get(position);
        // Drops the stored favorite flag before removing the row, so a later reload will not bring
        // it back.
        helper.removeFavorites(sale.getId());
        sales.remove(position);

        // Removing the last favorite shows the empty state instead of redrawing an empty grid.
        if (sales.size() == 0) {
            layoutData.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
