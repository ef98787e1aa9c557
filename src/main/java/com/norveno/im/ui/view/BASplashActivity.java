/*
 * Decides at launch whether to open login or go straight to the main screen. Credentials passed as
 * "loginname" and "password" extras are saved first and mark the launch as external. If password,
 * account, database name, address, port or domain is still missing, login opens; otherwise both
 * database helpers get the stored database name and main opens. Either start is posted one second
 * later on handler, and onDestroy drops it if still pending.
 */
package com.norveno.im.ui.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.norveno.im.config.BALoginInfos;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.databases.BAProvider;

/**
 * Application splash launching screen activity.
 */
public class BASplashActivity extends AppCompatActivity {

    private static final int DelayTime = 1000;
    private static final String DEFAULT_DOMAIN = "default";

    private Handler handler = new Handler();
    private boolean isExtOpen = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch that is not the root of its task closes at once, with no routing, leaving the
        // existing task as it is.
        if (!this.isTaskRoot()) {
            this.finish();
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        BALoginInfos infos = BALoginInfos.getInstance();

        // 后台外部打开im
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The casts throw ClassCastException if either extra holds a non-String value.
            String loginname = (String) bundle.get("loginname");
            String password = (String) bundle.get("password");
            // Both values must be non-empty; a name without a password is ignored and isExtOpen
            // stays false.
            if (!TextUtils.isEmpty(loginname) && !TextUtils.isEmpty(password)) {
                infos.setAccount(loginname);
                infos.setPassword(password);
                infos.save();
                isExtOpen = true;
            }
        }
        // A port of 0 counts as missing, the same as an empty string.
        if (TextUtils.isEmpty(infos.getPassword())
                || TextUtils.isEmpty(infos.getAccount())
                || TextUtils.isEmpty(infos.getDbName())
                || TextUtils.isEmpty(infos.getAddress())
                || infos.getPort() == 0
                || TextUtils.isEmpty(infos.getDomain())) {
            handler.postDelayed(startLogin, DelayTime);
        } else {
            // The database name is set on both helpers before the main screen starts.
            BAProvider.setDBName(infos.getDbName());
            BADataHelper.setDBName(infos.getDbName());
            handler.postDelayed(startMain, DelayTime);
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, so startMain or startLogin cannot fire
        // after the splash is gone, for example after Back during the delay.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Runnable startMain = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(BASplashActivity.this, BAMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("isFirstLogin", true);
            BASplashActivity.this.startActivity(intent);
            finish();
        }
    };

    private Runnable startLogin = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(BASplashActivity.this, BALoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Tells the login screen whether credentials came in as launch extras.
            intent.putExtra("isExtOpen", isExtOpen);
            BASplashActivity.this.startActivity(intent);
            finish();
        }
    };
}
