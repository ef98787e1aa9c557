/*
 * Verifies a phone number by SMS and then logs in. The timer button asks BAIM for a code and
 * disables itself. The outcome comes back as a broadcast to the receiver, which on success starts
 * a Handler-driven one-second countdown that enables the button again after about a minute. The
 * confirm button stores the number and code in BALoginInfos and calls doLogin. doLogin either
 * opens the main screen at once or leaves a waiting dialog up until a loginFailed broadcast closes
 * it. The receiver listens only between onResume and onStop, guarded by isRegister.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.api.BAVideoInitApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.widget.BAClearTextView;
import com.norveno.im.ui.widget.BAWaitingDialog;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BALoginInfo;

import java.util.regex.Pattern;

/**
 * 消息确认界面。
 */

public class BAMessageConfirmationActivity extends AppCompatActivity implements View.OnClickListener {
    TextView phoneNumber;
    BAClearTextView code;
    Button timerBtn;
    Button sureBtn;

    private boolean isRegister;
    private BAWaitingDialog waitingDialog;

    /**
     * Elapsed countdown time in milliseconds. It starts at 1000, and each tick of the runnable
     * adds 1000.
     */
    private int time = 1000;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Countdown trace: the success broadcast shows 59 and posts the first tick. That tick
            // still shows 59 with time at 1000, the next shows 58 at 2000, and so on down to 1 at
            // 59000. time then reaches 60000, and the following tick resets.
            if (time != 60_000) {
                // Reschedules itself every second until reset; onDestroy removes any pending tick.
                handler.postDelayed(this, 1000);
                timerBtn.setText(getResources().getString(R.string.im_resend_code) + "(" + (60_000 - time) / 1000 + ")");
                time += 1000;
            } else {
                // reset so that the next request counts down again
                time = 1000;
                // This is one of only two places where the timer button is enabled again after
                // onClick disables it; the failure broadcast is the other.
                timerBtn.setBackgroundColor(getResources().getColor(R.color.colorTimerBackground));
                timerBtn.setText(getResources().getString(R.string.im_get_code));
                timerBtn.setEnabled(true);
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Success starts the countdown one second later and shows the first remaining-seconds
            // label straight away. The button stays disabled from the click that asked for the
            // code.
            if (action.equals("com.bellelin.im.getMessageCodeOK")) {
                BAUtil.showToast(BAMessageConfirmationActivity.this, "验证码发送成功");
                handler.postDelayed(runnable, 1000);
                timerBtn.setBackgroundColor(getResources().getColor(R.color.colorTimerBackgroundEnabled));
                timerBtn.setText(getResources().getString(R.string.im_resend_code) + "(" + (60_000 - time) / 1000 + ")");
            } else if (action.equals("com.bellelin.im.getMessageCodeFailed")) {
                // On failure the button is enabled at once, with no countdown.
                BAUtil.showToast(BAMessageConfirmationActivity.this, "验证码发送失败");
                timerBtn.setEnabled(true);
            } else if (action.equals("com.bellelin.im.loginFailed")) {
                // A missing errorCode extra counts as a login timeout, which isError does not
                // treat as an SMS code error.
                int error = intent.getIntExtra("errorCode",
                        BALoginInfo.LOGIN_TIME_OUT);
                // Any login failure closes the waiting dialog; only SMS-code errors clear the
                // stored code and show a toast.
                if (waitingDialog != null)
                    waitingDialog.dismiss();
                if (isError(error)) {
                    BALoginInfos.getInstance().setSMSCode("");
                    BAUtil.showToast(BAMessageConfirmationActivity.this, R.string.im_msg_code_error);
                }
            }
        }
    };
    protected TextView titleBackBtn;
    protected TextView titleName;
    protected TextView titleSubName;
    protected TextView titleLeftFun;
    protected TextView titleRightFun1;
    protected TextView titleRightFun2;

    /**
     * Intent extra key for the phone number that is shown on this screen.
     */
    public static final String KEY_MOBILE = "mobile";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is set only above LOLLIPOP, that is from API 22 on. It and the
        // portrait lock are both applied before super.onCreate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_message_confirmation);
        phoneNumber = (TextView) findViewById(R.id.mc_phone);
        code = (BAClearTextView) findViewById(R.id.mc_code);
        timerBtn = (Button) findViewById(R.id.mc_timer);
        sureBtn = (Button) findViewById(R.id.btn_sure);
        sureBtn.setOnClickListener(this);
        timerBtn.setOnClickListener(this);
        View view = findViewById(R.id.mc_title_view);
        initTitleView(view);
        Intent intent = getIntent();
        String mobile = intent.getStringExtra(KEY_MOBILE);
        if (!TextUtils.isEmpty(mobile)) {
            phoneNumber.setText(mobile);
        }
        // initTitleView gives the back button a text; clearing it here leaves only the arrow
        // drawable.
        titleBackBtn.setText("");
        titleName.setText(R.string.im_message_confirmation);
    }

    /**
     * Binds the title bar views from the given container; with a null view it returns at once and
     * every title field stays null. The back button calls onBackPressed.
     */
    protected void initTitleView(View view) {
        if (view == null) return;
        titleName = (TextView) view.findViewById(R.id.tv_title_name);
        titleSubName = (TextView) view.findViewById(R.id.tv_title_sub_name);
        titleBackBtn = (TextView) view.findViewById(R.id.tv_title_back);
        titleLeftFun = (TextView) view.findViewById(R.id.tv_title_left_fun);
        titleRightFun1 = (TextView) view.findViewById(R.id.tv_title_right_fun1);
        titleRightFun2 = (TextView) view.findViewById(R.id.tv_title_right_fun2);
        titleBackBtn.setText(R.string.im_titlebar_left_back);
        titleBackBtn.setVisibility(View.VISIBLE);
        titleBackBtn.setCompoundDrawables(BAUtil.getBoundedDrawable(this, R.drawable.im_arrow_left), null, null, null);
        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume and unregistered in onStop, so code and login
        // broadcasts sent while the screen is stopped are not received.
        register();
    }

    private void register() {
        // onResume can run again after onPause with no onStop in between; this flag keeps the
        // receiver from being registered twice.
        if (isRegister) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bellelin.im.getMessageCodeOK");
        intentFilter.addAction("com.bellelin.im.loginFailed");
        intentFilter.addAction("com.bellelin.im.getMessageCodeFailed");
        registerReceiver(receiver, intentFilter);
        isRegister = true;
    }

    private void unRegister() {
        // The flag avoids unregistering a receiver that is not registered, which the platform
        // rejects with an exception.
        if (isRegister) {
            unregisterReceiver(receiver);
            isRegister = false;
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mc_timer) {
            String phone = phoneNumber.getText().toString();
            // The range A-z also covers the ASCII characters between Z and a, so those are
            // rejected along with letters. A number also fails when it is empty or shorter than 7
            // characters.
            Pattern compile = Pattern.compile("[a-zA-z]");
            if (compile.matcher(phone).find() || TextUtils.isEmpty(phone) || phone.length() < 7) {
                BAUtil.showToast(this, "手机格式错误");
                return;
            }
            if (TextUtils.isEmpty(phoneNumber.getText().toString())) {
                BAUtil.showToast(this, "请先输入手机号");
                return;
            }
            // Requests a code for the shown number in the login domain. This screen learns the
            // outcome only from the getMessageCodeOK or getMessageCodeFailed broadcasts, and the
            // button stays disabled until then.
            BAIM.getInstance().getMessageCode(phoneNumber.getText().toString(), BALoginInfos.getInstance().getDomain());
            timerBtn.setEnabled(false);
        } else if (id == R.id.btn_sure) {
            if (TextUtils.isEmpty(code.getText().toString())) {
                BAUtil.showToast(this, "请先输入验证码");
                return;
            }
            // The stored SMS code joins number and code with an underscore; number 5550100 and
            // code 1234 give 5550100_1234.
            BALoginInfos.getInstance().setSMSCode(phoneNumber.getText().toString() + "_" + code.getText().toString());
            doLogin();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the countdown from touching views after the activity is
        // gone.
        handler.removeCallbacks(runnable);
    }

    private void doLogin() {
        // Account and password are not entered on this screen and must already be in BALoginInfos.
        // If either is empty, login stops with a toast and no dialog is shown.
        String account = BALoginInfos.getInstance().getAccount();
        String password = BALoginInfos.getInstance().getPassword();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            BAUtil.showToast(BAMessageConfirmationActivity.this,
                    getString(R.string.im_account_pwd_not_null));
            return;
        }
        // save() runs on the shared BALoginInfos, which by now also holds the SMS code set in
        // onClick.
        BALoginInfos.getInstance().save();
        BAVideoInitApi.resetRENMELIO();
        // 含有等待动画
        waitingDialog = new BAWaitingDialog(BAMessageConfirmationActivity.this);
        waitingDialog.show();
        // If already logged in, or login returns -1, the main screen opens at once. Otherwise the
        // waiting dialog stays until a loginFailed broadcast closes it.
        if (BAIM.getInstance().isLogined()) {// 已登录无需重复登录
            startMain();
        } else if (BAIM.getInstance().login(
                BALoginActivity.getLoginParams(BAMessageConfirmationActivity.this)) == BAIM.ERR_LOGINED) {
            startMain();
        }
    }

    /**
     * Clearing the task leaves the main screen as the only one, so back does not return here;
     * finish() also ends this screen.
     */
    private void startMain() {
        if (waitingDialog != null)
            waitingDialog.dismiss();
        Intent intent;
        // 跳转到BAMainActivity
        intent = new Intent(this, BAMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isFirstLogin", false);
        startActivity(intent);
        finish();
    }

    /**
     * TIMER equals the 60000 ms that the runnable compares against, counted in INTERVAL_TIME steps
     * of 1000 ms.
     */
    public static final int INTERVAL_TIME = 1000; // 秒间隔
    public static final int TIMER = 60 * INTERVAL_TIME;// 定时器时间

    /**
     * Only the server, invalid and overtime SMS-code errors count; any other code leaves the
     * stored SMS code in place.
     */
    private boolean isError(int error) {
        return (error == BALoginInfo.LOGIN_SMSCODE_SERVER
                || error == BALoginInfo.LOGIN_INVALID_SMSCODE || error == BALoginInfo.LOGIN_OVERTIME_SMSCODE);
    }
}
