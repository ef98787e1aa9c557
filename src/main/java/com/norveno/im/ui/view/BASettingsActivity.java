/*
 * Builds the settings screen from item rows, each wrapped in a BAItemBaseInfoHolder, and sends
 * clicks on most rows and the logout button through the one onClick dispatcher. Logout runs in two
 * stages: logout() asks BAIM to log out and shows a waiting dialog. Then either the ActiveLogout
 * broadcast or a one-second delayed message on mHandler forces logoutOnNoResponse and restarts at
 * the login screen in a fresh task. The receiver is registered in onCreate and unregistered in
 * onDestroy, guarded by isRegister. onStop cancels the pending delayed message, and onResume
 * re-reads the chat text size.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.config.BAConfig;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.viewholder.BAItemBaseInfoHolder;
import com.norveno.im.ui.widget.BABottomPushPopupWindow;
import com.norveno.im.ui.widget.BAWaitingDialog;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.databases.BADataHelper;

/**
 * Application settings activity.
 */
public class BASettingsActivity extends BABaseActivity
        implements View.OnClickListener {

    /**
     * Bottom popup asking to confirm clearing all message history; built once in initPopup, shown
     * from onClick and dismissed in onStop.
     */
    private BABottomPushPopupWindow clearMsg;
    /**
     * Tracks whether mReceiver is registered, so a second register or unregister is skipped;
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered.
     */
    private boolean isRegister = false;
    /**
     * Created only by logout(), so it stays null until then; both logout paths check it before
     * dismissing.
     */
    private BAWaitingDialog waitingDialog;
    /**
     * Fallback after logout: logout() posts message 1 with a one-second delay, and when it arrives
     * the dialog closes, the SDK logs out without waiting for a reply, and login opens with
     * isExtOpen false. The message's what value is not checked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
            BAIM.getInstance().logoutOnNoResponse();
            Intent intent = new Intent(getApplicationContext(), BALoginActivity.class);
            // NEW_TASK with CLEAR_TASK drops every activity of the current task, so Back from the
            // login screen cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("isExtOpen", false);
            startActivity(intent);
            finish();
        }
    };
    /**
     * Performs the same teardown as mHandler when the ActiveLogout broadcast arrives, but puts no
     * isExtOpen extra on the login intent.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.bellelin.im.ActiveLogout".equals(action)) {
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }
                BAIM.getInstance().logoutOnNoResponse();
                Intent loginIntent = new Intent(getApplicationContext(), BALoginActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_settings);
        View view = findViewById(R.id.view_settings_title);
        // Runs before initUI, which writes into the inherited titleName view.
        initTitleView(view);
        initUI();
        // onClick calls clearMsg.show without a null check, so the popup has to be built here
        // before any row can be clicked.
        initPopup();
        registReceiver();
    }

    /**
     * 注册广播
     */
    private void registReceiver() {
        if (isRegister) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.ActiveLogout");
        registerReceiver(mReceiver, filter);
        isRegister = true;
    }

    private void unRegistRecevier() {
        if (!isRegister) {
            return;
        }
        unregisterReceiver(mReceiver);
        isRegister = false;
    }

    /**
     * Reuses the two-choice menu layout: the first item is a greyed label with no listener, the
     * second confirms and clears all stored history, and cancel only closes the popup.
     */
    private void initPopup() {
        clearMsg = new BABottomPushPopupWindow(this);
        View view = clearMsg.initView(R.layout.im_popup_menu_two_select_item);
        TextView deleteTV = (TextView) view.findViewById(R.id.tv_operation_item1);
        TextView confirmDel = (TextView) view.findViewById(R.id.tv_operation_item2);
        TextView cancelTV = (TextView) view.findViewById(R.id.tv_cancel_item);
        deleteTV.setText(R.string.im_msg_history_clear_confirm);
        deleteTV.setTextColor(getResources().getColor(R.color.colorPopupItemDisable));
        confirmDel.setText(R.string.im_clear_confirm_text);
        confirmDel.setTextColor(getResources().getColor(R.color.colorPopupItemConfirm));
        cancelTV.setText(R.string.im_text_cancel);
        cancelTV.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));
        confirmDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the history clear runs.
                clearMsg.dismiss();
                BADataHelper.clearAllMsgHistory(BASettingsActivity.this);
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMsg.dismiss();
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        titleName.setText(R.string.im_self_item_settings);
        initSafe();
        initMsgRemind();
        initEarPhone();
        initMsgCache();
        initMsgHistory();
        initChatSize();
        initAbout();
        initBtn();
    }

    private void initBtn() {
        TextView tvLogout = (TextView) findViewById(R.id.tv_logout);
        tvLogout.setText(R.string.im_settings_logout);
        tvLogout.setOnClickListener(this);
    }

    /**
     * 初始化账号与安全item
     */
    private void initSafe() {
        // Row clicks reach onClick, which tells rows apart by view id.
        BAItemBaseInfoHolder safeHolder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_account_safety_item));
        safeHolder.itemName.setText(R.string.im_settings_account_safety);
        safeHolder.itemIcon.setVisibility(View.VISIBLE);
        safeHolder.parent.setOnClickListener(this);
    }

    /**
     * 初始化消息提醒item
     */
    private void initMsgRemind() {
        BAItemBaseInfoHolder msgRemindHolder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_new_msg_notice_item));
        msgRemindHolder.itemName.setText(R.string.im_settings_new_msg_notice);
        msgRemindHolder.itemIcon.setVisibility(View.VISIBLE);
        msgRemindHolder.parent.setOnClickListener(this);
    }

    /**
     * 初始化耳机模式item
     */
    private void initEarPhone() {
        final BAItemBaseInfoHolder msgRemindHolder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_earphone_mode_item));
        msgRemindHolder.itemName.setText(R.string.im_settings_earphone_mode);

        msgRemindHolder.itemIcon.setVisibility(View.VISIBLE);
        // The switch image shows the SDK's stored earphone setting as it is when the row is built.
        boolean isOpen = BAIM.getInstance().getEarphoneConfig();
        if (isOpen) {
            msgRemindHolder.itemIcon.setImageResource(R.drawable.im_switcher_open);
        } else {
            msgRemindHolder.itemIcon.setImageResource(R.drawable.im_switcher_close);
        }
        // Only the switch icon is clickable here, not the row. Each click reads the stored value
        // again rather than a cached flag, flips it, saves it and swaps the image, so the picture
        // follows the stored value.
        msgRemindHolder.itemIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击开关
                boolean isOpen = BAIM.getInstance().getEarphoneConfig();
                isOpen = !isOpen;
                BAIM.getInstance().setEarphoneConfig(isOpen);
                if (isOpen) {
                    msgRemindHolder.itemIcon.setImageResource(R.drawable.im_switcher_open);
                } else {
                    msgRemindHolder.itemIcon.setImageResource(R.drawable.im_switcher_close);
                }
            }
        });
    }

    /**
     * 初始化清理缓存item
     */
    private void initMsgCache() {
        BAItemBaseInfoHolder msgCacheHolder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_clear_cache_item));
        msgCacheHolder.itemName.setText(R.string.im_settings_clear_cache);
        msgCacheHolder.itemIcon.setVisibility(View.VISIBLE);
        msgCacheHolder.parent.setOnClickListener(this);
    }

    /**
     * 清除记录
     */
    private void initMsgHistory() {
        BAItemBaseInfoHolder msgCacheHolder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_clear_msg_item));
        msgCacheHolder.itemName.setText(R.string.im_settings_clear_all_msg_history);
        msgCacheHolder.itemIcon.setVisibility(View.VISIBLE);
        msgCacheHolder.parent.setOnClickListener(this);
    }

    /**
     * 初始化聊天文字大小item
     */
    private void initChatSize() {
        BAItemBaseInfoHolder msgWordsSizeHolder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_chat_words_size_item));
        msgWordsSizeHolder.itemName.setText(R.string.im_settings_chat_text_size);
        msgWordsSizeHolder.itemIcon.setVisibility(View.VISIBLE);
        msgWordsSizeHolder.itemInfo.setVisibility(View.VISIBLE);
        // Maps the stored size code to a label: 1 gives small, 2 gives big, and any other value, 0
        // included, stays normal. For example, size 2 shows im_text_big.
        int size = BAConfig.getInstance().getChatTextSize();
        String sizeText = getString(R.string.im_text_normal);
        switch (size) {
            case 1:
                sizeText = getString(R.string.im_text_small);
                break;
            case 2:
                sizeText = getString(R.string.im_text_big);
                break;
            default:
                break;
        }
        msgWordsSizeHolder.itemInfo.setText(sizeText);
        // initChatSize runs again on each onResume, so a fresh holder is built each time and this
        // listener replaces the earlier one.
        msgWordsSizeHolder.parent.setOnClickListener(this);
    }

    /**
     * 初始化关于即时通信item
     */
    private void initAbout() {
        BAItemBaseInfoHolder aboutHolder = new BAItemBaseInfoHolder(
                findViewById(R.id.view_about_im_item));
        aboutHolder.itemName.setText(R.string.im_about_title);
        aboutHolder.itemIcon.setVisibility(View.VISIBLE);
        aboutHolder.parent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.view_account_safety_item) {
            // 账户安全
            // 判断是不是设置密码
            int flag = BALoginInfos.getInstance().getClientFlag();
            // Bit value 2 of the client flag forbids changing the password. For example, flag 3
            // has it set and only shows the toast, while flag 5 does not and opens the password
            // screen.
            if ((flag & 2) != 0) {
                // 设不可修改密码
                BAUtil.showToast(this, R.string.im_forbid_modify_password);
                return;
            }
            Intent intent = new Intent(this, BAModifyPasswordActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.view_new_msg_notice_item) {
            // 新消息提醒
            Intent intent = new Intent(this, BAReminderSettingsActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.view_clear_cache_item) {
            // 清理缓存
        } else if (viewId == R.id.view_clear_msg_item) {
            // 清空记录
            clearMsg.show(this);
        } else if (viewId == R.id.view_chat_words_size_item) {
            // 聊天字体大小
            Intent intent = new Intent(this, BAChatTextSizeSettingActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.view_about_im_item) {
            // 关于即时通信
        } else if (viewId == R.id.tv_logout) {
            // 退出登录
            logout();
        }
    }

    /**
     * Clears the stored login info, asks the SDK to log out, then shows the dialog and arms the
     * one-second fallback.
     */
    private void logout() {
        BALoginInfos.getInstance().userLogout();
        BAIM.getInstance().logout();
        waitingDialog = new BAWaitingDialog(BASettingsActivity.this);
        waitingDialog.setTip("正在退出");
        waitingDialog.show();
        // If no ActiveLogout broadcast has finished the logout within 1000 ms, mHandler forces it.
        // If the activity stops first, onStop cancels this message and only the broadcast can
        // complete the switch to login.
        mHandler.sendEmptyMessageDelayed(1, 1 * 1000);
    }

    @Override
    protected void onResume() {
        // Re-reading here shows a size chosen in BAChatTextSizeSettingActivity once the user comes
        // back.
        initChatSize();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing message 1 keeps the fallback from opening the login screen after this activity
        // has left the foreground.
        mHandler.removeMessages(1);
        if (clearMsg != null) {
            clearMsg.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registReceiver in onCreate; the isRegister guard makes a repeat call
        // harmless.
        unRegistRecevier();
    }
}
