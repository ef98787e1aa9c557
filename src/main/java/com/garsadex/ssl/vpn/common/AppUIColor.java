package com.garsadex.ssl.vpn.common;

import android.graphics.Color;

/**
 * Colours of the SDK's screens.
 */
public final class AppUIColor {

	public static int PAGE_BACKGROUND_COLOR = Color.rgb(239, 239, 244);
	public static int TITLE_BAR_COLOR = Color.rgb(248, 248, 248);
	public static int HINT_TEXT_COLOR = Color.rgb(170, 170, 170);
	public static int REMEMBER_TEXT_COLOR = Color.rgb(80, 80, 80);
	public static int AUTO_LOGIN_TEXT_COLOR = Color.rgb(80, 80, 80);
	public static int BUTTON_COLOR = Color.rgb(33, 150, 243);
	public static int BUTTON_PRESSED_COLOR = Color.rgb(25, 118, 210);
	public static int CANCEL_BUTTON_COLOR = Color.rgb(224, 224, 224);
	public static int CANCEL_BUTTON_PRESSED_COLOR = Color.rgb(189, 189, 189);
	public static int CANCEL_BUTTON_TEXT_COLOR = Color.rgb(66, 66, 66);

	private AppUIColor() {
	}
}
