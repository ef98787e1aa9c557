/*
 * Builds the change-password screen: a background image chosen from the config by device type, an
 * invisible spacer, and a centred column with new-password and confirm-password fields, a confirm
 * button and a cancel button. The background is loaded lazily. setBackgroundImage only records the
 * asset path and raises requestBgUpdate; the first global-layout callback, once the view has a
 * measured size, decodes the asset, scales it to that size and installs it. Button clicks go to
 * ConfirmClickListener and CancelClickListener, which are given this layout. modifyListener is
 * public and the password fields package-visible, so code holding the layout can reach them.
 */
package com.garsadex.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.config.PluginConfig;
import com.garsadex.ssl.vpn.common.AppStrings;
import com.garsadex.ssl.vpn.common.AppUIColor;

import java.io.IOException;
import java.io.InputStream;

public class PasswordPolicyMainLayout extends LinearLayout implements
		ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * Null until setOnModifyListener is called; nothing in this class invokes it directly.
	 */
	public ModifyListener modifyListener = null;

	EditText newPassword;
	EditText confirmPassword;
	private FlatButton confirmButton;
	private FlatButton cancelButton;

	private TextView hintView = null;
	private LinearLayout inputContainer = null;
	private boolean requestHintResize = false;

	/**
	 * Starts true, so the first layout pass loads the background even before setBackgroundImage
	 * raises it again.
	 */
	private boolean requestBgUpdate = true;
	private String bgPath;

	/**
	 * initViews must run before setEvents, because setEvents attaches listeners to buttons created
	 * inside initViews through setupEditLayout.
	 */
	public PasswordPolicyMainLayout(Context context, PluginConfig config) {
		super(context);

		initViews(context, config);
		setEvents();
	}

	private void initViews(Context context, PluginConfig config) {
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		// Either configured path may be null; onGlobalLayout then skips loading and the layout
		// keeps its default background.
		if (ViewUtils.isTablet(context)) {
			setBackgroundImage(config.tabletBackground);
		} else {
			setBackgroundImage(config.phoneBackground);
		}

		hintView = new TextView(context);
		hintView.setVisibility(View.INVISIBLE);
		this.addView(hintView);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.addView(layout);

		TextView leftPlaceholder = new TextView(context);
		leftPlaceholder.setVisibility(View.INVISIBLE);
		layout.addView(leftPlaceholder);

		inputContainer = new LinearLayout(context);
		inputContainer.setOrientation(LinearLayout.VERTICAL);
		setupEditLayout(inputContainer);
		layout.addView(inputContainer);

		TextView rightPlaceholder = new TextView(context);
		rightPlaceholder.setVisibility(View.INVISIBLE);
		layout.addView(rightPlaceholder);

		// Vertically, the hint spacer and the input row share this layout's height in the ratio
		// 1:20. Horizontally, the side spacers and the input column share the row in the ratio
		// 1:20:1, so a 440px row gives each spacer 20px and the column 400px.
		if (ViewUtils.isTablet(context)) {
			hintView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 20));
			leftPlaceholder.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			inputContainer.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 20));
			rightPlaceholder.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			this.setPadding(0, 0, 0, ViewUtils.dp(20));
		} else {
			hintView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 20));
			leftPlaceholder.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			inputContainer.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 20));
			rightPlaceholder.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			this.setPadding(0, 0, 0, ViewUtils.dp(20));
		}

		// This registration is what triggers the deferred background load. The listener stays
		// attached, so onGlobalLayout runs after every layout pass but only does work while a
		// request flag is set.
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	private void setupEditLayout(LinearLayout layout) {
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		// Two params objects, both 48dp tall: this one with a 4dp top gap for the confirm field,
		// the other with a 16dp gap shared by the new-password field and both buttons.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, ViewUtils.dp(4), 0, 0);
		layoutParams.height = ViewUtils.dp(48);
		LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(0, ViewUtils.dp(16), 0, 0);
		buttonLayoutParams.height = ViewUtils.dp(48);

		newPassword = new RoundEditText(getContext(), AppStrings.Labels.NEW_PASSWORD_HINT);
		// This field uses the button params (16dp top gap) to set it apart from the hint;
		// confirmPassword sits only 4dp below it. Both are 48dp tall.
		newPassword.setLayoutParams(buttonLayoutParams);
		newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(newPassword);

		confirmPassword = new RoundEditText(getContext(), AppStrings.Labels.CONFIRM_PASSWORD_HINT);
		confirmPassword.setLayoutParams(layoutParams);
		confirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(confirmPassword);

		confirmButton = new FlatButton(getContext(), AppStrings.Labels.PASSWORD_POLICY_CONFIRM_TEXT);
		confirmButton.setLayoutParams(buttonLayoutParams);
		layout.addView(confirmButton);

		cancelButton = new FlatButton(getContext(), AppStrings.Labels.PASSWORD_POLICY_CANCEL_TEXT);
		cancelButton.setLayoutParams(buttonLayoutParams);
		cancelButton.setTextColor(AppUIColor.CANCEL_BUTTON_TEXT_COLOR);
		// A StateListDrawable uses the first entry whose state set matches. A pressed enabled
		// button gets the pressed colour, a focused enabled one gets gray, and EMPTY_STATE_SET
		// matches anything, so it must stay last.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(PRESSED_ENABLED_STATE_SET, new ColorDrawable(AppUIColor.CANCEL_BUTTON_PRESSED_COLOR));
		drawable.addState(ENABLED_FOCUSED_STATE_SET, new ColorDrawable(Color.GRAY));
		drawable.addState(EMPTY_STATE_SET, new ColorDrawable(AppUIColor.CANCEL_BUTTON_COLOR));
		cancelButton.setBackgroundDrawable(drawable);
		layout.addView(cancelButton);

	}

	/**
	 * Only records the path and raises the flag. The bitmap is built in onGlobalLayout, because
	 * the target size is only known after measuring.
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
			// The layout's measured size sets the scaling target, so on a 1080x1920 layout the
			// asset is scaled to 1080x1920.
			int targetWidth = getMeasuredWidth();
			int targetHeight = getMeasuredHeight();

			if (bgPath != null) {
				try {
					// The stream is closed in finally even if decoding throws. An IOException from
					// opening or closing is logged, and the background stays as it was.
					InputStream in = getContext().getAssets().open(bgPath);
					Bitmap b;
					try {
						b = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					b = ViewUtils.scaleBitmap(b, targetWidth, targetHeight);

					BitmapDrawable drawable = new BitmapDrawable(b);
					drawable.setTileModeXY(Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
					setBackgroundDrawable(drawable);

				} catch (IOException e) {
					Log.error("PasswordPolicyView", e.getMessage());
				}
			}

			// Cleared whether loading worked or not, so a missing or failed asset is not retried,
			// and later size changes do not rescale the image.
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

	public void setEvents() {
		// Both listeners receive this layout, which gives them access to its fields.
		confirmButton.setOnClickListener(new ConfirmClickListener(this));

		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	public void setOnModifyListener(ModifyListener listener) {
		modifyListener = listener;
	}

	public void hideKeyboard() {
		InputMethodManager mMethodManager = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		mMethodManager.hideSoftInputFromWindow(newPassword.getWindowToken(), 0);
		mMethodManager.hideSoftInputFromWindow(confirmPassword.getWindowToken(), 0);
	}
	
	/**
	 * Only empties the two password fields; listeners and the background are left as they are.
	 */
	public void clearInputs() {
		newPassword.setText("");
		confirmPassword.setText("");
	}

}
