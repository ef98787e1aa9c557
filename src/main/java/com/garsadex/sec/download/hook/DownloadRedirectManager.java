/*
 * Watches for completed downloads and, for each one, passes the downloaded file's path to
 * CryptoFilesManager and may request a media scan. create installs two hooks, one on receiver
 * registration and one on the main thread's message handler, and both lead to
 * handleDownloadComplete. The download is looked up by its id in DownloadManager, and
 * RedirectRegistry decides the index to register and whether to scan.
 */
package com.garsadex.sec.download.hook;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.classloaderhook.HookedApplication;
import com.garsadex.classloaderhook.ReflectionHelper;
import com.garsadex.hook.HookUtils;
import com.garsadex.ssl.easyapp.CryptoFilesManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DownloadRedirectManager {
    private DownloadManager downloadManager;
    private Object activities = null;
    private RedirectTable redirectTable;
    MessageReceiveCallback messageHook = null;
    ReceiverProxyHandler receiverHook  = null;

    protected DownloadRedirectManager(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        activities = findActivities();
        redirectTable = new RedirectTable();
    }

    public static DownloadRedirectManager create(Context context) {
        DownloadRedirectManager manager = new DownloadRedirectManager(context);
        // A null return means a hook could not be installed or enabled; the first hook may already
        // be installed by then.
        if (manager.installHooks()) {
            return manager;
        }
        return null;
    }

    private boolean installHooks() {
        try {
            HookUtils.install(new ActivityManagerReceiverHook(this));
            // receiverHook and messageHook are not assigned in this class; if either is still null
            // here, the NullPointerException is caught and installHooks returns false.
            receiverHook.setEnabled(true);

            HookUtils.install(new ActivityThreadHandlerHook(this));
            messageHook.setEnabled(true);
            return true;
        } catch(Exception e) {
            Log.e("CameraRestrictionManager", "installHook failed", e);
            return false;
        }
    }

    private Object findActivities() {
        // activities is still null when the constructor calls this, so the lookup below runs once
        // per manager; a failure leaves it null.
        if (activities != null)
            return activities;

        try { 
            Class<?> at = Class.forName("android.app.ActivityThread");
            Method method = at.getDeclaredMethod("currentActivityThread", new Class[0]);
            method.setAccessible(true);
            Object currentActivityThread = method.invoke(null);
            Field fi = at.getDeclaredField("mActivities");
            fi.setAccessible(true);
            activities = fi.get(currentActivityThread);
        } catch (Exception e) {
            Log.e("CameraRestrictionManager", "getActivityArray failed, e = " + e);
        }

        return activities;
    }

    Intent getReceivedIntent(Object receiveData) {
        Intent intent = null;
        try {
            // Any reflection failure, including receiveData not being a ReceiverData, is logged
            // and gives null.
            Class clss = Class.forName("android.app.ActivityThread$ReceiverData");
            Field field = ReflectionHelper.findField(clss, "intent");
            intent = (Intent) field.get(receiveData);
        } catch (Exception e) {
            Log.e("CameraRestrictionManager", "getRecieveIntent failed, e = " + e);
            intent = null;
        }
        return intent;
    }

    void handleDownloadComplete(Intent intent) {

        // A missing extra gives -1, and any negative id ends the method without a query.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);

        if (downloadId < 0) {
            return;
        }

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor == null) {
                return ;
            }


            // Only the first row is read; a query filtered by one id yields at most one row.
            if (cursor.moveToFirst()) {
                String localFilePath = cursor.getString(cursor.getColumnIndex(
                            DownloadManager.COLUMN_LOCAL_FILENAME));

                if (!TextUtils.isEmpty(localFilePath)) {

                    // For example, download id 42 whose local file is /sdcard/Download/a.pdf and
                    // has no registry entry registers index 0, creates /sdcard/Download if it is
                    // absent, and then passes the path to redirectFilepath.
                    RedirectEntry entry = RedirectRegistry.lookup(localFilePath);
                    int registerIndex = entry != null ? entry.index : 0;
                    RedirectRegistry.register(registerIndex);

                    boolean mediaScan = RedirectRegistry.needsMediaScan(registerIndex );

                    Log.i("CameraRestrictionManager", "download pathname is: " + localFilePath);

                    // A missing parent folder is created first; a failed mkdirs is only logged,
                    // and redirectFilepath still runs.
                    File dir = new File(localFilePath).getParentFile();
                    if (!dir.exists()) {
                        Log.i("CameraRestrictionManager", "redirect not exist! mkdir redirect dir: " + dir);
                        boolean success = dir.mkdirs();
                        Log.i("CameraRestrictionManager", "redirect not exist! mkdir redirect dir: " + dir + " success=" + success);
                    }
                    CryptoFilesManager.getInstance().redirectFilepath(localFilePath, true);

                    if (mediaScan) {
                        Uri uri = Uri.fromFile(new File(localFilePath));
                        // The scan request is a broadcast with a custom action that carries a file
                        // Uri for the downloaded path, sent from the application's base context.
                        Intent intentMediaScan = new Intent("garsadex.intent.action.MEDIA_SCAN", uri);
                        HookedApplication.getInstance().getBaseContext().sendBroadcast(intentMediaScan);
                        Log.i("CameraRestrictionManager", "SEND Broadcast :" + intentMediaScan);
                    }
                }
            } else {
                Log.w("CameraRestrictionManager", "cursor moveToFirst failed!");
            }
        } finally {
            // The cursor is closed in finally on every path, including the early returns inside
            // the try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
