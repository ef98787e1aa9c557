package renmelio.core.listener;

import com.tb.conf.api.struct.CTBUserEx;

/**
 * 用户列表模块回调：由 TBConfModuleSink 从会议引擎转发。
 */
public interface ITBUserListModuleListener {
	CTBUserEx getSelfUserInfo();
	boolean OnMyMicDeviceInsert();
	boolean OnMyMicDeviceRemove();
	boolean OnMySpeakerDeviceInsert();
	boolean OnMySpeakerDeviceRemove();
	boolean OnMyVideoDeviceInsert(byte portType, int portNo);
	boolean OnMyVideoDeviceRemove(byte portType, int portNo);
	boolean onRecvMyWeightChanged(int weight);
	boolean onRecvMyStatusChanged(int status, int reason, int errCode);
	boolean onRecvMyPermissionChanged(int permission);
	boolean OnMyVideoStatusChanged(byte portType, int reason, int devStatus, int devIndex);
	boolean onRecvMyNicknameChanged(String nickName);
	boolean onRecvUserWeightChanged(CTBUserEx ctbUser);
	boolean onRecvUserStatusChanged(CTBUserEx ctbUser, int errCode);
	boolean onRecvUserPermissionChanged(CTBUserEx ctbUser);
	boolean onRecvUserNicknameChanged(CTBUserEx ctbUser);
	boolean OnUserVideoStatusChanged(CTBUserEx ctbUser, byte portType, int event, int param1, int param2);
	boolean OnUserAudioDeviceInsert(CTBUserEx ctbUser);
	boolean OnUserAudioDeviceRemove(CTBUserEx ctbUser);
	boolean OnUserVideoDeviceInsert(CTBUserEx ctbUser, byte portType, int portNo);
	boolean OnUserVideoDeviceRemove(CTBUserEx ctbUser, byte portType, int portNo);
	boolean onRecvModifyHost();
	boolean onRecvModifyPresenter();
	boolean TbConfSink_OnUserJoined(CTBUserEx ctbUser);
	boolean TbConfSink_OnUserLeft(CTBUserEx ctbUser);
	boolean OnBindPstnStatusChanged(CTBUserEx ctbUser, CTBUserEx pstnUser, boolean bBind);
}
