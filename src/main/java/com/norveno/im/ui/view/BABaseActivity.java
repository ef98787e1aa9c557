/*
 * Base activity for the app's pages. On creation it makes the window draw its own system bar
 * backgrounds on API levels above 21, hides the action bar and locks portrait orientation. It
 * offers helpers, which subclasses call after setting their layout, to wire the shared title bar
 * and search bar, plus a lazily created waiting dialog. Each onResume asks BAMainAction to
 * reconnect, registers a login-state receiver guarded by isRegister, hides the keyboard and
 * broadcasts a notification-clear action, and onStop unregisters the receiver. Logout, force-out
 * and password-change broadcasts end in non-cancelable dialogs that log the user out and finish
 * the page.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.core.date.DateUtil;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.function.BAMainAction;
import com.norveno.im.interfaces.BILoginListener;
import com.norveno.im.ui.widget.BAWaitingDialog;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BALoginInfo;
import com.norveno.im.util.BAUtil;

/**
 * 业务基类，所有业务页面继承此类，统一结构，做统一处理
 */
public class BABaseActivity extends AppCompatActivity {

    public static final String ACTION_CLEAR_MSG_HISTORY = "com.bellelin.im.clearMsgHistory";
    public static final String ACTION_ON_AV_CALL_END = "com.bellelin.im.onAVCallEnd";
    /**
     * Request codes shared by subclasses; the six values are distinct so their results can be told
     * apart.
     */
    protected static final int CODE_CAMERA = 1000;
    protected static final int CODE_PHOTO = 1001;
    protected static final int CODE_FILE = 1002;
    protected static final int CODE_LOCATION = 1003;
    protected static final int CODE_RECORD = 1004;
    protected static final int CODE_RECORDER = 1005;

    //应用顶部Title视图定义
    protected TextView titleBackBtn;
    protected TextView titleName;
    protected TextView titleSubName;
    protected TextView titleLeftFun;
    protected TextView titleRightFun1;
    protected TextView titleRightFun2;

    //搜索栏视图
    protected TextView searchName;
    private BAWaitingDialog waitingDialog;
    protected LinearLayout searchView;
    /**
     * Set only when a force-out broadcast arrives; showLogoutAlert's parameter of the same name
     * shadows it.
     */
    protected boolean isForceout;//是否被强制下线

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//本应用固定竖屏页面

    }

    //初始化Title布局变量
    protected void initTitleView(View titleView) {
        // A null view leaves every title field null, so subclasses that then use titleName must
        // pass a real view.
        if (titleView == null) {
            return;
        }
        titleName = (TextView) titleView.findViewById(R.id.tv_title_name);
        titleSubName = (TextView) titleView.findViewById(R.id.tv_title_sub_name);
        titleBackBtn = (TextView) titleView.findViewById(R.id.tv_title_back);
        titleLeftFun = (TextView) titleView.findViewById(R.id.tv_title_left_fun);
        titleRightFun1 = (TextView) titleView.findViewById(R.id.tv_title_right_fun1);
        titleRightFun2 = (TextView) titleView.findViewById(R.id.tv_title_right_fun2);
        BABusinessApi.setNBBackground(titleView);
        titleBackBtn.setVisibility(View.VISIBLE);
        titleBackBtn.setBackgroundResource(R.drawable.im_nbbar_back);
        // The back arrow behaves like the system back key.
        titleBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected BAWaitingDialog getWaitingDialog() {
        // Created on first request and reused afterwards.
        if (waitingDialog == null) {
            waitingDialog = new BAWaitingDialog(this);
        }
        return waitingDialog;
    }

    /**
     * 初始化搜索栏
     *
     * @param v
     * @param searchType 搜索的类型
     * @param searchMode 搜索模式，为2时不打开搜索页
     */
    protected void initSearchBar(View v, final int searchType, final int searchMode) {
        if (v == null) {
            return;
        }
        searchView = (LinearLayout) v.findViewById(R.id.rl_search_view);
        searchName = (TextView) v.findViewById(R.id.tv_search_name);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BABaseActivity.this, BASearchActivity.class);
                intent.putExtra("SEARCH_TYPE", searchType);
                intent.putExtra("SEARCH_MODE", searchMode);
                // Mode 2 still builds the intent but never starts the search page.
                if (searchMode != 2) {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new BAMainAction is made on each resume; its login callbacks are empty, so the outcome
        // of doLoginIM is not acted on here.
        BAMainAction baMainAction = new BAMainAction(this);
        baMainAction.setOnLoginListener(new BILoginListener() {
            @Override
            public void loginOK() {
            }

            @Override
            public void loginFailed(int errorCode) {
            }
        });
        baMainAction.doLoginIM();//如果登录状态则重连
        baMainAction.registerBC();//注册接收通知广播
        // onResume runs on every return to the page, so registerBC relies on isRegister to avoid
        // registering the receiver twice.
        registerBC();//注册登录消息广播
        HideSoftInput();//隐藏软键盘

        //发送消息，用户清理通知栏通知
        Intent notifyIntent = new Intent();
        notifyIntent.setAction("com.bellelin.im.notify");
        sendBroadcast(notifyIntent);
    }

    /**
     * Tracks whether loginStateBC is registered; registerBC and unRegisterBC toggle it so that
     * register and unregister calls stay paired across resume and stop.
     */
    private boolean isRegister = false;
    //注册广播监听事件
    private void registerBC() {
        if (isRegister) {
            return;
        }
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.bellelin.im.logout");
        iFilter.addAction("com.bellelin.im.onPwdChangeSuccess");
        iFilter.addAction("com.bellelin.im.loginFailed");
        iFilter.addAction("com.bellelin.im.forceout");
        BAUtil.registerReceiverNotExported(this, loginStateBC, iFilter);
        isRegister = true;
    }

    //注销广播监听事件
    private void unRegisterBC() {
        if (!isRegister) {
            return;
        }
        unregisterReceiver(loginStateBC);
        isRegister = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onResume, so a stopped page no longer reacts to login
        // broadcasts.
        unRegisterBC();
    }

    // 监听登录状态广播：注销、修改密码成功、登录失败、被踢下线
    private BroadcastReceiver loginStateBC = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // logout and forceout both show the logout dialog using the isForceOut extra, which
            // defaults to false; only forceout also sets the isForceout field.
            if ("com.bellelin.im.logout".equals(intent.getAction())){
                // 主动注销及被踢下线
                boolean isForce = intent.getBooleanExtra("isForceOut", false);
                showLogoutAlert(isForce);
            } else if ("com.bellelin.im.onPwdChangeSuccess".equals(intent.getAction())){
                // 改变密码成功
                showPwdModifiedAlert();
            } else if ("com.bellelin.im.loginFailed".equals(intent.getAction())){
                // 登录失败
                int errorCode = intent.getIntExtra("errorCode", 0);
                // Other failure codes, and a missing extra read as 0, are ignored here.
                if (errorCode == BALoginInfo.LOGIN_PWD_CHANGED){
                    // 密码已经在其他地方修改
                    showPwdModifiedAlert();
                }
            } else if ("com.bellelin.im.forceout".equals(intent.getAction())){
                isForceout = true;
                boolean isForce = intent.getBooleanExtra("isForceOut", false);
                showLogoutAlert(isForce);
            }
        }
    };

    /**
     * 退出提示框
     */
    public void showLogoutAlert(boolean isForceout) {
        // The session is torn down before the dialog appears, so the user is already logged out
        // whether or not they press OK; the button only runs quitLogin and closes the page.
        BALoginInfos.getInstance().userLogout();
        BAIM.getInstance().logout();
        BABusinessApi.quitHW_Token();
        // The default message embeds the current hour and minute; a forced logout replaces it with
        // a fixed hint.
        String date = String.format(getString(R.string.im_user_logout_hint), DateUtil.getCurrentTimeHM());
        String message = date;
        if (isForceout) {
            message = getString(R.string.im_user_force_logout_hint);
        }
        // Not cancelable, so back or an outside tap cannot dismiss it without pressing the button.
        new AlertDialog.Builder(this)
                .setTitle(R.string.im_text_reminder)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.im_text_ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BABusinessApi.quitLogin(BABaseActivity.this);
                        finish();
                    }
                })
                .show();
    }

    /**
     * 密码已在其他地方修改，你需要重新登录
     */
    public void showPwdModifiedAlert() {
        // Unlike showLogoutAlert, logout here happens only when the button is pressed.
        new AlertDialog.Builder(this)
                .setTitle(R.string.im_text_reminder)
                .setMessage(R.string.im_password_change_success)
                .setCancelable(false)
                .setPositiveButton(R.string.im_text_ensure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BALoginInfos.getInstance().userLogout();
                        BAIM.getInstance().logout();
                        finish();
                    }
                })
                .show();
    }

    //隐藏软键盘
    protected void HideSoftInput() {
        // Acts only when some view has focus and that view has a window token; otherwise the
        // keyboard is left as it is.
        if (getCurrentFocus() != null) {
            IBinder token = getCurrentFocus().getWindowToken();
            if (token != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Only delegates to the superclass and does not call permissionsGranted or permissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 权限允许响应方法
     *
     * @param requestCode 请求码
     */

    protected void permissionsGranted(int requestCode) {
    }

    /**
     * 权限禁止响应方法
     *
     * @param requestCode 请求码
     */
    protected void permissionsDenied(int requestCode) {
    }

}
