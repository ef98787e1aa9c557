/*
 * Receiver that WorkConfig registers for aWork login-state broadcasts. It clears the
 * invalid-session mark when aWork has a new session, then routes by top activity: none waits for
 * foreground, an open WorkLoginActivity is asked to continue, another auth screen is left alone,
 * and anything else starts WorkLoginActivity.
 */
package com.garsadex.work;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garsadex.activity.BaseAuthActivity;
import com.garsadex.activitylock.ActivityStackManager;
import com.garsadex.bugreport.logger.Log;

/**
 * 监听到账号人员变更事件，重新拉起WorkLoginAcitivity，等待上层登录结果。
 */
class WorkConfigReceiver extends BroadcastReceiver {

    final WorkConfig configManager;
    
    WorkConfigReceiver(WorkConfig configManager) {
       this.configManager = configManager;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
       if (intent == null 
             || !"com.garsadex.action.ACTION_WORK_LOGIN_STATE_CHANGED".equals(intent.getAction())) {
          return;
       }

       // Clearing the mark keeps the new session counted as changed for later checks.
       if (configManager.isSessionChanged()) {
          configManager.invalidSession = null;
       }

       Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
       Log.d("WorkConfig", "topActivity = " + topActivity);
       if (topActivity == null) {
          // App 在后台，等待回到前台时由 WorkLoginActivity 拉起 EasyApp
          Log.d("WorkConfig", "wait until go into foreground, then relogin");
          return;
       } else if (topActivity instanceof WorkLoginActivity) {
          ((WorkLoginActivity) topActivity).launchEasyAppAndFinish();
          return;
       } else if (topActivity instanceof BaseAuthActivity) {
          return;
       }

       Intent intentLogin = new Intent(topActivity, WorkLoginActivity.class);
       // True only when aWork was not logged in at the last initLoginType.
       intentLogin.putExtra("extra_start_easyapp_if_awork_loggedin",
               configManager.loginType == 2);
       intentLogin.putExtra("EasyApp.ShowMeReason", 1);
       intentLogin.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
               | Intent.FLAG_FROM_BACKGROUND);
       topActivity.startActivity(intentLogin);
    }

}
