/*
 * Shows a brand's branches in a vertical list and opens each branch's navigation link.
 * onCreateView builds a BranchesPresenter around this view and a preferences helper, sets the
 * screen title, then asks the presenter for branches. The presenter reaches back through the
 * contract methods setBrand, initUI, setBranchesAdapter and showErrorDialog. The stored brand is
 * the shared state: its branch list feeds the adapter and resolves click positions.
 */
package com.ps.coupon.fragments.branches;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ps.coupon.R;
import com.ps.coupon.activities.MainActivity;
import com.ps.coupon.adapters.BranchesAdapter;
import com.ps.coupon.helpers.SharedPreferencesHelper;
import com.ps.coupon.helpers.Utils;
import com.ps.coupon.model.Branch;
import com.ps.coupon.model.Brand;

public class BranchesFragment extends Fragment implements BranchesAdapter.ItemClickListener, BranchesContract.View {
    private View rootView;
    /**
     * Set only through setBrand; its branch list is the data the adapter shows, so adapter
     * positions index straight into it.
     */
    private Brand brand;
    private RecyclerView recyclerViewBranches;


    public BranchesFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_branches, container, false);
        // A new presenter is made on each view creation and is kept only as a local, so the
        // contract callbacks are its only link back to this fragment.
        BranchesPresenter branchesPresenter = new BranchesPresenter(this,new SharedPreferencesHelper(container.getContext()));
        MainActivity mainActivity = (MainActivity) getActivity();
        if(mainActivity != null) {
            mainActivity.setNavBarTitle(getActivity().getString(R.string.lbl_branches_title), false);
        }
        // Called after rootView is inflated, since initUI looks up the list inside rootView.
        branchesPresenter.getBranches();
        return rootView;
    }

    @Override
    public void setBranchesAdapter() {
        // Needs setBrand and initUI to have run first; a null brand or list view throws here.
        BranchesAdapter adapter = new BranchesAdapter(getContext(), brand.getBranches());
        adapter.setClickListener(this);
        recyclerViewBranches.setAdapter(adapter);
        recyclerViewBranches.setNestedScrollingEnabled(false);
    }

    @Override
    public void initUI() {
        recyclerViewBranches = rootView.findViewById(R.id.recyclerViewBranches);
        recyclerViewBranches.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerViewBranches.setHasFixedSize(true);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onWazeClick(int position){
        // The position comes from the adapter built on this same list, so it maps one-to-one to a
        // branch.
        Branch branch = brand.getBranches().get(position);
        try {
            String dirs = branch.getWazeLink();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dirs));
            startActivity(intent);
        } catch ( ActivityNotFoundException ex  ) {
            // No app can open the link: send the user to the Waze store page
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
            startActivity(intent);
        }
    }

    @Override
    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    @Override
    public void showErrorDialog() {
        Utils.showGeneralError(getContext());
    }


}
