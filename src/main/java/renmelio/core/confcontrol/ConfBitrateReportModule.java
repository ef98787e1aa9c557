/*
 * Keeps the current meeting, device, audio, video and bitrate state in public fields and sends it
 * through ConfWebServiceEvent: bitrate reports on each media change, and conference log entries on
 * join and leave. Bitrate reports are held back until a handler message fires ten seconds after a
 * join that is not our own with gid 0. Before that, and after leaving, state changes only update
 * the fields. Both kinds of report are skipped while webUrl is empty.
 */
package renmelio.core.confcontrol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tb.webservice.api.ITbWebListener;
import com.tb.webservice.base.BaseResultDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renmelio.base.utils.deviceinfo.TBDeviceInfos;

public class ConfBitrateReportModule
{
	private Handler mhandlerConf=null;
	
	private ConfWebServiceEvent mwebsSEvent=null;
	
	/**
	 * Gates reportBitrate. Only the delayed handler message sets it; stopReportBitrate and
	 * initModule clear it.
	 */
	public boolean mbFisrtReport;
	
	private static final int HANDLER_MSG_REPORT_INOF_TO_SERVER=1;
	
	public String webUrl,hardware,software;
	
	
	public String upBitrate,downBitrate;
	
	public int format,clientType,screenMode,audioStatus,audioReason,videoStatus,videoReason;
	
	public long reasonCode;

	public String reasonInfo;
	
	public int reason,userAction;
	
	public String appId,meetingId,userName,displayName;
	
	public boolean mbPassiveCloseVideo;
	
	private Logger LOG = LoggerFactory.getLogger(ConfBitrateReportModule.class);

	public short sequenceId;
	
	
	public ConfBitrateReportModule(ConfWebServiceEvent mwebsSEvent)
	{
		// Handler(Callback) binds to the constructing thread's Looper, so the module must be built
		// on a thread that has one.
		mhandlerConf = new Handler(new ConfHandlerCallback());
		this.mwebsSEvent = mwebsSEvent;
		
		appId = "";
		meetingId ="";
		userName = "";
		displayName = "";
	}
	
	public void destroyRes(){
		mhandlerConf.removeMessages(HANDLER_MSG_REPORT_INOF_TO_SERVER);
		mhandlerConf = null;
		mwebsSEvent = null;
	}
	
	/**
	 * Resets the report defaults but leaves the audio and video status fields as they were; it
	 * must run before addAudioConfigInfo appends to software.
	 */
	public void initModule(Context ctx){
		hardware = TBDeviceInfos.getInstances().getHardwareSystemInfo();
		software = TBDeviceInfos.getInstances().getSoftSystemInfo(ctx);

		format = 1;		
		clientType = 0;
		mbFisrtReport = false;
		screenMode = 1;
		upBitrate = "0kb";
		downBitrate = "0kb";
		reasonInfo = "";
		
		mbPassiveCloseVideo = false;
	}
	
	public void unInitModule(){
		mhandlerConf.removeMessages(HANDLER_MSG_REPORT_INOF_TO_SERVER);
	}
	
	public void TbConfSink_OnMeetingJoined(int gid,boolean bMySelf)
	{
		// Only a join that is not our own and has gid 0 schedules the first report and logs a
		// login entry.
		if(bMySelf) return;
		
		if(gid==0)
		{
			startReportBitrate();
			reason = 0 ;
			userAction = 1; // Login
			reportConfLog();
		}
	}

	public void TbConfSink_OnMeetingLeft(long uReasonNO, String szReasonInfo, int iResonCode) {
		// The leave entry ignores the first-report gate and is sent before reporting stops.
		userAction = 2; // Logout
		reason = iResonCode;
		reasonCode = uReasonNO;
		reasonInfo = szReasonInfo;
		reportConfLog();
		stopReportBitrate();
	}
	
	public boolean OnMyAudioEnabled()
	{
		audioStatus = 1; // start publish
		audioReason = 0;
		reportBitrate();
		
		return true;
	}
	
	public boolean OnMyAudioDisabled()
	{
		audioStatus = 2; // stop publish
		audioReason = 2;
		reportBitrate();
		
		return true;
	}
	
	public boolean OnMyVideoEnabled(byte bySSType,int nCodeType)
	{
		videoStatus = 1; // start publish
		videoReason = 0;
		mbPassiveCloseVideo = false;
		reportBitrate();
		
		return false;
	}
	
	public boolean OnMyVideoDisabled(byte bySSType,int eVideoMixLayout)
	{
		// mbPassiveCloseVideo, set when the up bitrate drops to 0, turns the usual reason 2 into
		// reason 3; enabling video clears it.
		if(mbPassiveCloseVideo){
			videoReason = 3;
		}else{
			videoReason = 2;
		}
		videoStatus = 2;
		reportBitrate();
		
		return false;
	}

	public void UIVideoBitrate_OnCheckDownBitrateCurrentBitrate(int nVideoCount,String szCheckDownBitrate,int eVideoMixLayout)
	{
		// Layouts 2, 3 and 4 map to screen modes 2, 4 and 9, and any other value maps to 1.
		int screenMode;
		switch (eVideoMixLayout) {
		case 2:
			screenMode = 2;
			break;
		case 3:
			screenMode = 4;
			break;
		case 4:
			screenMode = 9;
			break;
		default:
			screenMode =1;
		}
		this.screenMode = screenMode;
		
		// Null or empty input becomes 0kb.
		if(null==szCheckDownBitrate||(null!=szCheckDownBitrate&&szCheckDownBitrate.length()<=0))
		{
			downBitrate = "0kb";
		}
		else 
		{
			downBitrate = szCheckDownBitrate;
		}
		
		this.reportBitrate();
	}
	
	public void UIVideoBitrate_OnCheckUpBitrateChangeBitrate(int nCurrentBitrate,int nCodeType,int nResolutionIndex)
	{
		// Example: 512 gives 512kbps and -1 gives 0kbps. Exactly 0 marks video as passively closed
		// with status 2.
		upBitrate = String.format("%skbps",-1 == nCurrentBitrate ? 0 : nCurrentBitrate);
		
		if(0 == nCurrentBitrate){
			mbPassiveCloseVideo = true;
			videoStatus = 2;
		}
		
		this.reportBitrate();
	}
	
	private class ConfHandlerCallback implements Handler.Callback
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case HANDLER_MSG_REPORT_INOF_TO_SERVER:
				// The message is not re-posted, so it fires once per startReportBitrate; later
				// reports come only from state changes.
				mbFisrtReport = true;
				reportBitrate();
				break;
			}
			return true;
		}
	}


	public void startReportBitrate()
	{
		mhandlerConf.sendEmptyMessageDelayed(HANDLER_MSG_REPORT_INOF_TO_SERVER, 1000*10);
	}
	
	public void stopReportBitrate()
	{
		mbFisrtReport = false;
		mhandlerConf.removeMessages(HANDLER_MSG_REPORT_INOF_TO_SERVER);
	}
	
	public void reportBitrate()
	{		
		// 1.no url
		if(TextUtils.isEmpty(webUrl))
		{
			return;
		}
		
		// 2.first report 
		if(!mbFisrtReport)
		{
			return;
		}
		
		mwebsSEvent.reportBitStream(new ITbWebListener(){

			@Override
			public void onWSPostExecuteSuc(BaseResultDTO result) 
			{
				LOG.debug("upLoadBitrateChange success :"+result.getResult());
			}

			@Override
			public void onWSPostExecuteFail(BaseResultDTO result) 
			{
				LOG.debug("upLoadBitrateChange fail :"+result.getError());
			}

			@Override
			public void onWSPreExecute() 
			{
			}						
		},webUrl,"YOUR_WEB_SERVICE_KEY", 3001, appId, meetingId,
				userName, displayName, hardware, software,upBitrate,downBitrate,
				0,screenMode,
				audioStatus,audioReason,videoStatus,videoReason);
	}
	
	public void reportConfLog()
	{
		if(TextUtils.isEmpty(webUrl))
		{
			return;
		}
		mwebsSEvent.reportConfInfoLog(new ITbWebListener(){

			@Override
			public void onWSPostExecuteSuc(BaseResultDTO result) 
			{
				LOG.debug("recordLog success :"+result.getResult());
			}
			
			@Override
			public void onWSPostExecuteFail(BaseResultDTO result) 
			{
				LOG.debug("recordLog fail :"+result.getError());
			}

			@Override
			public void onWSPreExecute() 
			{
			}						
			
		},webUrl,"YOUR_WEB_SERVICE_KEY",3003, appId, meetingId,userName, displayName,
				userAction, reason,reasonCode,reasonInfo,hardware, software,clientType,sequenceId);
	}
	
	public void reportBitrateToServerChangeByLocalVideoOpenEnabled()
	{
		videoStatus = 2;
		videoReason = 1;
		upBitrate = "0kdps";
		reportBitrate();
	}
	
	public void addAudioConfigInfo(String szAudioVersion)
	{
		// Appends on every call, so two calls add the version twice; before initModule, software
		// is null and the result starts with the text null.
		software = software+"  audioVersion: "+szAudioVersion;
	}
	
}
