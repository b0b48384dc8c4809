/*
 * Shows a join-gift screen whose only action, the next button, starts MainActivity and then
 * finishes the hosting activity, so pressing back does not return to this screen.
 */
package com.ps.coupon.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ps.coupon.R;
import com.ps.coupon.activities.MainActivity;

public class JoinGiftFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_join_gift, container, false);
        Button btnNext = rootView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        // Enabled explicitly in code, whatever state the layout declares.
        btnNext.setEnabled(true);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnNext) {
            FragmentActivity activity = getActivity();
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            // Finishing the host leaves MainActivity as the screen the user returns to.
            if (activity != null) {
                activity.finish();
            }
        }
    }

}
