/*
 * Shows a switch for the lock pattern and keeps it in line with whether a pattern is stored.
 * Turning it on with no pattern starts LockPatternActivity to create one. Turning it off while a
 * pattern is stored starts LockPatternActivity to confirm that pattern. onActivityResult then
 * stores or clears the pattern, and resets the switch when the user fails or backs out.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmLockPatternAction;
import com.quaralia.frame.core.utils.ToastUtil;

import haibison.android.lockpattern.LockPatternActivity;

/**
 * 安全设置
 *
 */
public class MOASecuritySettingActivity extends MOABaseActivity implements CompoundButton.OnCheckedChangeListener {

    @InjectView(R.id.swLockPattern)
    Switch swLockPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_securitysetting);
        getNbBar().setNBTitle("安全设置");

        swLockPattern.setOnCheckedChangeListener(this);
        // The listener is attached first, so this call reaches onCheckedChanged when a pattern
        // exists. With a pattern already stored, the on branch starts nothing.
        swLockPattern.setChecked(FrmLockPatternAction.hasSetLockPattern());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {//开启
            if (!FrmLockPatternAction.hasSetLockPattern()) {//未设置手势密码
                Intent intent = LockPatternActivity.newIntentToCreatePattern(getActivity());
                // 1001 marks creation and 1002 marks confirmation; onActivityResult tells them
                // apart by these codes.
                startActivityForResult(intent, 1001);//创建手势密码
            }
        } else {
            if (FrmLockPatternAction.hasSetLockPattern()) {
                Intent intent = LockPatternActivity.newIntentToComparePattern(getContext(),
                        FrmLockPatternAction.getLockPattern().toCharArray());
                startActivityForResult(intent, 1002);//清除手势密码
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {//手势密码创建成功
                // The new pattern comes back as a char array under EXTRA_PATTERN and is stored;
                // the switch is already on.
                FrmLockPatternAction.setLockPattern(data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN));
            } else if (requestCode == 1002) {//手势密码验证成功，清除
                ToastUtil.toastShort(getContext(), "验证成功");
                swLockPattern.setChecked(false);
                FrmLockPatternAction.cleanLockPattern();
            }
        } else if (resultCode == LockPatternActivity.RESULT_FAILED) {//手势密码验证失败
            // Resetting the switch to the stored state calls onCheckedChanged again but starts
            // nothing, since "on" then has a pattern and "off" has none.
            swLockPattern.setChecked(FrmLockPatternAction.hasSetLockPattern());
            ToastUtil.toastShort(getContext(), "手势密码验证失败");
        } else {
            // Any other result, such as the user backing out of creating a pattern, also puts the
            // switch back to match what is stored.
            swLockPattern.setChecked(FrmLockPatternAction.hasSetLockPattern());
        }

    }

}
