/*
 * Screen shown when aWork's login state changes: it shows a non-cancelable dialog, logs the VPN
 * out if online, and once aWork reports a new session either hands off to EasyappUtil or just
 * closes. onCreate reads two extras set by WorkConfigReceiver and registers WorkConfig's receiver.
 * While a logout it started is running, logoutInProgress makes onResume and launchEasyAppAndFinish
 * wait.
 */
package com.garsadex.work;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.garsadex.activity.BaseAuthActivity;
import com.garsadex.activity.EasyappUtil;
import com.garsadex.activitylock.ActivityStackManager;
import com.garsadex.auth.AuthStateListener;
import com.garsadex.bugreport.logger.Log;
import com.garsadex.classloaderhook.HookedActivity;
import com.garsadex.sso.ContextDialogThemeWrapper;
import com.garsadex.ssl.vpn.common.ResourceUtil;

public class WorkLoginActivity extends BaseAuthActivity {
   private WorkConfig workConfig;
   private boolean startEasyAppIfLoggedIn = false;
   private int showMeReason;
   boolean logoutInProgress = false;
   private AlertDialog dialog = null;
   
   private final AuthStateListener loginStateCallback = new LoginStateCallback(this);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      
      // Runs before showLogoutDialog, whose texts come from ResourceUtil.Strings.
      ResourceUtil.init();
      
      showLogoutDialog();
      
      workConfig = WorkConfig.getInstance();
      workConfig.registerStateReceiver();

      Intent intent = getIntent();
      startEasyAppIfLoggedIn = intent.getBooleanExtra("extra_start_easyapp_if_awork_loggedin", false);
      showMeReason = intent.getIntExtra("EasyApp.ShowMeReason", 0);
      
      if(authManager.isVpnOnline()) {
         // Registered before vpnLogout is invoked; when that call fails the login state is cleared
         // locally, the callback removed and logoutInProgress stays false.
         AuthCommonHelper.registerLoginStateCallback(loginStateCallback);
         
         if(authManager.vpnLogout()) {
            logoutInProgress = true;
            networkLogout(ResourceUtil.Strings.logoutTitle, ResourceUtil.Strings.logoutMessage);
         } else {
            Log.d("WorkLoginActivity", "invoke logout method failed.");
            logoutInProgress = false;
            authManager.clearLoginState();
            AuthCommonHelper.unregisterLoginStateCallback(loginStateCallback);
         }
      }
   }
   
   private void showLogoutDialog(){
	   ContextDialogThemeWrapper context = new ContextDialogThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);
       DialogButtonListener dialogBtnListener = new DialogButtonListener(this);
	   // Not cancelable, so back presses and outside touches cannot dismiss it.
	   dialog = new AlertDialog.Builder(context)
		.setTitle(ResourceUtil.Strings.workLoginTitle)
	     .setMessage(ResourceUtil.Strings.workLoginMessage)
	     .setNegativeButton(ResourceUtil.Strings.cancel, dialogBtnListener)
	     .setPositiveButton(ResourceUtil.Strings.confirm, dialogBtnListener)
	     .setCancelable(false).create();
		dialog.show();
       // Buttons exist only after show; a listener set directly on a button replaces the dialog's
       // default handling, so clicks no longer dismiss it automatically.
       dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
		.setOnClickListener(new CancelClickListener(this));
		
       dialog.getButton(AlertDialog.BUTTON_POSITIVE)
		.setOnClickListener(new ConfirmClickListener(this));
   }
   
   private void dismissDialog(){
	   if(dialog != null){
		   dialog.dismiss();
		   dialog = null;
	   }
   }
   
   /**
    * Called from onResume and WorkConfigReceiver. Returns without finishing while logout runs or
    * the session is unchanged; otherwise it starts EasyappUtil when the extra asked for it,
    * copying the hooked intent if one exists, and finishes in every case that gets this far.
    */
   public void launchEasyAppAndFinish() {
      if (logoutInProgress) {
         // wait for log out end
         return;
      }
      if (!workConfig.isSessionChanged()) {
         // wait for session changed
         return;
      }
    
      if (startEasyAppIfLoggedIn) {
         Intent intentLogin = null;
         if (HookedActivity.hookIntent != null) {
            intentLogin = new Intent(HookedActivity.hookIntent);
         } else {
            intentLogin = new Intent();
         }
         intentLogin.setClass(this, EasyappUtil.class);

         intentLogin.putExtra("EasyApp.ShowMeReason", showMeReason);
         // Passes the result EasyappUtil sets back to this activity's caller, since this activity
         // finishes right after.
         intentLogin.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
         startActivity(intentLogin);
      }

      finish();
   }
   

   @Override
   protected void onResume() {
      super.onResume();
      if (logoutInProgress) {
         // wait for logout end
         return;
      }
      
      launchEasyAppAndFinish();
   }
   
   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Dismissing keeps the dialog window from outliving the activity; the callback is also
      // removed in case logout never reported back.
      dismissDialog();
      AuthCommonHelper.unregisterLoginStateCallback(loginStateCallback);
   }
   
   /**
    * Finishes every activity ActivityStackManager tracks, then ends the process with status 1.
    */
   final void logoutAndExit(){
   	ActivityStackManager.getInstance().finishAllActivities();
   	System.exit(1);
   }

   @Override
   public void onBackPressed() {
      // back navigation is disabled on this screen
   }
   
}
