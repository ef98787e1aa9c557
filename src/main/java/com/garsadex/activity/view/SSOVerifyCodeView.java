/*
 * Builds a verification-code screen. It has a background image from the asset path passed in and,
 * between invisible top and bottom spacers, a centred column with a four-digit numeric input and a
 * submit button. The background waits for the first global-layout pass, when the measured size is
 * known, and is then decoded, scaled and installed once. The submit button uses
 * SubmitClickListener, which is given this view. codeInput and submitListener are package-visible,
 * and submitListener stays null until setOnVerifyCodeSubmitListener is called.
 */
package com.garsadex.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.vpn.common.AppStrings;

import java.io.IOException;
import java.io.InputStream;

public class SSOVerifyCodeView extends LinearLayout implements
		ViewTreeObserver.OnGlobalLayoutListener {
	RoundEditText codeInput;

	private LinearLayout inputContainer = null;
	private TextView hintView = null;
	private boolean requestHintResize = false;
	VerifyCodeSubmitListener submitListener;

	private boolean requestBgUpdate = true;
	private String bgPath;

	public SSOVerifyCodeView(Context context, String bgImage) {
		super(context);

		this.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		// A null path leaves bgPath null, so onGlobalLayout loads nothing and the default
		// background stays.
		this.setBackgroundImage(bgImage);

		hintView = new TextView(context);
		hintView.setVisibility(View.INVISIBLE);
		this.addView(hintView);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		this.addView(layout);

		TextView leftPlaceholder = new TextView(context);
		leftPlaceholder.setVisibility(View.INVISIBLE);
		layout.addView(leftPlaceholder);

		inputContainer = new LinearLayout(context);
		inputContainer.setOrientation(LinearLayout.VERTICAL);
		layout.addView(inputContainer);
		this.setupInputLayout(inputContainer);

		TextView rightPlaceholder = new TextView(context);
		rightPlaceholder.setVisibility(View.INVISIBLE);
		layout.addView(rightPlaceholder);

		TextView bottomPlaceholder = new TextView(context);
		bottomPlaceholder.setVisibility(View.INVISIBLE);
		this.addView(bottomPlaceholder);

		// The top and bottom spacers carry equal weights and the row has none, so leftover height
		// is split evenly and the row is centred vertically on both device types. Phones split the
		// row 1:20:1 across its width, giving a 440px row 20/400/20. Tablets split it 1:3:1,
		// giving a 1000px row 200/600/200.
		if (!ViewUtils.isTablet(context)) {
			hintView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, 0, 16f));
			leftPlaceholder.setLayoutParams(new LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1f));
			inputContainer.setLayoutParams(new LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 20));
			rightPlaceholder.setLayoutParams(new LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1f));
			bottomPlaceholder.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, 0, 16f));
			this.setPadding(0, 0, 0, ViewUtils.dp(20));
		} else {
			hintView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, 0, 1f));
			leftPlaceholder.setLayoutParams(new LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1f));
			inputContainer.setLayoutParams(new LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 3f));
			rightPlaceholder.setLayoutParams(new LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1f));
			bottomPlaceholder.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, 0, 1f));
			this.setPadding(0, 0, 0, ViewUtils.dp(20));
		}
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	private void setupInputLayout(LinearLayout layout) {
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		// One params object shared by the input and the submit button: 48dp tall with a 5dp top
		// gap.
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, ViewUtils.dp(5), 0, 0);
		layoutParams.height = ViewUtils.dp(48);

		codeInput = new RoundEditText(getContext(), AppStrings.Labels.VERIFY_CODE_HINT);
		codeInput.setLayoutParams(layoutParams);
		codeInput.setGravity(Gravity.CENTER);
		// The numeric class asks the keyboard for digits, and the length filter keeps at most four
		// characters, so pasting "123456" leaves "1234".
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		codeInput.setEms(4);
		codeInput.setMaxEms(4);
		codeInput.setMinEms(4);
		codeInput.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(4) });
		layout.addView(codeInput);

		FlatButton button = new FlatButton(getContext(), AppStrings.Labels.VERIFY_CODE_SUBMIT_TEXT);
		button.setLayoutParams(layoutParams);
		// The listener is given this view, which lets it reach codeInput and submitListener.
		button.setOnClickListener(new SubmitClickListener(this));
		layout.addView(button);

	}

	/**
	 * Only records the path and raises the flag; onGlobalLayout builds the bitmap after measuring.
	 */
	private void setBackgroundImage(String path) {
		bgPath = path;
		requestBgUpdate = true;
		invalidate();
	}

	@Override
	public void onGlobalLayout() {

		// scale the background asset to the measured size once
		if (requestBgUpdate) {
			// The bitmap is scaled to this view's measured size, so a 720x1280 view gets a
			// 720x1280 image.
			int targetWidth = getMeasuredWidth();
			int targetHeight = getMeasuredHeight();

			if (bgPath != null) {
				try {
					// The stream is closed in finally even if decoding throws; an IOException is
					// logged and the background is left as it was.
					InputStream in = getContext().getAssets().open(bgPath);
					Bitmap b;
					try {
						b = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					b = ViewUtils.scaleBitmap(b, targetWidth, targetHeight);

					BitmapDrawable drawable = new BitmapDrawable(b);
					drawable.setTileModeXY(Shader.TileMode.CLAMP,
							Shader.TileMode.CLAMP);
					setBackgroundDrawable(drawable);

				} catch (IOException e) {
					Log.error("SSOVerifyCodeView",e.getMessage());
				}
			}

			// Cleared whether loading worked or not, so a failed asset is not retried and later
			// resizes do not rescale.
			requestBgUpdate = false;
		}

		if (requestHintResize) {
			if (hintView != null) {
				int viewHeight = hintView.getMeasuredHeight();

				hintView.setHeight(viewHeight);

				requestHintResize = false;
			}
		}

	}

	public void setOnVerifyCodeSubmitListener(VerifyCodeSubmitListener listener) {
		submitListener = listener;
	}

}
