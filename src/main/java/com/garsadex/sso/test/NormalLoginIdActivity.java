/*
 * Test login form with a region spinner, a radio option, an agreement checkbox, an account field
 * and a login button. isFormValid passes only when the spinner is on the entry at selectedIndex,
 * both the radio and the checkbox are checked, and the account text equals expectedAccount
 * exactly. The click listener receives this activity so it can run that check.
 */
package com.garsadex.sso.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.cat.R;

public class NormalLoginIdActivity extends Activity {

	private static final String TAG = "NormalLoginIdActivity";
	private Spinner regionSpinner;
	private RadioButton optionRadio;
	private CheckBox agreeCheckBox;
	private EditText accountInput;
	private Button loginButton;
	private String expectedAccount = "demouser";
	private int selectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sso_test_login_id);

		// View IDs come from com.quaralia.frame.R while the layout comes from com.cat.R, so the
		// IDs in that layout must match these.
		regionSpinner = (Spinner) findViewById(com.quaralia.frame.R.id.sso_test_region);
		optionRadio = (RadioButton) findViewById(com.quaralia.frame.R.id.sso_test_option);
		agreeCheckBox = (CheckBox) findViewById(com.quaralia.frame.R.id.sso_test_agree);
		accountInput = (EditText) findViewById(com.quaralia.frame.R.id.sso_test_account);
		loginButton = (Button) findViewById(com.quaralia.frame.R.id.sso_test_login);

		populateSpinner();
		loginButton.setOnClickListener(new LoginIdClickListener(this));
	}

	final boolean isFormValid() {
		// Example: with the spinner on its third entry (position 2), both boxes checked and the
		// text "demouser", this returns true. A trailing space or other casing returns false.
		if (regionSpinner.getSelectedItemPosition() == selectedIndex
				&& optionRadio.isChecked()
				&& agreeCheckBox.isChecked()
				&& accountInput.getText().toString()
						.equals(expectedAccount) ){
			return true;
		}else{
			return false;
		}

		

	}

	private void populateSpinner() {
		String[] regions = new String[] { "广东", "湖南", "湖北" };
		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, regions);
		regionSpinner.setAdapter(adapter);
		// Set after the adapter, this points at the third region. The spinner starts at position
		// 0, so the user must change it, and reordering the array changes which region passes.
		selectedIndex = 2;
	}
}
