/*
 * Drives one conference session on top of TBConfMgr. initModule builds the ConfApi objects and
 * whichever audio, annotation, video, settings and toolbar kits the config enables. joinConf or
 * createConf then starts a join, either through the web service or, in safe mode, straight to the
 * server, and leaveConf ends it. The class registers itself as the sink for the conference core,
 * the join and leave events, the video bitrate and camera callbacks and the settings callback, and
 * passes each event on to the kits that exist and to the app listeners. mnJoinConfStatus and a few
 * flags decide which public calls are accepted, so calls must go setAppkey, initModule, join or
 * create, leave, then unInitModule once the post-join release has run.
 */
package renmelio.sdk.impl;

import android.content.Context;
import android.text.TextUtils;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.CTBUserEx;
import com.tb.conf.api.struct.TBSyncInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.core.confcontrol.ConfApi;
import renmelio.core.confcontrol.ConfBitrateReportModule;
import renmelio.core.confcontrol.ConfInitModule;
import renmelio.core.confcontrol.ConfJoinEvent;
import renmelio.core.confcontrol.ConfLeaveEvent;
import renmelio.core.confcontrol.errorcode.TBConfKitErrorCodeInfo;
import renmelio.core.listener.ITBConfModuleListener;
import renmelio.core.video.listener.IUIVideoBitrateListener;
import renmelio.core.video.listener.IUIVideoCameraListener;
import renmelio.sdk.impl.confset.TBUIConfSetMainModuleKitImpl;
import renmelio.sdk.impl.confset.TBUIConfUserListModuleKitImpl;
import renmelio.sdk.interfacekit.ITBAudioModuleKit;
import renmelio.sdk.interfacekit.ITBUIAntModuleKit;
import renmelio.sdk.interfacekit.ITBUIConfModuleKit;
import renmelio.sdk.interfacekit.ITBUIConfToolbarModuleKit;
import renmelio.sdk.interfacekit.ITBUIVideoModuleKit;
import renmelio.sdk.interfacekit.confset.ITBUIConfSetMainModuleKit;
import renmelio.sdk.interfacekit.confset.ITBUIConfUserListModuleKit;
import renmelio.sdk.listener.ITBUIConfModuleListener;
import renmelio.sdk.listener.ITBUIConfRoleListener;
import renmelio.sdk.listener.ITBUIConfSYNCListener;
import renmelio.sdk.listener.ITBUIConfTalkModeListener;
import renmelio.struct.confcontrl.TbJoinConfInfo;

/**
 * Source file name   :TBUIConfModuleKitImpl.java
 * Description		  :TBUIConfModuleKit
 */
public final class TBUIConfModuleKitImpl implements ITBUIConfModuleKit,ITBConfModuleListener,
ConfJoinEvent.IWebConfListener,ConfLeaveEvent.ILeaveConfSink,IUIVideoBitrateListener,
IUIVideoCameraListener,TBUIConfSetMainModuleKitImpl.IConfSetCallback {

	private Context								mContext = null;
	/**
	 * An empty or null key or password makes initModule switch on safe mode, in which createConf
	 * is refused and joinConf parses its parameters directly.
	 */
	private String								mAppKey = null;
	private String								mAppPwd = null;
	/**
	 * Every use of these four app listeners checks them for null, so each one is optional.
	 * unInitModule clears all of them, and the app has to set them again after the next
	 * initModule.
	 */
	private ITBUIConfModuleListener				mlistenerConfNotification = null;
	private ITBUIConfSYNCListener				mlistenerSYNC = null;
	private ITBUIConfRoleListener				mlistenerRole = null;
	private ITBUIConfTalkModeListener			mlistenrTalkMode = null;
	//内部Module定义
	private ConfInitModule						mconfInitModule = null;
	/**
	 * Fetched from mconfApi in initModule and set back to null in unInitModule.
	 */
	private ConfJoinEvent						mconfJoinEvent = null;
	private ConfLeaveEvent						mconfLeaveEvent = null;
	/**
	 * Receives the join, leave, audio, video and bitrate events forwarded by this class, and its
	 * appId is set to the app key.
	 */
	private ConfBitrateReportModule				mconfBitrateRportModule = null;
	private TBConfMgr							mtbConfMgr = null;
	private ConfApi								mconfApi = null;
	//UIModule
	private TBUIConfSetMainModuleKitImpl		mconfSetMainModuleKitImpl = null;
	private TBUIConfUserListModuleKitImpl		mconfUserListModuleKitImpl = null;
	private TBUIConfToolbarModuleKitImpl		mconfToolbarModuleKitImpl = null;
	private TBAudioModuleKitImpl				maudioModuleKitImpl = null;
	private TBUIVideoModuleKitImpl				mvideoModuleKitImpl = null;
	private TBUIAntModuleKitImpl				mantModuleKitImpl   = null;
	//其它
	private Logger 								LOG = LoggerFactory.getLogger(TBUIConfModuleKitImpl.class);
	
	/**
	 * mbCreateConf is true from a started createConf until the created success or fail callback.
	 * While it is set, both createConf and joinConf are refused.
	 */
	private boolean								mbInitModule = false;
	private boolean 							mbCreateConf = false;
	
	/**
	 * Holds one of the EJoinConfStatus values. The web path goes 0, 1, 2, 4; the safe-mode path
	 * goes 0, 3, 4. _leaveConf sets 5, and a failure or leave without rejoin brings the state back
	 * to 0.
	 */
	private int									mnJoinConfStatus = EJoinConfStatus.EJoinConfStatus_init;
	/**
	 * Set by leaveConf and cleared in _anferExitConf. TbConfSink_OnMeetingLeft uses it to tell a
	 * leave the user asked for apart from a dropped connection.
	 */
	private boolean								mbInitiativeExitConf;
	/**
	 * False while a join owns per-join resources. _releaseResWithReason checks it so that the
	 * teardown runs only once per join.
	 */
	private boolean								mbHasReleaseRes = true;
	private boolean								mbSafeMode = false;
	/**
	 * Must come before initModule, because initModule passes the key and password to the join
	 * event and derives mbSafeMode from them. A later call only takes effect at the next
	 * initModule.
	 */
	public void setAppkey(Context context,String appKey, String appPwd) {
		mContext = context;
		mAppKey = appKey;
		mAppPwd = appPwd;
	}
	
	@Override
	public int initModule(String strParms) {
		// Returns 1 if the module is already initialized, 2 if the init JSON fails to parse
		// (mbInitModule stays false, so a retry is possible), and 0 on success.
		if (mbInitModule) {
			LOG.error("initModule, has init module");
			return 1;
		}
		
		LOG.debug("initModule,json = " + strParms);
		//--init参数
		mconfInitModule = new ConfInitModule();
		if (mconfInitModule.initConfModule(strParms) != 0) {
			//解析错误,退出会议
			return 2;
		}
		//--初始化ApiModule
		mconfApi = new ConfApi();
		
		// Resources are created first, then the core manager and the join, leave and bitrate
		// objects are read from the api object.
		mconfApi.createResource();

		//--获取核心和Module定义
		mtbConfMgr		 = mconfApi.getTbConfMgr();
		
		// From here on, the TbConfSink_* and OnMy* callbacks of the core arrive at this object.
		mtbConfMgr.setOnConfSinkListener(this);
		
		// Created ahead of the optional kits. _joinConf and the join callbacks use it without a
		// null check.
		mconfUserListModuleKitImpl = new TBUIConfUserListModuleKitImpl(mContext,mtbConfMgr);
		//加入Module
		mconfJoinEvent	 = mconfApi.getConfJoinEvent();
		mconfJoinEvent.initConf(mconfInitModule.hasHost,mconfApi.getConfConfig().getLogDir(mContext));
		mconfJoinEvent.initConfData(mAppKey, mAppPwd,mconfInitModule.siteName);
		//离开Module
		mconfLeaveEvent 	= mconfApi.getConfLeaveEvent();
		mconfBitrateRportModule = mconfApi.getConfBitrateReportModule();
		mconfApi.getConfConfig().setModule(mconfInitModule.moduleType);
		
		//使用无创建权限模式
		mbSafeMode = TextUtils.isEmpty(mAppKey) || TextUtils.isEmpty(mAppPwd);
		if (mconfApi.getConfConfig().hasModuleAudio()) {
			//音频初件
			maudioModuleKitImpl  = new TBAudioModuleKitImpl(mContext,mtbConfMgr,mconfInitModule.siteName);
		}
		
		if (mconfApi.getConfConfig().hasModuleAnt()) {
			//标注
			mantModuleKitImpl 	= new TBUIAntModuleKitImpl(mContext,mtbConfMgr);
			mantModuleKitImpl.setHandwriting(true);
		}
		
		// A single video kit serves three modules: it is created when video, app share or the
		// video scanner is enabled.
		if (mconfApi.getConfConfig().hasModuleVideo() || mconfApi.getConfConfig().hasModuleAppShare()||mconfApi.getConfConfig().hasModuleVideoScaner()) {
			//视频模块
			mvideoModuleKitImpl	= new TBUIVideoModuleKitImpl(mContext,mtbConfMgr);
		}
		
		if (mconfApi.getConfConfig().hasModuleSetMainView()) {
			//设置界面
			mconfSetMainModuleKitImpl = new TBUIConfSetMainModuleKitImpl(mContext,mtbConfMgr);
		}
		
		if (mconfApi.getConfConfig().hasModuleConfToolbar()) {
			//ConfToolbar模块
			mconfToolbarModuleKitImpl = new TBUIConfToolbarModuleKitImpl(mContext,mtbConfMgr);
		}
		
		// The app key doubles as the appId for bitrate reporting.
		mconfApi.getConfBitrateReportModule().appId = mAppKey;
		mbInitModule = true;
		return 0;
	}

	/**
	 * mbHasReleaseRes is true until joinConf sets it to false, and true again once the join has
	 * ended and _releaseResWithReason has run. So this returns 1 while a conference is active.
	 */
	@Override
	public int unInitModule() {
		//false,没有释放资源
		if (!mbHasReleaseRes) {
			return 1;
		}
		// Also returns 1 when initModule has not succeeded. Otherwise every kit is destroyed and
		// set to null, so the getters return null afterwards.
		if (!mbInitModule) {
			return 1;
		}
		//--销毁标注资源
		if (null != mantModuleKitImpl) {
			mantModuleKitImpl.destroyResource();
			mantModuleKitImpl = null;
		}
		
		//--销毁视频资源
		if (null != mvideoModuleKitImpl) {
			mvideoModuleKitImpl.destroyRes();
			mvideoModuleKitImpl = null;
		}
		
		//--销毁音频资源
		if (null != maudioModuleKitImpl) {
			maudioModuleKitImpl.destroyRes();
			maudioModuleKitImpl = null;
		}
		
		//--销毁主界面设置界面资源
		if (null != mconfSetMainModuleKitImpl) {
			mconfSetMainModuleKitImpl.destroyRes(true);
			mconfSetMainModuleKitImpl = null;
		}
		
		//--销毁用户列表界面资源(完全销毁)
		if (null != mconfUserListModuleKitImpl) {
			mconfUserListModuleKitImpl.destroyRes(true);
			mconfUserListModuleKitImpl = null;
		}
		//--销毁工具条界面资源
		if (null != mconfToolbarModuleKitImpl) {
			mconfToolbarModuleKitImpl.destroyRes();
			mconfToolbarModuleKitImpl = null;
		}
		
		// The app listeners and core references are dropped before mconfApi itself is destroyed,
		// which is the last step.
		mlistenerSYNC = null;
		mlistenerRole = null;
		mlistenrTalkMode = null;
		mlistenerConfNotification = null;
		mconfInitModule = null;
		mconfJoinEvent = null;
		mconfLeaveEvent = null;
		mtbConfMgr		= null;
		
		mconfApi.destroyResource();
		
		mconfApi = null;
		mbInitModule = false;
		// Reset so that the next initModule computes the mode again from the current key and
		// password.
		mbSafeMode = false;
		return 0;
	}

	@Override
	public int createConf(String jsonString) {
		// Returns 1 for any refused state (not initialized, safe mode, already creating, or a join
		// in progress), 2 for bad parameters, and 0 once the web request has started. The outcome
		// arrives later in WebConf_OnMeetingCreatedSucess or WebConf_OnMeetingCreatedFail.
		if (!mbInitModule) {
			LOG.error("createConf, not init module");
			return 1;
		}
		if (mbSafeMode) {
			LOG.error("createConf, not support createconf,you should create conf by service");
			return 1;
		}
		if (mbCreateConf) {
			LOG.error("createConf, has creating conf");
			return 1;
		}
		
		if (!_hasNotJoinConf()) {
			LOG.error("createConf, has in join conf status");
			return 1;
		}
		
		// Same parsing call as in joinConf, but with the flag false where joinConf passes true.
		int nRet = mconfJoinEvent.preWebJoinConf(jsonString,false);
		LOG.error("createConf, json = " + jsonString);
		if (nRet != 0) {
			LOG.error("createConf, parms invalid,ret = " + nRet);
			return 2;
		}
		
		// The listener is set before the request so that the created callbacks reach this object.
		mconfJoinEvent.setWebConfListener(this);
		mconfJoinEvent.createOrJoinConfWebService(mContext);
		// mnJoinConfStatus stays at init while a conference is being created; only this flag marks
		// the creation as pending.
		mbCreateConf = true;
		return 0;
	}

	@Override
	public int joinConf(String jsonString) {
		// Same return codes as createConf: 1 for a refused state, 2 for unparseable parameters, 0
		// when the join has started.
		if (!mbInitModule) {
			LOG.error("joinConf, not init module");
			return 1;
		}
		if (mbCreateConf) {
			LOG.error("joinConf, creating conf");
			return 1;
		}
		
		if (!_hasNotJoinConf()) {
			LOG.error("joinConf, has in join conf status");
			return 1;
		}
		
		// Cleared before the parameters are parsed. From here on, unInitModule refuses to run
		// until a release has happened.
		mbHasReleaseRes	= false;
		// The safe-mode path skips the web service entirely. It parses the string, jumps straight
		// to serverJoin (3) and starts the server join synchronously through _joinConf.
		if (mbSafeMode) {
			//sassafe模式,直接解析
			if (!mconfJoinEvent.parseXml(jsonString)) {
				LOG.error("joinConf, parms invalid");
				return 2;
			}
			mnJoinConfStatus = EJoinConfStatus.EJoinConfStatus_serverJoin;
			_joinConf();
		}else{
			// The web path first prepares every kit through _preJoinConf, then sends the web
			// request and moves to webJoin (1). WebConf_OnMeetingJoinSucess continues from there.
			int nRet = mconfJoinEvent.preWebJoinConf(jsonString,true);
			if (nRet != 0) {
				LOG.error("joinConf, parms invalid,ret = " + nRet);
				return 2;
			}
			
			_preJoinConf();
			mconfJoinEvent.createOrJoinConfWebService(mContext);
			mnJoinConfStatus = EJoinConfStatus.EJoinConfStatus_webJoin;
		}
		return 0;
	}

	@Override
	public int reJoinConf() {
		if (!mbInitModule) {
			LOG.error("reJoinConf, not init module");
			return 1;
		}
		// Accepted in every state except init, including leaveconf. Returns 3 when the join event
		// reports that the rejoin could not start.
		if (_hasNotJoinConf()) {
			LOG.error("reJoinConf, not join conf");
			return 1;
		}
		
		if (!mconfJoinEvent.reJoinConf()) {
			return 3;
		}
		return 0;
	}

	@Override
	public int leaveConf(boolean closeConf) {
		if (!mbInitModule) {
			LOG.error("leaveConf, not init module");
			return 1;
		}
		
		// Checked in order: a leave already in progress (state 5) and then no join at all (state
		// 0). Both give 1.
		if (_leaveConfStatus()) {
			LOG.error("leaveConf, has leave conf");
			return 1;
		}
		
		if (_hasNotJoinConf()) {
			LOG.error("leaveConf, not join conf");
			return 1;
		}
		
		// With this flag set, the later OnMeetingLeft callback reports the leave and releases
		// resources, instead of starting another leave.
		mbInitiativeExitConf = true;
		// isexitConf is false here, and the caller's closeConf becomes the host-close flag passed
		// to the leave event.
		_leaveConf(4294967313L,false,closeConf);
		return 0;
	}

	@Override
	public int setOption(String strParms) {
		if (!mbInitModule) {
			LOG.error("setOption, not init module");
			return 1;
		}
		// The options are always stored, but the talk mode only reaches the core now if the server
		// join has succeeded; otherwise _joinConfSuccess applies it later.
		mconfInitModule.parseOptionParms(strParms);
		_setOptionParms();
		return 0;
	}

	@Override
	public void setConfUISYNCListener(ITBUIConfSYNCListener listener) {
		this.mlistenerSYNC = listener;
	}
	
	@Override
	public void setConfUIListener(ITBUIConfModuleListener listener) {
		this.mlistenerConfNotification  = listener;
	}
	
	@Override
	public void setConfRoleListener(ITBUIConfRoleListener listener) {
		this.mlistenerRole = listener;
	}
	
	@Override
	public void setConfTalkModeListener(ITBUIConfTalkModeListener listener) {
		this.mlistenrTalkMode = listener;
	}
	
	/**
	 * These getters return null when the module is disabled in the config or after unInitModule.
	 */
	public ITBUIAntModuleKit getAntUIModuleKit() {
		return mantModuleKitImpl;
	}
	
	public ITBUIVideoModuleKit getVideoModuleKit() {
		return mvideoModuleKitImpl;
	}
	
	public ITBAudioModuleKit getAudioModuleKit() {
		return maudioModuleKitImpl;
	}
	
	public ITBUIConfSetMainModuleKit getConfSetMainModuleKit() {
		return mconfSetMainModuleKitImpl;
	}

	public ITBUIConfUserListModuleKit getConfUserListModuleKit() {
		return mconfUserListModuleKitImpl;
	}
	
	public ITBUIConfToolbarModuleKit getConfToolbarModuleKit() {
		return mconfToolbarModuleKitImpl;
	}
	
	@Override
	public void WebConf_OnMeetingCreatedSucess(String meetingId) {
		/**
		 * 会议创建成长后,webconf已经加入服务器成功,会议号从服务器获取,UI应通知应用程序加入成功
		 */
		LOG.debug("WebConf_OnMeetingCreatedSucess,meetingID," + meetingId);
		// The flag is cleared before the listener runs. Since the state is still init, the
		// listener can call joinConf from inside this callback.
		mbCreateConf = false;
		if (null != mlistenerConfNotification) {
			// If building the JSON throws, the listener still gets the callback, with an empty
			// string.
			String jsonString = "";
			
			try {
				JSONObject object = new JSONObject();
				TbJoinConfInfo joinConfInfo = mconfJoinEvent.getJoinConfInfo();
				object.put("meetingId", meetingId);
				object.put("username", joinConfInfo.userName);
				object.put("meetingPassword", joinConfInfo.meetingPassword);
				object.put("meetingHostPwd", joinConfInfo.meetingHostPwd);
				object.put("meetingTopic", joinConfInfo.meetingTopic);
				object.put("createconf_displayname", joinConfInfo.meetingCreatConfDN);
				jsonString = object.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			mlistenerConfNotification.TbConfNotification_OnMeetingCreated(0, "", jsonString);
		}
		
	}

	@Override
	public void WebConf_OnMeetingCreatedFail(int ErrorCode) {
		// The int code is widened and offset inside _createConfFail; for example, 50004 is
		// reported as 8589934592 + 50004 = 8589984596.
		_createConfFail(ErrorCode);
		mbCreateConf = false;
	}

	@Override
	public void WebConf_OnMeetingJoinSucess(int ErrorCode, String hostPassword) {
		// State moves to webJoinSucess (2), and the host password reaches the app before the
		// server join begins.
		mnJoinConfStatus = EJoinConfStatus.EJoinConfStatus_webJoinSucess;
		
		if (null != mlistenerConfNotification) 
			mlistenerConfNotification.TbConfNotification_OnMeetingInfo(hostPassword);
		
		LOG.debug("WebConf_OnMeetingJoinSucess,result," + ErrorCode);
		_joinConf();
	
		// Runs after _joinConf, which fills in the self user info, so the uid reported here comes
		// from the join parameters.
		if (null != mlistenerRole) {
			mlistenerRole.TbConfRole_OnRecvSelf(mconfUserListModuleKitImpl.getSelfUserInfo().uid);
		}
	}

	@Override
	public void WebConf_OnMeetingJoinFail(int ErrorCode) {
		// Only the listed codes stop retrying. For example, 50004 sets bRejoin false, so
		// _joinWebConfFail(8589984596, false) leaves the conference, resets the state to init,
		// notifies the app and releases resources. A code not in the list, such as 50005, keeps
		// rejoin true and leaves the state unchanged.
		LOG.error("WebConf_OnMeetingJoinFail,result," + ErrorCode);
		//重新加入离开会议
		boolean bRejoin = true;
		if (ErrorCode == 50004 
			|| ErrorCode == 50008 || ErrorCode == 50009 || ErrorCode == 50010 || ErrorCode == 50011
			|| ErrorCode == 50301 || ErrorCode == 50302 || ErrorCode == 50303 || ErrorCode == 50304 || ErrorCode == 50305 || ErrorCode == 50306
			|| ErrorCode == 50307 || ErrorCode == 50308) {
			//重新加入失败
			bRejoin = false;
		}
		_joinWebConfFail(8589934592L + ErrorCode, bRejoin);
	}

	@Override
	public void LeaveConf_leaveReason(long leaveReason, boolean statusJoining,
			boolean confHasLeft,boolean closeConf) {
		//LeaveConf主动离开,上报错误码
		//true,状态在joining,会议在left
		if (closeConf) {
			// When the host closes the conference, nothing is reported to the app and no release
			// happens here.
			LOG.error("LeaveConf_leaveReason,clsoe conf");
			return;
		}
		
		// confHasLeft becomes the rejoin flag. True keeps the session at serverJoin; false resets
		// to init and releases resources. statusJoining chooses whether the app sees a join result
		// or a left event.
		if (statusJoining) {
			_joinConfFail(leaveReason,confHasLeft);
		}else
		{
			_leaveConfErrorCode(leaveReason,confHasLeft);
		}
	}

	@Override
	public boolean TbConfSink_OnMeetingJoined(int errCode, boolean rejoin,int failCode) {
		LOG.debug("OnMeetingJoined,result," + errCode + ",rejoin," + rejoin);
		
		// A nonzero code gets the same offset as the left codes; for example, errCode 7 is
		// reported as 12884901888 + 7 = 12884901895. With rejoin, the failure is reported while
		// the session is kept. Without it, _leaveConf starts a leave with isexitConf true instead
		// of reporting directly.
		if (errCode == 0)
		{
			_joinConfSuccess();
		}else if (rejoin) {
			LOG.debug("OnMeetingJoined,rejoin conf");
			_joinConfFail(errCode + 12884901888L, rejoin);
		}else
		{//没有获取到和服务区连接控制通道，不能重新加入(现在只有和服务区连通控制方式)
			_leaveConf(errCode + 12884901888L, true,false);
		}
		
		// The bitrate module is told about every outcome, after the local handling.
		mconfBitrateRportModule.TbConfSink_OnMeetingJoined(errCode, rejoin);
		return true;
	}

	@Override
	public boolean TbConfSink_OnMeetingLeft(int errCode, boolean rejoin) {
		//errCode,离开原因
		//rejoin,true,会议状态变成rejoin(重新加入),上拔线 
		//false,会议状态变成left(离开状态)，用户主动点击离开
		LOG.debug("OnMeetingLeft,result," + errCode + ",rejoin," + rejoin);
		// The video kit is notified first, whatever the reason for leaving.
		if (null != mvideoModuleKitImpl)
			mvideoModuleKitImpl.TbConfSink_OnMeetingLeft();
		// With rejoin, _leaveConfErrorCode sets the state to serverJoin and tells the app it left
		// with rejoin true, and resources are kept. Without rejoin, a leave the user asked for is
		// reported and released, and any other leave starts the leave sequence through _leaveConf.
		if (rejoin) {
			_leaveConfErrorCode(errCode + 12884901888L,rejoin);
			LOG.error("TbConfSink_OnMeetingLeft,rejoin conf");
		}else {
			if (mbInitiativeExitConf) {
                if (4294967315L == (errCode)) {
	                LOG.error("TbConfSink_OnMeetingLeft,time out,result=" + errCode);
                }
                _leaveConfErrorCode(errCode + 12884901888L, rejoin);
			}else
			//上拔线,rejoin = false
			  _leaveConf(errCode + 12884901888L,false,false);
		}
		return false;
	}

	@Override
	public boolean TbConfSink_OnUserJoined(CTBUserEx user) {
		// The video kit sees the new user before the app listener does; OnUserLeft below keeps the
		// same order.
		if (null != mvideoModuleKitImpl) {
			mvideoModuleKitImpl.TbConfSink_OnUserJoined(user);
		}
		
		if (null != mlistenerConfNotification) {
			mlistenerConfNotification.TbConfNotification_OnUserJoin(user);
		}
		return false;
	}

	@Override
	public boolean TbConfSink_OnUserLeft(CTBUserEx user, boolean normalLeave) {
		if (null != mvideoModuleKitImpl) {
			mvideoModuleKitImpl.TbConfSink_OnUserLeft(user);
		}
		
		if (null != mlistenerConfNotification) {
			mlistenerConfNotification.TbConfNotification_OnUserLeft(user);
		}
		return false;
	}

 	@Override
	public boolean TbConfSink_OnMyKickoutByHost() {
		//被踢出会议
		mconfLeaveEvent.handlerSendLeaveConf(4294967302L,false);
		return false;
	}

	@Override
	public boolean OnMyAudioEnabled() {
		// The audio kit is notified only if it exists, while the bitrate module is notified on
		// every call. The video callbacks below follow the same pattern.
		if (null != maudioModuleKitImpl)
			maudioModuleKitImpl.OnMyAudioEnabled();
		mconfBitrateRportModule.OnMyAudioEnabled();
		return true;
	}

	@Override
	public boolean OnMyAudioDisabled() {
		if (null != maudioModuleKitImpl)
			maudioModuleKitImpl.OnMyAudioDisabled();
		mconfBitrateRportModule.OnMyAudioDisabled();
		return true;
	}

	@Override
	public boolean OnMyVideoEnabled(byte videoType, int adapter) {
		if (null != mvideoModuleKitImpl)
			mvideoModuleKitImpl.OnMyVideoEnabled(videoType, adapter);
		mconfBitrateRportModule.OnMyVideoEnabled(videoType, adapter);
		return false;
	}

	@Override
	public boolean OnMyVideoDisabled(byte videoType, int adapter) {
		if (null != mvideoModuleKitImpl)
			mvideoModuleKitImpl.OnMyVideoDisabled(videoType, adapter);
		mconfBitrateRportModule.OnMyVideoDisabled(videoType, adapter);
		return false;
	}

	@Override
	public boolean TbConfSink_OnMyStatusChanged(int oldStatus, int newStatus) {
		//状态变化通知工具条
		if (null != mconfToolbarModuleKitImpl) {
			mconfToolbarModuleKitImpl.TbConfSink_OnMyStatusChanged(oldStatus, newStatus);
		}
		return true;
	}

	/**
	 * Any change in any bit sends the annotation flag again. For example, oldPer 0x01 and newPer
	 * 0x05 differ, and 0x05 & 4 is 4, so annotation is enabled; the toolbar is told in every case.
	 */
	@Override
	public boolean TbConfSink_OnMyPermissionChanged(int oldPer, int newPer) {
		//判断,权限是否改变,如果改变,更新标注权限
		if ((oldPer ^ newPer) != 0) {
			//第4位(0x04)为标注权限
			boolean bHasAntPer = (newPer & 4) == 0 ? false : true;
			//权限发生变化
			if (null != mantModuleKitImpl)
				mantModuleKitImpl.setAntPermisson(bHasAntPer);
		}
		
		if (null != mconfToolbarModuleKitImpl) {
			mconfToolbarModuleKitImpl.TbConfSink_OnMyPermissionChanged(oldPer, newPer);
		}
		return true;
	}

	@Override
	public boolean OnMyVideoStatusChanged(byte videoType, int adapter,int oldStatus, int newStatus) {
		if (null != mconfToolbarModuleKitImpl) {
			mconfToolbarModuleKitImpl.TbConfSink_OnMyVideoStatusChanged(videoType, adapter, oldStatus, newStatus);
		}
		
		if (null != mvideoModuleKitImpl) {
			mvideoModuleKitImpl.OnMyVideoStatusChanged(videoType, adapter, oldStatus, newStatus);
		}
		return false;
	}

	@Override
	public boolean OnUserUpdate(CTBUserEx user) {
		if (null != mlistenerConfNotification) {
			mlistenerConfNotification.TbConfNotification_OnUserUpdate(user);
		}
		return false;
	}

	@Override
	public boolean OnUserVideoEnabled(CTBUserEx user, byte videoType, int adapter) {
		if (null != mvideoModuleKitImpl) {
			mvideoModuleKitImpl.OnUserVideoEnabled(user, videoType, adapter);
		}
		return false;
	}

	@Override
	public boolean OnUserVideoDisabled(CTBUserEx user, byte videoType,
			int adapter,boolean isActiveClose) {
		if (null != mvideoModuleKitImpl) {
			mvideoModuleKitImpl.OnUserVideoDisabled(user, videoType, adapter);
		}
		return false;
	}

 	@Override
	public boolean TbConfSink_OnRecvModifyHost(short oldUid, short newUid) {
		// Fan-out order is the settings view, then the toolbar, then the app role listener.
		if (null != mconfSetMainModuleKitImpl) {
			mconfSetMainModuleKitImpl.onHostModified();
		}
		
		if (null != mconfToolbarModuleKitImpl) {
			mconfToolbarModuleKitImpl.TbConfSink_OnRecvModifyHost(oldUid, newUid);
		}
		
		if (null != mlistenerRole) {
			mlistenerRole.TbConfRole_OnRecvModifyHost(oldUid, newUid);
		}
		return true;
	}
 	
	@Override
	public boolean TbConfSink_OnRecvModifyPresenter(short oldUid, short newUid) {
		if (null != mconfSetMainModuleKitImpl) {
			mconfSetMainModuleKitImpl.onPresenterModified();
		}
		
		if (null != mconfToolbarModuleKitImpl) {
			mconfToolbarModuleKitImpl.TbConfSink_OnRecvModifyPresenter(oldUid, newUid);
		}
		
		// The annotation kit keeps track of the presenter, so it gets the new uid before the app
		// listener is called.
		if (null != mantModuleKitImpl) {
			mantModuleKitImpl.setPresenterUid(newUid);
		}
		if (null != mlistenerRole) {
			mlistenerRole.TbConfRole_OnRecvModifyPresenter(oldUid, newUid);
		}
		return true;
	}

	@Override
	public boolean OnRecvModifyGlobalControl(int oldControl, int newControl) {
		//是否允许主动上发(语音,视频,辅流)
		int mask = (0x01 << 4);
		// The mask is bit 4 (0x10) of the global control word. The talk mode listener is called
		// while this bit is set, and when it has just been cleared.
		if (((oldControl | newControl) & mask) != 0) {
			//检测UI层
			boolean bTalkMode = (newControl & mask) == 0 ? false : true;
				// For example, old 0x00 and new 0x10 sends 1; old 0x10 and new 0x00 sends 0; old
				// 0x00 and new 0x01 sends nothing.
				if (null != mlistenrTalkMode) {
				mlistenrTalkMode.TbConfTalkMode_OnRecvTalkMode(bTalkMode ? 1 : 0);
			}
		}
		return true;
	}

	@Override
	public boolean OnRecvConfSynchrChanged() {

		// The settings view is updated whether or not sync is on. The annotation side is only
		// updated while ConfGetConfSynchr returns true.
		if (null != mconfSetMainModuleKitImpl) {
			mconfSetMainModuleKitImpl.onConfSynchrChanged();
		}
		
		if (mtbConfMgr.ConfGetConfSynchr()) {
			//会议模式
			TBSyncInfo newSync = mtbConfMgr.ConfGetSyncInfo();
			TBSyncInfo oldSync = mtbConfMgr.ConfGetSyncInfo();
			
			// The core's current sync info is pushed to annotation in the core and then to the
			// annotation kit.
			mtbConfMgr.AntSetSyncInfo(newSync);
			if (null != mantModuleKitImpl) {
				mantModuleKitImpl.TbAntSink_OnSyncInfoChanged(newSync, oldSync);
			}
			
		}
		return true;
	}

	@Override
	public boolean TbConfSink_OnSyncInfoChanged(TBSyncInfo newSync,TBSyncInfo oldSync) {
		LOG.debug("OnSyncInfoChanged," + newSync);
		
		//同步到标注模块
		if (null != mantModuleKitImpl) 
			mantModuleKitImpl.TbAntSink_OnSyncInfoChanged(newSync,oldSync);
		//通知界面中显示哪个模块 
		boolean bSyncAnnot = mtbConfMgr.AntGetDocCount() == 0;
		if (null != mlistenerSYNC) 
			mlistenerSYNC.TbConfNotification_showModule(newSync.nModuleType, mtbConfMgr.ConfGetSynchr(),bSyncAnnot);
		return true;
	}

	@Override
	public void UIVideoBitrate_OnCameraOpenEnabled(boolean bOpen) {
		// Only closing the camera triggers a bitrate report; opening it does nothing here.
		if (!bOpen) {
			//关闭摄像头，上报码流
			mconfBitrateRportModule.reportBitrateToServerChangeByLocalVideoOpenEnabled();
		}
	}

	@Override
	public boolean UIVideoBitrate_OnCheckDownBitrateCurrentBitrate(
			int currentBitrate, String desc, int code) {
		// Both bitrate checks are passed on unchanged to the report module and always return true.
		mconfBitrateRportModule.UIVideoBitrate_OnCheckDownBitrateCurrentBitrate(currentBitrate, desc, code);
		return true;
	}

	@Override
	public boolean UIVideoBitrate_OnCheckUpBitrateChangeBitrate(
			int currentBitrate, int nowBitrate, int targetBitrate) {
		mconfBitrateRportModule.UIVideoBitrate_OnCheckUpBitrateChangeBitrate(currentBitrate, nowBitrate, targetBitrate);
		return true;
	}

	//-----视频码流监测,视频预览相关回调接口---------------------

	@Override
	public void IUIVideoCamera_OnCameraPreview(int width, int height) {
		//视频预览开始,启用视频设置
		if (null != mconfSetMainModuleKitImpl) {
			mconfSetMainModuleKitImpl.setEnableVideoSet(true);
		}
	}

	@Override
	public void IUIVideoCamera_OnCameraStopPreview() {
		//视频预览停止,禁用视频设置
		if (null != mconfSetMainModuleKitImpl) { 
			mconfSetMainModuleKitImpl.setEnableVideoSet(false);
		}
	}

	@Override
	public void IConfSetCallback_adjustVideoBitrate(int videobitrate) {

		// Levels 0, 1 and 2 map to a second argument of 3, 4 and 5, with the first argument always
		// 1; for example, level 1 gives setVideoCaptureConfig(1, 4). Any other level, or no video
		// kit, does nothing.
		if (null != mvideoModuleKitImpl) {
			switch (videobitrate) {
			case 0:
                mvideoModuleKitImpl.setVideoCaptureConfig(1, 3);
				break;
			case 1:
                mvideoModuleKitImpl.setVideoCaptureConfig(1, 4);
				break;
			case 2:
                mvideoModuleKitImpl.setVideoCaptureConfig(1, 5);
				break;
			}
		}
	}

	//----------------私有函数
	
	private void _createConfFail(long errCode) {
		// Undoes the pending join event before the app hears about the failure, with the code
		// offset by 8589934592.
		mconfJoinEvent.leaveConf();
		if (null != mlistenerConfNotification) 
			mlistenerConfNotification.TbConfNotification_OnMeetingCreated(errCode + 8589934592L,"","");
	}

	private void _joinConf() {

		//初始化本地用户列表信息
		mconfUserListModuleKitImpl.modifyselfUserInfo(mconfJoinEvent.getJoinConfInfo());
		int nResult = mconfJoinEvent.joinConfByService();
		// A result of zero or less starts a leave with isexitConf true. A positive result is
		// passed to the annotation kit's initModule.
		if (nResult <= 0) {
			//加入会议失败,离开会议
			_leaveConf(4294967299L,true,false);
		}else {
	
			//设置自己的id
			mconfUserListModuleKitImpl.modifyselfCount();
			
			//标注
			if (null != mantModuleKitImpl) {
				mantModuleKitImpl.initModule(false,nResult, mconfUserListModuleKitImpl.getSelfUserInfo().uid, mconfUserListModuleKitImpl.getSelfUserInfo().name);
				
				if (null != mconfToolbarModuleKitImpl) {
					// The toolbar is wired up as the document listener only when both the
					// annotation and toolbar kits exist.
					mantModuleKitImpl.setDocChangeListener(mconfToolbarModuleKitImpl);
				}
			}
		
			// Registration with the core comes after the kits are set up. The outcome arrives
			// later in TbConfSink_OnMeetingJoined.
			mtbConfMgr.ConfRegister();
		}
	}
	
	private void _joinWebConfFail(long errCode,boolean rejoin) {
		// With rejoin, the web join failure is recorded and the state is left as it is. In both
		// cases the app is notified before any release, so it sees the event while the kits still
		// exist.
		if (rejoin) {
			mconfJoinEvent.joinWebConfFail();
		}else {
			mconfJoinEvent.leaveConf();
			mnJoinConfStatus = EJoinConfStatus.EJoinConfStatus_init;
		}
		
		if (null != mlistenerConfNotification)
			mlistenerConfNotification.TbConfNotification_OnMeetingJoined(errCode, "", rejoin);
		
		if (!rejoin)
			_releaseResWithReason(errCode);
	}
	
	private void _joinConfSuccess() {
		
		// Set before _setOptionParms, which refuses to apply options in any other state.
		mnJoinConfStatus = EJoinConfStatus.EJoinConfStatus_serverJoinSucess;
		
		_setOptionParms();
		if (null != mlistenerConfNotification) 
			mlistenerConfNotification.TbConfNotification_OnMeetingJoined(0, "", false);
		if (null != mvideoModuleKitImpl)
			mvideoModuleKitImpl.TbConfSink_OnMeetingJoined(mconfUserListModuleKitImpl.getSelfUserInfo().uid,mconfUserListModuleKitImpl.getSelfUserInfo().name);
		if (null != mconfSetMainModuleKitImpl) {
			mconfSetMainModuleKitImpl.initSyncButtonState();
		}
	}
	
	private void _joinConfFail(long errCode,boolean rejoin) {
		// With rejoin, the state drops back to serverJoin (3) so the server join can be retried.
		// Without it, the state goes to init and the per-join resources are released.
		if (rejoin) {
			mconfJoinEvent.joinServerConfFail();
			mnJoinConfStatus = EJoinConfStatus.EJoinConfStatus_serverJoin;
		}else {
			mconfJoinEvent.leaveConf();
			mnJoinConfStatus = EJoinConfStatus.EJoinConfStatus_init;
		}
		
		if (null != mlistenerConfNotification) 
			mlistenerConfNotification.TbConfNotification_OnMeetingJoined(errCode, "", rejoin);
		
		if (!rejoin)
			_releaseResWithReason(errCode);
	}
	
	private void _leaveConfErrorCode(long errCode,boolean rejoin) {
		// Same steps as _joinConfFail, but the app is told through OnMeetingLeft instead of
		// OnMeetingJoined.
		if (rejoin) {
			mconfJoinEvent.joinServerConfFail();
			mnJoinConfStatus = EJoinConfStatus.EJoinConfStatus_serverJoin;
		}else {
			mconfJoinEvent.leaveConf();
			mnJoinConfStatus = EJoinConfStatus.EJoinConfStatus_init;
		}
		
		if (null != mlistenerConfNotification) 
			mlistenerConfNotification.TbConfNotification_OnMeetingLeft(errCode, "", rejoin);
		if (!rejoin)
			_releaseResWithReason(errCode);
	}

	private void _leaveConf(long errCode,boolean isexitConf,boolean isHostCloseConf) {
		
		// After this, leaveConf returns 1 until a failure or leave path moves the state back to
		// init or serverJoin.
		mnJoinConfStatus = EJoinConfStatus.EJoinConfStatus_leaveconf;
		
		ConfLeaveEvent leaveEvent = mconfApi.getConfLeaveEvent();
		leaveEvent.handlerSendLeaveConf(errCode,isexitConf,isHostCloseConf);
	}
	
	private void _releaseResWithReason(long errCode) {
		// Guards against a second release in one join; the flag is only cleared again by joinConf.
		if (mbHasReleaseRes) {
			//资源已经释放
			LOG.error("_releaseResWithReason,has release resource");
			return;
		}
		
		mconfJoinEvent.stopHeartbeat();
		
		// Set before reporting and teardown. Element 0 of the error info is parsed as an int code
		// and element 1 is passed as its text.
		mbHasReleaseRes = true;
		String[] errCodeInfos = TBConfKitErrorCodeInfo.getErrorCodeInfo(errCode);
		mconfBitrateRportModule.TbConfSink_OnMeetingLeft(errCode, errCodeInfos[1],Integer.valueOf(errCodeInfos[0]));
		LOG.debug("_releaseResWithReason,reason," + errCode);
		
		_anferExitConf();
	}
	
	private void _preJoinConf() {
		// Runs only on the web path of joinConf. The api module is initialized first, then the
		// leave and web listeners, then each existing kit, and the report module last, so it can
		// record the audio version.
		mconfApi.initModule();
		mconfLeaveEvent.setLeaveConfSink(this);
		mconfJoinEvent.setWebConfListener(this);
		//--视频
		if (null != mvideoModuleKitImpl) {
			mvideoModuleKitImpl.initModule();
			//码流监测
			mvideoModuleKitImpl.setBitrateListener(this);
			//视频预览
			mvideoModuleKitImpl.setVideoCameraListener(this);
		}
	
		//--音频模块
		if (null != maudioModuleKitImpl) {
			maudioModuleKitImpl.initModule();
		}
		//--标注模块
		if (null != mantModuleKitImpl)
			mantModuleKitImpl.createResource();
		
		//--设置界面
		if (null != mconfSetMainModuleKitImpl) {
			mconfSetMainModuleKitImpl.initModule();
			mconfSetMainModuleKitImpl.setConfSetCallbackListener(this);
		}
		
		//--用户列表界面
		if (null != mconfUserListModuleKitImpl) {
			mconfUserListModuleKitImpl.initModule();
		}
		
		//--初始化工具条
		if (null != mconfToolbarModuleKitImpl) {
			mconfToolbarModuleKitImpl.initModule();
		}
		
		//--.日志上报模块
		mconfBitrateRportModule.initModule(mContext);
		
		if (null != maudioModuleKitImpl)
			mconfBitrateRportModule.addAudioConfigInfo(maudioModuleKitImpl.getAudioVersion());
		
	}
	
	//退出会议后反初始化各模块
	private void _anferExitConf() {
		// Reverses _preJoinConf. The kits are uninitialized but not destroyed, so a new join can
		// reuse them; unInitModule destroys them.
		LOG.debug("_anferExitConf,uninit");
		
		// Reset here, so the next join starts without a user-requested leave pending.
		mbInitiativeExitConf = false;
		mconfApi.unInitModule();
		
		if(null != maudioModuleKitImpl) {
			maudioModuleKitImpl.unInitModule();
		}
		
		if (null != mantModuleKitImpl) {
			mantModuleKitImpl.unInitModule();
		}
		
		if (null != mvideoModuleKitImpl) {
			mvideoModuleKitImpl.unInitModule();
			mvideoModuleKitImpl.setBitrateListener(null);
			mvideoModuleKitImpl.setVideoCameraListener(null);
		}
		
		if (null != mconfSetMainModuleKitImpl) {
			mconfSetMainModuleKitImpl.unInitModule();
			mconfSetMainModuleKitImpl.setConfSetCallbackListener(null);
		}
		
		if (null != mconfUserListModuleKitImpl) {
			mconfUserListModuleKitImpl.unInitModule();
		}
		if (null != mconfToolbarModuleKitImpl) {
			mconfToolbarModuleKitImpl.unInitModule();
		}
		
		//--取消监听
		mconfJoinEvent.setWebConfListener(null);
		mconfLeaveEvent.setLeaveConfSink(null);
		
		//--.unint msg监听器
		mconfBitrateRportModule.unInitModule();
		
		//-- UnInit ConfModule
		mconfInitModule.unInitModule();
	}
	
	private int _setOptionParms() {
		// Returns 1 until the server join has succeeded. Only the talk mode is applied.
		if (!_serverJoinConfSucess()) {
			LOG.error("_setOptionParms, not join conf sucess");
			return 1;
		}
	
		//设置发言模式
		mtbConfMgr.MediaSetTalkMode(mconfInitModule.talkMode);
		return 0;
	}
	
	private boolean _hasNotJoinConf() {
		// createConf and joinConf require this to be true; reJoinConf and leaveConf require it to
		// be false.
		return (mnJoinConfStatus == EJoinConfStatus.EJoinConfStatus_init);
	}
	
	private boolean _leaveConfStatus() {
		return (EJoinConfStatus.EJoinConfStatus_leaveconf == mnJoinConfStatus);
	}
	
	private boolean _serverJoinConfSucess() {
		return (EJoinConfStatus.EJoinConfStatus_serverJoinSucess == mnJoinConfStatus);
	}
	
	/**
	 * Values for mnJoinConfStatus. 3 is reached directly in safe mode or after a server-side
	 * failure with rejoin, 4 only through _joinConfSuccess, and 5 only through _leaveConf.
	 */
	private class EJoinConfStatus {
		
		public static final int EJoinConfStatus_init = 0;
		public static final int EJoinConfStatus_webJoin = 1;
		public static final int EJoinConfStatus_webJoinSucess = 2;
		public static final int EJoinConfStatus_serverJoin = 3;
		public static final int EJoinConfStatus_serverJoinSucess = 4;
		
		public static final int EJoinConfStatus_leaveconf = 5;
		
		
	}

}
