/*
 * A password reset screen for the account passed in through the intent. Tapping the code button
 * asks the server for a verification code, stores the returned code in CheckNum and starts a
 * 120-second countdown on that button. Tapping confirm checks the entered code against CheckNum
 * and checks the two passwords. It then submits the new password and closes with RESULT_OK once
 * the server accepts it.
 */
package com.quaralia.wuchang.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.wuchang.task.WC_EditPassword_Task;
import com.quaralia.wuchang.task.WC_GetCheckNum_V6_Task;
import com.google.gson.JsonObject;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 密码修改页面
 */
public class WC_PhoneYanZActivity extends MOABaseActivity implements View.OnClickListener {


    /**
     * Both values come from intent extras and are read only in onCreate. loginID is sent with both
     * server requests.
     */
    String phonenumber;
    String loginID;

    TextView tv_phone;
    EditText et_number;
    EditText et_new_password;
    EditText et_new_password_;
    Button btn_getcode;
    Button btn_sure;

    /**
     * Holds the code from the last successful fetch. It stays empty until then, and the
     * empty-input check runs before the comparison, so confirm cannot pass before a code has
     * arrived.
     */
    String CheckNum = "";

    /**
     * Seconds left in the resend countdown. The timer thread decrements it and resets it to 120.
     */
    private int timeint = 120;

    /**
     * At most one countdown runs at a time: startGetCode cancels any previous timer and onDestroy
     * cancels the current one.
     */
    private Timer mtimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_wc__phone_yan_z);
        getNbBar().nbTitle.setText("新密码设置");

        phonenumber = getIntent().getStringExtra("phonenumber");
        loginID = getIntent().getStringExtra("loginID");

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_number = (EditText) findViewById(R.id.et_number);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_new_password_ = (EditText) findViewById(R.id.et_new_password_);
        btn_getcode = (Button) findViewById(R.id.btn_getcode);
        btn_sure = (Button) findViewById(R.id.btn_sure);

        btn_getcode.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

        tv_phone.setText(phonenumber);
    }

    @Override
    public void onClick(View v) {

        // The buttons are told apart by reference, since this activity listens to both.
        if (v == btn_getcode) {
            getCode();  //提交获取

        } else if (v == btn_sure) {
            String pass1 = et_new_password.getText().toString().trim();
            String pass2 = et_new_password_.getText().toString().trim();
            String code = et_number.getText().toString().trim();

            // The checks run in order and the first failure shows a toast and stops. An empty
            // field is reported before a wrong code, and a wrong code before a password mismatch.
            if(code.isEmpty()){
                ToastUtil.toastShort(getContext(), "验证码没有填写！");
                return;
            }

            if(pass1.isEmpty()){
                ToastUtil.toastShort(getContext(), "密码没有填写！");
                return;
            }

            if(pass2.isEmpty()){
                ToastUtil.toastShort(getContext(), "密码没有填写！");
                return;
            }

            if(!code.equals(CheckNum)){
                ToastUtil.toastShort(getContext(), "验证码不正确！");
                return;
            }

            if(!pass1.equals(pass2)){
                ToastUtil.toastShort(getContext(), "两次密码不一致，请重新输入！");
                return;
            }

            // Strength is checked last, after the two entries are known to be equal, so only pass1
            // needs testing.
            if(!ZhengZYZ(pass1)){
                ToastUtil.toastShort(getContext(), "密码强度不符合规则，需长度不少于6位且为字母和数字组合！");
                return;
            }

            //提交修改
            WC_EditPassword_Task run = new WC_EditPassword_Task();
            run.loginid = loginID;
            run.Password = pass1;
            run.refreshHandler = new BaseRequestor.RefreshHandler() {
                @Override
                public void refresh(Object obj) {
                    // The activity closes only when the server reply passes checkReturn. Otherwise
                    // the screen stays open for another try.
                    if (MOACommonAction.checkReturn(obj, true, getContext())) {
                        ToastUtil.toastShort(getContext(), "修改成功！");
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            };
            run.start();
        }
    }

    private void getCode() {
        showLoading();

        WC_GetCheckNum_V6_Task run = new WC_GetCheckNum_V6_Task();
        run.loginid = loginID;
        run.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                hideLoading();
                // The code is read from UserArea.CheckNum, and the countdown starts only after a
                // successful fetch.
                if (MOACommonAction.checkReturn(obj, true, getActivity())) {
                    JsonObject userArea = ((JsonObject) obj).getAsJsonObject("UserArea");
                    CheckNum = userArea.get("CheckNum").getAsString();
                    startGetCode();
                }
            }
        };
        run.start();
    }

    private void startGetCode() {

        if (mtimer != null) {
            mtimer.cancel();
        }
        timeint = 120;
        mtimer = new Timer();
        mtimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The shown value is taken before the decrement. The first tick shows 120 and the
                // tick at 1 shows 1 and leaves timeint at 0, so the label is reset and the timer
                // stops after 120 ticks.
                setCodeText(timeint-- + "秒后重发");

                if (timeint == 0) {
                    setCodeText("获取验证码");
                    mtimer.cancel();
                    timeint = 120;
                }
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        if (mtimer != null) {
            mtimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Timer ticks run on a background thread, so the button text is posted to the UI thread.
     */
    void setCodeText(final String txt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_getcode.setText(txt);
            }
        });
    }

    //六位以上，字母和数字组合
    public  boolean ZhengZYZ(String pwd) {
        //正则表达式规则
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,50}$";
        //编译正则表达式
        Pattern p = Pattern.compile(regex);
        //将字符串与正则表达式相匹配
        Matcher m = p.matcher(pwd);
        //返回boolean类型的判断
        return m.matches();
    }
}
