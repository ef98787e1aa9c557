/*
 * Decides the first screen after launch. Below Android 4.0 it only shows a dialog whose button
 * closes this screen. Otherwise, if a lock pattern is set and the user is logged in, it asks
 * LockPatternActivity to compare the stored pattern under request 1002, and onActivityResult
 * routes the outcome. Failing either check, it waits 0 or 2000 ms and then calls intentPage.
 * intentPage opens the main screen or the login screen and finishes this activity.
 */
package com.quaralia.mobileoa.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmLockPatternAction;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.utils.DialogUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.actys.WC_MainActivity;

import haibison.android.lockpattern.LockPatternActivity;

/**
 * 启动activity,用于判断登录，启动页
 */
public class MOAInitActivity extends MOABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().hide();
        setLayout(R.layout.moa_init);
        // 最低版本兼容
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setMessage("当前系统不支持移动办公要求最低版本");
            dialog.setTitle("兼容性提示");
            dialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.create().show();
        } else {
            // When isWxxEnable returns exactly 1, OFFMSG_STATE is stored as "05" before any
            // navigation starts.
            if (MOABaseInfo.isWxxEnable() == 1) {
                FrmDBService.setConfigValue("OFFMSG_STATE", "05");
            }

            if (FrmLockPatternAction.hasSetLockPattern() && MOACommonAction.isLogin()) {
                startActivityForResult(LockPatternActivity.newIntentToComparePattern(getContext(), FrmLockPatternAction.getLockPattern()
                                .toCharArray()),
                        1002);
            } else {

                // Posting with a delay keeps the start screen visible for two seconds. When
                // isDisplaySetConfigIcon is true the delay is 0 and navigation happens on the next
                // message loop pass.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        intentPage();
                    }
                }, MOABaseInfo.isDisplaySetConfigIcon() ? 0 : 2000);
            }
        }

    }

    void intentPage() {
        Intent intent;
        // Both checks must be true. A logged-in user whose getAntLogInState is false still lands
        // on the login screen.
        if (MOACommonAction.isLogin() && MOABaseInfo.getAntLogInState()) {
            intent = new Intent(getActivity(), WC_MainActivity.class);
        } else {
            intent = new Intent(getActivity(), MOALoginActivity.class);
            // The extras from this launch are forwarded so the login screen receives whatever was
            // passed to the app.
            if (getIntent().getExtras() != null)
                intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing removes the start screen, so going back from the next screen does not return
        // here.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 1002 is handled on success. RESULT_OK with any other request code returns
        // with nothing opened and this screen stays up.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    intentPage();
                    break;

                default:
                    break;
            }
            return;
        } else if (resultCode == 2) {// 忘记密码
            DialogUtil.showDialog(getActivity(), "是否忘记密码?", "重新登录", false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MOACommonAction.quitUserPage(getActivity());
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });
            return;

        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
