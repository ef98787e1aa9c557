package com.garsadex.activity;

/**
 * The login screen with an opaque window, for starts that have nothing of the app behind them.
 */
public class EasyappUtilNonTransparent extends EasyappUtil {
}
