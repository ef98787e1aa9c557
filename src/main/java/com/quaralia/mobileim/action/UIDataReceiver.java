package com.quaralia.mobileim.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * IM界面广播：收到后交给注册它的界面（实现UIReceiveAction时）处理
 */
public class UIDataReceiver extends BroadcastReceiver {

    public static String ActionName = "com.quaralia.mobileim.UIDataReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context instanceof UIReceiveAction) {
            ((UIReceiveAction) context).receiveMessageAction(context, intent);
        }
    }
}
