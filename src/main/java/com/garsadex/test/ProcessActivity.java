package com.garsadex.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;
import android.widget.TextView;

/**
 * Test screen that shows the process it runs in.
 */
public class ProcessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("进程: " + Process.myPid() + " 用户: " + Process.myUid());
		setContentView(text);
	}
}
