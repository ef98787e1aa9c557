package com.garsadex.work;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

public class PullAWorkManager {

    PullCallback callback;
    private PullAWorkReceiver receiver = null;
    private boolean registered = false;
    private String awork = "";
    boolean pulled = false;
    
    PullAWorkManager() {
        
    }

    /**
     * Obtain the instance of PullAWorkManager
     * 
     * @return pull a work instance
     */
    public static PullAWorkManager getInstance() {
        return PullAWorkManagerHolder.instance;
    }
    
    /**
     * Check if pulled a work
     * 
     * @return true if pulled a work from background, otherwise false
     */
    public boolean isPulled() {
        return pulled;
    }

    /**
     * Check if aWork is installed
     * 
     * @param context context
     * @return true if aWork is installed in the same terminal
     */
    public boolean isAWorkInstalled(Context context) {
        Intent intent = new Intent("com.garsadex.action.ACTION_PULL_AWORK");
        PackageManager pkgman = context.getPackageManager();
        List<ResolveInfo> activities =
                pkgman.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : activities) {
            String pkgname = info.activityInfo.packageName;
            if (TextUtils.equals("com.garsadex.vpn.client.awork.AWorkActivity", info.activityInfo.name)
                    && (TextUtils.equals("com.garsadex.vpn.client.awork", pkgname)
                    || TextUtils.equals("com.garsadex.vpn.client.awork.std", pkgname))){
                this.awork = pkgname;
                return true;
            }
        }
        return false;
    }

    /**
     * Pull a work in background
     * @param context context
     */
    public void pullAWork(Context context) {
        Intent intent = new Intent("com.garsadex.action.ACTION_PULL_AWORK");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }
    
    /**
     * Register receiver to receive Pull method from aWork
     * 
     * @param context context
     */
    public void register(Context context) {
        if (receiver == null && !registered) {
            receiver = new PullAWorkReceiver(this);
            IntentFilter filter = new IntentFilter("com.garsadex.action.ACTION_AWORK_STARTED");
            context.getApplicationContext().registerReceiver(receiver, filter);
            registered = true;
        }
    }
    
    /**
     * Unregister receiver for pull broadcast
     * 
     * @param context context
     */
    public void unregister(Context context) {
        if (receiver != null && registered) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
            registered = false;
        }
    }
    
    public void setCallback(PullCallback callback) {
        this.callback = callback;
    }
}
