/*
 * Searches all sales by title as the user types and shows the matches in a two-column grid. It
 * copies DataManager's sale list into sales once at start. Each text change rebuilds filterSales
 * and creates a new adapter over it, and clicks from the adapter index into filterSales. The
 * screen hides the host's navigation bar, focuses the search field and opens the keyboard. Tapping
 * a result closes the keyboard and opens the sale after a short delay.
 */
package com.ps.coupon.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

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

public class SearchFragment extends Fragment implements View.OnClickListener, SalesAdapter.ItemClickListener {

    private View rootView;
    private EditText txtSearch;
    private RecyclerView recyclerViewSales;
    private SalesAdapter adapter;
    private SharedPreferencesHelper helper;
    private ConstraintLayout layoutData, layoutNoData;
    private TextView lblSearchCount;
    /**
     * Snapshot taken once in getSales; later changes to DataManager's list are not seen until the
     * fragment is created again.
     */
    private ArrayList<Sale> sales = new ArrayList<>();
    /**
     * Current matches; adapter positions refer to this list.
     */
    private ArrayList<Sale> filterSales = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_search, container, false);

        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.hideNavBar();
        }
        
        initUI();
        
        return rootView;
    }

    private void initUI() {
        lblSearchCount = rootView.findViewById(R.id.lblSreachCount);

        ImageButton btnClearSearch = rootView.findViewById(R.id.btnClearSearch);
        btnClearSearch.setOnClickListener(this);

        ImageButton btnMenu = rootView.findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(this);

        layoutNoData = rootView.findViewById(R.id.layoutNoData);
        layoutData = rootView.findViewById(R.id.layoutData);
        helper = new SharedPreferencesHelper(rootView.getContext());
        recyclerViewSales = rootView.findViewById(R.id.recyclerViewSales);
        txtSearch = rootView.findViewById(R.id.txtSearch);
        txtSearch.requestFocus();

        // The keyboard opens only if the field actually holds focus.
        if (txtSearch.requestFocus()) {
            showKeyboard();
        }

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change, including deletions, refilters from the full sales list.
                filterSales(editable);
            }
        });

        txtSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            closeKeyboard();
            // Returning false keeps the editor action's default handling after the keyboard is
            // closed.
            return false;
        });

        // Both layouts start hidden, so nothing shows until the first non-empty query.
        layoutData.setVisibility(View.GONE);
        layoutNoData.setVisibility(View.GONE);

        getSales();
    }

    private void filterSales(Editable editable) {
        filterSales.clear();

        // With empty text both layouts are hidden, so the screen shows neither results nor the
        // no-data message.
        if (!txtSearch.getText().toString().equals("")) {
            for (Sale sale : sales) {
                // Case-sensitive substring match: the query "Sh" finds "Shoes", but "sh" does not.
                if (sale.getTitle().contains(editable.toString())) {
                    filterSales.add(sale);
                }
            }

            if (filterSales.size() > 0) {
                layoutData.setVisibility(View.VISIBLE);
                layoutNoData.setVisibility(View.GONE);
                // A new adapter is created on each keystroke that has matches; the old one is not
                // updated.
                setSalesAdapter(filterSales);

                // The label only switches between singular and plural text; the number of matches
                // is not inserted.
                if (filterSales.size() == 1) {
                    lblSearchCount.setText(getResources().getString(R.string.lbl_single_search_result));
                } else if (filterSales.size() > 1) {
                    lblSearchCount.setText(getResources().getString(R.string.lbl_multi_search_result));
                }
            } else {
                layoutData.setVisibility(View.GONE);
                layoutNoData.setVisibility(View.VISIBLE);
            }
        } else {
            layoutData.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.GONE);
        }
    }

    private void getSales() {
        ArrayList<Sale> saleData = DataManager.getInstance().getSales();
        sales.clear();
        sales.addAll(saleData);
    }

    private void setSalesAdapter(ArrayList<Sale> items) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerViewSales.setLayoutManager(layoutManager);

        adapter = new SalesAdapter(getContext(), items);
        adapter.setClickListener(this);
        recyclerViewSales.setAdapter(adapter);
    }

    private void showKeyboard() {
        Context context = getContext();
        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputMethodManager != null) {
                // toggleSoftInput shows the keyboard if it is hidden, and SHOW_FORCED asks that it
                // stay up until it is hidden explicitly.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    private void closeKeyboard() {
        Context context = getContext();
        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (inputMethodManager != null) {
                // Hides the keyboard if it is shown, and leaves it hidden otherwise.
                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = (MainActivity) getActivity();

        if (activity != null) {
            switch (view.getId()) {
                case R.id.btnClearSearch:
                    // The keyboard is closed before going back, so it does not stay open over the
                    // previous screen.
                    closeKeyboard();
                    activity.onBackPressed();
                    break;
                case R.id.btnMenu:
                    activity.openDrawer();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Focus is cleared and the keyboard hidden first; the 200 ms wait then gives the keyboard
        // time to close before the sale screen is added.
        txtSearch.clearFocus();
        closeKeyboard();

        new Handler().postDelayed(() -> {
            // The item is looked up when the delay ends, from whatever filterSales holds at that
            // moment.
            Sale sale = filterSales.get(position);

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
        }, 200);
    }

    @Override
    public void onFavoriteClick(int position) {
        Sale sale = filterSales.get(position);

        // Same favorite toggle as in the category list, applied to the filtered item at this
        // position.
        if (!helper.isFavorite(sale.getId())) {
            helper.setFavorites(sale.getId(), sale.getTitle());
        } else {
            helper.removeFavorites(sale.getId());
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the current results without filtering again.
     */
    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
