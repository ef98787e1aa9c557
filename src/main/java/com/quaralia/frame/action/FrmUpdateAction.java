/*
 * Checks for a newer app build and offers to download it. updateActionDeal starts a
 * FrmUpdateRequestor, and its result arrives in refresh. If the version string differs from the
 * installed one, a non-cancelable dialog is shown, and its only button starts EpointDownloader
 * writing to the getUpdateFilePath location. With no result, or matching versions, the optional
 * NewestDeal runs instead.
 */
package com.quaralia.frame.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.net.EpointDownloader;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.model.FrmUpdateModel;
import com.quaralia.frame.task.FrmUpdateRequestor;
import com.quaralia.mobileoa.utils.MOABaseInfo;

public class FrmUpdateAction {

    public static String getUpdateUrl() {
        return String.format("%s/mobileconfig/updateclient/%s/update_androidphone.xml",
                MOABaseInfo.getPlatformURL(), MOABaseInfo.getAppGuid());
    }

    public static String getAppVersion() {
        return PhoneUtil.getVersionName(AppUtil.getApplicationContext());
    }

    public static String getUpdateFilePath(String version) {
        // For example, version "2.1" gives <storage path>/update/updateV2.1.apk.
        return AppUtil.getStoragePath() + "/update/updateV" + version + ".apk";
    }

    public static void updateActionDeal(final Activity activity, final NewestDeal newestDeal) {
        FrmUpdateRequestor requestor = new FrmUpdateRequestor();
        requestor.refreshHandler = new BaseRequestor.RefreshHandler() {
            @Override
            public void refresh(final Object result) {
                // A null result is handled the same way as being up to date.
                if (result != null) {
                    FrmUpdateModel updateModel = (FrmUpdateModel) result;
                    // Any difference counts as an update, including a lower server version,
                    // because the strings are only compared for equality.
                    if (!getAppVersion().equals(updateModel.version)) {
                        new AlertDialog.Builder(activity).setTitle("新版本V" + updateModel.version)
                                .setMessage(updateModel.updateinfo)
                                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        new EpointDownloader(activity, updateModel.updateurl, getUpdateFilePath(updateModel.version)).start();
                                    }
                                }).setCancelable(false).create().show();
                    } else if (newestDeal != null) {
                        newestDeal.deal();
                    }
                } else if (newestDeal != null) {
                    newestDeal.deal();
                }
            }
        };
        requestor.start();
    }

    public interface NewestDeal {
        void deal();
    }

    public static String getUpdateAPKURL() {
        return "http://appdown.example/android_phone.apk";
    }
}
