/*
 * Displays the activity_wc__app_erweima layout with no other logic; it extends plain Activity
 * instead of MOABaseActivity.
 */
package com.quaralia.wuchang.actys;

import android.app.Activity;
import android.os.Bundle;

import com.quaralia.frame.R;

/**
 * 应用二维码
 */
public class WC_AppErweimaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wc__app_erweima);
    }
}
