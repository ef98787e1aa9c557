package renmelio.sdk.listener;

import com.tb.conf.api.struct.CTBUserEx;

/**
 * 会议界面回调。
 */
public interface ITBUIConfModuleListener {
	boolean TbConfNotification_OnMeetingCreated(long result, String meetingId, String meetingPassword);
	boolean TbConfNotification_OnMeetingJoined(long result, String meetingInfo, boolean mbReJoin);
	boolean TbConfNotification_OnMeetingLeft(long result, String meetingInfo, boolean bReJoin);
	boolean TbConfNotification_OnUserJoin(CTBUserEx tbuser);
	boolean TbConfNotification_OnUserLeft(CTBUserEx tbuser);
	boolean TbConfNotification_OnUserUpdate(CTBUserEx tbuser);
	boolean TbConfNotification_OnMeetingInfo(String meetingInfo);
}
