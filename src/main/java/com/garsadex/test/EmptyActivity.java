/*
 * Test screen that loads its layout, looks up one button and gives it an OpenProcessClickListener
 * built with this activity. startProcessActivity opens ProcessActivity with an explicit class
 * intent and logs the launch.
 */
package com.garsadex.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.quaralia.frame.R;

public class EmptyActivity extends Activity {
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.garsadex_test_empty);
		Log.i("EmptyActivity", "EmptyActivity onCreate");
		
		// The cast assumes the layout holds a Button with this id; findViewById returns null when
		// the id is absent.
		Button btn = (Button)findViewById(R.id.garsadex_test_open_process);
		btn.setOnClickListener(new OpenProcessClickListener(
                this));
	}
	
	final void startProcessActivity() {
		Intent intent = new Intent();
		intent.setClass(this, ProcessActivity.class);
		startActivity(intent);
		Log.i("EmptyActivity", "startProcessActivity");
	}

}
