package com.quaralia.easeim;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

/**
 * 环信IM（WXX类型2）的跳转
 */
public class EaseIMAction {

    /**
     * 打开与用户的单聊。环信聊天界面（EaseUI）不在本工程中，只提示不可用。
     *
     * @param activity 当前界面
     * @param intent   当前界面的Intent
     * @param userName 对方环信用户名（登录名）
     */
    public static void goChatActivity(Activity activity, Intent intent, String userName) {
        Toast.makeText(activity, "环信聊天不可用", Toast.LENGTH_SHORT).show();
    }
}
