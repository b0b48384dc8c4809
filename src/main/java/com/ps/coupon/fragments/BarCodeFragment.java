/*
 * Shows one coupon's detail screen. It reads image URLs, texts and a barcode value from the
 * fragment arguments, loads both images with Glide, fills the labels and draws the barcode value
 * as a Code 128 image. onCreateView resets the host's navigation bar before initUI runs. initUI
 * must run before drawBarcode, which reads the barcode field and the imgBarcode view that initUI
 * sets.
 */
package com.ps.coupon.fragments;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.ps.coupon.R;
import com.ps.coupon.activities.MainActivity;
import com.ps.coupon.model.barcodes.BarCodeHelper;

public class BarCodeFragment extends Fragment {

    private View rootView;
    private String imageUrl;
    private String overlayImageUrl;
    private String title;
    private String percentage_title;
    private String price_before_discount;
    /**
     * Raw value to encode, also shown as plain text in lblBarcode.
     */
    private String barcode;

    private ImageView imgBarcode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_code, container, false);

        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setNavBarDefault();
        }

        initUI();

        return rootView;
    }

    public void initUI() {
        // Without arguments every field stays null, so the labels and images are set from null
        // values.
        Bundle bundle = getArguments();

        if (bundle != null) {
            imageUrl = bundle.getString("imageUrl");
            overlayImageUrl = bundle.getString("overlayImageUrl");
            title = bundle.getString("title");
            percentage_title = bundle.getString("percentage_title");
            price_before_discount = bundle.getString("price_before_discount");
            barcode = bundle.getString("barcode");
        }

        TextView lblBarcode = rootView.findViewById(R.id.lblBarcode);
        imgBarcode = rootView.findViewById(R.id.imgBarcode);
        ImageView imgSale = rootView.findViewById(R.id.imgSale);
        ImageView overlayImgSale = rootView.findViewById(R.id.overlayImgSale);
        TextView lblTitle = rootView.findViewById(R.id.lblTitle);
        TextView lblPrice = rootView.findViewById(R.id.lblPrice);
        TextView lblPriceBefore = rootView.findViewById(R.id.lblPriceBefore);

        // OR-ing keeps the label's existing paint flags and adds strike-through, so the
        // pre-discount price is shown crossed out.
        lblPriceBefore.setPaintFlags(lblPriceBefore.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        Glide.with(imgSale.getContext())
                .load(imageUrl)
                .into(imgSale);

        Glide.with(overlayImgSale.getContext())
                .load(overlayImageUrl)
                .into(overlayImgSale);

        lblTitle.setText(title);
        lblPrice.setText(percentage_title);
        lblPriceBefore.setText(price_before_discount);
        lblBarcode.setText(barcode);

        drawBarcode();
    }

    private void drawBarcode() {
        Bitmap bitmap = null;
        try {
            // Renders the value as a 600 by 300 pixel Code 128 bitmap.
            bitmap = BarCodeHelper.encodeAsBitmap(barcode, BarcodeFormat.CODE_128, 600, 300);
            imgBarcode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

}
