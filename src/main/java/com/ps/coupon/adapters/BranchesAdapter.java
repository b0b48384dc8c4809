/*
 * Shows a list of Branch objects in a RecyclerView, one inflated item_branch row per entry, with
 * name, address and opening hours. RecyclerView calls onCreateViewHolder to build rows and
 * onBindViewHolder to fill them from mData by position. Clicks go from each ViewHolder through the
 * single listener set with setClickListener. Until that listener is set, clicks do nothing.
 */
package com.ps.coupon.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ps.coupon.R;
import com.ps.coupon.helpers.Utils;
import com.ps.coupon.model.Branch;

import java.util.List;

public class BranchesAdapter extends RecyclerView.Adapter<BranchesAdapter.ViewHolder> {

    /**
     * The caller's list is stored as given, so the caller's later changes to it appear here once
     * the adapter is notified.
     */
    private List<Branch> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    public final Context context;

    // data is passed into the constructor
    public BranchesAdapter(Context context, List<Branch> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_branch, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position comes from RecyclerView and must be below getItemCount, which is
        // mData.size().
        Branch temp = mData.get(position);
        holder.lblCity.setText(temp.getName());
        holder.lblStreet.setText(temp.getAddress());

        String openingHours = temp.getOpeningHours();
        // Opening hours go through Utils.setHtmlText, not the plain setText used for the two
        // fields above.
        Utils.setHtmlText(holder.openingHours, openingHours);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView lblStreet;
        TextView lblCity;
        ImageView btnWaze;
        TextView openingHours;

        ViewHolder(View itemView) {
            super(itemView);
            lblStreet = itemView.findViewById(R.id.lblStreet);
            lblCity = itemView.findViewById(R.id.lblCity);
            btnWaze = itemView.findViewById(R.id.btnWaza);
            openingHours = itemView.findViewById(R.id.opening_hours);
            // The holder registers itself as the click handler for this button, so onClick below
            // receives the button's taps.
            btnWaze.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Views are told apart by resource id, so the button's id must differ from any other
            // view that reaches this handler.
            if (view.getId() == btnWaze.getId()) {
                // The position is read at tap time, so it reflects where the row is now rather
                // than where it was first bound.
                if (mClickListener != null)
                    mClickListener.onWazeClick(getAdapterPosition());
            } else {
                if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
            }

        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onWazeClick(int position);
    }
}
