/*
 * Runs a two-stage phone login on a custom on-screen keypad: first a 10-digit number that must
 * start with "05", then a 4-digit SMS code. The mode field decides what the Next button checks and
 * does. Next in phone mode calls presenter.sendSms; the updateSmsSent callback stores the number
 * and switches to code mode, and setCode stores the expected code. A matching code marks the phone
 * verified and calls presenter.searchUser, and goToSignupFragment and goToMainScreen are the
 * contract callbacks that move on from there.
 */
package com.ps.coupon.fragments.otp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ps.coupon.R;
import com.ps.coupon.activities.LoginActivity;
import com.ps.coupon.activities.MainActivity;
import com.ps.coupon.fragments.signup.SignUpFragment;
import com.ps.coupon.helpers.SharedPreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

public class OtpFragment extends Fragment implements View.OnClickListener, OtpContract.View{

    private View rootView;
    private OtpPresenter presenter;
    private ConstraintLayout layoutNext;
    private TextView lblTitle;
    private TextView lblSubTitle;
    private TextView lblError;
    private TextView txtNumber;
    private View lblNewCode;
    private SharedPreferencesHelper helper;
    /**
     * Starts in phone mode; updateSmsSent switches to code and setPhoneMode switches back.
     */
    private Mode mode = Mode.phone;
    enum Mode {phone, code};
    private String phone;
    /**
     * Expected SMS code, set through setCode; while it is null every 4-digit entry fails the
     * match.
     */
    private String code;
    /**
     * Created in disableNext and cancelled in updateSmsSent.
     */
    private Timer nextDisableTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_opt, container, false);
        Context context = container.getContext();
        presenter = new OtpPresenter(this, new SharedPreferencesHelper(context));
        helper = new SharedPreferencesHelper(context);
        initUI();
        return rootView;
    }

    public void initUI() {
        txtNumber = rootView.findViewById(R.id.txtNumber);
        // The length filter caps keypad entry at 10 characters in phone mode.
        txtNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
        layoutNext = rootView.findViewById(R.id.layoutNext);
        layoutNext.setOnClickListener(this);

        lblTitle = rootView.findViewById(R.id.lblTitle);
        lblSubTitle = rootView.findViewById(R.id.lblSubTitle);
        lblError = rootView.findViewById(R.id.lblError);
        rootView.findViewById(R.id.view0).setOnClickListener(this);
        rootView.findViewById(R.id.view1).setOnClickListener(this);
        rootView.findViewById(R.id.view2).setOnClickListener(this);
        rootView.findViewById(R.id.view3).setOnClickListener(this);
        rootView.findViewById(R.id.view4).setOnClickListener(this);
        rootView.findViewById(R.id.view5).setOnClickListener(this);
        rootView.findViewById(R.id.view6).setOnClickListener(this);
        rootView.findViewById(R.id.view7).setOnClickListener(this);
        rootView.findViewById(R.id.view8).setOnClickListener(this);
        rootView.findViewById(R.id.view9).setOnClickListener(this);
        // viewX acts as backspace; the ten digit views append their digit.
        rootView.findViewById(R.id.viewX).setOnClickListener(this);
        lblNewCode = rootView.findViewById(R.id.lblNewCode);
        lblNewCode.setOnClickListener(this);
    }

    private void isUserExist() {
        presenter.searchUser(phone);
    }

    @Override
    public void goToSignupFragment() {
        LoginActivity activity = (LoginActivity)getActivity();
        if (activity != null) {
            activity.replaceFragment(new SignUpFragment());
        }
    }

    @Override
    public void goToMainScreen() {
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(activity, MainActivity.class);
        startActivity(intent);
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Captured before the switch, so backspace trims the text as it was before this tap, e.g.
        // "0501" becomes "050".
        String number = txtNumber.getText().toString();

        switch (v.getId()) {
            case R.id.view0:
                txtNumber.append("0");
                break;
            case R.id.view1:
                txtNumber.append("1");
                break;
            case R.id.view2:
                txtNumber.append("2");
                break;
            case R.id.view3:
                txtNumber.append("3");break;
            case R.id.view4:
                txtNumber.append("4");
                break;
            case R.id.view5:
                txtNumber.append("5");
                break;
            case R.id.view6:
                txtNumber.append("6");
                break;
            case R.id.view7:
                txtNumber.append("7");
                break;
            case R.id.view8:
                txtNumber.append("8");
                break;
            case R.id.view9:
                txtNumber.append("9");
                break;
            case R.id.viewX:
                if (txtNumber.getText().length() > 0)
                    txtNumber.setText(number.substring(0, number.length()-1));
                break;
            case R.id.layoutNext:
                if (mode == Mode.phone) {
                    // A number is accepted only with exactly 10 characters and a "05" prefix, e.g.
                    // "0501234567" passes while "0401234567" or "050123" show the phone error.
                    if (txtNumber.getText().length() != 10 || !number.startsWith("05")) {
                        lblError.setVisibility(View.VISIBLE);
                        lblError.setText(getResources().getString(R.string.lbl_error_phone));
                    } else {
                        // Next is disabled before the request so repeated taps cannot send several
                        // SMS messages while waiting.
                        disableNext();
                        presenter.sendSms(number); // Send sms message before update mode.
                    }
                } else if (mode == Mode.code) {
                    if (txtNumber.getText().length() != 4) {
                        lblError.setVisibility(View.VISIBLE);
                        lblError.setText(getResources().getString(R.string.lbl_error_code_length));
                    } else if (!number.equals(code)) {
                        lblError.setVisibility(View.VISIBLE);
                        lblError.setText(getResources().getString(R.string.lbl_error_code));
                    }
                    else {
                        presenter.markPhoneVerified(); // Save sms verified flag
                        // Disabled so a second tap cannot start another user search.
                        layoutNext.setEnabled(false);
                        isUserExist();
                    }
                }

                break;
            // Returns to phone entry so the user can ask for a new code; the stored code is kept
            // until setCode replaces it.
            case R.id.lblNewCode:
                setPhoneMode();
                break;
        }

    }

    private void disableNext() {
        layoutNext.setEnabled(false);
        nextDisableTimer = new Timer();
        // The TimerTask runs on a background thread, so re-enabling goes through runOnUiThread; if
        // no reply arrives, Next becomes usable again after 20000 ms, which is 20 seconds.
        nextDisableTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> layoutNext.setEnabled(true));
                }
            }
        }, 20000);
    }

    @Override
    public void updateSmsSent() {
        layoutNext.setEnabled(true);
        // Cancelling the timer stops it from re-enabling Next a second time later.
        nextDisableTimer.cancel();
        txtNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
        // The number is saved before the field is cleared below, so setPhoneMode can restore it
        // and the subtitle can show it.
        phone = txtNumber.getText().toString();
        // Hint, title and subtitle for code mode are hardcoded here, while setPhoneMode reads its
        // texts from resources.
        txtNumber.setHint("קוד");
        mode = Mode.code;
        lblTitle.setText("הזינו את הקוד שנשלח");
        String message = "למס׳ " + phone + " בהודעת sms ";
        lblSubTitle.setText(message);
        txtNumber.setText("");
        lblNewCode.setVisibility(View.VISIBLE);
        lblError.setVisibility(View.GONE);
    }

    private void setPhoneMode() {
        // The 10-character filter is restored before setText so the saved number is not cut to the
        // 4-character code limit.
        txtNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
        txtNumber.setText(phone);
        Context context = getContext();
        if (context != null) {
            txtNumber.setHint(context.getResources().getString(R.string.lbl_phone));
            lblTitle.setText(context.getResources().getString(R.string.lbl_otp_title1));
            lblSubTitle.setText(context.getResources().getString(R.string.lbl_otp_title2));
        }
        lblNewCode.setVisibility(View.GONE);
        lblError.setVisibility(View.GONE);
        mode = Mode.phone;
    }

    @Override
    public void showSmsError() {
        // Only shows the error; Next stays disabled until the 20-second timer re-enables it.
        lblError.setVisibility(View.VISIBLE);
        lblError.setText(getResources().getString(R.string.lbl_general_error));
    }

    @Override
    public void setCode(String msg) {
        code = msg;
    }
}
