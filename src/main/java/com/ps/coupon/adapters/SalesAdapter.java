/*
 * Shows Sale entries as item_sale rows, and moves the per-row filling into ViewHolder.bind. bind
 * loads the first main image and the first overlay image as square 200-pixel requests, each with a
 * half-size thumbnail shown first. It also sets the title, the price, the struck-through earlier
 * price and the favourite icon. It builds accessibility descriptions for the button and for the
 * whole row. The favourite state comes from SharedPreferencesHelper on each bind, so it changes on
 * screen only after a rebind.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ps.coupon.R;
import com.ps.coupon.helpers.SharedPreferencesHelper;
import com.ps.coupon.helpers.Utils;
import com.ps.coupon.model.Sale;

import java.util.List;

public class SalesAdapter extends RecyclerView.Adapter<SalesAdapter.ViewHolder> {

    private final List<Sale> mData;
    private final LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private final Context context;
    private final SharedPreferencesHelper helper;

    // data is passed into the constructor
    public SalesAdapter(Context context, List<Sale> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
        this.helper = new SharedPreferencesHelper(context);
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_sale, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The adapter passes itself in so that bind can reach its helper and context.
        holder.bind(this, mData.get(position));
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onFavoriteClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        ImageView overlayImage;
        TextView lblTitle;
        TextView lblPrice;
        TextView lblPriceBefore;
        ImageButton btnFav;

        ViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.imageView);
            this.overlayImage = view.findViewById(R.id.overlayImageView);
            this.lblTitle = view.findViewById(R.id.lblTitle1);
            this.lblPrice = view.findViewById(R.id.lblPrice);
            this.lblPriceBefore = view.findViewById(R.id.lblPriceBefore);
            this.btnFav = view.findViewById(R.id.btnFav);
            btnFav.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == btnFav.getId()) {
                if (mClickListener != null) mClickListener.onFavoriteClick(getAdapterPosition());
            } else {
                if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        /**
         * Every view is set on every call, including clearing images that are absent, so nothing
         * from a sale previously shown in the recycled row stays on screen.
         */
        public void bind(SalesAdapter adapter, Sale temp) {
            if (!temp.getImages().isEmpty()) {
                String str_url = temp.getImages().get(0);
                // Glide is tied to the ImageView's own context, not to the adapter's context.
                Glide.with(image.getContext())
                        .load(str_url)
                        .apply(getSquareRequestOptions())
                        .thumbnail(0.5f)
                        .into(image);
            } else {
                // Clearing cancels any pending load into this view, so an image requested for an
                // earlier row cannot arrive after the new data is bound.
                Glide.with(image.getContext()).clear(image);
                image.setImageBitmap(null);
            }

            if (!temp.getOverlayImages().isEmpty()) {
                String str_url = temp.getOverlayImages().get(0);
                Glide.with(overlayImage.getContext())
                        .load(str_url)
                        .apply(getSquareRequestOptions())
                        .thumbnail(0.5f)
                        .into(overlayImage);
            } else {
                Glide.with(overlayImage.getContext()).clear(overlayImage);
                overlayImage.setImageBitmap(null);
            }

            lblTitle.setText(temp.getTitle());
            // The formatted price is kept in a variable because the row's content description
            // below reuses it.
            String priceText = Utils.fixNisSymbol(temp.getPercentage_title());
            lblPrice.setText(priceText);

            String price_before_discount = temp.getPrice_before_discount();
            lblPriceBefore.setText(price_before_discount);
            lblPriceBefore.setPaintFlags(lblPriceBefore.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            String fav;
            // The icon and a fixed state phrase are chosen together, and that phrase ends the
            // button's description.
            if (adapter.helper != null && adapter.helper.isFavorite(temp.getId())) {
                btnFav.setBackground(ContextCompat.getDrawable(adapter.context, R.drawable.img_fav_on));
                fav = "במצב פעיל";
            } else {
                btnFav.setBackground(ContextCompat.getDrawable(adapter.context, R.drawable.ic_img_fav_off));
                fav = "במצב מכובה";
            }
            // The button's description includes the sale title, so screen readers can tell one
            // row's favourite button from another's.
            btnFav.setContentDescription(" כפתור מועדפים ל " + temp.getTitle() + " " + fav);
            // The row is announced as the title, the current price and then the earlier price.
            itemView.setContentDescription(temp.getTitle() + " " + priceText + " במקום " + price_before_discount);
        }
    }

    /**
     * A new options object is built on each call, and each bind calls this twice, once per image.
     */
    private RequestOptions getSquareRequestOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.ic_loading)
                .override(200, 200)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .format(DecodeFormat.PREFER_RGB_565);
    }
}
