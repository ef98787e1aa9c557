/*
 * Drives an IM login and the follow-up work once the SDK reports success. doLoginIM saves the
 * credentials and asks the SDK to log in with parameters built by getLoginParams. The outcome
 * arrives as a broadcast, so the receiver must first be attached with register. On success it
 * starts the notification, message and keep-alive services, syncs user data, friends, groups and
 * offline messages, then calls the listener. On failure it passes an error code to the listener.
 */
package com.norveno.im.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.norveno.im.api.BAVideoInitApi;
import com.norveno.im.config.BAConfig;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.interfaces.BILoginListener;
import com.norveno.im.service.BAMessageService;
import com.norveno.im.service.BANotificationService;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BALoginInfo;
import com.bellelin.basdk.data.BALoginParams;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.service.BAKeepAliveService;

public class BALoginAction {

    private Context context;
    private boolean isRegister = false;
    /**
     * Static, so it is shared with BAMainAction: while it is true, both doLoginIM methods return
     * at once.
     */
    public static boolean shouldlogin;
    /**
     * Set once onLoginOK has run, so later success broadcasts to this instance do nothing.
     */
    private boolean isStart;
    private BILoginListener listener;

    public BALoginAction(Context c) {
        this.context = c;
    }

    public void setOnLoginListener(BILoginListener listener) {
        this.listener = listener;
    }

    public void register()
    {
        // The flag stops a second call from registering the same receiver twice, and lets
        // unRegister skip a receiver that was never registered.
        if (isRegister)
        {
            return;
        }
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.bellelin.im.loginOKII");
        intent.addAction("com.bellelin.im.loginFailed");
        context.registerReceiver(receiver, intent);
        isRegister = true;
    }

    public void unRegister()
    {
        if (!isRegister)
        {
            return;
        }
        context.unregisterReceiver(receiver);
        isRegister = false;
    }

    public void doLoginIM(String userId, String password)
    {
        // While the shared flag is set, even the credentials are not saved.
        if(shouldlogin){
            return;
        }
        // Saved before logging in because getLoginParams reads the account and password back from
        // BALoginInfos.
        BALoginInfos.getInstance().setAccount(userId);
        BALoginInfos.getInstance().setPassword(password);
        BALoginInfos.getInstance().save();

        // An SDK that is already logged in gets no new login request; the listener is told of
        // success directly.
        if (BAIM.getInstance().isLogined())
        {
            if (listener != null) {
            	listener.loginOK();
			}
        }
        else
        {
        	if (BAIM.getInstance().login(getLoginParams(context)) == -1) {
        		if (listener != null) {
        			listener.loginOK();
        		}
			}
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.bellelin.im.loginOKII".equals(action)) {
            	if (isStart) {
            		return;
            	}
                context.startService(new Intent(BALoginAction.this.context, BANotificationService.class));

                Intent intentIII = new Intent(BALoginAction.this.context.getApplicationContext(), BAMessageService.class);
                context.startService(intentIII);

                onLoginOK();
				BAVideoInitApi.initRENMELIO();
            } else if ("com.bellelin.im.loginFailed".equals(action)) {
                // 清除保存的短信验证码
                BALoginInfos.getInstance().setSMSCode("");
                // A failure broadcast without an errorCode extra reaches the listener as
                // LOGIN_TIME_OUT.
                int errorCode = intent.getIntExtra("errorCode", BALoginInfo.LOGIN_TIME_OUT);
                // 添加登陆失败监听
                if (listener != null) {
					listener.loginFailed(errorCode);
				}
            } else if ("com.bellelin.im.getPhoneAndCode".equals(action)) {
            }
        }
    };

    /**
     * 登入TM成功后进行的业务处理
     */
    private void onLoginOK()
    {
        // 从SDK获取当前登录用户的信息
        BAConfig.getInstance().saveUserInfoToDB();
        BAConfig.getInstance().init(context.getApplicationContext());
        // 更新登录信息
        BALoginInfos.getInstance().updateLoginInfos();
        // 获取好友和群组
        BAIM.getInstance().getAllFriends();
        BAIM.getInstance().getAllGroups();
        BAIM.getInstance().fetchOfflineMsg();
        BADataHelper.clearMap();
        Intent intent = new Intent(context.getApplicationContext(), BAKeepAliveService.class);
        context.startService(intent);
        // Set before the listener callback, so any success broadcast received after this point
        // returns early.
        isStart = true;
        if (listener != null) {
			listener.loginOK();
		}
    }

    public static BALoginParams getLoginParams(Context con)
    {
        BALoginParams loginParams = new BALoginParams();
        loginParams.setDomainName(BALoginInfos.getInstance().getDomain());
        loginParams.setServerIP(BALoginInfos.getInstance().getAddress());
        loginParams.setServerPort(BALoginInfos.getInstance().getPort());
        loginParams.setAccount(BALoginInfos.getInstance().getAccount());
        loginParams.setPassword(BALoginInfos.getInstance().getPassword(), 2);
        loginParams.setPlatform(5);
        loginParams.setUpdatePlatform(11);
        loginParams.setLoginFlag(0);
        loginParams.setSMSCode(BALoginInfos.getInstance().getSMSCode(), 2);
        loginParams.setiPushID(BALoginInfos.getInstance().getiPushID());

        String phoneModel = null;
        // If reading the package info throws, the stack trace is printed and the client version,
        // device ID and op fields stay unset. The parameters are still returned.
        try {
            phoneModel = con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionName;
            loginParams.setClientVer(phoneModel);
            // Build.SERIAL is used both as the device ID and as the op data.
            phoneModel = Build.SERIAL;
            loginParams.setDeviceID(phoneModel);// 手机串号
            loginParams.setOpType(1);
            loginParams.setOpData(phoneModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 清除保存的短信验证码
        BALoginInfos.getInstance().setSMSCode("");
        return loginParams;
    }
}
