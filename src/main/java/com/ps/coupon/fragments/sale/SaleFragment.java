/*
 * Shows one sale's details and lets the user favorite, share or redeem it online or in store.
 * onCreateView takes the sale id from the arguments, hands it to SalePresenter and keeps the
 * content hidden. setSale stores the Sale, and initUI reads it to fill the views and then reveals
 * the scroll view, so setSale has to come first. Favorites are read and toggled through
 * SharedPreferencesHelper. Analytics events are logged for the page view, both redeem paths,
 * sharing and barcode creation. A store redeem asks the presenter for a barcode, which
 * openBarcodeString passes to BarCodeFragment through MainActivity.
 */
package com.ps.coupon.fragments.sale;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ps.coupon.R;
import com.ps.coupon.activities.ImageFullScreenActivity;
import com.ps.coupon.activities.LoginActivity;
import com.ps.coupon.activities.MainActivity;
import com.ps.coupon.fragments.BarCodeFragment;
import com.ps.coupon.helpers.AnalyticsHelper;
import com.ps.coupon.helpers.SharedPreferencesHelper;
import com.ps.coupon.helpers.Utils;
import com.ps.coupon.model.Sale;

public class SaleFragment extends Fragment implements SaleContract.View {
    /**
     * Id from the "saleId" argument; it is empty when the key is missing. It is the id sent to the
     * presenter and to AnalyticsHelper events, while Firebase events use sale.getId().
     */
    private String saleID;
    /**
     * Set only by setSale; initUI and every click handler dereference it.
     */
    private Sale sale;

    /**
     * Favorites store used by setFavoriteImage and favorite.
     */
    private SharedPreferencesHelper helper;
    /**
     * Inflated layout that initUI searches for every widget, so it must be set before initUI runs.
     */
    private View rootView;
    private ImageView btnFav;
    private ScrollView scrollView;
    private SalePresenter presenter;

    /**
     * The scroll view is hidden here and made visible only at the end of initUI, so the screen
     * shows no empty labels while the sale loads.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context mContext = requireContext();
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(mContext);
        presenter = new SalePresenter(this, sharedPreferencesHelper);
        rootView = inflater.inflate(R.layout.fragment_sale, container, false);
        helper = new SharedPreferencesHelper(mContext);

        scrollView = rootView.findViewById(R.id.scrollView);
        scrollView.setVisibility(View.GONE);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The empty-string default means a bundle without "saleId" still reaches the
            // presenter, with an empty id.
            saleID = arguments.getString("saleId", "");
            presenter.getSale(this.saleID);

            getSale();
        }
        // Runs even without arguments, so the nav bar is reset on every creation.
        setHeader();
        return rootView;
    }

    public SaleFragment() {
        // Required empty public constructor
    }

    public void setHeader(){
        // Does nothing while the fragment is detached and getActivity returns null.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity!=null){
            mainActivity.setNavBarDefault();
        }
    }

    private void getSale() {
    }

    /**
     * Precondition: sale is non-null and rootView is inflated. The final step makes the content
     * visible.
     */
    public void initUI(){
        // Log sale event
        Context mContext = getContext();
        // Analytics is wrapped in try/catch so a failure there cannot stop the widgets below from
        // being set up.
        try{
            Bundle selectContent = new Bundle();
            selectContent.putString(FirebaseAnalytics.Param.ITEM_ID, sale.getId());
            selectContent.putString(FirebaseAnalytics.Param.ITEM_NAME, sale.getTitle());
            if (mContext != null) {
                FirebaseAnalytics.getInstance(mContext).logEvent("sale_page", selectContent);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        final Button btnRedeemStore = rootView.findViewById(R.id.btnRedeemStore);
        btnRedeemStore.setOnClickListener(v -> redeemStore());
        final Button btnRedeemSite = rootView.findViewById(R.id.btnRedeemSite);
        btnRedeemSite.setOnClickListener(v -> redeemSale());
        final ImageView imgSale = rootView.findViewById(R.id.imgSale);
        final ImageView overlayImgSale = rootView.findViewById(R.id.overlayImgSale);
        final View btnShare = rootView.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(v -> showSharePopup());
        final TextView lblTitle = rootView.findViewById(R.id.lblTitle);
        final TextView lblDescription = rootView.findViewById(R.id.lblDescription);
        final TextView lblPrice = rootView.findViewById(R.id.lblPrice);
        final TextView lblPriceBefore = rootView.findViewById(R.id.lblPriceBefore);
        lblPriceBefore.setText(sale.getPrice_before_discount());
        // ORs in the strike-through flag and keeps any paint flags the label already had, so the
        // old price is shown crossed out.
        lblPriceBefore.setPaintFlags(lblPriceBefore.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        this.btnFav = rootView.findViewById(R.id.btnFav);
        this.btnFav.setOnClickListener(v -> favorite());
        setFavoriteImage();
        Utils.setHtmlText(lblDescription, sale.getDescription());
        // The getRedeemWebsite check below keeps the site button only where this one showed it, so
        // it shows only for a sale with a link and that flag.
        if (sale.getLink()!=null && !sale.getLink().equals("")) {
            btnRedeemSite.setVisibility(View.VISIBLE);
        }else{
            btnRedeemSite.setVisibility(View.GONE);
        }

        // Only the first image is shown. With an empty list the bitmap is cleared so no stale
        // image stays in the view.
        if (sale.getImages().size()>0){
            Glide.with(imgSale.getContext()).load(sale.getImages().get(0)).into(imgSale);
        }else{
            imgSale.setImageBitmap(null);
        }
        if (sale.getOverlayImages().size()>0){
            Glide.with(overlayImgSale.getContext()).load(sale.getOverlayImages().get(0)).into(overlayImgSale);
        }else{
            overlayImgSale.setImageBitmap(null);
        }

        if (sale.getRedeemWebsite() && sale.getLink()!=null && !sale.getLink().equals("")){
            btnRedeemSite.setVisibility(View.VISIBLE);
        }else{
            btnRedeemSite.setVisibility(View.GONE);
        }

        // Store redemption depends only on this flag and does not need a link.
        if (sale.getRedeemStore()){
            btnRedeemStore.setVisibility(View.VISIBLE);
        }else{
            btnRedeemStore.setVisibility(View.GONE);
        }

        imgSale.setOnClickListener(v->imageClick());
        lblTitle.setText(sale.getTitle());
        // The price label shows the percentage title after Utils.fixNisSymbol, not a numeric
        // price.
        lblPrice.setText(Utils.fixNisSymbol(sale.getPercentage_title()));

        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the on or off icon and a matching accessibility description from the stored favorite
     * state. It is skipped while no context is attached.
     */
    private void setFavoriteImage(){
        Context mContext = getContext();
        if (mContext != null) {
            if (helper.isFavorite(sale.getId())){
                btnFav.setImageResource(R.drawable.img_fav_on);
                btnFav.setContentDescription("\u05db\u05e4\u05ea\u05d5\u05e8 \u05de\u05d5\u05e2\u05d3\u05e4\u05d9\u05dd \u05d1\u05de\u05e6\u05d1 \u05e4\u05e2\u05d9\u05dc");
            }else{
                btnFav.setImageResource(R.drawable.ic_img_fav_off);
                btnFav.setContentDescription("\u05db\u05e4\u05ea\u05d5\u05e8 \u05de\u05d5\u05e2\u05d3\u05e4\u05d9\u05dd \u05d1\u05de\u05e6\u05d1 \u05de\u05db\u05d5\u05d1\u05d4");
            }
        }
    }

    /**
     * Opens the first image full screen. Nothing happens when the sale has no images or the
     * fragment is detached.
     */
    public void imageClick(){
        if (sale.getImages().size()>0){
            FragmentActivity mActivity = getActivity();
            if (mActivity != null) {
                Intent intent = new Intent(mActivity, ImageFullScreenActivity.class);
                intent.putExtra("imageUrl", sale.getImages().get(0));
                mActivity.startActivity(intent);
            }
        }
    }
    /**
     * Toggles the favorite: stores the id with its title when absent, removes it when present,
     * then redraws the icon from the new state.
     */
    public void favorite(){
        if (!helper.isFavorite(sale.getId()))
            helper.setFavorites(sale.getId(), sale.getTitle());
        else
            helper.removeFavorites(sale.getId());
        setFavoriteImage();
    }
    /**
     * The site button is shown only when the link is non-empty, so saleUri here comes from a
     * non-empty link. The progress indicator is shown and hidden again around the AnalyticsHelper
     * call, before the link opens.
     */
    private void redeemSale(){
        showProgress();

        Context mContext = getContext();

        if (mContext != null) {
            // Log redeemWebsite event
            AnalyticsHelper analyticsHelper = new AnalyticsHelper(mContext);
            analyticsHelper.redeemWebsitePressed(this.saleID, sale.getTitle());
        }

        dismissProgress();
        try {
            Bundle selectContent = new Bundle();
            selectContent.putString(FirebaseAnalytics.Param.ITEM_ID, sale.getId());
            selectContent.putString(FirebaseAnalytics.Param.ITEM_NAME, sale.getTitle());
            if (mContext != null) {
                // A second event, "site_redeem", is sent directly to Firebase alongside the
                // AnalyticsHelper call.
                FirebaseAnalytics.getInstance(mContext).logEvent("site_redeem", selectContent);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        String saleUri = sale.getLink();
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        // Opens the link in a Custom Tab; if no activity can handle that, it falls back to a plain
        // ACTION_VIEW intent for the same URI, and does nothing when no activity handles that either.
        if (mContext != null) {
            try {
                customTabsIntent.launchUrl(mContext, Uri.parse(saleUri));
            }catch (ActivityNotFoundException exception){
                Intent browseInt = new Intent(Intent.ACTION_VIEW, Uri.parse(saleUri));
                try {
                    startActivity(browseInt);
                } catch (ActivityNotFoundException noBrowser) {
                    noBrowser.printStackTrace();
                }
            }
        }
    }

    /**
     * Both progress helpers do nothing unless the host is a MainActivity.
     */
    private void dismissProgress(){
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity)activity;
            mainActivity.hideProgress();
        }
    }
    private void showProgress(){
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity)activity;
            mainActivity.showProgress();
        }
    }

    /**
     * The progress indicator stays visible after this method returns. dismissDialog is the view
     * method that hides it.
     */
    private void redeemStore(){
        showProgress();

        Context mContext = getContext();

        if (mContext != null) {
            // Log redeemStorePressed event
            AnalyticsHelper analyticsHelper = new AnalyticsHelper(mContext);
            analyticsHelper.redeemStorePressed(this.saleID , sale.getTitle());
        }

        presenter.getBarcode(this.saleID);
    }

    @Override
    public void showError(String error) {
        Context mContext = getContext();
        if (mContext != null) {
            Utils.showDialog(mContext, error, "");
        }
    }

    @Override
    public void openBarcodeString(String barcode) {
        if(getContext() != null) {
            // Log barcodeGenerated event
            AnalyticsHelper analyticsHelper = new AnalyticsHelper(getContext());
            analyticsHelper.barcodeCreate(this.saleID, sale.getTitle());
        }


        Bundle data = new Bundle();
        data.putString("barcode", barcode);
        if (sale.getImages().size()>0){
            data.putString("imageUrl", sale.getImages().get(0));
        }
        if (sale.getOverlayImages().size()>0){
            data.putString("overlayImageUrl", sale.getOverlayImages().get(0));
        }
        data.putString("title", sale.getTitle());
        data.putString("percentage_title", sale.getPercentage_title());
        data.putString("price_before_discount", sale.getPrice_before_discount());

        try {
            // A ClassCastException from a host that is not MainActivity lands in the catch below,
            // and the barcode screen is then not shown.
            MainActivity mainActivity = (MainActivity)getActivity();
            if (mainActivity!=null){
                mainActivity.addFragment(new BarCodeFragment(), data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The shared text is a fixed string resource with no sale-specific content. The system chooser
     * lets the user pick the target app.
     */
    private void showSharePopup(){

        Context mContext = getContext();

        if (mContext != null) {

            // Log shareInitiated event
            AnalyticsHelper analyticsHelper = new AnalyticsHelper(mContext);
            analyticsHelper.shareInitiated(this.saleID, sale.getTitle());
        }

        String shareText = getResources().getString(R.string.lbl_share_text);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(sendIntent,getResources().getString(R.string.share_using)));
    }

    @Override
    public void setSale(Sale sale) {
        this.sale = sale;
    }

    @Override
    public void dismissDialog() {
        dismissProgress();
    }

    @Override
    public void showDialog() {
        // Confirming the re-login message calls presenter.resetUser. The dialog offers no other
        // button.
        new AlertDialog.Builder(requireContext()).setMessage(R.string.relogin_message).setPositiveButton(R.string.ok, (dialog, which) -> presenter.resetUser()).show();
    }

    @Override
    public void logout() {
        // requireActivity throws if the fragment is detached. Finishing the host after starting
        // LoginActivity keeps the back button from returning to the signed-in screens.
        FragmentActivity activity = requireActivity();
        startActivity(new Intent(activity, LoginActivity.class));
        // Close MainActivity
        activity.finish();
    }
}
