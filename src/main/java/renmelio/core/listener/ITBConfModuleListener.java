package renmelio.core.listener;

import com.tb.conf.api.struct.CTBUserEx;
import com.tb.conf.api.struct.TBSyncInfo;

/**
 * 会议模块回调：由 TBConfModuleSink 从会议引擎转发。
 */
public interface ITBConfModuleListener {
	boolean TbConfSink_OnMeetingJoined(int errCode, boolean rejoin,int failCode);
	boolean TbConfSink_OnMeetingLeft(int errCode, boolean rejoin);
	boolean TbConfSink_OnUserJoined(CTBUserEx user);
	boolean TbConfSink_OnUserLeft(CTBUserEx user, boolean normalLeave);
	boolean TbConfSink_OnMyKickoutByHost();
	boolean OnMyAudioEnabled();
	boolean OnMyAudioDisabled();
	boolean OnMyVideoEnabled(byte videoType, int adapter);
	boolean OnMyVideoDisabled(byte videoType, int adapter);
	boolean TbConfSink_OnMyStatusChanged(int oldStatus, int newStatus);
	boolean TbConfSink_OnMyPermissionChanged(int oldPer, int newPer);
	boolean OnMyVideoStatusChanged(byte videoType, int adapter,int oldStatus, int newStatus);
	boolean OnUserUpdate(CTBUserEx user);
	boolean OnUserVideoEnabled(CTBUserEx user, byte videoType, int adapter);
	boolean OnUserVideoDisabled(CTBUserEx user, byte videoType, int adapter,boolean isActiveClose);
	boolean TbConfSink_OnRecvModifyHost(short oldUid, short newUid);
	boolean TbConfSink_OnRecvModifyPresenter(short oldUid, short newUid);
	boolean OnRecvModifyGlobalControl(int oldControl, int newControl);
	boolean OnRecvConfSynchrChanged();
	boolean TbConfSink_OnSyncInfoChanged(TBSyncInfo newSync,TBSyncInfo oldSync);
}
