/*
 * Changes the user's password. Confirming validates the new password locally: it must be
 * non-empty, equal to the confirmation, not flagged by BAUtil.isChinese, and at most 20
 * characters. The screen then calls the IM SDK with the old and new passwords. A status of -4
 * reports that the user is not logged in. A failed old-password check is reported later through a
 * broadcast, which this screen listens for between onCreate and onDestroy.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.norveno.im.R;
import com.norveno.im.ui.widget.BAClearTextView;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;

/**
 * 用户修改密码的界面
 */

public class BAModifyPasswordActivity extends BABaseActivity {

    BAClearTextView actOldPassword;
    BAClearTextView actNewPassword;
    BAClearTextView actConfirmPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_modify_pwd);

        actOldPassword = (BAClearTextView) findViewById(R.id.act_old_password);
        actNewPassword = (BAClearTextView) findViewById(R.id.act_new_password);
        actConfirmPassword = (BAClearTextView) findViewById(R.id.act_confirm_password);

        initTitleView(findViewById(R.id.view_modify_pwd_title));

        titleName.setText(R.string.im_text_modify_password);

        titleRightFun1.setText(R.string.im_text_ensure);
        titleRightFun1.setVisibility(View.VISIBLE);
        titleRightFun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = actOldPassword.getText().toString();
                String newPwd = actNewPassword.getText().toString();
                String confirmPwd = actConfirmPassword.getText().toString();

                // Checks run in this order and stop at the first failure. For example, an empty
                // new password gets only the empty-password toast, even if the confirmation also
                // differs.
                if (TextUtils.isEmpty(newPwd)) {
                    BAUtil.showToast(getApplicationContext(), R.string.im_new_pwd_not_empty);
                    return;
                }
                if (!newPwd.equals(confirmPwd)) {
                    BAUtil.showToast(getApplicationContext(), R.string.im_confirm_pwd_not_right);
                    return;
                }
                if (BAUtil.isChinese(newPwd)) {
                    BAUtil.showToast(getApplicationContext(), R.string.im_password_not_contain_chinese);
                    return;
                }
                if (newPwd.length() > 20) {
                    BAUtil.showToast(getApplicationContext(), R.string.im_password_length_limited);
                    return;
                }

                // The old password gets no local check and is passed as typed, even when empty.
                int status = BAIM.getInstance().modifyUserPwd(oldPwd, newPwd);
                // Only -4 gets a message here; other status values return silently and leave the
                // screen open.
                if (status == -4) {
                    BAUtil.showToast(getApplicationContext(), R.string.im_user_not_login);
                    return;
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bellelin.im.onPwdChangeFailed");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base class teardown, pairing with the registration in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.bellelin.im.onPwdChangeFailed")) {
                BAUtil.showToast(getApplicationContext(), R.string.im_old_pwd_check_failed);
            }
        }
    };
}
