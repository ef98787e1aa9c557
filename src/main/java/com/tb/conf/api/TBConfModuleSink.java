/*
 * Routes conference callbacks to up to six optional listeners, one each for conference,
 * annotation, video, education, audio and user-list events, every one installed through its own
 * setter and left null until then. Most event methods check the matching listener, pass the
 * arguments through and return its boolean, or false when it is absent; many others return a fixed
 * value without calling anything. Local-user changes go to the user-list listener first, then the
 * conference listener gets OnUserUpdate with the refreshed getSelfUserInfo(), so it sees the new
 * state. The manager from setConfApi is used only by the presenter-change event, which needs it to
 * be non-null.
 */
package com.tb.conf.api;

import com.tb.conf.api.struct.CTBUserEx;
import com.tb.conf.api.struct.TBSyncInfo;
import com.tb.conf.api.struct.ant.CAntBgPicInfo;
import com.tb.conf.api.struct.ant.CAntWBBgPicInfo;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;
import com.tb.conf.api.struct.video.ScreenProperty;
import com.tb.conf.api.struct.video.TBConfPrimaryVideoInfo;

import renmelio.core.confcontrol.ConfApi;
import renmelio.core.listener.ITBAntModuleListener;
import renmelio.core.listener.ITBAudioModuleListener;
import renmelio.core.listener.ITBConfModuleListener;
import renmelio.core.listener.ITBEDUModuleListener;
import renmelio.core.listener.ITBUserListModuleListener;
import renmelio.core.listener.ITBVideoModuleListener;

/**
 * Every listener and the manager start as null, and any method may run before its setter, so each
 * forwarding call sits behind a null check.
 */
public class TBConfModuleSink {

	/**
	 * Receives conference-wide events, and OnUserUpdate after most user changes.
	 */
	private ITBConfModuleListener mlistenerConf = null;
	private ITBAntModuleListener mlistenerAnt = null;
	private ITBVideoModuleListener mlistenerVideo = null;
	private ITBEDUModuleListener mlistenerEDU = null;
	private ITBAudioModuleListener mlistenerAudio = null;
	/**
	 * Supplies the local user's info through getSelfUserInfo(), which the conference listener then
	 * gets after each local-user change.
	 */
	private ITBUserListModuleListener mlistenerUser = null;
	/**
	 * Read without a null check in TbConfSink_OnRecvModifyPresenter.
	 */
	private TBConfMgr mTbConfMgr = null;
	
	/**
	 * A null ConfApi clears the manager rather than keeping the old one.
	 */
	public void setConfApi(ConfApi confApi){
		if(confApi == null){
			mTbConfMgr = null;
			return;
		}
		
		mTbConfMgr = confApi.getTbConfMgr();
	}
	
	/**
	 * Each setter replaces the previous listener; passing null turns that group of events off.
	 */
	public void setConfSink(ITBConfModuleListener listener){
		mlistenerConf = listener;
	}
	
	public void setAntSink(ITBAntModuleListener listener){
		mlistenerAnt = listener;
	}
	
	public void setEDUSink(ITBEDUModuleListener listener){
		mlistenerEDU = listener;
	}
	
	public void setVideoSink(ITBVideoModuleListener listener){
		mlistenerVideo = listener;
	}
	
	public void setAudioSink(ITBAudioModuleListener listener){
		mlistenerAudio = listener;
	}
	
	public void setUserEventSink(ITBUserListModuleListener listener){
		mlistenerUser = listener;
	}
	
	

	
	/**
	 * The result comes from the audio listener, or false when none is set.
	 */
	public boolean TbConfSink_OnMeetingRecordAudioPort(int nAudioRecordRtpPort)
	{
		if(mlistenerAudio != null)
			return mlistenerAudio.TbConfSink_OnMeetingRecordAudioPort(nAudioRecordRtpPort);
		
		return false;
	}
	
    public  final boolean TbConfSink_OnMeetingJoined(int nConfID,boolean nAudioID, int nVideoID) {
    	if(mlistenerConf != null)
    		return mlistenerConf.TbConfSink_OnMeetingJoined(nConfID, nAudioID, nVideoID);
    
    	return false;    	
    }
	
	public final boolean TbConfSink_OnMeetingLeft(int nConfID, boolean bNormal) {
		if(mlistenerConf != null)
    		return mlistenerConf.TbConfSink_OnMeetingLeft(nConfID,bNormal);
    
    	return false;    	
    }
	
	/**
	 * The user-list listener's result is discarded; the returned value comes only from the
	 * conference listener, so a user-list listener alone yields false.
	 */
	public final boolean TbConfSink_OnUserJoined(CTBUserEx user) {
		if(mlistenerUser != null)
			mlistenerUser.TbConfSink_OnUserJoined(user);
		
		if(mlistenerConf != null)
    		return mlistenerConf.TbConfSink_OnUserJoined(user);
    
    	return false;    	
    }
	
	/**
	 * Answers false without notifying any listener.
	 */
	public final boolean TbConfSink_OnUserJoinedCompleted(CTBUserEx user) {
		return false;
    }
		  
	
	/**
	 * The user-list listener gets only the user; the bNormal flag reaches only the conference
	 * listener.
	 */
	public final boolean TbConfSink_OnUserLeft(CTBUserEx user, boolean bNormal) {
		if(mlistenerUser != null)
			mlistenerUser.TbConfSink_OnUserLeft(user);
		
		if(mlistenerConf != null)
			return mlistenerConf.TbConfSink_OnUserLeft(user, bNormal);
		
		return false;    	
    }
	
	public final boolean TbConfSink_OnMyKickoutByHost(){
		if(mlistenerConf != null)
			return mlistenerConf.TbConfSink_OnMyKickoutByHost();
		
		return false; 
	}
	
	public final boolean TbConfSink_OnMyAudioReqRejectByHost(int nReqId){
		if(mlistenerAudio != null)
			return mlistenerAudio.TbConfSink_OnMyAudioReqRejectByHost(nReqId);
		
		return false; 
	}
	
	/**
	 * The property type, property id and request id are passed through unchanged.
	 */
	public final boolean TbConfSink_OnMyVideoReqRejectByHost(byte nRropertyType, int nPropertyId, int nReqId){
		if(mlistenerVideo != null)
			return mlistenerVideo.TbConfSink_OnMyVideoReqRejectByHost(nRropertyType,nPropertyId, nReqId);
		
		return false; 
	}
	
	/**
	 * This and the next few callbacks ignore their arguments and answer false.
	 */
	public boolean TbConfSink_OnRecvMsgData(byte[] pData, short nPropertyId){
		
		return false;
	}
	
	public boolean TbConfSink_OnRecvChatData(byte[] pData, short nPropertyId){
		
		return false;
	}

	
	public boolean TbConfSink_OnUserAudioReqRejectByHost(CTBUserEx user, int nReqId){
		
		return false;
	}
	
	public boolean TbConfSink_OnUserVideoReqRejectByHost(CTBUserEx user, int nRropertyType, int nReqId){
		
		return false;
	}
	
	public boolean TbConfSink_OnRecvServerTimeOut(int nTime){
		
		return false;
	}
	
	public boolean TbConfSink_OnRecvDbQueryResult(int nSeqId, String szResultInfo) {
		
		return false;
	}

	/**
	 * The four local enable and disable callbacks go only to the conference listener, which
	 * decides the result.
	 */
	public boolean OnMyAudioEnabled() {
		if(mlistenerConf != null)
			return mlistenerConf.OnMyAudioEnabled();
		
		return false;
	}

	public boolean OnMyAudioDisabled() {
		if(mlistenerConf != null)
			return mlistenerConf.OnMyAudioDisabled();
		
		return false;
	}

	public boolean OnMyVideoEnabled(byte type, int id) {
		if(mlistenerConf != null)
			return mlistenerConf.OnMyVideoEnabled(type, id);
		
		return false;
	}

	public boolean OnMyVideoDisabled(byte type, int id) {
		if(mlistenerConf != null)
			return mlistenerConf.OnMyVideoDisabled(type, id);
		
		return false;
	}

	/**
	 * Both listeners must be set; if either is null, neither is called. The result is false in
	 * every case.
	 */
	public boolean OnMyMicDeviceInsert() {
		if(mlistenerUser != null && mlistenerConf != null)
		{
			mlistenerUser.OnMyMicDeviceInsert();
			mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
		}
		
		return false;
	}

	public boolean OnMyMicDeviceRemove() {
		if(mlistenerUser != null && mlistenerConf != null)
		{
			mlistenerUser.OnMyMicDeviceRemove();
			mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
		}
		
		return false;
	}

	/**
	 * Unlike the other local device handlers, the user-list listener is told even when no
	 * conference listener is set.
	 */
	public boolean OnMySpeakerDeviceInsert() {
		if(mlistenerUser != null)
		{
			mlistenerUser.OnMySpeakerDeviceInsert();
		}
		
		if(mlistenerConf != null && mlistenerUser != null)
		{
			mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
		}
		
		return false;
	}

	public boolean OnMySpeakerDeviceRemove() {
		if(mlistenerUser != null && mlistenerConf != null)
		{
			mlistenerUser.OnMySpeakerDeviceRemove();
			mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
		}
		
		return false;
	}

	/**
	 * The device type and id reach only the user-list listener; the conference listener just gets
	 * the refreshed self info.
	 */
	public boolean OnMyVideoDeviceInsert(byte type, int id) {
		
		if(mlistenerUser != null && mlistenerConf != null)
		{
			mlistenerUser.OnMyVideoDeviceInsert(type,id);
			mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
		}
		
		
		return false;
	}

	public boolean OnMyVideoDeviceRemove(byte type, int id) {
		
		if(mlistenerUser != null && mlistenerConf != null)
		{
			mlistenerUser.OnMyVideoDeviceRemove(type,id);
			mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
		}
		
		return false;
	}

	/**
	 * XOR is nonzero only when the two weights differ, e.g. 3 and 5 give 6 and the listeners run,
	 * while 3 and 3 give 0 and nothing is sent. Both listeners are required.
	 */
	public boolean OnMyWeightChanged(int oldWeight, int newWeight) {
		
		if( (oldWeight ^newWeight)!= 0 )
		{
			if(mlistenerUser != null && mlistenerConf != null)
			{
				mlistenerUser.onRecvMyWeightChanged(newWeight);
				mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
			}
		}
		
		return false;
	}

	/**
	 * On a real change, the user-list listener records it first, then the conference listener gets
	 * the refreshed self info before the status-change callback itself. The result is false
	 * whatever the listeners return.
	 */
	public final boolean TbConfSink_OnMyStatusChanged(int nOldStatus, int nNewStatus, int nPropertyNum) {
		
		if( (nNewStatus ^ nOldStatus)!= 0 )
		{
			if(mlistenerUser != null)
			{
				mlistenerUser.onRecvMyStatusChanged(nOldStatus, nNewStatus,nPropertyNum);
				
				
			}
			
			if(mlistenerConf != null)
			{
				if(mlistenerUser != null)
					mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
				mlistenerConf.TbConfSink_OnMyStatusChanged(nOldStatus, nNewStatus);
			}
				
		}
		
		return false;
	}

	/**
	 * The user-list listener gets only the new permission; the conference listener gets both old
	 * and new, after OnUserUpdate.
	 */
	public final boolean TbConfSink_OnMyPermissionChanged(int nOldPermission, int nNwePermission) {
		
		if( (nNwePermission ^ nOldPermission)!= 0 )
		{
			if(mlistenerUser != null)
			{
				mlistenerUser.onRecvMyPermissionChanged(nNwePermission);
			}
			
			if(mlistenerConf != null)
			{
				if(mlistenerUser != null)
					mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
				mlistenerConf.TbConfSink_OnMyPermissionChanged(nOldPermission, nNwePermission);
			}
			
		}
		
			
		return false;
	}

	/**
	 * The same-value check guards only the user-list update and self-info refresh; the conference
	 * listener's OnMyVideoStatusChanged runs and supplies the result even when old and new status
	 * are equal.
	 */
	public boolean OnMyVideoStatusChanged(byte type, int id, int oldStatus, int newStatus) {
		
		if( (newStatus ^ oldStatus)!= 0 )
		{
			if(mlistenerUser != null )
			{
				mlistenerUser.OnMyVideoStatusChanged(type, id, oldStatus, newStatus);
			}
			
			if(mlistenerConf != null && mlistenerUser != null)
			{
				mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
			}
			
		}
		
		if(mlistenerConf != null)
			return mlistenerConf.OnMyVideoStatusChanged(type, id, oldStatus, newStatus);
		
		return false;
	}

	/**
	 * No old value is compared here, so every call updates the nickname and refreshes the
	 * conference listener's self info.
	 */
	public final boolean TbConfSink_OnMyDisplayNameChanged(String nickName) {
		if(mlistenerUser != null)
		{
			mlistenerUser.onRecvMyNicknameChanged(nickName);
		}

		if(mlistenerConf != null && mlistenerUser != null)
		{
			mlistenerConf.OnUserUpdate(mlistenerUser.getSelfUserInfo());
		}
			
		
		return false;
	}

	/**
	 * For other users the event's own user object goes to OnUserUpdate, so the user-list listener
	 * is not required. The flag is not passed on.
	 */
	public boolean OnUserWeightChanged(CTBUserEx user, byte flag) {
		if(mlistenerUser != null)
		{
			mlistenerUser.onRecvUserWeightChanged(user);
		}

		if(mlistenerConf != null)
		{
			mlistenerConf.OnUserUpdate(user);
		}
			
		
		return false;
	}

	/**
	 * The flag reaches only the user-list listener; the conference listener gets just the user.
	 */
	public boolean OnUserStatusChanged(CTBUserEx user, int flag) {
		if(mlistenerUser != null)
		{
			mlistenerUser.onRecvUserStatusChanged(user, flag);
		}

		if(mlistenerConf != null)
		{
			mlistenerConf.OnUserUpdate(user);
		}
			
		
		return false;
	}

	public boolean OnUserPermissionChanged(CTBUserEx user, int flag) {
		if(mlistenerUser != null)
		{
			mlistenerUser.onRecvUserPermissionChanged(user);
		}

		if(mlistenerConf != null)
		{
			mlistenerConf.OnUserUpdate(user);
		}
			
		
		return false;
	}

	public boolean OnUserNicknameChanged(CTBUserEx user) {
		if(mlistenerUser != null)
		{
			mlistenerUser.onRecvUserNicknameChanged(user);
		}

		if(mlistenerConf != null)
		{
			mlistenerConf.OnUserUpdate(user);
		}
			
		
		return false;
	}

	/**
	 * Here the conference update comes before the video listener, the reverse of the other user
	 * handlers.
	 */
	public boolean OnUserVideoNameChanged(CTBUserEx user, int flag) {
		
		if(mlistenerConf != null)
		{
			mlistenerConf.OnUserUpdate(user);
		}
		
		if(mlistenerVideo != null)
		{
			mlistenerVideo.OnUserVideoNameChanged(user, flag);
		}
		
		return false;
	}

	/**
	 * Type, id and both statuses go to the user-list listener without a same-value check; the
	 * conference listener then gets the user.
	 */
	public boolean OnUserVideoStatusChanged(CTBUserEx user, byte type, int id, int oldStatus, int newStatus) {
		
		if(mlistenerUser != null)
		{
			mlistenerUser.OnUserVideoStatusChanged(user, type, id, oldStatus, newStatus);
		}

		if(mlistenerConf != null)
		{
			mlistenerConf.OnUserUpdate(user);
		}
		return false;
	}

	public boolean OnUserAudioEnabled(CTBUserEx user) {
		return false;
	}

	/**
	 * Both branches answer false, so bHost has no effect on the result.
	 */
	public boolean OnUserAudioDisabled(CTBUserEx user, boolean bHost) {
		if(bHost)
		{
			return false;
		}
		return false;
	}

	public boolean OnUserVideoEnabled(CTBUserEx user, byte type, int id) {
		
		if(mlistenerConf != null)
			return mlistenerConf.OnUserVideoEnabled(user, type, id);
		
		return false;
	}

	/**
	 * bHost is passed to the conference listener, which supplies the result.
	 */
	public boolean OnUserVideoDisabled(CTBUserEx user, byte type, int id, boolean bHost) {
		
		if(mlistenerConf != null)
			return mlistenerConf.OnUserVideoDisabled(user, type, id, bHost);

		
		return false;
	}

	/**
	 * The user-list listener records the device change first, then the conference listener gets
	 * OnUserUpdate for the user.
	 */
	public boolean OnUserAudioDeviceInsert(CTBUserEx user) {
		
		if(mlistenerUser != null)
		{
			mlistenerUser.OnUserAudioDeviceInsert(user);
		}

		if(mlistenerConf != null)
		{
			mlistenerConf.OnUserUpdate(user);
		}
		return false;
	}

	public boolean OnUserAudioDeviceRemove(CTBUserEx user) {
		
		if(mlistenerUser != null)
		{
			mlistenerUser.OnUserAudioDeviceRemove(user);
		}

		if(mlistenerConf != null)
		{
			mlistenerConf.OnUserUpdate(user);
		}
		return false;
	}

	public boolean OnUserVideoDeviceInsert(CTBUserEx user, byte type, int id) {
		
		if(mlistenerUser != null)
		{
			mlistenerUser.OnUserVideoDeviceInsert(user, type, id);
		}

		if(mlistenerConf != null)
		{
			mlistenerConf.OnUserUpdate(user);
		}
		return false;
	}

	/**
	 * The type and id reach only the user-list listener.
	 */
	public boolean OnUserVideoDeviceRemove(CTBUserEx user, byte type, int id) {
		if(mlistenerUser != null)
		{
			mlistenerUser.OnUserVideoDeviceRemove(user, type, id);
		}

		if(mlistenerConf != null)
		{
			mlistenerConf.OnUserUpdate(user);
		}
		return false;
	}

	public boolean OnUserPrimaryVideoChanged(CTBUserEx user) {
		return false;
	}

	/**
	 * Only the user-list listener takes part and its answer is returned.
	 */
	public boolean OnBindPstnStatusChanged(CTBUserEx user, CTBUserEx bindUser, boolean bBinded) {
		if(mlistenerUser != null)
			return mlistenerUser.OnBindPstnStatusChanged(user, bindUser, bBinded);
		
		return false;
	}

	/**
	 * The user-list listener is told with no arguments; the old and new host ids and the result
	 * come from the conference listener.
	 */
	public final boolean TbConfSink_OnRecvModifyHost(short oldHost, short newHost) {
		
		if(mlistenerUser != null)
		{
			mlistenerUser.onRecvModifyHost();
		}

		if(mlistenerConf != null)
		{
			return mlistenerConf.TbConfSink_OnRecvModifyHost(oldHost, newHost);
		}
		
		
		return false;
		
	}

	/**
	 * Steps run in order: user-list listener, then the hand-lowering through the manager, then the
	 * conference listener, whose answer is returned. The manager is used without a null check, so
	 * setConfApi must have been given a non-null ConfApi first.
	 */
	public final boolean TbConfSink_OnRecvModifyPresenter(short oldPresenter, short newPresenter) {
		
		if(mlistenerUser != null)
		{
			mlistenerUser.onRecvModifyPresenter();
		}
		
		// a new presenter no longer needs a raised hand
		if(mTbConfMgr.ConfIsSelfPresenter()){
			// Runs only when the manager reports the local user as the presenter.
			mTbConfMgr.ConfHandsDown();
		}

		if(mlistenerConf != null)
		{
			return mlistenerConf.TbConfSink_OnRecvModifyPresenter(oldPresenter,newPresenter);
		}
		
		return false;
	}

	/**
	 * This and the next three callbacks answer false without notifying any listener.
	 */
	public boolean OnRecvModifyActiveModule(TBSyncInfo activeModule, boolean ownAudio, boolean ownVideo) {
		return false;
	}

	public boolean OnRecvModifyConfPrimaryVideoInfo(TBConfPrimaryVideoInfo oldVideoInfo, TBConfPrimaryVideoInfo newVideoInfo) {
		return false;
	}

	public final boolean TbConfSink_OnRecvModifyGlobalPermission(int oldPermission, int newPermission) {
		return false;
	}

	public boolean OnRecvModifyGlobalRoleWeight() {
		return false;
	}

	/**
	 * Control type and flag go unchanged to the conference listener.
	 */
	public boolean OnRecvModifyGlobalControl(int nControlType, int nControlFlag) {
		if(mlistenerConf != null)
			return mlistenerConf.OnRecvModifyGlobalControl(nControlType, nControlFlag);
	
		return false;
	}

	public boolean OnRecvConfSynchrChanged() {
		
		if(mlistenerConf != null)
		return mlistenerConf.OnRecvConfSynchrChanged();
	
		return false;
	}

	/**
	 * Both sync snapshots go to the conference listener, which decides the result.
	 */
	public boolean TbConfSink_OnSyncInfoChanged(TBSyncInfo oldSyncInfo, TBSyncInfo newSyncInfo) {
		
		if(mlistenerConf != null)
		return mlistenerConf.TbConfSink_OnSyncInfoChanged(oldSyncInfo, newSyncInfo);
	
		return false;
	}
	
    public final boolean TbConfSink_OnRecvHostHandclap()
    {
    	return false;
    }

	/**
	 * Audio status for one user id goes to the audio listener.
	 */
	public boolean TbConfMobileMediaEv_OnConfAudioStatusChanged(short uUserId, boolean isReceiveAudioData) {
		
		if(mlistenerAudio != null)
			return mlistenerAudio.TbConfMobileMediaEv_OnConfAudioStatusChanged(uUserId, isReceiveAudioData);
			
		return false;
	}

	/**
	 * The audio byte and timestamp are not used.
	 */
	public boolean TbConfMobileMediaEv_OnConfAudioDataRecv(byte uAudioByte, int nTimstamp) {
		return false;
	}

	/**
	 * All four subscription fields go unchanged to the video listener.
	 */
	public boolean TbConfMobileMediaEv_OnRecvSubVideoResult(short uStreamID, int uMasterSubID, byte uMsgType, int uAliasID) {
		
		if(mlistenerVideo != null)
			return mlistenerVideo.TbConfMobileMediaEv_OnRecvSubVideoResult(uStreamID, uMasterSubID, uMsgType,uAliasID);
		
		return false;		
	}

	public boolean TbConfMobileMediaEv_OnVideoSend(short uStreamID, int uVideoID, boolean bStart) {
		if(mlistenerVideo != null)
			return mlistenerVideo.TbConfMobileMediaEv_OnVideoSend(uStreamID,uVideoID,bStart);
		
		return false;
	}
	
	/**
	 * This and the following stubs up to OnMyFollowStatusChanged answer false and call nothing.
	 */
	public boolean OnRecVideoSynchr(ScreenProperty screenProperty){
		return false;
	}

	public boolean OnRemoteAudioDataAcceptByMe() {
		return false;
	}

	public boolean OnRemoteAudioDataRejectByMe() {
		return false;
	}

	public boolean OnUserVideoDataAcceptByMe(CTBUserEx user, int id) {
		return false;
	}

	public boolean OnUserVideoDataRejectByMe(CTBUserEx user, int id) {
		return false;
	}

	public boolean TbConfMobileMediaEv_OnConfPrimaryVideoChanged(boolean isHavePrimaryVideo, short uUserId, int uVideoId, String pDispName) {
		return false;
	}

	public boolean TbConfMobileMediaEv_OnConfPrimaryVideoDataRecv(boolean isHavePrimaryVideo) {
		return false;
	}

	public boolean OnMyVideoHostSubscribe(int videoId) {
		return false;
	}

	public boolean OnMyVideoHostUnsubscribe(int videoId) {
		return false;
	}

	public boolean OnUserVideoHostSubscribe(CTBUserEx pUser, byte type, int videoId) {
		return false;
	}

	public boolean OnUserVideoHostUnsubscribe(CTBUserEx pUser, byte type,int videoId) {
		return false;
	}

	public boolean OnBeforeModifyHost(short oldHost, short newHost) {
		return false;
	}

	public boolean OnBeforeModifyPresenter(short oldPresenter, short newPresneter) {
		return false;
	}

	public boolean OnMyFollowStatusChanged(boolean oldFollow, boolean newFollow) {
		return false;
	}

	/**
	 * The only method that returns true without consulting a listener.
	 */
	public boolean OnMyPrimaryVideoChanged() {
		return true;
	}

	/**
	 * Poll status goes to the video listener, whose answer is returned.
	 */
	public boolean TbConfMobileMediaEv_OnHostVideoPollStatus(boolean isHostVideoPoll) {
		if(mlistenerVideo != null)
			return mlistenerVideo.TbConfMobileMediaEv_OnHostVideoPollStatus(isHostVideoPoll);
		
		return false;
	}

	/**
	 * User id, display name and new down bitrate go unchanged to the video listener.
	 */
	public boolean TbConfMobileMediaEv_OnCheckDownBitrateChange(int uUserId, String pDisplayName, int newDownBitRate) {
		if(mlistenerVideo != null)
			return mlistenerVideo.TbConfMobileMediaEv_OnCheckDownBitrateChange(uUserId, pDisplayName, newDownBitRate);
		
		return false;
	}

	/**
	 * The three up-bitrate values go unchanged to the video listener.
	 */
	public boolean TbConfMobileMediaEv_OnCheckUpBitrateChange(int uOldUpBit, int nLastResetBps, int nInitBps) {
		if(mlistenerVideo != null)
			return mlistenerVideo.TbConfMobileMediaEv_OnCheckUpBitrateChange(uOldUpBit, nLastResetBps, nInitBps);
		
		return false;
	}

	/**
	 * Video collection add, remove and down-stream alerts are not forwarded and answer false.
	 */
	public boolean TbConfMobileMediaEv_OnConfVideoCollectionItemAdd(short uUserId, int uVideoId, byte nPropertyType, String pDispName, int nVideoFramerate,boolean isHD) {
		
		return false;
	}

	public boolean TbConfMobileMediaEv_OnConfVideoCollectionItemRemove(short uUserId, int uVideoId, byte nPropertyType, boolean bLastItem) {
		
		return false;
	}

	public boolean TbConfMobileMediaEv_OnDownStreamAlert(int streamType, int downBitRate) {
		
		return false;
	}

	/**
	 * The meeting status change, with its previous status and meeting id, goes to the education
	 * listener.
	 */
	public boolean TbConfEduEv_OnRecvModifyMtgStatus(int status, int preStatus, long meetingID) {
		
		if(mlistenerEDU != null)
			return mlistenerEDU.TbConfEduEv_OnRecvModifyMtgStatus(status,preStatus, meetingID);
		
		return false;
	}

	/**
	 * Roll-call start and stop events go only to the education listener.
	 */
	public boolean TbConfEduEv_OnRecvCallRollStart(short targetId, int vote) {
		
		if(mlistenerEDU != null)
			return mlistenerEDU.TbConfEduEv_OnRecvCallRollStart(targetId, vote);
		
		return false;
		
	}

	public boolean TbConfEduEv_OnRecvCallRollStop(short result) {
		
		if(mlistenerEDU != null)
			return mlistenerEDU.TbConfEduEv_OnRecvCallRollStop(result);
		
		return false;
	}

	/**
	 * Document and page events carry the annotation server id through to the annotation listener
	 * unchanged.
	 */
	public boolean TbAntSink_OnAntDocAdd(int docId, int antServerId) {
		
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntDocAdd(docId,antServerId);
		
		return false;
	}

	public boolean TbAntSink_OnAntDocDel(int docId, int antServerId) {
		
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntDocDel(docId,antServerId);
		
		return false;
	}

	public boolean TbAntSink_OnAntPageAdd(int docId, int pageId, int antServerId) {
		
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntPageAdd(docId,pageId,antServerId);
		
		return false;
	}

	public boolean TbAntSink_OnAntPageDel(int docId, int pageId, int antServerId) {
		
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntPageDel(docId,pageId,antServerId);
		
		return false;
	}

	public boolean TbAntSink_OnAntPageClearscreen(int docId, int pageId, int antServerId) {
		
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntPageClearscreen(docId,pageId,antServerId);
		
		return false;
	}

	/**
	 * Page changes are not forwarded to the annotation listener; this answers false.
	 */
	public boolean TbAntSink_OnDocInfoChanged_CurPage(int docId, int oldPage, int curPage, int antServerId) {
		return false;
	}


	/**
	 * Stroke adds take a text-object type, while modify and delete below take the base object
	 * type.
	 */
	public boolean TbAntSink_OnAntStrokeAdd(int docId, int pageId, int antServerId, CTBAntObjText obj) {
		
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntStrokeAdd(docId,pageId,antServerId,obj);
		
		return false;
	}

	public boolean TbAntSink_OnAntStrokeModify(int docId, int pageId, int antServerId, CTBAntObj obj) {
		
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntStrokeModify(docId,pageId,antServerId,obj);
		
		return false;
	}

	public boolean TbAntSink_OnAntStrokeDel(int docId, int pageId, int antServerId, CTBAntObj obj) {
		
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntStrokeDel(docId,pageId,antServerId,obj);
		
		return false;
	}
	
	/**
	 * The background picture info and its file path go to the annotation listener together.
	 */
	public boolean TbAntSink_OnAntBgPicAdd(CAntBgPicInfo pic, String filePath) {
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntBgPicAdd(pic,filePath);
		
		return false;
	}

	public boolean TbAntSink_OnAntBgPicDel(CAntBgPicInfo pic) {
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntBgPicDel(pic);
		
		return false;
	}

	/**
	 * The whiteboard background add, move and delete events pass the same picture info type.
	 */
	public boolean TbAntSink_OnAntWbBgPicAdd(CAntWBBgPicInfo pic) {
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntWbBgPicAdd(pic);
		return false;
	}

	public boolean TbAntSink_OnAntWbBgPosModify(CAntWBBgPicInfo pic) {
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntWbBgPosModify(pic);
		return false;
	}

	public boolean TbAntSink_OnAntWbBgPicDel(CAntWBBgPicInfo pic) {
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAntWbBgPicDel(pic);
		return false;
	}

	/**
	 * Status, playback and size events for the shared-screen annotation view go only to the
	 * annotation listener.
	 */
	public boolean TbAntSink_OnAsAntStatusChanged(boolean status) {
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAsAntStatusChanged(status);
		return false;
	}

	public boolean TbAntSink_OnAsAntStartPlayVideo() {
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAsAntStartPlayVideo();
		return false;
	}

	public boolean TbAntSink_OnAsAntStopPlayVideo() {
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAsAntStopPlayVideo();
		return false;
	}

	/**
	 * Width and height are passed through unchanged.
	 */
	public boolean TbAntSink_OnAsAntVideoDataSizeChange(int width, int height) {
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAsAntVideoDataSizeChange(width,height);
		return false;
	}

	public boolean TbAntSink_OnAsAntASContentPartialHiding() {
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnAsAntASContentPartialHiding();
		return false;
	}

	/**
	 * The scanner video events carry a short user id and an int video id.
	 */
	public boolean TbAntSink_OnScanerVideoStartPlayVideo(short userId, int videoId) {
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnScanerVideoStartPlayVideo(userId,videoId);
		return false;
	}

	public boolean TbAntSink_OnScanerVideoStopPlayVideo(short userId, int videoId) {
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnScanerVideoStopPlayVideo(userId,videoId);
		return false;
	}

	public boolean TbAntSink_OnScanerVideoDataSizeChange(int width, int height) {
		if(mlistenerAnt != null)
			return mlistenerAnt.TbAntSink_OnScanerVideoDataSizeChange(width,height);
		return false;
	}
	
}
