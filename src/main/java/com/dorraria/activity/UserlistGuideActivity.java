/*
 * Shows a full-screen, untitled guide layout that keeps the screen on and closes with a fade on
 * the first touch. The "Activity_Orientation" extra selects the orientation: 0 or absent gives
 * landscape, and any other value gives portrait.
 */
package com.dorraria.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.tb.confmodulelibs.R;

public class UserlistGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as window features must be.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		int orientation = getIntent().getIntExtra("Activity_Orientation", 0);
		if(orientation == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tb_user_list_guide_activity);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The first touch event that reaches the activity, usually the initial press, finishes it,
		// and returning true consumes that event.
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		return true;
	}
}
