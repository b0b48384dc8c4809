/*
 * Collects the sign-up details (full name, email, a city from a bundled settlements list, terms
 * consent and up to six optional birthdays) and passes them to SignupPresenter. Each birthday
 * field opens a date picker backed by one shared Calendar. The picked date is written into
 * whichever field opened the picker and is later converted to an ISO-like timestamp by dateFormat.
 * validateData checks the fields in a fixed order and shows one error label at a time. Text
 * watchers hide a label once its field becomes valid, and picking from the city dropdown re-runs
 * the city check. Presenter callbacks close the progress dialog, show errors, move on to
 * MainActivity or return within LoginActivity.
 */
package com.ps.coupon.fragments.signup;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ps.coupon.R;
import com.ps.coupon.activities.LoginActivity;
import com.ps.coupon.activities.MainActivity;
import com.ps.coupon.helpers.CustomDialog;
import com.ps.coupon.helpers.SharedPreferencesHelper;
import com.ps.coupon.helpers.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SignUpFragment extends Fragment implements SignupContract.View {
	private TextView lblErrorName;
	private TextView lblErrorEmail;
	private TextView lblErrorCity;
	private EditText txtFullName, txtEmail, txtBDay1, txtBDay2, txtBDay3, txtBDay4, txtBDay5, txtBDay6;
	private AppCompatAutoCompleteTextView txtCity;
	/**
	 * City names read from the settlements CSV. A city passes only as an exact entry of this list.
	 */
	private List<String> settlements;
	private LinearLayout layoutAddBDay;
	/**
	 * Number of birthday fields currently revealed. It starts at 1 and goes up to 6.
	 */
	private int indexBDay = 1;
	/**
	 * Starts as approved. tapTerms flips it, and it is sent unchanged to createUser.
	 */
	private boolean isConditionsApproved = true;
	private ImageView imgTermsApproved;
	/**
	 * Field that opened the date picker. updateDate writes the chosen date into it, so
	 * showDatePicker sets it before the dialog opens.
	 */
	private EditText currentEditText;
	private CustomDialog dialog;
	private View rootView;
	private SignupPresenter presenter;

	/**
	 * Passed to Utils.assetsCsvToList together with the settlements file name when building the
	 * city list.
	 */
	public static final int SETTLEMENT_NAME_INDEX = 1;

	/**
	 * Shared by all six birthday fields, so each picker opens on the last date picked in any
	 * field.
	 */
	private final Calendar calendar = Calendar.getInstance();
	private final DatePickerDialog.OnDateSetListener date = (view, year, month, day) -> {
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		updateDate();
	};

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_signup, container, false);
		Context mContext = container.getContext();
		SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(mContext);
		presenter = new SignupPresenter(this, sharedPreferencesHelper);
		initUI();
		TextView lblTitle = rootView.findViewById(R.id.lblTitle);
		TextView lblSubTitle = rootView.findViewById(R.id.lblSubTitle);

		// Returning users get alternative title and subtitle strings.
		if (sharedPreferencesHelper.getReturningUser()){
			lblTitle.setText(R.string.alternative_signup_string);
			lblSubTitle.setText(R.string.alternative_signup_string2);
		}
		return rootView;
	}

	public SignUpFragment() {
		// Required empty public constructor
	}

	public void initUI(){
		dialog = new CustomDialog(getActivity());
		Button btnFinish = rootView.findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(view -> register());
		layoutAddBDay= rootView.findViewById(R.id.layoutAddBDay);
		layoutAddBDay.setOnClickListener(view -> showBDayEditText());
		txtFullName = rootView.findViewById(R.id.txtFullName);
		txtCity = rootView.findViewById(R.id.txtCity);
		txtEmail = rootView.findViewById(R.id.txtEmail);
		txtBDay1 = rootView.findViewById(R.id.txtBDay1);
		txtBDay2 = rootView.findViewById(R.id.txtBDay2);
		txtBDay3 = rootView.findViewById(R.id.txtBDay3);
		txtBDay4 = rootView.findViewById(R.id.txtBDay4);
		txtBDay5 = rootView.findViewById(R.id.txtBDay5);
		txtBDay6 = rootView.findViewById(R.id.txtBDay6);
		View disclaimer = rootView.findViewById(R.id.disclaimer);
		disclaimer.setOnClickListener(v -> {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://retailer.example/privacy-policy-cookie-restriction-mode"));
			startActivity(browserIntent);
		});
		txtBDay1.setOnClickListener(view -> showDatePicker(txtBDay1));
		txtBDay2.setOnClickListener(view -> showDatePicker(txtBDay2));
		txtBDay3.setOnClickListener(view -> showDatePicker(txtBDay3));
		txtBDay4.setOnClickListener(view -> showDatePicker(txtBDay4));
		txtBDay5.setOnClickListener(view -> showDatePicker(txtBDay5));
		txtBDay6.setOnClickListener(view -> showDatePicker(txtBDay6));
		lblErrorName = rootView.findViewById(R.id.lblErrorName);
		lblErrorEmail = rootView.findViewById(R.id.lblErrorEmail);
		lblErrorCity = rootView.findViewById(R.id.lblErrorCity);
		LinearLayout layoutTerms = rootView.findViewById(R.id.layoutTerms);
		layoutTerms.setOnClickListener(view -> tapTerms());
		imgTermsApproved = rootView.findViewById(R.id.imgTermsApproved);

		txtEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override
			public void afterTextChanged(Editable editable) {
				if (Utils.isValidEmail(editable))
					lblErrorEmail.setVisibility(View.GONE);
			}
		});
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

		Context context = getContext();
		if (context != null) {
			// The list is loaded only when a context is available. isCitySelectedFromList reads it
			// later.
			this.settlements = Utils.assetsCsvToList("settlements-list.csv", SETTLEMENT_NAME_INDEX, context.getAssets());
			String[] settlements = this.settlements.toArray(new String[0]);
			ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(context,
					android.R.layout.simple_dropdown_item_1line, settlements);
			txtCity.setAdapter(cityAdapter);
			// Closing the dropdown re-validates the city, which catches text typed without picking
			// a suggestion.
			txtCity.setOnDismissListener(this::validateCity);
		}
		
		txtCity.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override
			public void afterTextChanged(Editable editable) {
				// The watcher only checks the name format. List membership is checked in
				// validateCity and validateData.
				if (Utils.isValidName(editable)) {
					lblErrorCity.setVisibility(View.GONE);
				}
			}
		});
	}

	private void validateCity() {
		// The city error is shown when the text fails the name check or is not an exact list
		// entry. The other two error labels are hidden so only one error shows.
		if (!Utils.isValidName(txtCity.getText().toString()) || !isCitySelectedFromList(txtCity.getText().toString())) {
			lblErrorEmail.setVisibility(View.GONE);
			lblErrorName.setVisibility(View.GONE);
			lblErrorCity.setVisibility(View.VISIBLE);
			lblErrorCity.setText(getResources().getString(R.string.lbl_error_city));
		}
	}

	private void showDatePicker(EditText editText){
		this.currentEditText = editText;
		Context mContext = getContext();
		if (mContext != null) {
			DatePickerDialog dialog = new DatePickerDialog(mContext, this.date,
					this.calendar.get(Calendar.YEAR),
					this.calendar.get(Calendar.MONTH),
					this.calendar.get(Calendar.DAY_OF_MONTH));
			// The maximum date is now, so future birthdays cannot be picked.
			dialog.getDatePicker().setMaxDate(new Date().getTime());
			dialog.show();
		}
	}

	private void tapTerms() {
		if (!isConditionsApproved){
			isConditionsApproved = true;
			imgTermsApproved.setVisibility(View.VISIBLE);
		}else{
			isConditionsApproved = false;
			imgTermsApproved.setVisibility(View.GONE);
		}
	}

	/**
	 * Every birthday is passed through dateFormat, so a hidden or empty field arrives as an empty
	 * string. The city is trimmed, but name and email are sent as typed.
	 */
	private void register(){
		if (validateData()){
			dialog.show();
			presenter.createUser(txtEmail.getText().toString(), txtFullName.getText().toString(), txtCity.getText().toString().trim(), isConditionsApproved,dateFormat(txtBDay1.getText().toString()), dateFormat(txtBDay2.getText().toString()), dateFormat(txtBDay3.getText().toString()), dateFormat(txtBDay4.getText().toString()), dateFormat(txtBDay5.getText().toString()), dateFormat(txtBDay6.getText().toString()));
		}
	}

	@Override
	public void dismissDialog() {
		dialog.dismiss();
	}

	@Override
	public void showError(String error) {
		Context mContext = getContext();
		if (mContext != null) {
			Utils.showDialog(mContext, error, mContext.getResources().getString(R.string.lbl_error_title));
		}
	}

	/**
	 * The checks run in order: name empty, name invalid, email empty, email invalid, city empty,
	 * city invalid or not listed. The first failure shows its label and stops. Returns true only
	 * when all six pass.
	 */
	private boolean validateData(){
		boolean isValid = false;
		if (txtFullName.getText().length() == 0){
			lblErrorCity.setVisibility(View.GONE);
			lblErrorEmail.setVisibility(View.GONE);
			lblErrorName.setVisibility(View.VISIBLE);
			lblErrorName.setText(getResources().getString(R.string.lbl_error_empty_name));
		}else if (!Utils.isValidName(txtFullName.getText().toString())){
			lblErrorCity.setVisibility(View.GONE);
			lblErrorEmail.setVisibility(View.GONE);
			lblErrorName.setVisibility(View.VISIBLE);
			lblErrorName.setText(getResources().getString(R.string.lbl_error_name));
		}else if (txtEmail.getText().length() == 0){
			lblErrorCity.setVisibility(View.GONE);
			lblErrorName.setVisibility(View.GONE);
			lblErrorEmail.setVisibility(View.VISIBLE);
			lblErrorEmail.setText(getResources().getString(R.string.lbl_error_empty_email));
		}else if (!Utils.isValidEmail(txtEmail.getText().toString())){
			lblErrorCity.setVisibility(View.GONE);
			lblErrorName.setVisibility(View.GONE);
			lblErrorEmail.setVisibility(View.VISIBLE);
			lblErrorEmail.setText(getResources().getString(R.string.lbl_error_email));
		}else if (!(txtCity.getText().length() > 0)) {
			lblErrorEmail.setVisibility(View.GONE);
			lblErrorName.setVisibility(View.GONE);
			lblErrorCity.setVisibility(View.VISIBLE);
			lblErrorCity.setText(getResources().getString(R.string.lbl_error_empty_city));
		}else if (!Utils.isValidName(txtCity.getText().toString()) || !isCitySelectedFromList(txtCity.getText().toString())) {
			validateCity();
		}else{
			isValid = true;
		}
		return isValid;
	}

	private boolean isCitySelectedFromList(String selectedItem) {
		return this.settlements.contains(selectedItem);
	}

	/**
	 * Reveals at most one more field per tap, and only when the last revealed field has a date.
	 * Example: indexBDay 1 gives i 2; if txtBDay1 has text, indexBDay becomes 2 and txtBDay2
	 * appears. All the ifs compare against the same i, so only one can match. Once indexBDay
	 * reaches 6, i is 7 and nothing happens.
	 */
	private void showBDayEditText(){
		int i = indexBDay + 1;
		if (i == 1){
			txtBDay1.setVisibility(View.VISIBLE);
		}
		if (i == 2 && txtBDay1.getText().length() > 0){
			indexBDay++;
			txtBDay2.setVisibility(View.VISIBLE);
		}
		if (i == 3 && txtBDay2.getText().length() > 0){
			indexBDay++;
			txtBDay3.setVisibility(View.VISIBLE);
		}
		if (i == 4 && txtBDay3.getText().length() > 0){
			indexBDay++;
			txtBDay4.setVisibility(View.VISIBLE);
		}
		if (i == 5 && txtBDay4.getText().length() > 0){
			indexBDay++;
			txtBDay5.setVisibility(View.VISIBLE);
		}
		if (i == 6 && txtBDay5.getText().length() > 0){
			indexBDay++;
			txtBDay6.setVisibility(View.VISIBLE);
		}
	}

	private void updateDate() {
		String format = "dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
		currentEditText.setText(sdf.format(calendar.getTime()));
		// After a date is set in the sixth field no further fields exist, so the add control is
		// hidden.
		if (currentEditText == txtBDay6){
			layoutAddBDay.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts the picker text to a timestamp. Example: "25/12/1990" parses, the pattern is
	 * switched and it formats as "1990-12-25T00:00:00Z". The Z is a literal letter, and the time
	 * comes from the device's default time zone. Empty or unparseable text raises ParseException
	 * and returns "".
	 */
	private String dateFormat(String date){
		String result = "";
		final String oldFormat = "dd/MM/yyyy";
		final String newFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
		SimpleDateFormat sdf = new SimpleDateFormat(oldFormat, Locale.US);
		try {
			Date d = sdf.parse(date);
			sdf.applyPattern(newFormat);
			if (d != null) {
				result = sdf.format(d);
			} else {
				result = "";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void goToMainActivity() {
		Activity activity = getActivity();
		// The current activity is finished after MainActivity starts, so back does not return to
		// sign-up.
		startActivity(new Intent(activity, MainActivity.class));
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	public void restart() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			// The cast assumes this fragment is hosted by LoginActivity.
			LoginActivity loginActivity = (LoginActivity)activity;
			loginActivity.goBack();
		}
	}
}
