/*
 * A dialog-style screen that previews the pen with the saved colour and width and lets the user
 * change the width. Both values are read from the "penColor" and "penWidth" keys, with the same
 * defaults the colour picker uses. Moving the seek bar resizes the preview live, and the width is
 * saved only when the drag ends.
 */
package com.quaralia.wuchang.dj.actys;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.wuchang.dj.utils.ClfUtil;
import com.quaralia.wuchang.view.DjPenShowView;

public class DjSignShowActivity extends Activity {

	@InjectView(R.id.rl_container)
	LinearLayout rl_container;
	SeekBar dj_sk;
	int penColor = 0;
	int penWidth = 0;
	DjPenShowView penview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置对话框的视图
		setFinishOnTouchOutside(true);
		setContentView(R.layout.activity_dj_sign_show);
		getWindow().setLayout(-1, -2);
		dj_sk = (SeekBar) findViewById(R.id.dj_sk);
		penview = (DjPenShowView) findViewById(R.id.penview);
		penColor = ClfUtil.getSPInt(this, "penColor", (-16777216));
		penWidth = ClfUtil.getSPInt(this, "penWidth", 15);
		penview.setPenColor(penColor);

		// 设置笔的粗细
		dj_sk.setProgress(penWidth);
		penview.setPenWidth(penWidth);
		// The preview follows every progress step. The value is written to "penWidth" only on
		// release, and the signing pads read that same key.
		dj_sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				penWidth = arg0.getProgress();
				ClfUtil.addSP(DjSignShowActivity.this, "penWidth", penWidth);
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1,
					boolean fromUser) {
				penview.setPenWidth(arg1);
			}
		});
	}
}
