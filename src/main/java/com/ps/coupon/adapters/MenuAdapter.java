/*
 * Builds a menu list from MenuModel entries, each row showing a title, an icon, an optional
 * coloured separator and a typeface stored on the model. Tapping a clickable entry makes its title
 * bold and sets every other entry to the default typeface. The tap is then passed to the listener,
 * and every row is rebound. The selection is kept in the model objects themselves, so it lasts as
 * long as the list does.
 */
package com.ps.coupon.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ps.coupon.R;
import com.ps.coupon.model.MenuModel;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    private List<MenuModel> mData;
    private LayoutInflater mInflater;
    /**
     * The listener type comes from MainSalesAdapter. Only its onItemClick is ever called here,
     * never onFavoriteClick.
     */
    private MainSalesAdapter.ItemClickListener mClickListener;

    // data is passed into the constructor
    public MenuAdapter(Context context, List<MenuModel> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_menu, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuModel temp = mData.get(position);
        holder.lblTitle.setText(temp.getTitle());
        holder.imgCategory.setImageDrawable(temp.getIcon());
        holder.imgCategory.setContentDescription(temp.getTitle());
        int color = temp.getSeparatorColor();
        // A colour value of 0, which is fully transparent in ARGB, hides the separator. Any other
        // value shows it in that colour. Setting both cases keeps a recycled row from keeping its
        // old separator.
        if (color != 0) {
            holder.viewSeparator.setVisibility(View.VISIBLE);
            holder.viewSeparator.setBackgroundColor(color);
        } else
            holder.viewSeparator.setVisibility(View.GONE);

        // The typeface is read from the model on every bind, so changes that onClick makes to the
        // models take effect on the next rebind.
        holder.lblTitle.setTypeface(temp.getTypeFace());

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView lblTitle;
        final View viewSeparator;
        final ImageView imgCategory;


        ViewHolder(View itemView) {
            super(itemView);
            lblTitle = itemView.findViewById(R.id.lblTitle);
            viewSeparator = itemView.findViewById(R.id.viewSeparator);
            imgCategory = itemView.findViewById(R.id.imgCategory);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // A tap during a pending layout has no position (-1) and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            MenuModel temp = mData.get(getAdapterPosition());

            // Resetting every entry first keeps at most one clickable entry bold. For example,
            // tapping the third entry after the first leaves only the third one bold.
            if (temp.isClickable()) {
                for (MenuModel item : mData){
                    item.setTypeFace(Typeface.DEFAULT);
                }
                temp.setTypeFace(Typeface.DEFAULT_BOLD);
            }

            // The listener runs after the typefaces are updated, so it already sees the new
            // selection in the models.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
            // Every row is rebound because changing the bold entry also changes the previously
            // bold row, whose position is not tracked.
            notifyDataSetChanged();


        }
    }

    // allows clicks events to be caught
    public void setClickListener(MainSalesAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

}
