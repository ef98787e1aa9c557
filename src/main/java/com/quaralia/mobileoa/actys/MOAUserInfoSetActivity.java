/*
 * Edits one user setting or the password, chosen by the "type" intent extra. onCreate sets the
 * title, hint, input type and visible fields for that type. The nav bar's right "保存" button calls
 * onNBRight, which validates input and hands it to MOAUserSetAction. Results come back through
 * refresh: event types 2 and 3 go to FrmTaskDealFlow, whose deal callback shows a toast, sets
 * RESULT_OK and closes the screen.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOAUserSetAction;
import com.google.gson.JsonObject;

/**
 * 修改个人信息与密码
 */
public class MOAUserInfoSetActivity extends MOABaseActivity implements
        BaseTask.BaseTaskCallBack {

    String Type = ""; // 修改的个人信息，手机：mobile、办公室：office、家庭：home、邮箱：email、密码：password
    @InjectView(R.id.et_setuserinfo)
    EditText etSetValue;
    @InjectView(R.id.lin_setpwd)
    LinearLayout linSetPwd;
    @InjectView(R.id.et_oldpwd)
    EditText oldpwd;
    @InjectView(R.id.et_newpwd1)
    EditText newpwd1;
    @InjectView(R.id.et_newpwd2)
    EditText newpwd2;

    MOAUserSetAction moaUserSetAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_setuserinfo_layout);
        moaUserSetAction = new MOAUserSetAction(this);
        // A type outside the five listed values keeps the single field visible and sets no title.
        Type = getIntent().getStringExtra("type");
        String value = "";
        // When no "value" extra is passed, value stays empty and the field is not pre-filled.
        if (getIntent().hasExtra("value")) {
            value = getIntent().getStringExtra("value");
        }
        if (!value.equals("")) {
            etSetValue.setText(value);
        }
        if (Type.equals("mobile")) {
            getNbBar().setNBTitle("修改手机号码");
            etSetValue.setHint("请输入手机号码");
        } else if (Type.equals("office")) {
            getNbBar().setNBTitle("办公室号码修改");
            etSetValue.setHint("请输入办公室号码");
        } else if (Type.equals("home")) {
            getNbBar().setNBTitle("家庭号码修改");
            etSetValue.setHint("请输入家庭号码");
        } else if (Type.equals("email")) {
            getNbBar().setNBTitle("邮箱修改");
            etSetValue.setHint("请输入邮箱");
            // Email switches the field to plain text input, replacing the input type set by the
            // layout.
            etSetValue.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (Type.equals("password")) {
            // Password mode hides the single field and shows the old, new and confirm password
            // fields instead.
            linSetPwd.setVisibility(View.VISIBLE);
            etSetValue.setVisibility(View.GONE);
            getNbBar().setNBTitle("密码修改");
        }
        getNbBar().nbRightText.setText("保存");
        getNbBar().nbRightText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        if (Type.equals("password")) {
            CommitPassword();
        } else {
            // Only mobile is checked for emptiness, so office, home and email can be saved as
            // empty strings.
            if (Type.equals("mobile")) {
                if (etSetValue.getText().toString().equals("")) {
                    EpointToast.showShort(getActivity(), "手机号码不能为空!");
                    return;
                }
            }
            CommitUserInfo();
        }
    }

    public void CommitUserInfo() {
        // Type is sent as the key telling MOAUserSetAction which setting to change.
        moaUserSetAction.changeUserInfo(Type, etSetValue.getText().toString());
    }

    public void CommitPassword() {
        // The checks run in order and stop at the first failure with a toast. The order is: old
        // password present, new password present, confirmation present, both new entries equal,
        // new password different from the old one, then the format rule.
        if (oldpwd.getText().toString().equals("")) {
            EpointToast.showShort(getActivity(), "旧密码不能为空!");
            return;
        }
        if (newpwd1.getText().toString().equals("")) {
            EpointToast.showShort(getActivity(), "新密码不能为空!");
            return;
        }
        if (newpwd2.getText().toString().equals("")) {
            EpointToast.showShort(getActivity(), "确认新密码不能为空!");
            return;
        }
        if (!newpwd1.getText().toString().equals(newpwd2.getText().toString())) {
            EpointToast.showShort(getActivity(), "两次密码不同!请重新输入!");
            return;
        }
        if (newpwd1.getText().toString().equals(oldpwd.getText().toString())) {
            EpointToast.showShort(getActivity(), "新密码不能与旧密码相同");
            return;
        }
        if (!getPwdIsOk(newpwd1.getText().toString())) {
            EpointToast.showShort(getActivity(), "新密码格式不对！");
            return;
        }
        // The new password is the first argument and the old password the second.
        moaUserSetAction.changPwd(newpwd1.getText().toString(),
                oldpwd.getText().toString());
    }

    /**
     * 判断密码格式是否正确
     */
    public boolean getPwdIsOk(String mPwdStr) {
        // Requires at least six characters, using ASCII letters and digits only, and not all
        // digits or all letters. For example, "abc123" passes, "123456" and "abcdef" fail, "ab12"
        // is too short, and "abc_12" fails because of the underscore.
        return mPwdStr.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,}$");
    }

    @Override
    public void refresh(int eventType, Object obj) {
        // Only event types 2 and 3 are handled, and both are treated the same way; other types are
        // ignored.
        switch (eventType) {
            case 2:
            case 3:
                // obj is cast to JsonObject, so these events must carry a JSON object response.
                FrmTaskDealFlow dealFlow = new FrmTaskDealFlow(this,
                        (JsonObject) obj,
                        new FrmTaskDealFlow.BusinessOperation() {
                            @Override
                            public void deal() {
                                EpointToast.showShort(getActivity(), "修改完成");
                                // The result Intent names MOAUserInfoShowActivity and goes back to
                                // the caller together with RESULT_OK.
                                setResult(
                                        RESULT_OK,
                                        new Intent(getActivity(),
                                                MOAUserInfoShowActivity.class));
                                finish();
                            }
                        }, null, null, null);
                dealFlow.dealFlow();
                break;
        }
    }
}
