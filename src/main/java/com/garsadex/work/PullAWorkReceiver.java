/*
 * Receiver that WorkConfig-independent PullAWorkManager registers; on each broadcast it logs, sets
 * the manager's pulled flag to true, then calls the manager's callback's onAWorkStarted.
 */
package com.garsadex.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garsadex.bugreport.logger.Log;

/**
 * 接收aWork应用拉网请求的回调，用于判断拉网是否成功
 */
class PullAWorkReceiver extends BroadcastReceiver {

    final PullAWorkManager manager;

    PullAWorkReceiver(PullAWorkManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 进行结果回调
        Log.i("PullAWorkManager", "Get pull receiver.");

        manager.pulled = true;
        manager.callback.onAWorkStarted();
    }

}
