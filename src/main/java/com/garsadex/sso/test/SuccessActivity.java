/*
 * Test screen that inflates its layout and wires two buttons to separate click listeners, each
 * given this activity.
 */
package com.garsadex.sso.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.quaralia.frame.R;

public class SuccessActivity extends Activity {

	private static final String TAG = "SuccessActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sso_test_success);

		Button button1 = (Button) findViewById(R.id.sso_test_success_first);
		Button button2 = (Button) findViewById(R.id.sso_test_success_second);
		button1.setOnClickListener(new FirstSuccessClickListener(this));
		button2.setOnClickListener(new SecondSuccessClickListener(this));
	}
}
