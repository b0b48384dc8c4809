/*
 * Shows Category entries as item_category rows, each with a name and a logo image loaded by Glide.
 * onBindViewHolder takes the entry for the position from mData and requests the logo at a URL
 * whose suffix depends on the device's pixel density. A tap anywhere on a row goes to the listener
 * given to setClickListener, along with the row's current adapter position.
 */
package com.ps.coupon.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ps.coupon.R;
import com.ps.coupon.helpers.GlideResolutionHelperKt;
import com.ps.coupon.model.Category;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private List<Category> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * This is the context that Glide.with uses when it loads logos.
     */
    private Context context;

    // data is passed into the constructor
    public CategoryAdapter(Context context, List<Category> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Category temp = mData.get(position);
        holder.tvCategoryName.setText(temp.getName());

        // 100dp is converted to device pixels, and getSuffix turns that pixel count into the text
        // appended to the logo URL. The URL therefore changes with screen density.
        final String suffix = GlideResolutionHelperKt.getSuffix(
                GlideResolutionHelperKt.dp2Px(100f, holder.itemView.getContext()));

        // Glide replaces any earlier request on the same ImageView, so a recycled row shows this
        // category's logo instead of the previous one.
        Glide.with(context)
                .load(temp.getLogo() + suffix)
                .into(holder.imgCategory);

        // The image gets the category name as its accessibility description, matching the text
        // label.
        holder.imgCategory.setContentDescription(temp.getName());
    }


    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvCategoryName;
        ImageView imgCategory;


        ViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = itemView.findViewById(R.id.tvCategoryName);
            imgCategory = itemView.findViewById(R.id.imgCategory);
            // The listener is set on the whole row rather than on a child view, so a tap anywhere
            // on the row counts.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Taps are dropped while no listener is set.
            if (mClickListener != null) mClickListener.onCategoryItemClick(view, getAdapterPosition());

        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onCategoryItemClick(View view, int position);
    }
}
