/*
 * Entry activity that stores any incoming deep link in the DataManager singleton, subscribes to
 * the "General" messaging topic and adds a splash fragment to the root container. Hosted fragments
 * call replaceFragment to swap the content and goBack to return to the splash screen.
 */
package com.ps.coupon.activities;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ps.coupon.R;
import com.ps.coupon.fragments.splash.SplashFragment;
import com.ps.coupon.helpers.DataManager;
import com.ps.coupon.helpers.SharedPreferencesHelper;
import com.ps.coupon.model.DeepLink;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferencesHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        injectDependencies();
        initUiElements();
        // Runs before the splash transaction is committed, so the link is already stored when
        // later screens look for it.
        handleDeeplink();

        try {
            FirebaseMessaging.getInstance().subscribeToTopic("General");
        } catch (Exception e) {
            e.printStackTrace();
        }


        openSplashScreen();
    }

    private void openSplashScreen() {
        SplashFragment fragment = new SplashFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.root, fragment).commit();
    }

    private void injectDependencies() {
        helper = new SharedPreferencesHelper(this);
    }

    private void initUiElements() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

    }

    private void handleDeeplink() {
        Uri data = this.getIntent().getData();
        if (data != null) {
            DeepLink deepLink = new DeepLink(data.toString());
            DataManager.getInstance().setDeepLink(deepLink);
        } else if (getIntent().getExtras() != null) {
            String url = getIntent().getExtras().getString("url");
            if (url != null && !url.isEmpty()) {
                DeepLink deepLink = new DeepLink(url);
                DataManager.getInstance().setDeepLink(deepLink);
            }
        }
    }

    public void replaceFragment(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.root, fragment).commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
    }

    public void goBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops every back-stack entry synchronously, then adds a fresh splash fragment to the root
        // container.
        for (int i = fragmentManager.getBackStackEntryCount(); i > 0; --i) {
            fragmentManager.popBackStackImmediate();
        }
        openSplashScreen();
    }
}
