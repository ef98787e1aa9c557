package com.quaralia.mobileim.action;

import android.content.Context;
import android.content.Intent;

/**
 * 接收IM界面广播（UIDataReceiver.ActionName）的界面
 */
public interface UIReceiveAction {

    void receiveMessageAction(Context context, Intent intent);
}
