/*
 * Login screen that fills two fields from the BALoginInfos singleton, saves their text back when
 * focus leaves a field and on pause, and starts a login through BAIM with the parameters built by
 * getLoginParams. Results arrive later as broadcasts handled by receiver, which is registered in
 * onCreate and unregistered in onDestroy. On success, onLoginOK fetches data, starts services and
 * calls startMain, which opens BAMainActivity. On failure, the waiting dialog is dismissed and
 * either the SMS confirmation screen opens or a toast is shown. A broadcast carrying a phone and
 * code stores them as the SMS code and calls doLogin again.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.api.BAVideoInitApi;
import com.norveno.im.config.BAConfig;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.service.BAMessageService;
import com.norveno.im.service.BANotificationService;
import com.norveno.im.ui.widget.BAClearTextView;
import com.norveno.im.ui.widget.BAWaitingDialog;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BALoginInfo;
import com.bellelin.basdk.data.BALoginParams;
import com.bellelin.basdk.data.BAMemberItem;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.service.BAKeepAliveService;

public class BALoginActivity extends AppCompatActivity implements View.OnClickListener {

    BAClearTextView actAccount;
    BAClearTextView actPassword;

    ImageView ivPhoto;

    /**
     * Static, so it outlives instances: onCreate sets it from the launching intent, and onResume
     * consumes it, where true triggers one automatic doLogin.
     */
    public static boolean isExtOpen = false;

    /**
     * Set in startMain; once true, later success broadcasts return early so services and the main
     * screen are not started twice.
     */
    private boolean isStart;
    /**
     * A new dialog is created on every doLogin, and both the receiver and startMain dismiss
     * whichever one was created last.
     */
    private BAWaitingDialog waitingDialog;

    /**
     * Handles the three actions added in register; it runs on the main thread, so it can start
     * services and activities directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("com.bellelin.im.loginOKII".equals(action)) {
                if (isStart) {
                    return;
                }
                startService(new Intent(BALoginActivity.this, BANotificationService.class));
                startService(new Intent(BALoginActivity.this.getApplicationContext(), BAMessageService.class));

                onLoginOK();
                BAVideoInitApi.initRENMELIO();

            } else if ("com.bellelin.im.loginFailed".equals(action)) {

                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }

                //登录失败后清空短信验证信息
                BALoginInfos.getInstance().setSMSCode("");

                // A failure broadcast with no errorCode extra falls back to LOGIN_TIME_OUT, so it
                // produces the timeout message.
                int errorCode = intent.getIntExtra("errorCode", BALoginInfo.LOGIN_TIME_OUT);
                boolean isMsCodeNeeded = errorCode == BALoginInfo.LOGIN_NEEDMSCODE ? true : false;
                // The three SMS code failures (server, invalid, overtime) share one code-error
                // toast, and every other code is turned into text by BAUtil.getErrorInfo.
                boolean isCodeError = errorCode == BALoginInfo.LOGIN_SMSCODE_SERVER || errorCode == BALoginInfo.LOGIN_INVALID_SMSCODE || errorCode == BALoginInfo.LOGIN_OVERTIME_SMSCODE ? true : false;

                //如果错误码为需要短信验证则跳转短信验证页面,
                if (isMsCodeNeeded) {
                    Intent confirmIntent = new Intent(BALoginActivity.this, BAMessageConfirmationActivity.class);
                    confirmIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Passes the mobile extra from the failure broadcast on to the confirmation
                    // screen.
                    confirmIntent.putExtra("mobile", intent.getStringExtra("mobile"));
                    startActivity(confirmIntent);

                } else if (isCodeError) {
                    BAUtil.showToast(BALoginActivity.this, BALoginActivity.this.getResources().getString(R.string.im_msg_code_error));
                } else {
                    BAUtil.showToast(BALoginActivity.this, BAUtil.getErrorInfo(context, intent.getIntExtra("errorCode", BALoginInfo.LOGIN_TIME_OUT)));
                }

            } else if ("com.bellelin.im.getPhoneAndCode".equals(action)) {

                String phone = intent.getStringExtra("phone");
                String code = intent.getStringExtra("code");

                // Stored as phone and code joined by an underscore, e.g. phone "123" and code
                // "456" give "123_456"; getLoginParams reads this value once and then clears it.
                BALoginInfos.getInstance().setSMSCode(phone + "_" + code);
                doLogin();
            }
        }
    };
    /**
     * Keeps register from adding receiver a second time.
     */
    private boolean isRegister = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.im_activity_login);

        ivPhoto = (ImageView) findViewById(R.id.iv_photo);

        actAccount = (BAClearTextView) findViewById(R.id.act_account);
        actPassword = (BAClearTextView) findViewById(R.id.act_password);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_network_setting).setOnClickListener(this);

        isExtOpen = getIntent().getBooleanExtra("isExtOpen", false);

        setListeners();

        register();
    }

    /**
     * Each field writes its text to BALoginInfos and persists it when it loses focus, so typed
     * values are kept even without a login; the editor actions chain account to password to login.
     */
    private void setListeners() {

        actAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    BALoginInfos.getInstance().setAccount(actAccount.getText().toString());
                    BALoginInfos.getInstance().save();
                }
            }
        });

        actPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    BALoginInfos.getInstance().setPassword(actPassword.getText().toString());
                    BALoginInfos.getInstance().save();
                }
            }
        });

        actAccount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    actPassword.requestFocus();
                    // Puts the cursor at the end of the existing password text.
                    actPassword.setSelection(actPassword.getText().toString().length());
                }
                // Returning false lets the default IME handling run after the custom action.
                return false;
            }
        });

        actPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_GO) {
                    doLogin();
                }

                return false;
            }
        });
    }

    /**
     * Called from onCreate; the isRegister flag makes a repeated call a no-op.
     */
    private void register() {
        if (isRegister) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.loginOKII");
        filter.addAction("com.bellelin.im.loginFailed");
        filter.addAction("com.bellelin.im.getPhoneAndCode");
        registerReceiver(receiver, filter);
        isRegister = true;
    }

    private void unRegister() {
        if (!isRegister) {
            return;
        }

        unregisterReceiver(receiver);
    }

    /**
     * Refills both fields from BALoginInfos on every resume, so values saved elsewhere show up;
     * cursors are placed at the end of the text.
     */
    private void initUI() {

        actAccount.setText(BALoginInfos.getInstance().getAccount());
        actPassword.setText(BALoginInfos.getInstance().getPassword());
        actAccount.setSelection(actAccount.getText().length());
        actPassword.setSelection(actPassword.getText().length());
    }


    /**
     * With no stored picture, a rounded default bitmap is shown; otherwise a BAMemberItem is built
     * from the stored user id, name, pic and ssid, and BAImageUtil loads the photo into ivPhoto.
     */
    private void setUserIcon() {
        if (TextUtils.isEmpty(BALoginInfos.getInstance().getPic())) {
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.im_user_default_photo);
            ivPhoto.setImageBitmap(BAImageUtil.makeRoundCorner(b));
        } else {
            BAMemberItem item = new BAMemberItem();
            item.setID(BALoginInfos.getInstance().getUserID());
            item.setName(BALoginInfos.getInstance().getUserName());
            item.setPic(BALoginInfos.getInstance().getPic());
            item.setSsid(BALoginInfos.getInstance().getSsid());
            BAImageUtil.getInstance().setMemberItemPhoto(this, item, ivPhoto);
        }
    }

    /**
     * Common end of every successful path: onLoginOK, doLogin when a session already exists, and a
     * login call that returns ERR_LOGINED. The flags start BAMainActivity in a fresh task that
     * replaces this one, and finish removes this screen.
     */
    private void startMain() {

        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }

        HideSoftInput();
        // Set before leaving, so a later success broadcast returns early in receiver.
        isStart = true;
        Intent intent = new Intent(BALoginActivity.this, BAMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("isFirstLogin", false);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        initUI();

        // Initialised on every resume with this activity as context; onLoginOK initialises it
        // again with the application context.
        BAConfig.getInstance().init(this);

        setUserIcon();
        // An external launch logs in automatically once; the flag is cleared first so later
        // resumes do not repeat it.
        if (isExtOpen) {
            isExtOpen = false;
            doLogin();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stores the untrimmed text, whereas doLogin stores the trimmed values.
        BALoginInfos.getInstance().setAccount(actAccount.getText().toString());
        BALoginInfos.getInstance().setPassword(actPassword.getText().toString());
        BALoginInfos.getInstance().save();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unRegister();
    }

    /**
     * Saves user info to the database, reinitialises BAConfig and updates the login infos. It then
     * issues the BAIM requests for organisation, friends, groups, offline messages and the app
     * list, clears the BADataHelper map and starts the keep-alive service. startMain comes last.
     */
    public void onLoginOK() {

        BAConfig.getInstance().saveUserInfoToDB();
        BAConfig.getInstance().init(getApplicationContext());

        BALoginInfos.getInstance().updateLoginInfos();

        BAIM.getInstance().getEntireOrg();
        BAIM.getInstance().getAllFriends();
        BAIM.getInstance().getAllGroups();
        BAIM.getInstance().fetchOfflineMsg();
        BAIM.getInstance().getAppList();
        BADataHelper.clearMap();

        // 启动保活服务
        startService(new Intent(this.getApplicationContext(), BAKeepAliveService.class));


        startMain();
    }

    // ---- view click listener----
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_login) {
            // Login needs a domain, an address and a nonzero port; if any is missing, the network
            // settings screen opens instead.
            if (TextUtils.isEmpty(BALoginInfos.getInstance().getDomain())
                    || TextUtils.isEmpty(BALoginInfos.getInstance().getAddress())
                    || BALoginInfos.getInstance().getPort() == 0) {
                startActivity(new Intent(BALoginActivity.this, BALoginSettingActivity.class));
            } else {
                doLogin();
            }
        } else if (id == R.id.tv_network_setting) {
            startActivity(new Intent(BALoginActivity.this, BALoginSettingActivity.class));
        }
    }

    /**
     * Checks the trimmed fields and persists them, resets the video module and shows a waiting
     * dialog. It then either goes straight to the main screen or starts a login whose result comes
     * back through receiver.
     */
    private void doLogin() {

        String account = actAccount.getText().toString().trim();
        String password = actPassword.getText().toString().trim();

        // Whitespace-only input counts as empty after trimming, so "  " gives a toast and no
        // login.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            BAUtil.showToast(BALoginActivity.this, getString(R.string.im_account_pwd_not_null));
            return;
        }

        // store data to config
        BALoginInfos.getInstance().setAccount(actAccount.getText().toString().trim());
        BALoginInfos.getInstance().setPassword(actPassword.getText().toString().trim());
        BALoginInfos.getInstance().save();

        BAVideoInitApi.resetRENMELIO();

        waitingDialog = new BAWaitingDialog(BALoginActivity.this);
        waitingDialog.show();
        // An existing session skips the login call entirely.
        if (BAIM.getInstance().isLogined()) {
            startMain();
        } else {
            // For any return value other than ERR_LOGINED, the dialog stays open until a success
            // or failure broadcast arrives.
            if (BAIM.getInstance().login(getLoginParams(this)) == BAIM.ERR_LOGINED) {
                startMain();
            }
        }
    }

    /**
     * 获得登陆的参数
     */
    public static BALoginParams getLoginParams(Context context) {
        // Static, so it reads only BALoginInfos and the given context. Server address, port,
        // domain and account all come from the singleton.
        BALoginParams servParams = new BALoginParams();
        servParams.setDomainName(BALoginInfos.getInstance().getDomain());
        servParams.setServerIP(BALoginInfos.getInstance().getAddress());
        servParams.setServerPort(BALoginInfos.getInstance().getPort());
        servParams.setAccount(BALoginInfos.getInstance().getAccount());
        servParams.setPassword(BALoginInfos.getInstance().getPassword(), 2);
        servParams.setPlatform(5);// 安卓 5
        servParams.setUpdatePlatform(11);// 安卓 11
        servParams.setLoginFlag(0);
        servParams.setSMSCode(BALoginInfos.getInstance().getSMSCode(), 2);

        // 获得iPushID
        servParams.setiPushID(BALoginInfos.getInstance().getiPushID());

        // If getPackageInfo throws, the exception is printed and client version, device ID, op
        // type and op data stay unset, but the parameters are still returned.
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            servParams.setClientVer(info.versionName);

            // Build.SERIAL is used both as the device ID and as the op data sent with op type 1.
            String deviceId = Build.SERIAL;
            servParams.setDeviceID(deviceId);
            servParams.setOpType(1);
            servParams.setOpData(deviceId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        //登陆参数获取完毕, 清空SMS验证码, 以免影响下一次登陆
        BALoginInfos.getInstance().setSMSCode("");

        return servParams;
    }

    /**
     * Acts only when a focused view with a window token exists; HIDE_NOT_ALWAYS leaves a keyboard
     * open if the user opened it explicitly.
     */
    protected void HideSoftInput() {
        if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imM = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imM.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
