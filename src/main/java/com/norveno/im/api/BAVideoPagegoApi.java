/*
 * Opens video-related screens: the call screen, after checking the peer's online status and engine
 * init, and the meeting list with or without an isMeeting extra.
 */
package com.norveno.im.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norveno.im.R;
import com.norveno.im.av.controller.BAAVCallActivity;
import com.norveno.im.ui.view.BAMeetingListActivity;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;

public class BAVideoPagegoApi {

    /**
     * Shows a toast and stops when the peer's status is 0 or RENMELIO is not initialised.
     */
    public static void goBAAVCallActivity(Context context, String ID, Boolean isAudioOnly, Boolean isOutCall, int requestCode) {
        if (BAIM.getInstance().getUserStatus(ID) == 0) {
            BAUtil.showToast(context, R.string.im_other_side_not_online);
            return;
        }

        if (!BAVideoApi.getInstance().isRENMELIOInit()) {
            BAUtil.showToast(context, R.string.im_av_sdk_init_failed);
            return;
        }

        // The context is cast to Activity, so a non-Activity context throws ClassCastException;
        // the result returns to the caller's onActivityResult with requestCode.
        Intent intent = new Intent(context, BAAVCallActivity.class);
        intent.putExtra("contactID", ID);
        intent.putExtra("isAudioOnly", isAudioOnly);
        intent.putExtra("isOutCall", isOutCall);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void goBAMeetingListActivity(Context context, Boolean isMeeting){
        Intent intent = new Intent(context, BAMeetingListActivity.class);
        intent.putExtra("isMeeting", isMeeting);
        context.startActivity(intent);
    }

    /**
     * This overload sets no isMeeting extra, so the meeting list receives none.
     */
    public static void goBAMeetingListActivity(Context context){
        context.startActivity(new Intent(context, BAMeetingListActivity.class));
    }

}
