package com.garsadex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;

/**
 * Lets one process of the app end the others: every process that registers it exits when the
 * app-internal exit broadcast arrives.
 */
public class MultiProcessExitReceiver extends BroadcastReceiver {

    static final String ACTION_EXIT = "com.garsadex.action.EXIT_ALL_PROCESSES";

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(ACTION_EXIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new MultiProcessExitReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new MultiProcessExitReceiver(), filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_EXIT.equals(intent.getAction()) && context.getPackageName().equals(intent.getPackage())) {
            Process.killProcess(Process.myPid());
        }
    }
}
