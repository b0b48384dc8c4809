/*
 * Shows the splash image and starts a SplashPresenter built with this view and a preferences
 * helper; the presenter reports progress through the contract's setters. Three flags, for banner,
 * sales and categories, are the shared state: isApiFinish navigates only when all three are true,
 * so each step must set its flag before calling it. The banner dialog sets its own flag when it is
 * closed, tapped or backed out of. Navigation reads two login flags from preferences and either
 * opens MainActivity or swaps the fragment in the host LoginActivity.
 */
package com.ps.coupon.fragments.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.ps.coupon.R;
import com.ps.coupon.activities.LoginActivity;
import com.ps.coupon.activities.MainActivity;
import com.ps.coupon.fragments.otp.OtpFragment;
import com.ps.coupon.fragments.signup.SignUpFragment;
import com.ps.coupon.helpers.AnalyticsHelper;
import com.ps.coupon.helpers.DataManager;
import com.ps.coupon.helpers.SharedPreferencesHelper;
import com.ps.coupon.helpers.Utils;
import com.ps.coupon.model.DeepLink;

public class SplashFragment extends Fragment implements View.OnClickListener, SplashContract.View {
    /**
     * Each starts false and is set by a presenter setter or by the banner dialog; navigation waits
     * on all three.
     */
    private boolean isBannerFinish, isSalesFinish, isCategoriesFinish;
    private SharedPreferencesHelper helper;
    public SplashFragment() {
        // Required empty public constructor
    }
    @Nullable
    @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.fragment_splash, container, false);
        ImageView imgSplash = view.findViewById(R.id.imgSplash);
        // Kept in a field because nextController reads the login flags from it later.
        helper = new SharedPreferencesHelper(container.getContext());

        SplashPresenter presenter = new SplashPresenter(SplashFragment.this, helper);
        Glide.with(imgSplash.getContext()).load(R.drawable.splash).into(imgSplash);
        // Starts the presenter's work; its callbacks below drive the flags and navigation.
        presenter.init();

        return view;
    }

    @Override
    public void setCategoriesFinish(boolean isFinish) {
        isCategoriesFinish = isFinish;
    }

    @Override
    public void isApiFinish() {
        // A gate that can be called after every step: until all three flags are true it does
        // nothing, so banner and sales done but categories not yet leaves the splash showing.
        if(isCategoriesFinish && isSalesFinish && isBannerFinish){
            nextController();
        }
    }

    private void nextController(){
        try {
            // getActivity is null once the fragment is detached, so a late callback then does
            // nothing.
            FragmentActivity activity = getActivity();
            if(activity != null) {
                boolean isLogin = helper.getBoolean("IS_LOGIN", false);
                boolean isPhoneVerified = helper.getBoolean("IS_PHONE_VERIFIED", false);

                // Logged-in users go straight to MainActivity, and the host activity is finished
                // so back does not return to it.
                if (isLogin) {
                    startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                } else {
                    // Not logged in: the host must be a LoginActivity, otherwise the cast throws
                    // and is caught below; an unverified phone gets OtpFragment, a verified one
                    // SignUpFragment.
                    if (!isPhoneVerified) {
                        ((LoginActivity) activity).replaceFragment(new OtpFragment());
                    } else {
                        ((LoginActivity) activity).replaceFragment(new SignUpFragment());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showBanner() {
        try {
            FragmentActivity activity = getActivity();

            if(activity != null) {
                // A full-screen light theme makes the banner cover the splash; the window
                // background is painted with the primary colour.
                final Dialog bannerDialog = new Dialog(activity, android.R.style.Theme_Light);

                Window window = bannerDialog.getWindow();
                if (window != null)
                    window.setBackgroundDrawableResource(R.color.colorPrimary);
                bannerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                bannerDialog.setContentView(R.layout.layout_banner);

                bannerDialog.show();

                RelativeLayout btnClose = bannerDialog.findViewById(R.id.btnClose);
                ImageView imgBanner = bannerDialog.findViewById(R.id.imgBanner);
                // The banner image comes from the ad held in DataManager; if that lookup throws,
                // the catch below still lets the splash continue.
                Glide.with(imgBanner.getContext()).load(DataManager.getInstance().getAd().getAd()).into(imgBanner);

                AnalyticsHelper analyticsHelper = new AnalyticsHelper(requireContext());
                // Records an ads-presented analytics event each time a banner is shown.
                analyticsHelper.adsPresented();

                // Every way out of the dialog, the close button, an image tap or the back key,
                // marks the banner done and re-checks the gate before dismissing.
                btnClose.setOnClickListener(v -> {
                    isBannerFinish = true;
                    isApiFinish();
                    bannerDialog.dismiss();
                });

                imgBanner.setOnClickListener(v -> {
                    // A tap on the image also stores the ad's deep link in DataManager before
                    // moving on.
                    DeepLink deepLink = new DeepLink(DataManager.getInstance().getAd().getDeeplink());
                    DataManager.getInstance().setDeepLink(deepLink);
                    isBannerFinish = true;
                    isApiFinish();
                    bannerDialog.dismiss();
                });

                bannerDialog.setOnKeyListener((dialog, keyCode, event) -> {
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        isBannerFinish = true;
                        isApiFinish();
                        bannerDialog.dismiss();
                    }
                    // Returning true consumes every key event, so keys other than back are
                    // swallowed and the dialog stays up.
                    return true;
                });

            }
        } catch (Exception e) {
            e.printStackTrace();

            // Any failure while building the banner counts it as done, so the banner step cannot
            // hold up navigation.
            isBannerFinish = true;
            isApiFinish();
        }
    }
    @Override
    public void showErrorDialog(String msg) {
        // Only the message is logged; the dialog shows the generic error text and title from
        // resources, and nothing appears when the fragment has no context.
        Log.i("OnFailure", msg);

        Context context = getContext();
        if(context != null) {
            Resources resources = context.getResources();
            Utils.showDialog(context, resources.getString(R.string.lbl_general_error), resources.getString(R.string.lbl_error_title));
        }
    }

    @Override
    public void setBannerFinish(boolean isFinish) {
        isBannerFinish = isFinish;
    }

    @Override
    public void setSalesFinish(boolean isFinish) {
        isSalesFinish = isFinish;
    }

    @Override
    public void onClick(android.view.View v) {

    }
}
