/*
 * Shows one image full screen in a zoomable view, with a close button that finishes the activity
 * and Glide loading the "imageUrl" intent extra into the view.
 */
package com.ps.coupon.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ortiz.touchview.TouchImageView;
import com.ps.coupon.R;

public class ImageFullScreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_screen);

        TouchImageView image = findViewById(R.id.image);
        findViewById(R.id.btnClose).setOnClickListener(view -> finish());

        Bundle bundle = getIntent().getExtras();
        // With no extras nothing is loaded; a missing key loads an empty string.
        if (bundle != null) {
            String imageUrl = bundle.getString("imageUrl", "");
            Glide.with(this).load(imageUrl).into(image);
        }


    }
}
