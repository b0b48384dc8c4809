/*
 * Shows and edits a user profile (name, city and up to six birthdays), with values read from
 * SharedPreferencesHelper and changes sent through ProfilePresenter. onCreateView inflates the
 * layout, builds the presenter and asks it for the user by the stored phone while a progress
 * dialog is shown; the rest of the screen is set up and refreshed through the ProfileContract.View
 * callbacks initUI, setUser, updateUi, dismissDialog and showErrorDialog. Each birthday slot is a
 * matching set of text field, row layout, edit button, X button and stored string, indexed 1 to 6.
 * One DatePickerDialog listener writes into whichever field showDatePicker last recorded. putUser
 * validates name and city before handing the name, trimmed city and converted dates to the
 * presenter.
 */
package com.ps.coupon.fragments.profile;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ps.coupon.R;
import com.ps.coupon.activities.MainActivity;
import com.ps.coupon.helpers.CustomDialog;
import com.ps.coupon.helpers.SharedPreferencesHelper;
import com.ps.coupon.helpers.Utils;
import com.ps.coupon.network.requests.user.shared.BirthdayDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the click listener for the birthday fields, their edit and X buttons, the name and city
 * edit buttons, the add row and the finish button, and onClick routes each click by view id; the
 * delete buttons and the disclaimer use their own lambdas instead.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, ProfileContract.View {

    private AppCompatAutoCompleteTextView txtCity;
    /**
     * Six birthday fields that stay in step with layoutBirthday1..6, btnEditBDay1..6,
     * btnEditBDay1X..6X and birthday1..6; every per-slot helper below is called with one matching
     * set.
     */
    private EditText txtBDay1, txtBDay2, txtBDay3, txtBDay4, txtBDay5, txtBDay6;
    private EditText txtFullName;
    private TextView lblErrorName, lblErrorCity;
    private LinearLayout layoutAddBDay;
    /**
     * A row is shown when setBDays finds a stored date for its slot or when tapAddBirthday opens
     * it, and deleteDate hides it again once it falls past the last filled slot.
     */
    private RelativeLayout layoutBirthday1, layoutBirthday2, layoutBirthday3, layoutBirthday4, layoutBirthday5, layoutBirthday6;
    /**
     * Each editable item has an edit button and an X button, and only one of the pair is visible
     * at a time; editBirthday and clearEdit swap them for birthdays, and the name and city cases
     * in onClick swap them for those fields.
     */
    private ImageButton btnEditBDay1X, btnEditBDay1, btnEditName, btnEditNameX, btnEditCity, btnEditCityX,
                        btnEditBDay2X, btnEditBDay2, btnEditBDay3X, btnEditBDay3, btnEditBDay4X, btnEditBDay4,
                        btnEditBDay5X, btnEditBDay5, btnEditBDay6X, btnEditBDay6;

    /**
     * Column index handed to Utils.assetsCsvToList when the settlements asset is loaded in initUI.
     */
    public static final int SETTLEMENT_NAME_INDEX = 1;

    /**
     * Set only in initUI, where it feeds both the city dropdown and isCitySelectedFromList, so it
     * stays null until initUI has run.
     */
    private List<String> settlements;

    /**
     * Shared by every birthday picker. It supplies the picker's starting date and receives the
     * picked date, so after one pick the next picker opens on that date instead of today.
     */
    private final Calendar cal = Calendar.getInstance();
    /**
     * Replaced with a new dialog by getUser and by putUser; dismissDialog closes whichever one was
     * created last.
     */
    private CustomDialog dialog;
    private ProfilePresenter presenter;

    /**
     * Birthdays as returned by Utils.parseDate in setBDays, where an empty string means no date;
     * clearEdit and updateUi restore the fields from these, so they hold the stored state while
     * the fields hold edits in progress.
     */
    private String birthday1 = "", birthday2 = "", birthday3 = "", birthday4 = "", birthday5 = "", birthday6 = "";

    private View rootView;
    /**
     * Assigned in getUser and again in initUI from the current context; setUser and the X handlers
     * for name and city read through it.
     */
    private SharedPreferencesHelper helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // rootView must be assigned before initUI runs, because every view lookup there goes
        // through it.
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // The presenter gets its own helper instance; getUser then starts loading as soon as the
        // view is created.
        presenter = new ProfilePresenter(this, new SharedPreferencesHelper(rootView.getContext()));
        getUser();

        return rootView;
    }

    /**
     * When the fragment has no context, neither the dialog nor the request is created. Otherwise
     * it shows the progress dialog and asks the presenter for the user keyed by the value stored
     * under PHONE, or an empty string if none is stored.
     */
    private void getUser() {
        Context context = getContext();
        if (context != null) {
            dialog = new CustomDialog(getActivity());
            dialog.show();
            helper = new SharedPreferencesHelper(context);
            String phone = helper.getString("PHONE", "");
            presenter.getUser(phone);
        }
    }

    @Override
    public void dismissDialog() {
        dialog.dismiss();
    }

    @Override
    public void setUser(JSONObject body) {
        // Writes the response body through the helper assigned in getUser, so getUser must have
        // run with a context first.
        helper.setUser(body);
    }

    /**
     * Sets the nav bar title to the profile label, and does nothing while the fragment is detached
     * and getActivity returns null.
     */
    public void setHeader() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setNavBarTitle(mainActivity.getResources().getString(R.string.lbl_profile), false);
        }
    }

    /**
     * initUI is not called from this class; it runs as a ProfileContract.View callback. It finds
     * the views, fills the text fields from preferences, wires the listeners, disables the
     * editable fields and finally loads the birthdays.
     */
    @Override
    public void initUI() {
        setHeader();

        Context context = getContext();
        if (context != null) {

            helper = new SharedPreferencesHelper(context);

            layoutAddBDay = rootView.findViewById(R.id.layoutAddBDay);
            layoutAddBDay.setOnClickListener(this);

            layoutBirthday1 = rootView.findViewById(R.id.layoutBday1);
            layoutBirthday2 = rootView.findViewById(R.id.layoutBday2);
            layoutBirthday3 = rootView.findViewById(R.id.layoutBday3);
            layoutBirthday4 = rootView.findViewById(R.id.layoutBday4);
            layoutBirthday5 = rootView.findViewById(R.id.layoutBday5);
            layoutBirthday6 = rootView.findViewById(R.id.layoutBday6);

            View btnDeleteBDay1 = rootView.findViewById(R.id.btnDeleteBDay1);
            View btnDeleteBDay2 = rootView.findViewById(R.id.btnDeleteBDay2);
            View btnDeleteBDay3 = rootView.findViewById(R.id.btnDeleteBDay3);
            View btnDeleteBDay4 = rootView.findViewById(R.id.btnDeleteBDay4);
            View btnDeleteBDay5 = rootView.findViewById(R.id.btnDeleteBDay5);
            View btnDeleteBDay6 = rootView.findViewById(R.id.btnDeleteBDay6);

            btnEditNameX = rootView.findViewById(R.id.btnEditNameX);
            btnEditName = rootView.findViewById(R.id.btnEditName);
            btnEditCityX = rootView.findViewById(R.id.btnEditCityX);
            btnEditCity = rootView.findViewById(R.id.btnEditCity);
            btnEditBDay1X = rootView.findViewById(R.id.btnEditBDay1X);
            btnEditBDay1 = rootView.findViewById(R.id.btnEditBDay1);
            btnEditBDay2X = rootView.findViewById(R.id.btnEditBDay2X);
            btnEditBDay2 = rootView.findViewById(R.id.btnEditBDay2);
            btnEditBDay3X = rootView.findViewById(R.id.btnEditBDay3X);
            btnEditBDay3 = rootView.findViewById(R.id.btnEditBDay3);
            btnEditBDay4X = rootView.findViewById(R.id.btnEditBDay4X);
            btnEditBDay4 = rootView.findViewById(R.id.btnEditBDay4);
            btnEditBDay5X = rootView.findViewById(R.id.btnEditBDay5X);
            btnEditBDay5 = rootView.findViewById(R.id.btnEditBDay5);
            btnEditBDay6X = rootView.findViewById(R.id.btnEditBDay6X);
            btnEditBDay6 = rootView.findViewById(R.id.btnEditBDay6);

            lblErrorName = rootView.findViewById(R.id.lblErrorName);
            txtFullName = rootView.findViewById(R.id.txtFullName);
            txtCity = rootView.findViewById(R.id.txtCity);
            lblErrorCity = rootView.findViewById(R.id.lblErrorCity);

            EditText txtPhone = rootView.findViewById(R.id.txtPhone);
            EditText txtEmail = rootView.findViewById(R.id.txtEmail);
            // Email and phone are only filled here; neither has an edit button, and putUser does
            // not send them.
            txtEmail.setText(helper.getString("EMAIL", ""));
            txtFullName.setText(helper.getString("NAME", ""));
            txtCity.setText(helper.getString("CITY", ""));
            txtPhone.setText(helper.getString("PHONE", ""));
            Button btnFinish = rootView.findViewById(R.id.btnFinish);

            View disclaimer = rootView.findViewById(R.id.disclaimer);
            // Opens the privacy policy page in whatever app handles ACTION_VIEW for that address.
            disclaimer.setOnClickListener(view -> {
                Intent policyIntent = new Intent(Intent.ACTION_VIEW);
                policyIntent.setData(Uri.parse("https://store.example/privacy-policy-cookie-restriction-mode"));
                startActivity(policyIntent);
            });

            txtBDay1 = rootView.findViewById(R.id.txtBDay1);
            txtBDay2 = rootView.findViewById(R.id.txtBDay2);
            txtBDay3 = rootView.findViewById(R.id.txtBDay3);
            txtBDay4 = rootView.findViewById(R.id.txtBDay4);

            txtBDay5 = rootView.findViewById(R.id.txtBDay5);
            txtBDay6 = rootView.findViewById(R.id.txtBDay6);

            // Init listeners
            btnFinish.setOnClickListener(this);
            txtBDay1.setOnClickListener(this);
            txtBDay2.setOnClickListener(this);
            txtBDay3.setOnClickListener(this);
            txtBDay4.setOnClickListener(this);

            txtBDay5.setOnClickListener(this);
            txtBDay6.setOnClickListener(this);

            btnEditBDay1X.setOnClickListener(this);
            btnEditBDay2X.setOnClickListener(this);
            btnEditBDay3X.setOnClickListener(this);
            btnEditBDay4X.setOnClickListener(this);

            btnEditBDay5X.setOnClickListener(this);
            btnEditBDay6X.setOnClickListener(this);

            btnEditBDay1.setOnClickListener(this);
            btnEditBDay2.setOnClickListener(this);
            btnEditBDay3.setOnClickListener(this);
            btnEditBDay4.setOnClickListener(this);

            btnEditBDay5.setOnClickListener(this);
            btnEditBDay6.setOnClickListener(this);

            btnEditName.setOnClickListener(this);
            btnEditNameX.setOnClickListener(this);
            btnEditCity.setOnClickListener(this);
            btnEditCityX.setOnClickListener(this);

            // Disable editings
            txtFullName.setEnabled(false);
            // Name and city stay disabled until their edit buttons enable them. The birthday
            // fields are never enabled, so their text changes only through the date picker,
            // deleteDate and the restore helpers.
            txtCity.setEnabled(false);
            txtBDay1.setEnabled(false);
            txtBDay2.setEnabled(false);
            txtBDay3.setEnabled(false);
            txtBDay4.setEnabled(false);

            txtBDay5.setEnabled(false);
            txtBDay6.setEnabled(false);

            // Each delete button clears its own field and then re-packs all six slots through
            // deleteDate.
            btnDeleteBDay1.setOnClickListener(view -> deleteDate(txtBDay1));
            btnDeleteBDay2.setOnClickListener(view -> deleteDate(txtBDay2));
            btnDeleteBDay3.setOnClickListener(view -> deleteDate(txtBDay3));
            btnDeleteBDay4.setOnClickListener(view -> deleteDate(txtBDay4));

            btnDeleteBDay5.setOnClickListener(view -> deleteDate(txtBDay5));
            btnDeleteBDay6.setOnClickListener(view -> deleteDate(txtBDay6));

            // While focused, the name field uses the edit background and dark text. On losing
            // focus it switches to the filled blue style only when Utils.isValidName accepts the
            // text, so invalid text keeps the edit look.
            txtFullName.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    txtFullName.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_blue));
                    txtFullName.setTextColor(ContextCompat.getColor(context, R.color.gray_dark));
                } else {
                    if (Utils.isValidName(txtFullName.getText().toString())) {
                        txtFullName.setBackground(ContextCompat.getDrawable(context, R.drawable.button_round_blue));
                        txtFullName.setTextColor(Color.WHITE);
                    }
                }
            });

            // The same list backs the suggestions and the membership check in validateData, so
            // only names in this list can pass validation.
            settlements = Utils.assetsCsvToList("settlements-list.csv", SETTLEMENT_NAME_INDEX, context.getAssets());
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, settlements.toArray(new String[0]));
            txtCity.setAdapter(adapter);

            // Validation also runs whenever the suggestion dropdown closes, which can show a name
            // or city error before Finish is tapped; the boolean it returns is ignored here.
            txtCity.setOnDismissListener(this::validateData);

            txtCity.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    txtCity.setBackground(ContextCompat.getDrawable(context, R.drawable.edittext_turquoise));
                    txtCity.setTextColor(ContextCompat.getColor(context, R.color.gray_dark));
                } else {
                    if (Utils.isValidName(txtCity.getText().toString())) {
                        txtCity.setBackground(ContextCompat.getDrawable(context, R.drawable.button_round_turquoise));
                        txtCity.setTextColor(Color.WHITE);
                    }
                }
            });

            // This watcher only hides the name error once the text becomes valid; the error is
            // shown only by validateData.
            txtFullName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    if (Utils.isValidName(editable)) {
                        lblErrorName.setVisibility(View.GONE);
                    }
                }
            });

            // Same rule for the city: typing valid text hides the error, but this watcher never
            // shows one.
            txtCity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    if (Utils.isValidName(editable)) {
                        lblErrorCity.setVisibility(View.GONE);
                    }
                }
            });

            // Runs last because setBDays needs every row and field lookup above to have been made.
            setBDays();
        }
    }

    /**
     * Clears one field, then collects the remaining non-empty dates in slot order and rewrites the
     * slots from the top. Example: slots hold A, B, C and slot 2 is deleted; the list becomes [A,
     * C], slot 1 shows A, slot 2 shows C, and slot 3 is emptied and hidden. The change stays local
     * until putUser sends it.
     */
    private void deleteDate(EditText editText) {
        editText.setText("");

        List<String> nonEmptyBirthdays = new ArrayList<>();
        addToValid(nonEmptyBirthdays, txtBDay1);
        addToValid(nonEmptyBirthdays, txtBDay2);
        addToValid(nonEmptyBirthdays, txtBDay3);
        addToValid(nonEmptyBirthdays, txtBDay4);
        addToValid(nonEmptyBirthdays, txtBDay5);
        addToValid(nonEmptyBirthdays, txtBDay6);

        addBirthday(nonEmptyBirthdays, 0, txtBDay1, layoutBirthday1);
        addBirthday(nonEmptyBirthdays, 1, txtBDay2, layoutBirthday2);
        addBirthday(nonEmptyBirthdays, 2, txtBDay3, layoutBirthday3);
        addBirthday(nonEmptyBirthdays, 3, txtBDay4, layoutBirthday4);
        addBirthday(nonEmptyBirthdays, 4, txtBDay5, layoutBirthday5);
        addBirthday(nonEmptyBirthdays, 5, txtBDay6, layoutBirthday6);

        // After a delete at most five dates remain, so this always shows the add row again.
        if (nonEmptyBirthdays.size() < 6) {
            layoutAddBDay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slot index is zero-based against the packed list. A slot with a date is shown with that
     * text; any later slot is cleared and hidden, which keeps the filled slots contiguous.
     */
    private void addBirthday(List<String> nonEmptyBirthdays, int index, EditText editText, RelativeLayout layout) {
        if (nonEmptyBirthdays.size() > index) {
            editText.setText(nonEmptyBirthdays.get(index));
            layout.setVisibility(View.VISIBLE);
        } else {
            editText.setText("");
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Empty fields are skipped, so the list holds only filled slots, in slot order.
     */
    private void addToValid(List<String> nonEmptyBirthdays, EditText editText) {
        String text = editText.getText().toString();
        if (!text.isEmpty()) {
            nonEmptyBirthdays.add(text);
        }
    }

    /**
     * Reads BIRTHDAY1..6 from preferences, with an empty default when a key is absent, and
     * converts each through Utils.parseDate before showing them.
     */
    private void setBDays() {
        birthday1 = Utils.parseDate(helper.getString("BIRTHDAY1", ""));
        birthday2 = Utils.parseDate(helper.getString("BIRTHDAY2", ""));
        birthday3 = Utils.parseDate(helper.getString("BIRTHDAY3", ""));
        birthday4 = Utils.parseDate(helper.getString("BIRTHDAY4", ""));

        birthday5 = Utils.parseDate(helper.getString("BIRTHDAY5", ""));
        birthday6 = Utils.parseDate(helper.getString("BIRTHDAY6", ""));

        showBDay();

        // The add row is hidden only when all six slots have a date; with any slot empty its
        // visibility is left as it was.
        if (!birthday1.equals("") && !birthday2.equals("") && !birthday3.equals("") && !birthday4.equals("")
            && !birthday5.equals("") && !birthday6.equals("")) {
            layoutAddBDay.setVisibility(View.GONE);
        }
    }

    /**
     * Only shows rows and sets text for non-empty dates. Empty slots are not hidden or cleared
     * here, so a row or field that is already visible keeps its state.
     */
    private void showBDay() {
        if (!birthday1.equals("")) {
            layoutBirthday1.setVisibility(View.VISIBLE);
            txtBDay1.setText(birthday1);
        }
        if (!birthday2.equals("")) {
            layoutBirthday2.setVisibility(View.VISIBLE);
            txtBDay2.setText(birthday2);
        }
        if (!birthday3.equals("")) {
            layoutBirthday3.setVisibility(View.VISIBLE);
            txtBDay3.setText(birthday3);
        }
        if (!birthday4.equals("")) {
            layoutBirthday4.setVisibility(View.VISIBLE);
            txtBDay4.setText(birthday4);
        }

        if (!birthday5.equals("")) {
            layoutBirthday5.setVisibility(View.VISIBLE);
            txtBDay5.setText(birthday5);
        }
        if (!birthday6.equals("")) {
            layoutBirthday6.setVisibility(View.VISIBLE);
            txtBDay6.setText(birthday6);
        }
    }

    /**
     * Tapping a birthday field opens the picker directly, while its edit button first clears the
     * field through editBirthday. The X buttons restore the value held in birthday1..6.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtBDay1:
                showDatePicker(txtBDay1, btnEditBDay1, btnEditBDay1X);
                break;

            case R.id.btnEditBDay1:
                editBirthday(txtBDay1, btnEditBDay1X, btnEditBDay1);
                break;

            case R.id.txtBDay2:
                showDatePicker(txtBDay2, btnEditBDay2, btnEditBDay2X);
                break;

            case R.id.btnEditBDay2:
                editBirthday(txtBDay2, btnEditBDay2X, btnEditBDay2);
                break;

            case R.id.txtBDay3:
                showDatePicker(txtBDay3, btnEditBDay3, btnEditBDay3X);
                break;

            case R.id.btnEditBDay3:
                editBirthday(txtBDay3, btnEditBDay3X, btnEditBDay3);
                break;

            case R.id.txtBDay4:
                showDatePicker(txtBDay4, btnEditBDay4, btnEditBDay4X);
                break;

            case R.id.btnEditBDay4:
                editBirthday(txtBDay4, btnEditBDay4X, btnEditBDay4);
                break;

            case R.id.txtBDay5:
                showDatePicker(txtBDay5, btnEditBDay5, btnEditBDay5X);
                break;

            case R.id.btnEditBDay5:
                editBirthday(txtBDay5, btnEditBDay5X, btnEditBDay5);
                break;

            case R.id.txtBDay6:
                showDatePicker(txtBDay6, btnEditBDay6, btnEditBDay6X);
                break;

            case R.id.btnEditBDay6:
                editBirthday(txtBDay6, btnEditBDay6X, btnEditBDay6);
                break;

            case R.id.btnEditBDay1X:
                // birthday1 is read when the click happens, so the field returns to the date
                // loaded by the most recent setBDays.
                clearEdit(txtBDay1, birthday1, btnEditBDay1X, btnEditBDay1);
                break;

            case R.id.btnEditBDay2X:
                clearEdit(txtBDay2, birthday2, btnEditBDay2X, btnEditBDay2);
                break;

            case R.id.btnEditBDay3X:
                clearEdit(txtBDay3, birthday3, btnEditBDay3X, btnEditBDay3);
                break;

            case R.id.btnEditBDay4X:
                clearEdit(txtBDay4, birthday4, btnEditBDay4X, btnEditBDay4);
                break;

            case R.id.btnEditBDay5X:
                clearEdit(txtBDay5, birthday5, btnEditBDay5X, btnEditBDay5);
                break;

            case R.id.btnEditBDay6X:
                clearEdit(txtBDay6, birthday6, btnEditBDay6X, btnEditBDay6);
                break;

            case R.id.btnMenu:
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.openDrawer();
                }
                break;

            // Empties and enables the name field and gives it focus, which applies the edit style
            // through the focus listener. The X button replaces the edit button.
            case R.id.btnEditName:
                txtFullName.setText("");
                txtFullName.setEnabled(true);
                txtFullName.requestFocus();

                btnEditNameX.setVisibility(View.VISIBLE);
                btnEditName.setVisibility(View.GONE);
                break;

            case R.id.btnEditCity:
                txtCity.setText("");
                txtCity.setEnabled(true);
                txtCity.requestFocus();

                btnEditCityX.setVisibility(View.VISIBLE);
                btnEditCity.setVisibility(View.GONE);
                break;

            // Cancels a name edit by restoring the value stored under NAME, disabling and
            // unfocusing the field, hiding any name error and reapplying the filled blue style and
            // white text whatever the text is.
            case R.id.btnEditNameX:
                btnEditNameX.setVisibility(View.GONE);
                txtFullName.setText(helper.getString("NAME", ""));
                txtFullName.setEnabled(false);
                txtFullName.clearFocus();
                lblErrorName.setVisibility(View.GONE);
                Context context = getContext();
                if (context != null) {
                    txtFullName.setBackground(ContextCompat.getDrawable(context, R.drawable.button_round_blue));
                }
                txtFullName.setTextColor(Color.WHITE);
                btnEditName.setVisibility(View.VISIBLE);
                break;

            // City counterpart of the name cancel, restoring the value stored under CITY and
            // reapplying the turquoise filled style.
            case R.id.btnEditCityX:
                btnEditCityX.setVisibility(View.GONE);
                txtCity.setText(helper.getString("CITY", ""));
                txtCity.setEnabled(false);
                txtCity.clearFocus();
                lblErrorCity.setVisibility(View.GONE);
                context = getContext();
                if (context != null) {
                    txtCity.setBackground(ContextCompat.getDrawable(context, R.drawable.button_round_turquoise));
                }
                txtCity.setTextColor(Color.WHITE);
                btnEditCity.setVisibility(View.VISIBLE);
                break;

            case R.id.btnFinish:
                putUser();
                break;

            case R.id.layoutAddBDay:
                tapAddBirthday();
                break;
        }
    }

    /**
     * Opens the first hidden slot, but a slot after the first opens only when the slot before it
     * has text. Example: slot 1 shows a date and slot 2 is hidden, so slot 2 is shown and its edit
     * button clicked, which clears it and opens the picker. If slot 1 is visible but empty, no
     * branch matches and nothing happens.
     */
    private void tapAddBirthday() {
        if (layoutBirthday1.getVisibility() == View.GONE) {
            layoutBirthday1.setVisibility(View.VISIBLE);
            btnEditBDay1.performClick();

        } else if (layoutBirthday2.getVisibility() == View.GONE && txtBDay1.getText().length() > 0) {
            layoutBirthday2.setVisibility(View.VISIBLE);
            btnEditBDay2.performClick();

        } else if (layoutBirthday3.getVisibility() == View.GONE && txtBDay2.getText().length() > 0) {
            layoutBirthday3.setVisibility(View.VISIBLE);
            btnEditBDay3.performClick();

        } else if (layoutBirthday4.getVisibility() == View.GONE && txtBDay3.getText().length() > 0) {
            layoutBirthday4.setVisibility(View.VISIBLE);
            btnEditBDay4.performClick();

        } else if (layoutBirthday5.getVisibility() == View.GONE && txtBDay4.getText().length() > 0) {
            layoutBirthday5.setVisibility(View.VISIBLE);
            btnEditBDay5.performClick();

        } else if (layoutBirthday6.getVisibility() == View.GONE && txtBDay5.getText().length() > 0) {
            // Opening the sixth slot uses the last free place, so the add row is hidden at the
            // same time.
            layoutBirthday6.setVisibility(View.VISIBLE);
            layoutAddBDay.setVisibility(View.GONE);
            btnEditBDay6.performClick();
        }
    }

    /**
     * Puts the given stored date back into the field and swaps the X button back to the edit
     * button; an empty stored date leaves the field empty.
     */
    private void clearEdit(EditText editText, String birthday, ImageButton btnEditBDayX, ImageButton btnEditBDay) {
        editText.setText(birthday);
        btnEditBDayX.setVisibility(View.GONE);
        btnEditBDay.setVisibility(View.VISIBLE);
    }

    /**
     * The field is cleared before the picker opens and the slot's X button takes the place of its
     * edit button. Dismissing the picker without choosing leaves the slot empty until the X button
     * restores the stored date.
     */
    private void editBirthday(EditText editText, ImageButton btnEditBDayX, ImageButton btnEditBDay) {
        editText.setText("");
        btnEditBDayX.setVisibility(View.VISIBLE);
        btnEditBDay.setVisibility(View.GONE);

        showDatePicker(editText, btnEditBDay, btnEditBDayX);
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing one error label and hiding
     * the other. Example: an empty name and an empty city show only the empty-name error. Name:
     * must be non-empty and pass Utils.isValidName. City: must be non-empty, pass isValidName and
     * appear in settlements.
     */
    private boolean validateData() {
        boolean isSuccess = false;

        if (txtFullName.getText().length() == 0) {
            lblErrorCity.setVisibility(View.GONE);
            lblErrorName.setVisibility(View.VISIBLE);
            lblErrorName.setText(getResources().getString(R.string.lbl_error_empty_name));
        } else if (!Utils.isValidName(txtFullName.getText().toString())) {
            lblErrorCity.setVisibility(View.GONE);
            lblErrorName.setVisibility(View.VISIBLE);
            lblErrorName.setText(getResources().getString(R.string.lbl_error_name));
        } else if (txtCity.getText().length() == 0) {
            lblErrorName.setVisibility(View.GONE);
            lblErrorCity.setVisibility(View.VISIBLE);
            lblErrorCity.setText(getResources().getString(R.string.lbl_error_empty_city));
        } else if (!Utils.isValidName(txtCity.getText().toString()) || !isCitySelectedFromList(txtCity.getText().toString())) {
            lblErrorName.setVisibility(View.GONE);
            lblErrorCity.setVisibility(View.VISIBLE);
            lblErrorCity.setText(getResources().getString(R.string.lbl_error_city));
        } else {
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * List.contains compares with equals, so the match is exact and case-sensitive.
     */
    private boolean isCitySelectedFromList(String city) {
        return settlements.contains(city);
    }

    /**
     * Clearing focus first lets both focus listeners apply their end-of-edit styles before
     * validation. The progress dialog is shown only when validation passes.
     */
    private void putUser() {
        txtFullName.clearFocus();
        txtCity.clearFocus();
        if (validateData()) {
            dialog = new CustomDialog(getActivity());
            dialog.show();

            // The name is sent as typed and the city with surrounding whitespace removed.
            final String fullname = txtFullName.getText().toString();
            final String city = txtCity.getText().toString().trim();

            final ArrayList<BirthdayDate> birthdays = new ArrayList<>();

            // Slots are added in order, and empty or unparseable fields are skipped, so the list
            // may hold fewer than six dates.
            addIfValid(birthdays, txtBDay1);
            addIfValid(birthdays, txtBDay2);
            addIfValid(birthdays, txtBDay3);
            addIfValid(birthdays, txtBDay4);
            addIfValid(birthdays, txtBDay5);
            addIfValid(birthdays, txtBDay6);

            presenter.postUser(fullname, city, birthdays);
        }
    }

    @Override
    public void showErrorDialog(String error) {
        Context context = getContext();
        if (context != null) {
            // Shows the message with the error title, and does nothing while the fragment is
            // detached.
            Utils.showDialog(context, error, context.getResources().getString(R.string.lbl_error_title));
        }
    }

    /**
     * Parses the dd/MM/yyyy text that updateDate writes and reformats it with a literal Z. Both
     * formats use the default time zone, so "05/03/2010" becomes "2010-03-05T00:00:00Z". Parsing
     * is lenient by default, so out-of-range fields roll over rather than fail; text that cannot
     * be parsed at all is skipped.
     */
    private void addIfValid(List<BirthdayDate> birthdays, EditText editText) {
        String birthday = editText.getText().toString();
        if (!birthday.isEmpty()) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(birthday);
            } catch (ParseException e) {
                return;
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            if (date != null) {
                birthdays.add(new BirthdayDate(sdf.format(date)));
            }
        }
    }

    /**
     * Reloads the birthdays from preferences, then resets every slot to its stored date and puts
     * each edit button back in place of its X button, discarding any edits still in progress.
     */
    @Override
    public void updateUi() {
        setBDays();

        clearEdit(txtBDay1, birthday1, btnEditBDay1X, btnEditBDay1);
        clearEdit(txtBDay2, birthday2, btnEditBDay2X, btnEditBDay2);
        clearEdit(txtBDay3, birthday3, btnEditBDay3X, btnEditBDay3);
        clearEdit(txtBDay4, birthday4, btnEditBDay4X, btnEditBDay4);

        clearEdit(txtBDay5, birthday5, btnEditBDay5X, btnEditBDay5);
        clearEdit(txtBDay6, birthday6, btnEditBDay6X, btnEditBDay6);
    }

    /**
     * The shared dateSetListener has no slot parameter, so showDatePicker records the target field
     * here; the listener writes into currentEditText.
     */
    private EditText currentEditText;
    private ImageButton currentEditButton, currentEditClear;
    /**
     * The picker opens on cal's current date, which is now at first and the last picked date after
     * that.
     */
    private void showDatePicker(EditText editText, ImageButton btnEditBDay, ImageButton btnEditBDayX) {
        currentEditText = editText;
        currentEditButton = btnEditBDay;
        currentEditClear = btnEditBDayX;

        Context context = getContext();
        if (context != null) {
            DatePickerDialog dp = new DatePickerDialog(context, dateSetListener,
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            // Today is the latest selectable day, so a future birthday cannot be picked.
            dp.getDatePicker().setMaxDate(new Date().getTime());
            dp.show();
        }
    }

    /**
     * Copies the picked day into the shared cal before formatting it; month is zero-based in both
     * DatePicker and Calendar, so it is passed through unchanged.
     */
    private final DatePickerDialog.OnDateSetListener dateSetListener = (datePicker, year, monthOfYear, dayOfMonth) -> {
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateDate();
    };

    /**
     * Writes cal's date as dd/MM/yyyy into the field recorded by showDatePicker, the same pattern
     * addIfValid parses, so a picked date survives the conversion in putUser.
     */
    private void updateDate() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        currentEditText.setText(sdf.format(cal.getTime()));
    }

}
