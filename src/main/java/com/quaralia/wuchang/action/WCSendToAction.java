/*
 * Sends the user back to the login activity and carries the pending share or forward content
 * across through intent extras. A private helper looks up this app's launcher activity by name.
 */
package com.quaralia.wuchang.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.quaralia.mobileoa.actys.MOALoginActivity;
import com.bellelin.basdk.data.BAMessage;

import java.util.List;

public class WCSendToAction {
    public static String Extra_Key_SendTo = "SendTo";

    /**
     * Lists every activity that answers MAIN/LAUNCHER and returns the class name of the first one
     * in this app's package. It returns "" when none matches.
     */
    private static String getLauncherName(Context context){
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
        for (int i = 0; i < apps.size(); i++) {
            final ResolveInfo info = apps.get(i);
            if(TextUtils.equals(info.activityInfo.packageName, context.getPackageName())){
                return info.activityInfo.name;
            }
        }
        return "";
    }

    public static void reLogin(Context context, Intent intent, String sendTo) {
        Intent intentLoginActivity = new Intent(context, MOALoginActivity.class);
        // Only one extra is carried over, checked in order data, forwardMsg, sendTo. An intent
        // holding an empty "data" still enters this branch, so no extra is copied, even if
        // forwardMsg is present.
        if (intent.hasExtra("data")) {
            String extraText = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(extraText)) {
                intentLoginActivity.putExtra("data", extraText);
            }
        } else if (intent.hasExtra("forwardMsg")) {
            BAMessage msg = intent.getParcelableExtra("forwardMsg");
            if (msg != null) {
                intentLoginActivity.putExtra("forwardMsg", msg);
            }
        } else if (sendTo != null && !TextUtils.isEmpty(sendTo)) {
            intentLoginActivity.putExtra(Extra_Key_SendTo, sendTo);
        }
        // The context is cast to Activity, so a non-activity context throws ClassCastException.
        // Finishing the activity takes the current screen off the back stack.
        context.startActivity(intentLoginActivity);
        ((Activity)context).finish();
    }


}
