package com.dorraria.export;

import android.content.Context;
import com.tb.conf.api.struct.CTBUserEx;

/**
 * 会议界面 SDK 对外回调。
 */
public interface TBConfUISDKListener {
	boolean TbConfKit_OnMeetingCreated(Context context, long meetingID, String topic, String error);
	boolean TbConfKit_OnMeetingJoined(Context context, long meetingID, String userInfo, boolean success);
	boolean TbConfKit_OnMeetingLeft(Context context, long meetingID, String userInfo, boolean success);
	boolean TbConfKit_OnUserJoined(Context context, CTBUserEx userJoin);
	boolean TbConfKit_OnUserUpdate(Context context, CTBUserEx userUpdate);
	boolean TbConfKit_OnUserLeft(Context context, CTBUserEx userLeft);
	boolean TbConfKit_On3rdInvitedViewShowed();
}
