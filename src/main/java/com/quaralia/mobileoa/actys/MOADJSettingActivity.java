/*
 * Lets the user pick a pen color from nine swatches and a pen width from a seek bar, then saves
 * both and returns them to the caller. onCreate registers the listeners and restores the last
 * saved width and color from the config store. onClick updates the preview panel and ColorId.
 * onNBRight checks the width, stores both values under DJ_Write_Width and DJ_Write_Color, and
 * finishes with RESULT_OK and the int extras "width" and "color".
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.dianju.showpdf.DJContentView;
import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.db.service.FrmDBService;

/**
 * 画笔设置页面
 */
public class MOADJSettingActivity extends MOABaseActivity implements View.OnClickListener {

	@InjectView(R.id.linShowColor)
	LinearLayout linShowColor;

	@InjectView(R.id.ib_dj_black)
	ImageButton ibblack;

	@InjectView(R.id.ib_dj_white)
	ImageButton ibwhite;

	@InjectView(R.id.ib_dj_red)
	ImageButton ibred;

	@InjectView(R.id.ib_dj_blue)
	ImageButton ibblue;

	@InjectView(R.id.ib_dj_gray)
	ImageButton ibgray;

	@InjectView(R.id.ib_dj_purple)
	ImageButton ibpurple;

	@InjectView(R.id.ib_dj_green)
	ImageButton ibgreen;

	@InjectView(R.id.ib_dj_yellow)
	ImageButton ibyellow;

	@InjectView(R.id.ib_dj_grey)
	ImageButton ibgrey;

	@InjectView(R.id.sb_widthpen)
	SeekBar widthsb;

	@InjectView(R.id.tvWidth)
	TextView tvWidth;

	DJContentView contentView;

	/**
	 * Last picked swatch, stored as r + g*256 + b*65536; for example, blue (102,153,255) gives
	 * 16750950. Restored from the saved setting on launch, or 0 (black) when none is saved.
	 */
	int ColorId = 0;

	/**
	 * These config keys are shared by the restore in onCreate and the save in onNBRight, and both
	 * values are stored as decimal strings.
	 */
	public static final String DJ_Write_Width = "DJ_Write_Width";
	public static final String DJ_Write_Color = "DJ_Write_Color";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_djsetting_layout);
		getNbBar().setNBTitle("设置画笔");
		contentView = (DJContentView) getIntent().getSerializableExtra("content");

		ibblack.setOnClickListener(this);
		ibgray.setOnClickListener(this);
		ibblue.setOnClickListener(this);
		ibgrey.setOnClickListener(this);
		ibgreen.setOnClickListener(this);
		ibpurple.setOnClickListener(this);
		ibwhite.setOnClickListener(this);
		ibred.setOnClickListener(this);
		ibyellow.setOnClickListener(this);

		widthsb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// A zero width only shows a warning and leaves tvWidth at its previous value;
				// onNBRight then refuses to save it.
				if (progress == 0) {
					EpointToast.showShort(getActivity(),
							"宽度不能为0!");
				} else {
					tvWidth.setText(progress + "");
				}
			}
		});

		// A missing or empty setting falls back to width 2 or to black.
		String width = FrmDBService.getConfigValue(DJ_Write_Width);
		String color = FrmDBService.getConfigValue(DJ_Write_Color);
		if (width == null || "".equals(width)) {
			width = "2";
		}
		if (color == null || "".equals(color)) {
			color = String.valueOf(Color.rgb(0, 0, 0));
		}
		// Masking drops the alpha byte. The default Color.rgb(0,0,0) is -16777216, which masks to
		// 0, while a value saved by onNBRight is below 2^24 and passes through unchanged.
		ColorId = Integer.parseInt(color) & 0xFFFFFF;
		// Unpacks in the same byte order that onClick packs: 16750950 (0xFF9966) gives r 102, g
		// 153, b 255, the blue swatch.
		linShowColor.setBackgroundColor(Color.rgb(ColorId & 0xFF, (ColorId >> 8) & 0xFF, (ColorId >> 16) & 0xFF));
		// Runs after the seek bar listener is registered, so a change of progress here also
		// updates tvWidth.
		widthsb.setProgress(Integer.parseInt(width));
		getNbBar().nbRightText.setText("保存");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		// A view that matches no branch keeps 0,0,0 and so selects black.
		int r = 0, g = 0, b = 0;
		if (view == ibblack) {
			r = 0;
			g = 0;
			b = 0;
		} else if (view == ibwhite) {
			r = 255;
			g = 255;
			b = 255;
		} else if (view == ibred) {
			r = 255;
			g = 0;
			b = 0;
		} else if (view == ibblue) {
			r = 102;
			g = 153;
			b = 255;
		} else if (view == ibgray) {
			r = 172;
			g = 121;
			b = 114;
		} else if (view == ibpurple) {
			r = 171;
			g = 65;
			b = 220;
		} else if (view == ibgreen) {
			r = 45;
			g = 247;
			b = 38;
		} else if (view == ibyellow) {
			r = 255;
			g = 252;
			b = 168;
		} else if (view == ibgrey) {
			r = 146;
			g = 141;
			b = 139;
		}

		linShowColor.setBackgroundColor(Color.rgb(r, g, b));

		// Pen color is stored with red in the low byte and blue in the high byte
		ColorId = r + g * 256 + b * 256 * 256;
		Log.i("Color", ColorId + "");
	}

	@Override
	public void onNBRight() {
		// Checked before super.onNBRight, so a zero width leaves the screen open with nothing
		// saved.
		if (widthsb.getProgress() == 0) {
			EpointToast.showShort(getActivity(), "宽度不能为0!");
			return;
		}
		super.onNBRight();

		// The target class only labels the result; setResult delivers it to whichever activity
		// started this one for a result.
		Intent intent = new Intent(this, MOAMailDetailActivity.class);
		intent.putExtra("width", widthsb.getProgress());
		intent.putExtra("color", ColorId);
		// Persisted so that the next launch restores these values in onCreate.
		FrmDBService.setConfigValue(DJ_Write_Width,
				widthsb.getProgress() + "");
		FrmDBService.setConfigValue(DJ_Write_Color,
				String.valueOf(ColorId));
		setResult(RESULT_OK, intent);
		finish();
	}

}
