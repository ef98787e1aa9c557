/*
 * Keeps the main screen's IM connection state in step with SDK broadcasts, using two groups of
 * receivers. loginStateBC handles logout, password change, login failure and forced logout; it is
 * attached in onBaseResume and detached in onBaseStop or onStop. receiver and networkReceiver
 * handle login results, lost connection, and network or screen events; registerBC attaches them.
 * doLoginIM logs in when the SDK is offline or logged out, and it and the receivers push
 * login-state integers to the optional message fragment. Logout dialogs end by calling the
 * listener's loginFailed.
 */
package com.norveno.im.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;

import com.quaralia.frame.core.date.DateUtil;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.api.BAVideoInitApi;
import com.norveno.im.config.BAConfig;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.interfaces.BILoginListener;
import com.norveno.im.service.BAMessageService;
import com.norveno.im.service.BANotificationService;
import com.norveno.im.ui.fragment.BAMsgFragment4App;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BALoginInfo;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.utilites.BAUtil;

import java.util.List;

public class BAMainAction {

    private Context con;
    private boolean isRegistered = false;
    private boolean isRegisterLoginState = false;
    private BILoginListener listener;
    /**
     * Cleared after the first successful login not marked isReLogin, so state 3 and the group
     * fetch happen only once per instance.
     */
    private boolean isFirstLogin = true;
    /**
     * Set when a forced-logout broadcast arrives; nothing in this class resets it.
     */
    protected boolean isForceout;
    private BAMsgFragment4App msgFragment;

    public BAMainAction(Context con) {
        this.con = con;
    }

    public void setOnLoginListener(BILoginListener listener) {
        this.listener = listener;
    }

    public void setBAMsgFragment(BAMsgFragment4App msgFragment) {
        this.msgFragment = msgFragment;
    }

    /**
     * 注册登录状态广播：登出、修改密码成功、登录失败、强制下线
     */
    public void registerLoginStateBC() {
        // Has its own flag, separate from isRegistered, because these receivers are attached and
        // detached on a different schedule from those in registerBC.
        if (isRegisterLoginState) {
            return;
        }
        IntentFilter intent = new IntentFilter();
        // 登出
        intent.addAction("com.bellelin.im.logout");
        // 修改密码成功
        intent.addAction("com.bellelin.im.onPwdChangeSuccess");
        // loginFailed is also in registerBC's filter. With both groups registered, one failure
        // reaches both receivers; this one reacts only to LOGIN_PWD_CHANGED.
        intent.addAction("com.bellelin.im.loginFailed");
        // 强制下线
        intent.addAction("com.bellelin.im.forceout");
        com.norveno.im.util.BAUtil.registerReceiverNotExported(con, loginStateBC, intent);
        isRegisterLoginState = true;
    }

    private void unRegisterLoginStateBC() {
        if (!isRegisterLoginState) {
            return;
        }
        con.unregisterReceiver(loginStateBC);
        isRegisterLoginState = false;
    }

    /**
     * 根据不同的登录状态弹出不同的提示信息。
     */
    private BroadcastReceiver loginStateBC = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if ("com.bellelin.im.logout".equals(intent
                    .getAction())) {
                // A missing isForceOut extra counts as a normal logout, which shows the
                // time-stamped message.
                boolean forceOut = intent
                        .getBooleanExtra("isForceOut", false);
                // 添加登出弹出的场景
                showLogoutAlert(forceOut);
            } else if ("com.bellelin.im.onPwdChangeSuccess".equals(intent.getAction())) {
                // 密码修改成功的场景
                showPwdModifiedAlert(0);
            } else if ("com.bellelin.im.loginFailed"
                    .equals(intent.getAction())) {
                // The default is 0 here, unlike the LOGIN_TIME_OUT default in the other receiver,
                // so only an explicit LOGIN_PWD_CHANGED code opens the dialog.
                int errorCode = intent.getIntExtra("errorCode", 0);
                // 密码已经在别处修改的场景
                if (errorCode == BALoginInfo.LOGIN_PWD_CHANGED) {
                    showPwdModifiedAlert(errorCode);
                }
            } else if ("com.bellelin.im.forceout"
                    .equals(intent.getAction())) {
                isForceout = true;
                boolean forceOut = intent
                        .getBooleanExtra("isForceOut", false);
                // 添加被挤掉线弹出的场景
                showLogoutAlert(forceOut);
            }
        }
    };

    public void registerBC() {
        if (isRegistered) {
            return;
        }
        // 登录
        IntentFilter loginFilter = new IntentFilter();
        // 登录成功广播
        loginFilter.addAction("com.bellelin.im.loginOKII");
        loginFilter.addAction("com.bellelin.im.loginFailed");
        // 与服务器失去连接
        loginFilter.addAction("com.bellelin.im.onLostConnection");
        // Both receivers are registered together and unregistered together in unRegisterBC, under
        // one flag.
        con.registerReceiver(receiver, loginFilter);

        // 网络变化等
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkFilter.addAction(Intent.ACTION_SCREEN_ON);
        networkFilter.addAction("action.ethernet.ConnectedSuccess");
        con.registerReceiver(networkReceiver, networkFilter);
        isRegistered = true;
    }

    public void unRegisterBC() {
        if (!isRegistered) {
            return;
        }
        con.unregisterReceiver(receiver);
        con.unregisterReceiver(networkReceiver);
        isRegistered = false;
    }

    /**
     * 登录聊天服务器
     */
    public void doLoginIM() {
        // Shares the static flag with BALoginAction; while it is set, no login is attempted.
        if(BALoginAction.shouldlogin){
            return;
        }

        // Logs in when either check fails, so an SDK that is online but not logged in still gets a
        // login. If both checks hold, nothing happens and the fragment state is left as is.
        if (!BAIM.getInstance().isOnline()
                || !BAIM.getInstance().isLogined()) {
            int result = BAIM.getInstance().login(
                    BALoginAction.getLoginParams(con));
            // A result of 0 sets fragment state 2 and any other result sets state 1. The success
            // or failure broadcast later sets 0 or 1.
            if (result == 0) {
                if (msgFragment != null) {
                    msgFragment.setLoginState(2);
                }
            } else {
                if (msgFragment != null) {
                    msgFragment.setLoginState(1);
                }
            }
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.bellelin.im.loginOKII")) {
                // Messages in status 7 are reset to status 2 on every successful login, and again
                // in onStop.
                initMsgStatus();
                // 开启后台服务
                con.startService(new Intent(con, BANotificationService.class));

                Intent intentIII = new Intent(con.getApplicationContext(),
                        BAMessageService.class);
                con.startService(intentIII);
                // On the first success without isReLogin, this sets state 3, updates login infos
                // and fetches groups, then falls through to state 0 below. A later success, or one
                // with isReLogin true, goes straight to state 0.
                if (isFirstLogin && !intent.getBooleanExtra("isReLogin", false))
                {
                    if (null != msgFragment) {
                        msgFragment.setLoginState(3);
                    }

                    // 更新登录信息并获取群组
                    BALoginInfos.getInstance().updateLoginInfos();
                    BAIM.getInstance().getAllGroups();
                    isFirstLogin = false;
                }
                // 设置登录状态
                if (null != msgFragment) {
                    msgFragment.setLoginState(0);
                }

                // 从SDK获取当前登录用户的信息
                BAConfig.getInstance().saveUserInfoToDB();
                BAConfig.getInstance().init(context.getApplicationContext());

                // 登入成功后，获取离线消息
                BAIM.getInstance().fetchOfflineMsg();
                // 获取好友列表
                BAIM.getInstance().getAllFriends();
                // 初始化视频SDK
                BAVideoInitApi.initRENMELIO();

                if (listener != null) {
                    listener.loginOK();
                }
            } else if (intent.getAction().equals("com.bellelin.im.loginFailed")) {
                // 设置登录失败状态
                if (null != msgFragment) {
                    msgFragment.setLoginState(1);
                }
                // A broadcast without errorCode reports LOGIN_TIME_OUT to the listener.
                int errorCode = intent.getIntExtra("errorCode", BALoginInfo.LOGIN_TIME_OUT);
                // 添加登陆失败弹出错误信息
                if (listener != null) {
                    listener.loginFailed(errorCode);
                }
            } else if (intent.getAction().equals("com.bellelin.im.onLostConnection")) {
                // 设置失去连接状态
                if (null != msgFragment) {
                    msgFragment.setLoginState(1);
                }
            }
        }
    };


    /**
     * GPRS,WIFI,有效网络连接状态改变或亮屏时，重新登录聊天服务器
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    || intent.getAction().equals(Intent.ACTION_SCREEN_ON)
                    || intent.getAction().equals("action.ethernet.ConnectedSuccess")) {
                // Reconnects only when the network is available. doLoginIM also skips the login
                // while the SDK is online and logged in, so repeated broadcasts then trigger no
                // new login.
                if (BAUtil.isNetworkAvailable(context)) {
                    doLoginIM();
                }
            }
        }
    };

    /**
     * Re-attaches the login-state receiver on every resume; the registration flag makes a repeated
     * resume a no-op for registration.
     */
    public void onBaseResume() {
        registerLoginStateBC();

        Intent i = new Intent();
        i.setAction("com.bellelin.im.notify");
        con.sendBroadcast(i);
    }

    public void onBaseStop() {
        unRegisterLoginStateBC();
    }

    /**
     * Unlike onBaseStop, this also resets status-7 messages to status 2.
     */
    public void onStop() {
        unRegisterLoginStateBC();

        initMsgStatus();
    }

    /**
     * 重置未完成消息的状态
     */
    private void initMsgStatus() {
        List<BAMessage> msgs = BADataHelper
                .getMsgsByStatus(
                        con, 7);
        for (BAMessage msg : msgs) {
            if (msg instanceof BANormalMsg) {
                BADataHelper.updateNormalMsgStatus(
                        con, msg.getId(), 2);
            } else {
                BADataHelper.updateGroupMsgStatus(
                        con, msg.getId(), 2);
            }
        }
    }

    /**
     * 登出时弹出提示对话框
     */
    public void showLogoutAlert(boolean forceOut) {
        // 退出登录时清空当前登录信息
        // 同时清空当前处于登录状态的BAIM实例中的用户信息
        BALoginInfos.getInstance().userLogout();
        // Logout runs before the dialog is built, so the session is already gone whether or not
        // the user confirms. showPwdModifiedAlert, by contrast, logs out only on confirm.
        BAIM.getInstance().logout();

        BABusinessApi.quitHW_Token();
        String time = String.format(con
                .getString(R.string.im_user_logout_hint), DateUtil
                .getCurrentTimeHM());
        // A forced logout shows the fixed force-logout text. Any other logout shows the logout
        // hint formatted with the time from DateUtil.getCurrentTimeHM.
        String msgHint = forceOut ? con
                .getString(R.string.im_user_force_logout_hint) : time;

        // The dialog is not cancelable, so it closes only through the positive button, which
        // reports loginFailed with code 0 to the listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle(R.string.im_text_reminder).setMessage(msgHint)
                .setCancelable(false)
                .setPositiveButton(R.string.im_text_ensure,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (listener != null) {
                                    listener.loginFailed(0);
                                }
                            }
                        });
        builder.show();
    }

    /**
     * 因为密码的改变或其他错误代码准备退出登录
     */
    public void showPwdModifiedAlert(final int errorCode) {

        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        // Always shows the password-changed message whatever errorCode is. errorCode only goes on
        // to the listener: 0 after onPwdChangeSuccess, and LOGIN_PWD_CHANGED after a login
        // failure.
        builder.setTitle(R.string.im_text_reminder).setMessage(R.string.im_password_change_success)
                .setCancelable(false)
                .setPositiveButton(R.string.im_text_ensure,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Here the saved login info and the SDK session are cleared only
                                // when the user confirms.
                                BALoginInfos.getInstance().userLogout();
                                BAIM.getInstance().logout();
                                if (listener != null) {
                                    listener.loginFailed(errorCode);
                                }
                            }
                        });
        builder.show();
    }
}
