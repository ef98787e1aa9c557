/*
 * Login screen. The fields are prefilled from the stored LoginId and Psw config values. The button
 * checks that both are filled, shows a progress dialog and starts FrmLoginAction.checkLogin with
 * this activity as the callback. refresh then receives the task response, hides the dialog and
 * either opens FrmMainContentActivity or shows a message.
 */
package com.quaralia.frame.actys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAppTaskResponse;
import com.quaralia.frame.action.FrmLoginAction;
import com.quaralia.frame.action.FrmTaskCode;
import com.quaralia.frame.core.app.EpointBaseActivity;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.EpointTaskResponse;
import com.quaralia.frame.core.task.IEpointTaskCallback;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.frame.task.model.FrmLoginModel;

public class FrmLoginActivity extends EpointBaseActivity implements View.OnClickListener, IEpointTaskCallback {
    private ProgressDialog progressDialog;

    /**
     * 登录Button
     */
    private Button btLogin;

    /**
     * 登录内容EditText
     */
    private EditText etLoginId;
    private EditText etPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout, so it exists by the time any click shows it.
        progressDialog = new ProgressDialog(this);
        setLayout(R.layout.frm_loginlayout);
        // 设置默认导航栏标题
        getEpointNavigationbar().getTitleItem().setText("登录");
        // 隐藏后退按钮
        getEpointNavigationbar().getBackItem().setVisibility(View.GONE);
        // 初始化实例
        btLogin = (Button) findViewById(R.id.btLogin);
        btLogin.setOnClickListener(this);
        etLoginId = (EditText) findViewById(R.id.etLoginId);
        etPsw = (EditText) findViewById(R.id.etPsw);
        setLoginInfo();
    }

    /**
     * 设置登录信息
     */
    private void setLoginInfo() {
        etLoginId.setText(FrmDBService.getConfigValue("LoginId"));
        etPsw.setText(FrmDBService.getConfigValue("Psw"));
    }

    @Override
    public void onClick(View v) {
        if (v == btLogin) {
            // Both fields must be non-empty; otherwise only a toast appears and no request starts.
            if (TextUtils.isEmpty(etLoginId.getText()) || TextUtils.isEmpty(etPsw.getText())) {
                ToastUtil.toastLong(this, "请输入用户名或密码");
                return;
            }
            else {
                progressDialog.show();
                FrmLoginAction login = new FrmLoginAction();
                // The activity is passed as the callback, so the result arrives in refresh below.
                login.checkLogin(this, etLoginId.getText().toString(), etPsw.getText().toString());
            }
        }

    }

    @Override
    public void refresh(EpointTaskResponse response) {
        // 处理登录
        if (response.taskId == 524289) {
            progressDialog.dismiss();
            FrmAppTaskResponse appTaskResponse = (FrmAppTaskResponse) response;
            if (appTaskResponse.taskcode == FrmTaskCode.SUCCESS) {
                FrmLoginModel loginModel = (FrmLoginModel) response.responseObject;
                // The UserLogin flag is compared after lowercasing, so True or TRUE also count.
                // Any other value shows the response's Description text instead.
                if ("true".equals(loginModel.UserLogin.toLowerCase())) {
                    startActivity(new Intent(FrmLoginActivity.this, FrmMainContentActivity.class));
                }
                else {
                    ToastUtil.toastShort(this, loginModel.Description);
                }
            }
            else {
                // A failed task shows the text that FrmTaskCode maps to its code.
                ToastUtil.toastShort(this, FrmTaskCode.getDescription(appTaskResponse.taskcode));
            }
        }
    }

}
