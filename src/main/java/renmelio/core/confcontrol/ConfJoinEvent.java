/*
 * Drives one conference join through a status state machine kept in mnJoinConfStatus.
 * preWebJoinConf validates the JSON join data into mjoinConfInfo and arms either the create path
 * or the join path. createOrJoinConfWebService then starts the matching asynchronous web-service
 * call, and its listener callbacks advance the status and notify IWebConfListener. After a web
 * join succeeds, the status is jcs_join_server_conf and joinConfByService passes the returned
 * command line to TbConfMgr, starts a repeating heartbeat and opens media. initConf must run first
 * because it creates mjoinConfInfo, which every later step reads or writes.
 */
package renmelio.core.confcontrol;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.loopj.android.http.Base64;
import com.tb.conf.api.TBConfMgr;
import com.tb.webservice.api.AsyncBaseCallWS;
import com.tb.webservice.api.ITbWebListener;
import com.tb.webservice.base.BaseResultDTO;
import com.tb.webservice.struct.conf.CreateConfInfo;
import com.tb.webservice.struct.conf.CreateConfReturnDTO;
import com.tb.webservice.struct.conf.JoinConfDTO;
import com.tb.webservice.struct.conf.JoinConfReturnDTO;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.base.utils.TBTypeUtils;
import renmelio.struct.confcontrl.TbJoinConfInfo;

/**
 * 会议入会事件处理
 */
public class ConfJoinEvent {
	/**
	 * Source of the TbConfMgr, the web-service helper and the bitrate report module, whose fields
	 * this class keeps filled in.
	 */
	private ConfApi              mconfApi		= null;
	private TBConfMgr			 mTbConfMgr		= null;
	private IWebConfListener	 mWebConfListener=null;

	private Logger LOG = LoggerFactory.getLogger(ConfJoinEvent.class);
	/**
	 * Shared by every step: parsing fills it, web callbacks add the meeting id, sequence id and
	 * command line, and the service join reads them. It is null until initConf runs and again
	 * after destroyRes.
	 */
	private TbJoinConfInfo		 mjoinConfInfo  = null;

	//入会进度
	
	public int					 mnJoinConfStatus = EnmuJoinConfStatus.jcs_init;//会议状态


	/*******************
	 * sdk内部使用
	 *******************/
	private AsyncBaseCallWS<CreateConfInfo>		mtaskCreateConf	= null;
	/**
	 * The pending web-service tasks are kept so that a new request or a cancel can stop the one
	 * already in flight.
	 */
	private AsyncBaseCallWS<JoinConfDTO>	  	mtaskJoinConf	= null;

	/**
	 * Status codes for mnJoinConfStatus; 5 is not assigned, and unInitMoudle writes the literal 0
	 * for jcs_init.
	 */
	private class EnmuJoinConfStatus {
		public static final int jcs_init									= 0;
		
		public static final int jcs_pre_create_conf							= 1;
		public static final int jcs_createing_conf							= 2;
		public static final int jcs_after_create_conf						= 3;
		
		public static final int jcs_pre_after_create_conf_join_web_conf		= 4;
		
		public static final int jcs_pre_join_web_conf						= 6;
		public static final int jcs_joining_web_conf						= 7;
		public static final int jcs_after_join_web_conf        				= 8;
		public static final int jcs_join_server_conf           				= 9;
		
		public static final int jcs_cancel_all       		   				= 10;
		
		public static final int jcs_leave_conf       		   				= 11;
		public static final int jcs_join_webconf_fail          				= 12;
		public static final int jcs_join_servie_conf_fail      				= 13;
		public static final int jcs_rejoin_service_conf		   				= 14;
	}
	public ConfJoinEvent(ConfApi libApi) {
		mconfApi=libApi;
	}

	
	/**会议心跳*/
	private Handler mHandlerHeartbeat = new Handler();
	/**
	 * Runs on the looper of the thread that built this object. Each run calls ConfHeartbeat if a
	 * manager exists, then reposts itself 10 ms later, so it repeats until stopHeartbeat removes
	 * it.
	 */
	private Runnable mrunableHeartbeat = new Runnable() {
	    public void run() {

	    	if ( mTbConfMgr != null ) {
	    		mTbConfMgr.ConfHeartbeat();
	    	}
	    	mHandlerHeartbeat.postDelayed(mrunableHeartbeat, 10);
	    }
	};

	/**启动心跳*/
	public void startHeartbeat(){
		// Called from _joinConf. Each call posts another copy of the runnable, and every copy
		// keeps rescheduling itself.
		mHandlerHeartbeat.post(mrunableHeartbeat);
	}
	
	/**停止心跳*/
	public void stopHeartbeat(){
		// Removes every pending post of the runnable, which stops all queued copies.
		mHandlerHeartbeat.removeCallbacks(mrunableHeartbeat);
	}
	
	/**
	 * Needs initConf first, because it writes into the object initConf creates. A later sitename
	 * key in the join JSON overrides siteName.
	 */
	public void initConfData(String appid,String appsecret,String siteName) {
		mjoinConfInfo.siteKey=appid;
		mjoinConfInfo.sitePwd=appsecret;
		mjoinConfInfo.siteName=siteName;
	}
	/**
	 * 初始化会议API
	 * @param isRetryMode
	 * @param cmdLine
	 * @return
	 */
	public int initConf(boolean isRetryMode,String cmdLine) {
		// ConfMobileInit always gets the arguments false and 3, plus the caller's retry flag.
		mTbConfMgr = mconfApi.getTbConfMgr();
		mTbConfMgr.ConfInit(cmdLine);
		mTbConfMgr.ConfMobileInit(false, 3 , isRetryMode);
		// Each call replaces the join info, which drops any site key, secret or name set earlier
		// by initConfData.
		mjoinConfInfo = new TbJoinConfInfo();
		return 0;
	}
	
	/**关闭会议*/
	public void shutdown() {
		// Requires mTbConfMgr from initConf; after destroyRes the field is null.
		mTbConfMgr.setOnConfSinkListener(null);
		mTbConfMgr.ConfTerm();
	}
	
	/**
	 * Copies the known keys into mjoinConfInfo, then checks required fields in a fixed order and
	 * returns the first failing code: 6 for no meetingId, 7 for no userPwd with a non-zero
	 * userType, 2 for no userName, 4 for no display name, 5 for no meeting password, and 0 on
	 * success. Fields are written before validation, so a failed call still leaves the parsed
	 * values in place.
	 */
	public int parsonJsonConfData(String conference,boolean isWebConfID) throws JSONException {
		String key;
        LOG.debug("parsonJsonConfData:"+conference);
		JSONObject jsonObject = new JSONObject(conference);
	  
		@SuppressWarnings("unchecked")
		Iterator<String> iterator = jsonObject.keys();
        boolean isCheckPwd=true;
		//将Json语句转换成Map key,value
		while (iterator.hasNext()) {
			key = iterator.next();
			if (key.equals("meetingId")) {
				mjoinConfInfo.meetingId = jsonObject.getString(key);
			} else if (key.equals("displayname")) {
				mjoinConfInfo.userDisplayName = jsonObject.getString(key);
			} else if (key.equals("username")) {
				mjoinConfInfo.userName = jsonObject.getString(key);
			} else if (key.equals("meetingPassword")) {
				mjoinConfInfo.meetingPassword = jsonObject.getString(key);
			} else if (key.equals("meetingHostPwd")) {
				mjoinConfInfo.meetingHostPwd = jsonObject.getString(key);
			} else if (key.equals("meetingTopic")) {
				mjoinConfInfo.meetingTopic = jsonObject.getString(key);
			} else if (key.equals("createconf_displayname")) {
				mjoinConfInfo.meetingCreatConfDN = jsonObject.getString(key);
			} else if (key.equals("userType")) {
				mjoinConfInfo.userType = jsonObject.getInt(key);
			} else if (key.equals("headPortrait")) {
				mjoinConfInfo.headPortait = jsonObject.getString(key);
			}  else if (key.equals("sitename")) {
				mjoinConfInfo.siteName = jsonObject.getString(key);
			} else if (key.equals("userPwd")) {
				mjoinConfInfo.userPwd = jsonObject.getString(key);
			}  else {
				LOG.error("parsonJsonConfData,key:"+key);
			}
		}
		
		//校验入会参数
		if (isWebConfID) {
			if ( TextUtils.isEmpty(mjoinConfInfo.meetingId)){
				return 6;
			}

			// userType 0 needs no user password and also lifts the userName check below. Create
			// requests keep isCheckPwd true, so they always need a userName.
			if (mjoinConfInfo.userType == 0) {
				isCheckPwd = false;
			} else if (TextUtils.isEmpty(mjoinConfInfo.userPwd)) {
				return 7;
			}
		}
		
		if (isCheckPwd &&  TextUtils.isEmpty(mjoinConfInfo.userName)){
			return 2;
		}
		
		if (TextUtils.isEmpty(mjoinConfInfo.userDisplayName)){
			return 4;
		}
		
		if (TextUtils.isEmpty(mjoinConfInfo.meetingPassword)){
			return 5;
		}

		// The join path copies the user identity into the bitrate report; the create path supplies
		// a default topic when none was given.
		if (isWebConfID) {
		    mconfApi.getConfBitrateReportModule().displayName=mjoinConfInfo.userDisplayName;
		    mconfApi.getConfBitrateReportModule().meetingId=mjoinConfInfo.meetingId;
		    mconfApi.getConfBitrateReportModule().userName=mjoinConfInfo.userName;
		} else {
			if (TextUtils.isEmpty(mjoinConfInfo.meetingTopic)) {
				mjoinConfInfo.meetingTopic = "admin conference";
			}
		}

		return 0;
	}
	
	/*******************************web service**********************************/
	public interface IWebConfListener {
		/**
		 * 客户端Web入会成功
		 * @param errorCode 错误码
		 * @param conferenceInfo 会议信息。
		 * 
		 * {
	    		"meetingId"：""//会议ID
	    		"meetingTopic"：""//会议主题
	    		"meetingStartTime"：""//会议开始时间
	    		
				"meetingPassword":"" //会议密码
	    	}
		 * 
		 */
		void WebConf_OnMeetingJoinSucess(int errorCode, String conferenceInfo);

		/**
		 * 客户端Web入会失败
		 * @param errorCode 错误码
		 */
		void WebConf_OnMeetingJoinFail(int errorCode);

		/**
		 * 客户端进行创建会议成功
		 * @param meetingId 创建成功后的会议号
		 */
		void WebConf_OnMeetingCreatedSucess(String meetingId);

		/**
		 * 客户端进行创建会议失败
		 * @param errorCode 错误码
		 */
		void WebConf_OnMeetingCreatedFail(int errorCode);
	}
	
	/**注册tb会议事件回调*/
	public void setWebConfListener(IWebConfListener mWebConfListener) {
		this.mWebConfListener = mWebConfListener;
	}

	/**
	 * 创建或者加入会议
	 * @param cxt
	 * @return 是否已开始创建或加入
	 */
	public boolean createOrJoinConfWebService(Context cxt) {
		// Only the two states set by preWebJoinConf start work. The status moves to the
		// in-progress value before the request, so cancelAll knows which task to cancel.
		if (EnmuJoinConfStatus.jcs_pre_create_conf == mnJoinConfStatus){//开始创建会议
			mnJoinConfStatus = EnmuJoinConfStatus.jcs_createing_conf;
			createConfWebService(cxt);
			return true;
		} else if (EnmuJoinConfStatus.jcs_pre_join_web_conf == mnJoinConfStatus){//开始加入会议
			mnJoinConfStatus = EnmuJoinConfStatus.jcs_joining_web_conf;
			joinWebService();
			return true;
		} 
		
		LOG.error("createOrJoinConfWebService, join status wrong");
		return false;
	}
	
	/** 创建会议*/
	public void createConfWebService(Context cxt){
		// After cancelAll, no new request is started.
		if (EnmuJoinConfStatus.jcs_cancel_all == mnJoinConfStatus) {
			LOG.error("createConfWebService, has cancel join conf");
			return;
		}
		
		// Any earlier create task is cancelled so that only one create request is outstanding.
		if (mtaskCreateConf != null && !mtaskCreateConf.isCancelled()) {
			mtaskCreateConf.cancel(true);
			mtaskCreateConf = null;
		}
		CreateConfInfo callWSInfo = new CreateConfInfo(mjoinConfInfo.siteKey,mjoinConfInfo.sitePwd,"",mjoinConfInfo.siteName,mjoinConfInfo.userName,
				mjoinConfInfo.userDisplayName,mjoinConfInfo.meetingTopic,mjoinConfInfo.meetingPassword);
		//会议时间长度默认为0
		callWSInfo.meetingDuration = "0";
		callWSInfo.userType=mjoinConfInfo.userType;
		callWSInfo.userPwd = mjoinConfInfo.userPwd;
		// The task is kept for cancelCreateConfWebService; its outcome arrives in
		// CreateConfWebsListener.
		mtaskCreateConf=mconfApi.getWebServiceEvent().createConf(new CreateConfWebsListener(), callWSInfo);
	}

	/**取消创建会议*/
	public void cancelCreateConfWebService(){
		if (mtaskCreateConf != null && !mtaskCreateConf.isCancelled()) {
			mtaskCreateConf.cancel(true);
			mtaskCreateConf = null;
		}
	}
	
	/**加入会议*/
	public void joinWebService() {
		if (EnmuJoinConfStatus.jcs_cancel_all == mnJoinConfStatus) {
			LOG.error("joinWebService, has cancel join conf");
			return;
		}
		
		if (mtaskJoinConf != null && !mtaskJoinConf.isCancelled()) {
			mtaskJoinConf.cancel(true);
			mtaskJoinConf = null;
		}
		
		JoinConfDTO callWSInfo = new JoinConfDTO(mjoinConfInfo.siteKey, mjoinConfInfo.sitePwd, "", mjoinConfInfo.siteName,
				mjoinConfInfo.userName, mjoinConfInfo.meetingId, mjoinConfInfo.meetingPassword,
				mjoinConfInfo.userDisplayName);
		callWSInfo.userType=mjoinConfInfo.userType;
		callWSInfo.userPwd = mjoinConfInfo.userPwd;
		// The result arrives in JoinConfImpl. Success moves the status to jcs_join_server_conf,
		// and failure moves it to jcs_after_join_web_conf.
		mtaskJoinConf = mconfApi.getWebServiceEvent().joinWebServiceConf(new JoinConfImpl(),callWSInfo);
	}
	
	/**服务器重入会议*/
	public boolean reJoinConf(){
		
		   // Returns true only when a retry was started: a server-join failure reruns ConfRejoin,
		   // and a web-join failure repeats the web join. Any other state, including after
		   // leaveConf, does nothing.
		   if(EnmuJoinConfStatus.jcs_leave_conf == mnJoinConfStatus){
			   LOG.debug("reJoinConf, has leave conf");
			   return false;
		   } else if(EnmuJoinConfStatus.jcs_join_servie_conf_fail == mnJoinConfStatus){
			   mnJoinConfStatus = EnmuJoinConfStatus.jcs_rejoin_service_conf;
			   mTbConfMgr.ConfRejoin();
			   return true;
		   } else if(EnmuJoinConfStatus.jcs_join_webconf_fail == mnJoinConfStatus){
			   mnJoinConfStatus = EnmuJoinConfStatus.jcs_joining_web_conf;
			   joinWebService();
			   return true;
		   }
		   return false;
	 }

	/**取消加入会议*/
	public void cancelJoinWebService(){
		if (mtaskJoinConf != null && !mtaskJoinConf.isCancelled()) {
			mtaskJoinConf.cancel(true);
			mtaskJoinConf = null;
		}
	}
	
	/**强制加入会议
	 * 备注：上次加入会话没有正常退出
	 */
	public void forcejoinWebService(){
		if (EnmuJoinConfStatus.jcs_cancel_all == mnJoinConfStatus) {
			LOG.error("forcejoinWebService, has cancel join conf");
			return;
		}
		
		if (mtaskJoinConf != null && !mtaskJoinConf.isCancelled()) {
			mtaskJoinConf.cancel(true);
			mtaskJoinConf = null;
		}
		
		JoinConfDTO callWSInfo = new JoinConfDTO(mjoinConfInfo.siteKey, mjoinConfInfo.sitePwd, "", mjoinConfInfo.siteName,
				mjoinConfInfo.userName, mjoinConfInfo.meetingId, mjoinConfInfo.meetingPassword,
				mjoinConfInfo.userDisplayName);
		// This is the same request as joinWebService with forceJoin added. JoinConfImpl issues it
		// on result code 50301, and it does not change the status itself.
		callWSInfo.forceJoin = true;
		callWSInfo.userType=mjoinConfInfo.userType;
		callWSInfo.userPwd = mjoinConfInfo.userPwd;
		mtaskJoinConf = mconfApi.getWebServiceEvent().joinWebServiceConf(new JoinConfImpl(),callWSInfo);
	}

	/**获取当前入会信息*/
	public TbJoinConfInfo getJoinConfInfo(){
		return mjoinConfInfo;
	}
	
	/**
	 * Works only after a successful web join. Returns -1 when cancelled; -2, -3 or -4 for a
	 * missing meetingId, sequence id or display name; -5 for any other state; otherwise the handle
	 * from _joinConf.
	 */
	public int  joinConfByService() {
		if (EnmuJoinConfStatus.jcs_cancel_all == mnJoinConfStatus) {
			LOG.error("joinConfByService, has cancel join conf");
			return -1;
		}else if (EnmuJoinConfStatus.jcs_join_server_conf ==  mnJoinConfStatus) {
			if (TextUtils.isEmpty(mjoinConfInfo.meetingId)) {
				return -2;
			} else if (TextUtils.isEmpty(mjoinConfInfo.userSequenceId)) {
				return -3;
			} else if (TextUtils.isEmpty(mjoinConfInfo.userDisplayName)) {
				return -4;
			}
			return _joinConf(mjoinConfInfo);
		} else {
			return -5;
		}
	}

	/** 加入会议请求该状态完成后才能清理*/
	public boolean cancelAll() {
	
		// A repeated cancel is refused, so the cleanup below runs once per cancelled state.
		if(EnmuJoinConfStatus.jcs_cancel_all == mnJoinConfStatus) {
			LOG.error("has cancel join ,for twice or more");
			return false;
		}
			
		// The earlier status is saved because the switch must see what was in progress before the
		// status is overwritten.
		int iStatus = mnJoinConfStatus;
		
		// Once this value is set, createConfWebService, joinWebService, forcejoinWebService and
		// joinConfByService refuse to start anything.
		mnJoinConfStatus = EnmuJoinConfStatus.jcs_cancel_all;//加入会议状态到取消加入会议状态
		
		LOG.debug("has join conf,join status,"+iStatus);
		// Only in-flight stages need cleanup: a running create task, a pending or running join
		// task, or an active server conference, which is left with ConfLeave(false). Other states
		// need nothing.
		switch(iStatus){
			case EnmuJoinConfStatus.jcs_createing_conf:
				cancelCreateConfWebService();
				break;
			case EnmuJoinConfStatus.jcs_pre_after_create_conf_join_web_conf:
			case EnmuJoinConfStatus.jcs_joining_web_conf:
				cancelJoinWebService();
				break;
			case EnmuJoinConfStatus.jcs_join_server_conf:
				mTbConfMgr.ConfLeave(false);
				break;
		}
		
		LOG.debug("has cancel join conf sucess");
		
		return true;
	}
	
	/**Web入会失败*/
	public boolean joinWebConfFail() {
		// Both failure markers are ignored after leaveConf, so reJoinConf cannot restart a
		// conference that was left.
		if (EnmuJoinConfStatus.jcs_leave_conf == mnJoinConfStatus) {
			return false;
		}
		mnJoinConfStatus = EnmuJoinConfStatus.jcs_join_webconf_fail;
		return true;
	}

	/**服务器入会失败*/
	public boolean joinServerConfFail() {
		if (EnmuJoinConfStatus.jcs_leave_conf == mnJoinConfStatus) {
			return false;
		}
		mnJoinConfStatus = EnmuJoinConfStatus.jcs_join_servie_conf_fail;
		return true;
	}

	/*******************************web service回调**********************************/
	private class JoinConfImpl  implements ITbWebListener{

		@Override
		public void onWSPreExecute() {}

		@Override
		public void onWSPostExecuteSuc(BaseResultDTO baseResultDTO) {

			// Results that arrive after leaveConf are dropped.
			if(EnmuJoinConfStatus.jcs_leave_conf == mnJoinConfStatus){
				LOG.error("JoinConfImpl,onWSPostExecuteSuc, has leave conf");
				return;
			}
			
			mnJoinConfStatus = EnmuJoinConfStatus.jcs_join_server_conf;//进入服务器入会阶段
			JoinConfReturnDTO joinConfReturnDTO = (JoinConfReturnDTO) baseResultDTO;
			// The sequence id and command line are stored for joinConfByService. The sequence id
			// also goes to the bitrate report as a short, or 0 if it does not parse.
			mjoinConfInfo.userSequenceId = joinConfReturnDTO.getUserSequenceId();
			mjoinConfInfo.cmdLineJson = joinConfReturnDTO.getCmdLineJson();
	        mconfApi.getConfBitrateReportModule().sequenceId=TBTypeUtils.stringToShort(joinConfReturnDTO.getUserSequenceId(), (short)0);
			
			if(null != mWebConfListener){
				// The listener gets a JSON summary that _getConfInfo builds from the command line,
				// or an empty string if that array cannot be parsed.
				mWebConfListener.WebConf_OnMeetingJoinSucess(baseResultDTO.getResult(), _getConfInfo(joinConfReturnDTO.getCmdLineJson()));
			}
		}

		@Override
		public void onWSPostExecuteFail(BaseResultDTO baseResultDTO) {
			if(EnmuJoinConfStatus.jcs_leave_conf == mnJoinConfStatus){
				LOG.error("JoinConfImpl,onWSPostExecuteFail, has leave conf");
				return;
			}
			mnJoinConfStatus = EnmuJoinConfStatus.jcs_after_join_web_conf;
			int nRet =  baseResultDTO.getResult();
			LOG.error("JoinConfImpl, onWSPostExecuteFail,resultcode,"+nRet);
			// On 50301 a forced join is sent instead of reporting failure, and its result comes
			// back to a new JoinConfImpl.
			if(50301 == nRet){
				forcejoinWebService();//强制入会
				return;
			}

			if(null != mWebConfListener){
				mWebConfListener.WebConf_OnMeetingJoinFail(baseResultDTO.getResult());
			}
		}
		
	}
	
	private class CreateConfWebsListener implements ITbWebListener {

		@Override
		public void onWSPreExecute() {}

		@Override
		public void onWSPostExecuteSuc( BaseResultDTO baseResultDTO) {
			if(EnmuJoinConfStatus.jcs_leave_conf == mnJoinConfStatus){
				LOG.error("CreateConfWebsListener,onWSPostExecuteSuc, has leave conf");
				return;
			}
			// createOrJoinConfWebService does not start a join from this state. The created
			// meetingId is stored for a later joinWebService call.
			mnJoinConfStatus = EnmuJoinConfStatus.jcs_pre_after_create_conf_join_web_conf;
			CreateConfReturnDTO event = (CreateConfReturnDTO) baseResultDTO;
			mjoinConfInfo.meetingId = event.meetingId;
			mconfApi.getConfBitrateReportModule().meetingId=mjoinConfInfo.meetingId;
			if(null != mWebConfListener){
				mWebConfListener.WebConf_OnMeetingCreatedSucess(event.meetingId);
			}
		}

		@Override
		public void onWSPostExecuteFail(BaseResultDTO baseResultDTO) {
			if(EnmuJoinConfStatus.jcs_leave_conf == mnJoinConfStatus){
				LOG.error("CreateConfWebsListener,onWSPostExecuteFail, has leave conf");
				return;
			}
			// From this state no method here starts again, so a new attempt has to go through
			// preWebJoinConf.
			mnJoinConfStatus = EnmuJoinConfStatus.jcs_after_create_conf;//创建会议失败
			if(null != mWebConfListener){
				mWebConfListener.WebConf_OnMeetingCreatedFail(baseResultDTO.getResult());
			}
		}
		
	}

	
	/*******************************普通SDK**********************************/

	/** 请求加入会议*/
	private int _joinConf(TbJoinConfInfo joinConfinfo) {
		LOG.debug("_joinConf,joinConfinfo,"+joinConfinfo);
		
		// The heartbeat begins before ConfJoin and keeps running whatever the handle, until
		// stopHeartbeat or destroyRes.
		startHeartbeat();
		
		//请求加入会议
		int confHandle = mTbConfMgr.ConfJoin((short) 3,joinConfinfo.cmdLineJson);
		// The log service address is read back after the join request and passed to the bitrate
		// report.
		mconfApi.getConfBitrateReportModule().webUrl = mTbConfMgr.ConfGetLogWsdl();
		// Media devices are opened whatever the handle; a negative handle is only logged and
		// returned.
		_initMedia();
		if (confHandle < 0){
			LOG.error("_joinConf fail,confhandle="+confHandle);
		}
		return confHandle;
	}
	
	private void _initMedia() {
		mTbConfMgr.MediaSetMicDevice(true);
		mTbConfMgr.MediaSetSpeakerDevice(true);
		//进入会议时默认打开摄像头
		int result = mTbConfMgr.MediaSetVideoDevice(true, 1, (byte) 0);
		LOG.debug("_initMedia,ret,"+result);
	}
	
	/**销毁会议资源*/
	public void destroyRes() {
		// After this call, initConf must run again before any method that touches mjoinConfInfo or
		// mTbConfMgr.
		stopHeartbeat();
		mTbConfMgr = null;
		mconfApi = null;
		mjoinConfInfo = null;
	}
	
	/**销毁模块数据*/
	public void unInitMoudle() {
		// cancelAll runs first so that in-flight tasks stop before the status is reset to jcs_init
		// (0). The join info object is kept and cleared field by field, which leaves siteKey,
		// sitePwd, siteName and userPwd in place.
		cancelAll();
		mWebConfListener = null;
		mnJoinConfStatus = 0;
		mjoinConfInfo.meetingId = null;
		mjoinConfInfo.userSequenceId = null;
		mjoinConfInfo.cmdLineJson = null;
		mjoinConfInfo.userDisplayName=null;
		mjoinConfInfo.meetingPassword =null;
		mjoinConfInfo.userName=null;
		mjoinConfInfo.meetingCreatConfDN=null;
		mjoinConfInfo.meetingHostPwd=null;
		mjoinConfInfo.meetingTopic=null;
		mjoinConfInfo.userType=0;
		mjoinConfInfo.headPortait = null;
	}
	
	/**离开会议*/
	public void leaveConf() {
		// Every web callback checks for this state and drops its result, and joinWebConfFail,
		// joinServerConfFail and reJoinConf refuse to act.
		mnJoinConfStatus = EnmuJoinConfStatus.jcs_leave_conf;
	}

	/**入会步骤：校验入会参数*/
	public int preWebJoinConf(String jsonConfData, boolean isWebConfID) {
		
		// Returns the code from parsonJsonConfData, and only 0 arms the create or join state. A
		// return of 1 means the JSON itself could not be read; the status is then left unchanged.
		try {
			int ret = -1;
			ret = parsonJsonConfData(jsonConfData, isWebConfID);
			if (ret == 0) {
				if (isWebConfID) {
					//可以进行加入操作
					mnJoinConfStatus =  EnmuJoinConfStatus.jcs_pre_join_web_conf;
				} else {
					// 确认可以进行创建操作
					mnJoinConfStatus = EnmuJoinConfStatus.jcs_pre_create_conf;
				}
			} 
			
			return ret;
			
		} catch (JSONException exp) {
			LOG.error("preWebJoinConf, parse json fail,leave conf");
			exp.printStackTrace();
		}
		
		return 1;
	}
	
	/**
	 * Fills the join info from an XML join result instead of a web call, and returns false without
	 * changes when its result code is non-zero. It does not touch mnJoinConfStatus, so
	 * joinConfByService still needs jcs_join_server_conf.
	 */
	public boolean parseXml(String _xml) {
		LOG.debug("parseXml:"+_xml);
		JoinConfReturnDTO joinConfReturnDTO = new JoinConfReturnDTO();
		JoinConfReturnDTO _callWSInfo = joinConfReturnDTO.formatFromXml(_xml);
		if (_callWSInfo.getResult() != 0){
			return false;
		}
		mjoinConfInfo.meetingId = _callWSInfo.getMeetingId();
		mjoinConfInfo.userSequenceId = _callWSInfo.getUserSequenceId();
		mjoinConfInfo.userName = _callWSInfo.userName;
		mjoinConfInfo.userDisplayName = _callWSInfo.userDisplayName;
		mjoinConfInfo.cmdLineJson = _callWSInfo.getCmdLineJson();	
		mjoinConfInfo.siteKey = _callWSInfo.siteKey;
		mconfApi.getConfBitrateReportModule().appId=_callWSInfo.siteKey;
		return true;
	}

	/**
	 * Scans each object in the command-line array and takes at most one recognised key per object,
	 * because of the break; later objects overwrite earlier values. The topic is Base64-decoded
	 * with the platform default charset. Keys never found stay null, and JSONObject.put drops null
	 * values, so the result lists only the keys that were found.
	 */
	private String _getConfInfo(String cmdStr) {
		String confInfo="";
		String meetingId = null;
		String meetingTitle = null;
		String meetingStartTime = null;
		String meetingPwd = null;
		
		try {
			JSONArray cmdArray = new JSONArray(cmdStr);
			JSONObject jcmdStr;

			for (int i = 0;  i < cmdArray.length(); i++) {
				jcmdStr = cmdArray.getJSONObject(i);
				@SuppressWarnings("unchecked")
				Iterator<String> iterator = jcmdStr.keys();
				String key;
		
				while (iterator.hasNext()) {
					key = iterator.next();
					if (key.equals("meetingId")){
						meetingId = jcmdStr.getString(key);
						break;
					} else if (key.equals("meetingReallyStartTime")){
						meetingStartTime = jcmdStr.getString(key);
						break;
					} else if (key.equals("meetingTopic")) {
						byte[] b = Base64.decode(jcmdStr.getString(key), Base64.NO_WRAP);
						meetingTitle = new String(b);
						break;
					} else if (key.equals("meetingPwd")) {
						meetingPwd = jcmdStr.getString(key);
						break;
					}
				}
			}
			
			JSONObject object=new JSONObject();
			object.put("meetingId", meetingId);
			object.put("meetingTopic", meetingTitle);
			object.put("meetingStartTime", meetingStartTime);
			object.put("meetingPassword", meetingPwd);
			
			confInfo=object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return confInfo;
	}
}
