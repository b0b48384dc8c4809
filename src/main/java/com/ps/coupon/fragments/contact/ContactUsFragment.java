/*
 * Shows a contact form whose name, email and phone fields are prefilled from stored preferences,
 * plus a branch spinner and a web page. Tapping finish checks the fields in a fixed order and,
 * when all pass, sends the answers as an email through a chooser. Two more buttons open the dialer
 * and a blank email to the support address. ContactUsPresenter fills the spinner by calling
 * setBrand and then setBranches through the contract. Text watchers hide each error label once its
 * field becomes valid.
 */
package com.ps.coupon.fragments.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ps.coupon.R;
import com.ps.coupon.activities.MainActivity;
import com.ps.coupon.helpers.SharedPreferencesHelper;
import com.ps.coupon.helpers.Utils;
import com.ps.coupon.model.Branch;
import com.ps.coupon.model.Brand;

import java.util.ArrayList;

public class ContactUsFragment extends Fragment implements View.OnClickListener, ContactUsContract.View {
    private View rootView;
    /**
     * Built with this view and its own preferences helper; the fragment keeps a second helper for
     * prefilling the form.
     */
    private ContactUsPresenter presenter;
    private SharedPreferencesHelper helper;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private EditText txtFullName, txtPhone, txtMail, txtReceipt, txtSubject, txtDescription;
    /**
     * Index 0 of this spinner is always the placeholder added in setBranches, so real branches
     * start at index 1.
     */
    private Spinner txtBranch;
    private TextView lblErrorFullName, lblErrorPhone, lblErrorMail, lblErrorDescription;
    /**
     * Stored by the presenter through setBrand; setBranches reads its branch names, so it must be
     * set before that call.
     */
    private Brand brand;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        Context context = container.getContext();
        presenter = new ContactUsPresenter(this, new SharedPreferencesHelper(context));
        helper = new SharedPreferencesHelper(context);
        // initUI runs before the view is returned, so every field and button is bound by the time
        // the fragment is shown.
        initUI();
        return rootView;
    }

    public void setHeader() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setNavBarTitle(mainActivity.getResources().getString(R.string.lbl_contanct_us), false);
        }
    }

    private void initUI() {
        // The title is reset every time the view is built, because the activity shares one nav bar
        // across its screens.
        setHeader();
        txtFullName = rootView.findViewById(R.id.txtFullName);
        txtPhone = rootView.findViewById(R.id.txtPhone);
        txtMail = rootView.findViewById(R.id.txtMail);
        txtBranch = rootView.findViewById(R.id.txtBranch);
        txtReceipt = rootView.findViewById(R.id.txtReceipt);
        txtSubject = rootView.findViewById(R.id.txtSubject);
        txtDescription = rootView.findViewById(R.id.txtDescription);

        lblErrorFullName = rootView.findViewById(R.id.lblErrorFullName);
        lblErrorPhone = rootView.findViewById(R.id.lblErrorPhone);
        lblErrorMail = rootView.findViewById(R.id.lblErrorMail);
        lblErrorDescription = rootView.findViewById(R.id.lblErrorDescription);

        Button btnFinish = rootView.findViewById(R.id.btnFinish);
        btnFinish.setOnClickListener(this);
        Button btnCall = rootView.findViewById(R.id.btnCall);
        btnCall.setOnClickListener(this);
        Button btnMail = rootView.findViewById(R.id.btnMail);
        btnMail.setOnClickListener(this);

        // The stored values under the keys EMAIL, NAME and PHONE prefill the form; a missing key
        // yields an empty field.
        txtMail.setText(helper.getString("EMAIL", ""));
        txtFullName.setText(helper.getString("NAME", ""));
        txtPhone.setText(helper.getString("PHONE", ""));

        // Must come after txtBranch is found, because setBranches puts its adapter on that
        // spinner.
        presenter.getBranches();

        txtFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watchers only hide labels; showing a label is left to validateData, so an
                // error stays visible until the field becomes valid.
                if (Utils.isValidName(s)) {
                    lblErrorFullName.setVisibility(View.GONE);
                }
            }
        });
        txtMail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Utils.isValidEmail(s)) {
                    lblErrorMail.setVisibility(View.GONE);
                }
            }
        });
        txtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Utils.isValidPhone(s)) {
                    lblErrorPhone.setVisibility(View.GONE);
                }
            }
        });

        txtDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike validateData, any character here counts, so whitespace alone hides the
                // label even though submitting will show it again.
                if (s.length() > 0) {
                    lblErrorDescription.setVisibility(View.GONE);
                }
            }
        });

        WebView mWebView = rootView.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("https://contact-forms.example/ContactUs");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFinish:
                // The email is built only when every check passes; on failure validateData has
                // already shown the error label.
                if (validateData()) {
                    setMessage();
                }
                break;
            case R.id.btnCall:
                callTRU();
                break;
            case R.id.btnMail:
                openMail();
                break;
        }
    }

    /**
     * Builds one labelled line per field, in form order, and hands it to an email chooser.
     */
    private void setMessage() {
        StringBuilder message = new StringBuilder();
        message.append("שם :").
                append(txtFullName.getText().toString()).
                append("\n");
        message.append("מייל :").
                append(txtMail.getText().toString()).
                append("\n");
        message.append("טלפון :").
                append(txtPhone.getText().toString()).
                append("\n");
        // Position 0 is the placeholder, so the branch line is left out when no real branch was
        // chosen.
        if (txtBranch.getSelectedItemPosition() != 0) {
            message.append("סניף :").
                    append(txtBranch.getSelectedItem().toString()).
                    append("\n");
        }
        message.
                append("מס׳ חשבונית :").
                append(txtReceipt.getText().toString()).
                append("\n").
                append("נושא :").
                append(txtSubject.getText().toString()).
                append("\n").
                append("תוכן הפנייה :").
                append(txtDescription.getText().toString()).
                append("\n");
        String email = getResources().getString(R.string.tru_email);
        // The mailto: selector limits the chooser to email apps
        Intent emailSelectorIntent = new Intent(Intent.ACTION_SENDTO);
        emailSelectorIntent.setData(Uri.parse("mailto:"));
        // ACTION_SEND carries the recipient, subject and body as extras, while the selector picks
        // which apps may handle it.
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "פנייה לשירות לקוחות");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message.toString());
        emailIntent.setSelector(emailSelectorIntent);
        startActivity(Intent.createChooser(emailIntent, "שלח אימייל באמצעות"));
    }

    /**
     * Checks run in order: name empty, name invalid, email empty, email invalid, phone invalid,
     * description blank. Only the first failure shows its label and the method returns false.
     * Example: a valid name with an empty email hides the name label, shows the empty-email text,
     * and never checks the phone. Returns true only when all six checks pass.
     */
    private boolean validateData() {
        boolean check = false;
        if (txtFullName.getText().length() == 0) {
            lblErrorMail.setVisibility(View.GONE);
            lblErrorFullName.setVisibility(View.VISIBLE);
            lblErrorFullName.setText(getResources().getString(R.string.lbl_error_empty_name));
        } else {
            if (!Utils.isValidName(txtFullName.getText().toString())) {
                lblErrorMail.setVisibility(View.GONE);
                lblErrorFullName.setVisibility(View.VISIBLE);
                lblErrorFullName.setText(getResources().getString(R.string.lbl_error_name));
            } else {
                if (txtMail.getText().length() == 0) {
                    lblErrorFullName.setVisibility(View.GONE);
                    lblErrorMail.setVisibility(View.VISIBLE);
                    lblErrorMail.setText(getResources().getString(R.string.lbl_error_empty_email));
                } else {
                    if (!Utils.isValidEmail(txtMail.getText().toString())) {
                        lblErrorFullName.setVisibility(View.GONE);
                        lblErrorMail.setVisibility(View.VISIBLE);
                        lblErrorMail.setText(getResources().getString(R.string.lbl_error_email));
                    } else {
                        if (!Utils.isValidPhone(txtPhone.getText().toString())) {
                            lblErrorFullName.setVisibility(View.GONE);
                            lblErrorMail.setVisibility(View.GONE);
                            lblErrorPhone.setVisibility(View.VISIBLE);
                            lblErrorPhone.setText(getResources().getString(R.string.lbl_error_phone));
                        } else {
                            // The trim test catches text that is only spaces or newlines, which
                            // the plain length test lets through.
                            if (txtDescription.getText().toString().length() == 0 || txtDescription.getText().toString().trim().length() == 0) {
                                lblErrorFullName.setVisibility(View.GONE);
                                lblErrorMail.setVisibility(View.GONE);
                                lblErrorPhone.setVisibility(View.GONE);
                                lblErrorDescription.setVisibility(View.VISIBLE);
                                lblErrorDescription.setText(getResources().getString(R.string.lbl_empty_text));
                            } else {
                                check = true;
                            }
                        }
                    }
                }
            }
        }

        return check;
    }

    private void openMail() {
        // Uri.fromParts builds the mailto address from the support email resource; the body extra
        // is empty, leaving the text to the user.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", getResources().getString(R.string.tru_email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "צור קשר");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, "שלח אימייל באמצעות"));
    }

    private void callTRU() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves the user to place the
        // call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + getResources().getString(R.string.tru_phone_number)));
        startActivity(callIntent);
    }

    @Override
    public void setBranches() {
        // Builds the spinner list: the placeholder label at index 0, then each branch name in
        // brand order. For example, two branches give three entries.
        ArrayList<String> items = new ArrayList<>();
        // First spinner entry is the "no branch" placeholder
        String emptyBranch = getResources().getString(R.string.lbl_branch);
        items.add(emptyBranch);
        for (int i = 0; i < brand.getBranches().size(); i++) {
            items.add(brand.getBranches().get(i).getName());
        }
        String[] branches = items.toArray(new String[items.size()]);
        Context context = getContext();
        // With no context the spinner is left without an adapter, so nothing is shown.
        if(context != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                    R.layout.simple_spinner_dropdown, branches);
            txtBranch.setAdapter(adapter);
        }
    }

    @Override
    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    @Override
    public void showErrorDialog() {
        Utils.showGeneralError(getContext());
    }
}
