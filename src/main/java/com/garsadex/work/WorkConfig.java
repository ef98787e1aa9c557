/*
 * Singleton that reads and updates the aWork app's shared state through content provider calls:
 * login status, version, VPN session and account, lock settings, wrong-unlock counter and hidden
 * time. setApplicationContext must run before getInstance, because the constructor throws without
 * a context. Every provider request goes through callProvider, which only calls a provider owned
 * by one of the two aWork packages. Many methods first compare aWork's input VPN URL with this
 * plugin's configured URL and give up on mismatch. initLoginType caches status, version and
 * loginType, which WorkConfigReceiver and WorkLoginActivity read.
 */
package com.garsadex.work;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.garsadex.activitylock.settings.LockSettings;
import com.garsadex.bugreport.logger.Log;
import com.garsadex.plugin.InjectManager;
import com.garsadex.plugin.PluginConfig;
import com.garsadex.ssl.vpn.common.LockConfig;
import com.garsadex.ssl.vpn.common.ResourceUtil;
import com.garsadex.ssl.vpn.common.VpnCommonUtil;
import com.garsadex.sso.AuthInfo;

public class WorkConfig {

   /**
    * Static so it can be set before the singleton exists; callProvider also returns null while it
    * is unset.
    */
   private static Context appContext = null;


   /**
    * 设置全局Context，单例初始化,否则getInstance会抛出异常
    * 
    * @param context
    *           应用上下文，建议直接使用getApplicationContext返回值
    * 
    */
   public static void setApplicationContext(Context context) {
      // Held in a static field for the life of the process, which is why the application context
      // is the expected argument.
      WorkConfig.appContext = context;
   }
   
   public static WorkConfig getInstance() {
      return WorkConfigHolder.instance;
   }
   
   /**
    * Lets initLoginType skip its provider queries after the first run unless the caller reports
    * that the easy app exists.
    */
   private boolean initialized = false;

   /**
    * 0: aWork unavailable, 1: aWork logged in (or logged out abnormally), 2: aWork not logged in
    */
   int loginType = 0;
   /**
    * Null until initLoginType has run once.
    */
   AWorkStatus aWorkStatus;
   AWorkVersion aWorkVersion;

   /**
    * 记录session是否变化，变化则需要重新登录
    */
   String invalidSession = null; 
   
   /**
    * 最后一次失活的时间，单位 ms
    */
   private long lastHiddenTime = 0;
   
   /**
    * Once true, registerStateReceiver returns without registering again.
    */
   private boolean receiverRegistered = false;
   /**
    * Built with this instance so the receiver can read loginType and reset invalidSession on
    * state-change broadcasts.
    */
   private final BroadcastReceiver stateReceiver = new WorkConfigReceiver(this);

   public void initLoginType(boolean easyAppExists) {
      // After the first run, passing false keeps the cached values; passing true always re-queries
      // aWork.
      if (initialized && !easyAppExists) {
         return;
      }

      initialized = true;

      // A URL mismatch or a failed provider call yields AWorkStatus.UNAVAILABLE, which maps to
      // loginType 0.
      aWorkStatus = fetchAWorkStatus();

      if (!aWorkStatus.available) {
         // easy app exists and aWork not exists
         loginType = 0;
      } else {
         // easy app exists and aWork exists
         if (aWorkStatus.loggedIn || aWorkStatus.abnormalLogout) {
            // aWork logged in, or logged out due to exception
            loginType = 1;
         } else {
            // aWork not logged in
            loginType = 2;
         }
      }

      // Fetched whatever the status; a failed query still gives an AWorkVersion built from an
      // empty bundle, never null.
      aWorkVersion = fetchAWorkVersion();

      Log.i("WorkConfig",
            "initLoginTypeInWork: \n\taWorkStatus=" + aWorkStatus
                  + "\n\taWorkVersion=" + aWorkVersion
                  + "\n\tloginType=" + loginType);
   }

   /**
    * Java precedence groups each expression as (condition && enabled) || forceAuth, so forceAuth
    * alone makes shouldAuth true. Example: forceAuth false, authEnabled true, loginType 1 and
    * onlyConcernSameUrl false give shouldAuth true; the method then returns true only if
    * isSessionChanged is false.
    */
   public boolean isLoginNeeded(boolean onlyConcernSameUrl) {
      PluginConfig pluginConfig = InjectManager.getInstance().getPluginConfig();
      boolean shouldAuth = false;
      if (onlyConcernSameUrl) {
         // A live URL comparison with aWork replaces the cached loginType check here.
         shouldAuth = isSameVpnUrl()
               && (pluginConfig.authEnabled || pluginConfig.ssoEnabled)
               || pluginConfig.forceAuth;
      } else {
         shouldAuth = loginType != 0 && (pluginConfig.authEnabled || pluginConfig.ssoEnabled)
               || pluginConfig.forceAuth;
      }

      if (shouldAuth && !isSessionChanged()) {
         return true;
      }
      return false;
   }
   
   public void registerStateReceiver() {
      if (receiverRegistered) {
         return;
      }
      
      receiverRegistered = true;
      
      IntentFilter filter = new IntentFilter("com.garsadex.action.ACTION_WORK_LOGIN_STATE_CHANGED");
      appContext.registerReceiver(stateReceiver, filter);
   }

   public int getLoginType() {
      return loginType;
   }

   public AWorkVersion getAWorkVersion() {
      return aWorkVersion;
   }
   
   public AWorkStatus getAWorkStatus() {
      return aWorkStatus;
   }

   /**
    * Each call makes a fresh provider query; nothing is cached.
    */
   public boolean isSameVpnUrl() {
      Bundle workVpnUrls = getAllVpnUrls();
      return isVpnUrlMatched(workVpnUrls);
   }

   /**
    * True only when URLs match, aWork returns login info that reports the VPN logged in, and the
    * twf id is non-null and differs from invalidSession. After markSessionInvalid stores the
    * current id this stays false until aWork reports another id or the mark is cleared.
    */
   public boolean isSessionChanged() {
      Bundle workVpnUrls = getAllVpnUrls();
      if (!isVpnUrlMatched(workVpnUrls)) {
         return false;
      }

      Bundle workLoginInfo = queryConfig("get_login_info");
      if (workLoginInfo == null) {
         return false;
      }

      if (!workLoginInfo.getBoolean("key.boolean.vpn_logined", false)) {
         // work 的登录状态为未登录, 登录态实时更改, 以 aWork 为准
         return false;
      }

      // getTwfId repeats the URL check and returns an empty string, not null, when its own query
      // fails.
      String twf = getTwfId();
      if (twf != null && !twf.equals(invalidSession)) {
         return true;
      }
      return false;
   }
   
   /**
    * A null sessionInfo or sessionId clears the mark, so any non-null twf id then counts as a
    * changed session.
    */
   public void markSessionInvalid(VpnSessionInfo sessionInfo) {
      String sessionId = null;
      if (sessionInfo != null) {
         sessionId = sessionInfo.sessionId;
      }
      
      // Logs only whether an id is present, not the id itself.
      Log.i("WorkConfig", "markSessionInvlid: " + (sessionId != null));
      
      invalidSession = sessionId;
   }

   public VpnSessionInfo getSessionInfo() {
      Bundle workVpnUrls = getAllVpnUrls();
      if (!isVpnUrlMatched(workVpnUrls)) {
         return null;
      }

      String twf = getTwfId();
      // Both a missing and an empty twf id give null, so no session info is built without an id.
      if (twf == null || TextUtils.equals(twf, "")) {
         return null;
      }

      Bundle rst = queryConfig("get_vpn_account");
      if (rst == null) {
         return null;
      }

      String userName = rst.getString("key.string.vpn_user", "");
      String clearPassword;
      // The stored password is decrypted before use; a missing key passes an empty string to
      // decryptPassword.
      clearPassword = VpnCommonUtil.decryptPassword(rst.getString("key.string.vpn_password", ""));
      String author = null;
      Bundle aworkBundle = queryConfig("get_author_info");
      if (aworkBundle != null) {
         // author stays null when the author query fails and becomes an empty string when the key
         // is missing.
         author = aworkBundle.getString("key.int.author.rank", "");
      }

      return new VpnSessionInfo(twf, 1, userName, clearPassword, author);
   }
   
   /**
    * A non-Activity context has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is added as
    * Android requires. Any launch failure, such as no activity for the action, becomes a short
    * toast instead of an exception.
    */
   public static void loginAWork(Context context) {
      Intent intent = new Intent("com.garsadex.vpn.ACTION_LOGIN_AWORK");

      try {
         if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         }
         context.startActivity(intent);
      } catch (Exception e) {
         Toast.makeText(context, ResourceUtil.Strings.aworkStartFailed,
               Toast.LENGTH_SHORT).show();
      }
   }
   
   /**
    * Throws rather than build an instance whose provider calls would all fail.
    */
   WorkConfig() {
      if (appContext == null) {
         throw new IllegalStateException("MUST call setApplicationContext() first");
      }
   }

   private AWorkStatus fetchAWorkStatus() {
      Bundle workVpnUrls = getAllVpnUrls();
      if (!isVpnUrlMatched(workVpnUrls)) {
         // aWork 的VPN地址和当前的VPN地址不相同
         Log.d("WorkConfig", "vpn url not same as aWork's VPN url");
         return AWorkStatus.UNAVAILABLE;
      }

      Bundle result = queryConfig("get_login_info");
      if (result == null) {
         Log.e("WorkConfig", "aWork return null result");
         return AWorkStatus.UNAVAILABLE;
      }
      
      return new AWorkStatus(result);
   }

   private AWorkVersion fetchAWorkVersion() {
      Bundle result = queryConfig("get_awork_version_info");
      if (result == null) {
         result = Bundle.EMPTY;
      }
      return new AWorkVersion(result);
   }
   
   /**
    * Both URLs are normalized first. Requiring at least one non-null value means two null URLs do
    * not match, and a bundle without the input URL key never matches. Example: null and null give
    * false; equal normalized strings give true.
    */
   private boolean isVpnUrlMatched(Bundle bundle) {
      if (bundle != null && bundle.containsKey("key.string.input_vpn_url")) {
         String vpnUrlInAwork = VpnCommonUtil
               .normalizeUrl(bundle.getString("key.string.input_vpn_url"));
         String vpnUrlInMe = VpnCommonUtil
               .normalizeUrl(InjectManager.getInstance().getPluginConfig().vpnUrl);
         if ((vpnUrlInAwork != null || vpnUrlInMe != null)
               && TextUtils.equals(vpnUrlInAwork, vpnUrlInMe)) {
            return true;
         }
      }
      return false;
   }

   public Bundle getAllVpnUrls() {
      return queryConfig("get_all_vpn_url");
   }

   public String getSelectedVpnUrl() {
      Bundle workVpnUrls = getAllVpnUrls();
      if (!isVpnUrlMatched(workVpnUrls)) {
         return null;
      }

      // aWork's selected URL may differ from the input URL used for matching; getString gives null
      // when the key is absent.
      return workVpnUrls.getString("key.string.selected_vpn_url");
   }

   /**
    * Unlike getSessionInfo, no twf id is required; the certificate is read too, each field
    * defaulting to an empty string.
    */
   public AuthInfo getAuthInfo() {
      Bundle workVpnUrls = getAllVpnUrls();
      if (!isVpnUrlMatched(workVpnUrls)) {
         return null;
      }

      Bundle rst = queryConfig("get_vpn_account");
      if (rst == null) {
         return null;
      }

      String userName = rst.getString("key.string.vpn_user", "");
      String password = VpnCommonUtil.decryptPassword(rst.getString("key.string.vpn_password", ""));
      String cert = rst.getString("key.string.vpn_cert", "");
      return AuthInfo.create(userName, password, cert);
   }

   /**
    * Null on URL mismatch, failed query, or when aWork reports this app outside the work area;
    * missing counters default to 5 allowed and 0 used.
    */
   public LockInfo getLockInfo() {
      Bundle workVpnUrls = getAllVpnUrls();
      if (!isVpnUrlMatched(workVpnUrls)) {
         return null;
      }

      Bundle rst = queryConfig("get_lock_info");
      if (rst == null) {
         Log.e("WorkConfig", "get lock password fail");
         return null;
      }

      // getBoolean defaults to false, so a bundle lacking the key counts as outside the work area.
      boolean inWorkarea = rst.getBoolean("key.boolean.in_workarea");
      if (!inWorkarea) {
         Log.w("WorkConfig", "EMM APP not allowed in personal area");
         return null;
      }

      String password = rst.getString("key.string.lock_password", "");
      int maxWrongTimes = rst.getInt("key.int.max_unlock_wrong_times", 5);
      int unlockWrongTimes = rst.getInt("key.int.unlock_wrong_times", 0);

      return new LockInfo(password, maxWrongTimes, unlockWrongTimes);
   }

   /**
    * No URL check: any reply from an aWork provider is used, and a failed query falls back to
    * LockSettings.DEFAULT.
    */
   public LockSettings getLockSettings() {
      Bundle result = queryConfig("get_lock_info");

      if (result == null) {
         return LockSettings.DEFAULT;
      }

      return new LockSettings(result);
   }

   /**
    * Three outcomes: null on URL mismatch, empty string when the query fails or the key is
    * missing, otherwise aWork's id.
    */
   public String getTwfId() {
      Bundle workVpnUrls = getAllVpnUrls();
      if (!isVpnUrlMatched(workVpnUrls)) {
         return null;
      }

      Bundle twf = queryConfig("get_twf_id");
      if (twf == null) {
         Log.e("WorkConfig", "get twfid fail");
         return "";
      }
      return twf.getString("key.string.twf_id", "");
   }

   /**
    * Results are only logged; callers get no indication of failure.
    */
   public void incUnlockWrongTimes() {
      Bundle workVpnUrls = getAllVpnUrls();
      if (!isVpnUrlMatched(workVpnUrls)) {
         return;
      }

      Bundle result = queryConfig("inc_unlock_wrong_times");
      if (result == null) {
         Log.e("WorkConfig", "unknown error");
         return;
      }
      
      // getInt returns 0 for a missing key, so a reply without a result code reads as success; the
      // same holds in resetUnlockWrongTimes.
      int code = result.getInt("key.int.result");
      if (code != 0) {
         Log.e("WorkConfig", "error code:%d", code);
      }
   }
   
   public void resetUnlockWrongTimes() {
      Bundle workVpnUrls = getAllVpnUrls();
      if (!isVpnUrlMatched(workVpnUrls)) {
         return;
      }

      Bundle result = queryConfig("reset_unlock_wrong_times");
      if (result == null) {
         Log.e("WorkConfig", "unknown error");
         return;
      }
      
      int code = result.getInt("key.int.result");
      if (code != 0) {
         Log.e("WorkConfig", "error code:%d", code);
      }
   }

   /**
    * While the local lastHiddenTime is within the timeout no provider call is made. Once it is
    * older, it is replaced with aWork's value, which may be more recent, and the check repeats. If
    * aWork cannot be read the value becomes 0, so the result is true.
    */
   public boolean isHiddenTooLong() {
      long now = System.currentTimeMillis();
      if (now - lastHiddenTime > LockConfig.HIDDEN_TIMEOUT_MS) {
         lastHiddenTime = getLastHiddenTime();
      }
      return now - lastHiddenTime > LockConfig.HIDDEN_TIMEOUT_MS;
   }
   
   /**
    * Returns 0 on URL mismatch, failed query or missing key, which isHiddenTooLong treats as
    * hidden long ago.
    */
   private long getLastHiddenTime() {
      Bundle workVpnUrls = getAllVpnUrls();
      if (!isVpnUrlMatched(workVpnUrls)) {
         return 0;
      }
      
      Bundle result = queryConfig("get_last_hidden_time");
      if (result == null) {
         Log.e("WorkConfig", "unknown error");
         return 0;
      }
      
      return result.getLong("key.long.last_hidden_time", 0L);
   }

   public void updateLastHiddenTime() {
      // Set before the provider call so the local check in isHiddenTooLong works even when aWork
      // is unreachable or the URLs differ.
      lastHiddenTime = System.currentTimeMillis();
      
      Bundle workVpnUrls = getAllVpnUrls();
      if (!isVpnUrlMatched(workVpnUrls)) {
         return;
      }

      Bundle result = queryConfig("update_last_hidden_time");
      if (result == null) {
         Log.e("WorkConfig", "unknown error");
         return;
      }
      
      int code = result.getInt("key.int.result");
      if (code != 0) {
         Log.e("WorkConfig", "error code: " + code);
      }
   }

   /**
    * Like requestPatternLock, the reply is discarded and no URL check is made.
    */
   public void clearLockPassword() {
      queryConfig("clear_lock_password");
   }

   public void requestPatternLock() {
      queryConfig("request_pattern_lock");
   }

   /**
    * Sends the entered password to aWork for checking; a null reply counts as failure.
    */
   public boolean tryUnlockPattern(String password) {
      Bundle b = new Bundle();
      b.putString("key.string.lock_password", password);
      Bundle result = callProvider("try_unlock_pattern", null, b);
      if (result == null) {
         return false;
      }
      
      // Default -1 makes a reply without a result code a failure, unlike the counter calls where a
      // missing code reads as 0.
      int code = result.getInt("key.int.result", -1);
      return code == 0;
   }

   private Bundle queryConfig(String method) {
      return callProvider(method, null, null);
   }

   /**
    * The authority is resolved first and the call proceeds only when an aWork package owns it, so
    * the plugin's URL and user are not sent to another package's provider. Any exception while
    * resolving or calling yields null, which callers treat as failure or ignore.
    */
   private Bundle callProvider(String method, String arg, Bundle bundle) {
      if (appContext == null) {
         Log.e("WorkConfig", "try get config before init config");
         return null;
      }
      try {
         Uri uri = Uri.parse("content://com.garsadex.vpn.client.authinfo");
         ProviderInfo provider = appContext.getPackageManager()
               .resolveContentProvider(uri.getAuthority(), 0);
         if (provider == null || !isAWorkPackage(provider.packageName)) {
            Log.e("WorkConfig", "config provider not from aWork");
            return null;
         }
         ContentResolver cr = appContext.getContentResolver();

         // A caller's bundle is reused and gets the extra keys added to it.
         if (bundle == null) {
            bundle = new Bundle();
         }

         PluginConfig config = InjectManager.getInstance()
               .getPluginConfig();
         // Every call carries version values and the plugin's configured VPN URL and user
         // alongside any caller data.
         bundle.putString("key.int.author.version",
               String.valueOf(2));
         bundle.putString("key.string.input_vpn_url",
               config.vpnUrl);
         bundle.putString("key.string.vpn_user",
               config.vpnUser);
         bundle.putInt("key.int.easyapp.version", 2);

         return cr.call(uri, method, arg, bundle);
      } catch (Exception e) {
         Log.e("WorkConfig", "get config fail");
         return null;
      }
   }

   /**
    * Same two package names PullAWorkManager.isAWorkInstalled accepts.
    */
   private static boolean isAWorkPackage(String pkgname) {
      return TextUtils.equals("com.garsadex.vpn.client.awork", pkgname)
            || TextUtils.equals("com.garsadex.vpn.client.awork.std", pkgname);
   }
}
