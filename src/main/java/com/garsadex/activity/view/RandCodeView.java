/*
 * Assembles a random-code page. A horizontal bar holds back, title and submit; a scrolling column
 * below holds a 30dp spacer, a prompt, the code input, and a row with the code image and a
 * change-code button. The view is its own click handler for back and submit and turns those clicks
 * into RandCodeEventListener calls. The change-code button's handler comes from outside through
 * setOnRandCodeClickListener. The code image is whatever the caller passes to setImgRandCode;
 * nothing here loads or refreshes it.
 */
package com.garsadex.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.vpn.common.AppStrings;
import com.garsadex.ssl.vpn.common.AppUIColor;

/**
 * Random-code page. A fixed title bar holds back, title and submit; below it a scrolling area
 * holds the prompt, the input, the code image and a change button.
 */
public class RandCodeView extends LinearLayout implements View.OnClickListener{
	private Button				backButton	= null;
	private Button				titleButton		= null;
	private Button				submitButton	= null;
	private RoundEditText		codeInput		= null;
	private ImageView			codeImage		= null;
	private TextView changeCodeButton = null;

	/**
	 * Null until setRandCodeEventListener is called; while null, onClick ignores both back and
	 * submit.
	 */
	private RandCodeEventListener	eventListener	= null;

	public RandCodeView(Context context) {
		super(context);

		setBackgroundColor(AppUIColor.PAGE_BACKGROUND_COLOR);

		// Side length of the square back-arrow icon.
		int btnSideSize = ViewUtils.dp(28);

		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout topLayout = new LinearLayout(context);
		// The order of addView calls sets the vertical order: the bar comes first and the scroll
		// view second, so only the content below the bar scrolls.
		addView(topLayout);

		ScrollView scroll = new ScrollView(context);
		addView(scroll);
		scroll.setFillViewport(true);

		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		scroll.addView(contentLayout);

		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// FrameLayout params are used because the parent is a ScrollView, which extends
		// FrameLayout; filling it, together with fillViewport, stretches the grey column over the
		// visible area.
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		contentLayout.setBackgroundColor(Color.rgb(239, 239, 244));

		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		topLayout.setBackgroundColor(AppUIColor.TITLE_BAR_COLOR);

		backButton = new TextButton(context, AppStrings.Labels.RAND_CODE_BACK_TEXT);

		ViewUtils.styleText(backButton, false);
		// Removes only the left padding and keeps the other three sides, so the back arrow sits
		// against the bar's left edge.
		backButton.setPadding(0, backButton.getPaddingTop(), backButton.getPaddingRight(),
				backButton.getPaddingBottom());
		backButton.setOnClickListener(this);

		topLayout.addView(backButton);

		// Loading the icon is best-effort: any exception, including a missing asset, is logged and
		// the back button shows text only.
		try {
			InputStream in = context.getAssets().open("es_back48.png");
			Bitmap b;
			try {
				b = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			BitmapDrawable btnImg = new BitmapDrawable(b);

			// setCompoundDrawables draws using the drawable's own bounds, so without this 28dp
			// square the icon would have no size.
			btnImg.setBounds(0, 0, btnSideSize, btnSideSize);
			backButton.setCompoundDrawables(btnImg, null, null, null);

		} catch (Exception e) {
			Log.d("RandCodeView", e.getMessage());
		}

		TextView tempView = new TextView(context);
		// Two weight-1 invisible spacers split the spare width equally, placing the title midway
		// between the back and submit buttons.
		tempView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		tempView.setVisibility(View.INVISIBLE);
		topLayout.addView(tempView);

		titleButton = new TextButton(context, AppStrings.Labels.RAND_CODE_TITLE_TEXT);

		ViewUtils.styleText(titleButton, true);
		// The title only shows text and takes no clicks.
		titleButton.setClickable(false);
		topLayout.addView(titleButton);

		tempView = new TextView(context);
		tempView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		tempView.setVisibility(View.INVISIBLE);
		topLayout.addView(tempView);

		submitButton = new TextButton(context, AppStrings.Labels.RAND_CODE_SUBMIT_TEXT);
		ViewUtils.styleText(submitButton, false);
		submitButton.setOnClickListener(this);

		ViewUtils.styleText(submitButton, false);
		topLayout.addView(submitButton);

		tempView = new TextView(context);
		int tempViewHeight = ViewUtils.dp(30);
		tempView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, tempViewHeight));
		contentLayout.addView(tempView);

		// Side margin shared by the prompt label and the input through labelLayoutParams.
		int thinPadding = ViewUtils.dp(20);

		LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		labelLayoutParams.setMargins(thinPadding, 0, thinPadding, 0);
		TextView authLabel = new TextView(context);
		ViewUtils.styleText(authLabel, true);
		authLabel.setText(AppStrings.Labels.RAND_CODE_LABEL_TEXT);

		authLabel.setLayoutParams(labelLayoutParams);
		authLabel.setGravity(Gravity.CENTER);
		ViewUtils.styleText(authLabel, true);
		contentLayout.addView(authLabel);

		codeInput = new RoundEditText(context, AppStrings.Labels.RAND_CODE_HINT);
		codeInput.setLayoutParams(labelLayoutParams);
		contentLayout.addView(codeInput);

		LinearLayout randLayout = new LinearLayout(context);

		contentLayout.addView(randLayout);

		randLayout.setOrientation(LinearLayout.HORIZONTAL);
		randLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The row wraps its content, and the column's CENTER_HORIZONTAL gravity centres the image
		// and change-code button as a pair.
		randLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		codeImage = new ImageView(context);
		// The image area is fixed at 150x30dp whatever size the supplied drawable has.
		int imgWidth = ViewUtils.dp(150);
		int imgHeight = ViewUtils.dp(30);
		codeImage.setLayoutParams(new LayoutParams(imgWidth, imgHeight));
		randLayout.addView(codeImage);

		changeCodeButton = new TextButton(context, AppStrings.Labels.RAND_CODE_CHANGE_TEXT);
		ViewUtils.styleText(changeCodeButton, false);
		changeCodeButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		randLayout.addView(changeCodeButton);
	}

	/**
	 * Returns the text untrimmed, so an input of spaces counts as non-empty at submit.
	 */
	public String getCode() {
		return codeInput.getText().toString();
	}

	public void setRandCode(String code) {
		codeInput.setText(code);
	}

	public void setImgRandCode(Drawable img) {
		codeImage.setImageDrawable(img);
	}

	public void setRandCodeEventListener(RandCodeEventListener listener) {
		eventListener = listener;
	}
	
	public void setOnRandCodeClickListener(OnClickListener l) {
		changeCodeButton.setOnClickListener(l);
	}

	/**
	 * Only the back and submit buttons register this handler. An empty input shows a short toast
	 * and skips onSubmit; typing "ab12" calls onSubmit("ab12").
	 */
	@Override
	public void onClick(View view) {
		if (eventListener == null) {
			return;
		}
		if (view == backButton) {
			eventListener.onBack();
		} else if (view == submitButton) {
			String code = this.getCode();
			if (code.length() > 0)
				eventListener.onSubmit(code);
			else
				Toast.makeText(
						this.getContext(),
						AppStrings.Labels.RAND_CODE_EMPTY_TEXT,
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Closes the soft keyboard using the code input's window token.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
	}
}
