/*
 * Shows Sale entries as item_main_sale rows: a main image, an overlay image, a title, a price
 * label, a struck-through earlier price and a favourite button. Each bind asks
 * SharedPreferencesHelper whether the sale is a favourite. After the listener changes that state,
 * the row has to be rebound before its icon updates. Taps on the favourite button and taps on the
 * rest of the row reach separate listener methods.
 */
package com.ps.coupon.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ps.coupon.R;
import com.ps.coupon.helpers.SharedPreferencesHelper;
import com.ps.coupon.helpers.Utils;
import com.ps.coupon.model.Sale;

import java.util.List;

public class MainSalesAdapter extends RecyclerView.Adapter<MainSalesAdapter.ViewHolder> {

    private final List<Sale> mData;
    private final LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private final Context context;
    /**
     * The helper is created once per adapter and is asked about favourites every time a row is
     * bound.
     */
    private final SharedPreferencesHelper helper;

    // data is passed into the constructor
    public MainSalesAdapter(Context context, List<Sale> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.helper = new SharedPreferencesHelper(context);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_main_sale, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Sale temp = mData.get(position);

        // Rows are recycled; clearing the image and its pending load when a sale has none stops the
        // previous sale's picture from staying visible or arriving later.
        if (temp.getImages().size() > 0) {
            // Only the first URL in the list is loaded. Any further images in the list are ignored
            // here.
            Glide.with(context)
                    .load(temp.getImages().get(0))
                    .into(holder.image);
        } else {
            Glide.with(context).clear(holder.image);
            holder.image.setImageBitmap(null);
        }

        // The overlay follows the same rule as the main image: the first URL if there is one,
        // otherwise a cleared view.
        if (temp.getOverlayImages().size() > 0) {
            Glide.with(context)
                    .load(temp.getOverlayImages().get(0))
                    .into(holder.overlayImageView);
        } else {
            Glide.with(context).clear(holder.overlayImageView);
            holder.overlayImageView.setImageBitmap(null);
        }

        holder.lblTitle.setText(temp.getTitle());
        // The percentage title passes through Utils.fixNisSymbol before it is shown.
        holder.lblPrice.setText(Utils.fixNisSymbol(temp.getPercentage_title()));

        holder.lblPriceBefore.setText(temp.getPrice_before_discount());
        // The strike-through flag is ORed onto the existing paint flags. Binding the same row
        // again leaves it set, and the other flags are kept.
        holder.lblPriceBefore.setPaintFlags(holder.lblPriceBefore.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        ImageView btnFav = holder.btnFav;
        // Favourite state is read on every bind. A change saved elsewhere shows only after this
        // position is rebound, for example through notifyItemChanged.
        if (helper.isFavorite(temp.getId())) {
            btnFav.setBackground(ContextCompat.getDrawable(context, R.drawable.img_fav_on));
            // Each state sets its own fixed content description, so screen readers announce the
            // current state.
            btnFav.setContentDescription("כפתור מועדפים במצב פעיל");
        } else {
            btnFav.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_img_fav_off));
            btnFav.setContentDescription("כפתור מועדפים במצב מכובה");
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final ImageView overlayImageView;
        final TextView lblTitle;
        final TextView lblPrice;
        final TextView lblPriceBefore;
        final ImageButton btnFav;


        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageView);
            overlayImageView = itemView.findViewById(R.id.overlayImageView);
            lblTitle = itemView.findViewById(R.id.lblTitle);
            lblPrice = itemView.findViewById(R.id.lblPrice);
            lblPriceBefore = itemView.findViewById(R.id.lblPriceBefore);
            btnFav = itemView.findViewById(R.id.btnFav);
            btnFav.setOnClickListener(this);
            // Both the button and the row forward to the same handler, which then checks the id of
            // the tapped view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The button's own taps go to onFavoriteClick. Any other tap goes to onItemClick.
            if (view.getId() == btnFav.getId()) {
                if (mClickListener != null) mClickListener.onFavoriteClick(getAdapterPosition());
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

        void onFavoriteClick(int position);
    }
}
