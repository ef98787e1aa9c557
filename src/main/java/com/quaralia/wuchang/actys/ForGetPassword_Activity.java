/*
 * Asks for an ID number, checks it with WC_CheckUser_Task, and on success opens
 * WC_PhoneYanZActivity with the phone number from the response and the ID. refresh is the task
 * callback and handles only task id 0, which matches the id given at creation. When the
 * verification screen returns RESULT_OK for request 100, this screen closes.
 */
package com.quaralia.wuchang.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.wuchang.task.WC_CheckUser_Task;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 忘记密码
 */
public class ForGetPassword_Activity extends MOABaseActivity implements BaseTask.BaseTaskCallBack {

    @InjectView(R.id.etLoginId)
    EditText etLoginId;

    @InjectView(R.id.btn_sure)
    Button btn_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_for_get_password_);

        getNbBar().nbTitle.setText("忘记密码");

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; text made only of spaces is still sent.
                if (etLoginId.getText().toString().isEmpty()) {
                    ToastUtil.toastShort(getContext(), "请输入身份证号！");
                } else {
                    // refresh hides this loading indicator for any task id, before it checks the
                    // id.
                    showLoading();
                    // Task id 0 is matched in refresh to recognise this response.
                    WC_CheckUser_Task checkUser_Task = new WC_CheckUser_Task(0, ForGetPassword_Activity.this);
                    checkUser_Task.loginID = etLoginId
                            .getText().toString();
                    checkUser_Task.start();
                }
            }
        });
    }

    @Override
    public void refresh(int id, Object obj) {
        hideLoading();
        if (id == 0) {
            // obj is treated as a JsonObject only after MOACommonAction.checkReturn accepts it.
            if (MOACommonAction.checkReturn(obj, true, this)) {
                JsonObject objresult = (JsonObject) obj;
                JsonObject userObj = objresult.getAsJsonObject("UserArea");
                JsonElement phonenumberjElement = userObj.get("phonenumber");
                // A missing, null or empty UserArea.phonenumber is treated as no phone number.
                String phonenumber = (phonenumberjElement == null || phonenumberjElement.isJsonNull())
                        ? null : phonenumberjElement.getAsString();
                if (!TextUtils.isEmpty(phonenumber)) {
                    Intent intent = new Intent(ForGetPassword_Activity.this, WC_PhoneYanZActivity.class);
                    intent.putExtra("phonenumber", phonenumber);
                    // The ID is read from the field again rather than from the task.
                    intent.putExtra("loginID", etLoginId
                            .getText().toString());
                    // Request code 100 is matched in onActivityResult to close this screen.
                    startActivityForResult(intent, 100);
                } else {
                    ToastUtil.toastShort(ForGetPassword_Activity.this.getContext(), "没有获取到手机号码！");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean REQUEST_SUCCESS1 = requestCode == 100;
        boolean RESULT_SUCCESS1 = resultCode == RESULT_OK;
        // Both flags are already computed booleans, so the non-short-circuit & gives the same
        // result as &&; any other result, such as a cancel, keeps the user here to try again.
        if (REQUEST_SUCCESS1 & RESULT_SUCCESS1) {
            finish();
        }
    }
}
