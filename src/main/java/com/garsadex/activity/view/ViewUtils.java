package com.garsadex.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Sizes, colours and window settings shared by the SDK's code-built screens.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	public static int dp(int value) {
		return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	/**
	 * A screen of 600 dp or more on its short side counts as a tablet.
	 */
	public static boolean isTablet(Context context) {
		Configuration config = context.getResources().getConfiguration();
		return config.smallestScreenWidthDp >= 600;
	}

	public static boolean isPad(Context context) {
		return isTablet(context);
	}

	public static int getDialogTheme(Context context) {
		return android.R.style.Theme_Holo_Light_Dialog;
	}

	/**
	 * Dialog width: 60% of the screen in landscape, 90% in portrait; height wraps the content.
	 */
	public static void configureDialog(Context context, Dialog dialog) {
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int width = getScreenWidth();
		int height = getScreenHeight();
		params.width = (int) (width * (width > height ? 0.60f : 0.90f));
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Phones stay in portrait; the window resizes for the keyboard.
	 */
	public static void configureActivity(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (!isTablet(activity)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Titles and labels (title = true) in bold dark text, actions in blue.
	 */
	public static void styleText(TextView view, boolean title) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, title ? 18 : 16);
		view.setTypeface(title ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		view.setTextColor(title ? Color.rgb(33, 33, 33) : Color.rgb(33, 150, 243));
	}

	public static Drawable roundedDrawable(float radiusDp, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radiusDp * Resources.getSystem().getDisplayMetrics().density);
		return drawable;
	}

	public static Drawable colorDrawable(int color) {
		return new ColorDrawable(color);
	}

	/**
	 * The bitmap scaled to the size; a size of 0 (not laid out yet) keeps it as it is.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
