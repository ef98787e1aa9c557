/*
 * Shows a static function-introduction screen: it sets its layout and writes the title text into
 * the navigation bar.
 */
package com.quaralia.wuchang.actys;

import android.os.Bundle;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;

public class WC_FunctionIntrActivity extends MOABaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_wc__function_intr);
		
		getNbBar().nbTitle.setText("功能介绍");
	}

}
