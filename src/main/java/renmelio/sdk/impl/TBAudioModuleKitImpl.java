/*
 * Connects the conference manager's audio events to an audio engine wrapper and to Android audio
 * and telephony state. The constructor builds an AudioEvent from the conference manager and picks
 * a log directory. It then starts an AudioEngineConfig check, whose callback stores the engine
 * config string that bindVoeService passes on later. initModule must follow construction: it
 * registers this object for conference audio and audio-event callbacks, binds the service,
 * switches the AudioManager to communication mode and listens for phone-state broadcasts.
 * unInitModule undoes this and restores normal mode, and destroyRes then drops the references.
 */
package renmelio.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.tb.conf.api.TBConfMgr;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.audio.api.export.TbVoeMgr;

import renmelio.base.broadcast.BroadcastModule;
import renmelio.base.utils.FilesUtils;
import renmelio.core.audio.AudioEngineConfig;
import renmelio.core.audio.AudioEvent;
import renmelio.core.listener.ITBAudioModuleListener;
import renmelio.sdk.RENMELIO;
import renmelio.sdk.interfacekit.ITBAudioModuleKit;
import renmelio.sdk.listener.ITBAudioModuleKitListener;

public final class TBAudioModuleKitImpl implements ITBAudioModuleKit, ITBAudioModuleListener, 
												   AudioEvent.IAudioEventInterface, AudioEngineConfig.IAudioEngineConfigCallBack, 
												   BroadcastModule.IBroadcastModuleReceiver
{
	/**
	 * Log directory handed to AudioEvent; once the constructor finishes it always ends with the
	 * file separator.
	 */
	private	String	mszLogFilePath		= "";
	/**
	 * Record port last reported by TbConfSink_OnMeetingRecordAudioPort; it stays 0 until that
	 * callback runs and is used when local audio is enabled.
	 */
	private int		mnRecordPort;
	private	TBConfMgr	mtbConfMgr			= null;
	private AudioEvent	mAudioEvent			= null;
	private TbVoeMgr	mTbVoeMgr			= null;
	private ITBAudioModuleKitListener audioModuleKitListener		= null;
	/**
	 * Engine config text stored by the AudioEngineConfig callback; it is empty until that callback
	 * runs, and bindVoeService passes whatever value it holds at that moment.
	 */
	private String		mszAudioConfig		="";
	private Context 	mContext			= null;
	/**
	 * Assigned in initModule and set back to null in unInitModule; speakerphone switching relies
	 * on it between those two calls.
	 */
	private AudioManager mAudioMgr			= null;
	
	private Logger		LOG					= LoggerFactory.getLogger(TBAudioModuleKitImpl.class);
	
	public TBAudioModuleKitImpl(Context con, TBConfMgr tbConfMgr, String szLibPath)
	{
		mContext			= con;
    	mtbConfMgr			= tbConfMgr;
    	mAudioEvent			= new AudioEvent(mtbConfMgr);

    	mTbVoeMgr			= mAudioEvent.getTbVoeMgr();
    	
    	String	szSaveLogFilePath	= "";
    	
    	// Uses a medialog folder under the app's external Downloads directory when external
    	// storage is writable, otherwise a Download/medialog folder under internal files.
    	if (FilesUtils.isExternalStorageWritable())
    	{
    		szSaveLogFilePath	= FilesUtils.getPrivateAlbumStorageFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, "medialog");
    	}
    	else
    	{
    		szSaveLogFilePath	= FilesUtils.getInternalFilesDir(mContext, "Download/medialog");
    	}
    	
    	// Ensures a trailing separator so file names can be appended directly; for example
    	// ".../medialog" becomes ".../medialog/", while ".../medialog/" is kept unchanged.
    	if(!szSaveLogFilePath.endsWith(File.separator))
    	{
    		mszLogFilePath	= szSaveLogFilePath + File.separator;
    	}
    	else
    	{
    		mszLogFilePath	= szSaveLogFilePath;
    	}

    	mAudioEvent.setLogPath(mszLogFilePath);

    	// Runs last because it needs mContext; its callback fills mszAudioConfig, which initModule
    	// later reads through bindVoeService.
    	_initAudioConfig(szLibPath);
	}
	
	public void initModule()
	{
		// Registers as the audio sink first, so the record-port and audio-status callbacks below
		// reach this object.
		mtbConfMgr.setAudioSinkListener(this);
		
		mAudioEvent.registerHeadsetPlugReceiver(mContext);
	    mAudioEvent.setAudioEventInterface(this);

	    
	    bindVoeService(); 
	    
	    
	    mAudioMgr		= (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	    mAudioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);//设置模式为通话模式并非输出设备
	    
	    mAudioEvent.initHeadset(mContext);
	    
	    // Phone-state broadcasts are delivered to onReceive from here on.
	    BroadcastModule.getBroadCastInstance(mContext).registerPhoneStateReceiver(this);
	}
	
	public void unInitModule()
	{
		// Stops phone-state delivery and clears the UI listener first, so no broadcast or tip
		// reaches the UI while teardown runs.
		BroadcastModule.getBroadCastInstance(mContext).unregisterReceiver(this);
		setAudioModuleListener(null);

		mtbConfMgr.setAudioSinkListener(null);
		
		mAudioEvent.unInitModule(mContext);
		mAudioEvent.unRegisterHeadsetPlugReceiver(mContext);
		
		//设置模式为普通模式
	    mAudioMgr.setMode(AudioManager.MODE_NORMAL);
	    
	    mAudioMgr	= null;
	}
	
	/**
	 * Call after unInitModule; once the references are cleared, the object cannot be initialised
	 * again.
	 */
	public void destroyRes()
	{
		mAudioEvent.destroyRes(mContext);
		
		mtbConfMgr		= null;
		mContext		= null;
		mTbVoeMgr		= null;
		mAudioEvent		= null;
	}
	
	public void bindVoeService()
	{
		boolean bResult	= mAudioEvent.bindVoeService(mContext, mszAudioConfig);
		
		LOG.debug("bindVoeService, ret," + bResult + " AudioConfig size: " + mszAudioConfig.length() + "audio version:" + mAudioEvent.getAudioVersion());
	}
	
	/**
	 * Starts recording on the port stored by TbConfSink_OnMeetingRecordAudioPort and returns 0 in
	 * every case.
	 */
	public int OnMyAudioEnabled()
	{
		mAudioEvent.startRecordAudio(mnRecordPort);
		
		return 0;
	}
	
	public int OnMyAudioDisabled()
	{
		mTbVoeMgr.StopRecord(true);
		return 0;
	}
	
	public boolean OnUserAudioEnabled(short nUserID)
	{
		return false;
	}
	
	public boolean OnUserAudioDisabled(short nUserID)
	{
		return false;
	}

	@Override
	public boolean audioOutputDeviceMute()
	{
		return false;
	}

	@Override
	public void audioOutputDeviceMute(boolean bMute)
	{
	}
	
	/**
	 * Input counts as muted whenever the conference manager reports that local audio is not
	 * enabled.
	 */
	@Override
	public boolean audioInputDeviceMute()
	{
		return !mtbConfMgr.MediaIsAudioEnable();
	}
	
	/**
	 * Muting stops local audio in the conference, while unmuting only sends a request through the
	 * conference manager.
	 */
	@Override
	public void audioInputDeviceMute(boolean bMute)
	{
		if (bMute)
		{
			mtbConfMgr.MediaStopAudio();
		}
		else
		{
			mtbConfMgr.MediaReqAudio();
		}
	}
	
	@Override
	public void setAudioModuleListener(ITBAudioModuleKitListener adoMdolLisr)
	{
		audioModuleKitListener	= adoMdolLisr;
	}

	@Override
	public boolean TbConfSink_OnMeetingRecordAudioPort(int recordPort)
	{
		LOG.debug("OnMeetingRecordAudioPort,record port," + recordPort);
		
		mnRecordPort	= recordPort;
		return true;
	}

	@Override
	public boolean TbConfMobileMediaEv_OnConfAudioStatusChanged(short nMeetingPort, boolean bEnabled)
	{
		
		// Starts or stops playback for the meeting port whose audio status changed.
		if (bEnabled)
		{
			mAudioEvent.playAudio(nMeetingPort);
		}
		else
		{
			mAudioEvent.stopPlayAudio(nMeetingPort);
		}
		return true;
	}

	@Override
	public boolean TbConfSink_OnMyAudioReqRejectByHost(int dwValue )
	{
		// When the host rejects the audio request, the UI listener (if set) is asked to show tip
		// 1.
		if (audioModuleKitListener!=null)
		{
			audioModuleKitListener.ITBAudioModuleKitListener_ShowTip(1);
		}
		
		return false;
	}

	//音频设备改变事件，连接上耳机
	@Override
	public void IAudioEventInterface_PeripheralChange(boolean bHeadsetOn)
	{
        LOG.debug("IAudioEventInterface_PeripheralChange,SpeakerOn " + bHeadsetOn);
        
        // A connected headset turns the speakerphone off; when no headset is connected, audio goes
        // to the speakerphone.
        if (bHeadsetOn)
        {
            mAudioMgr.setSpeakerphoneOn(false);
        }
        else
        {
            mAudioMgr.setSpeakerphoneOn(true);
        }
	}

	@Override
	public void IAudioEventInterface_AudioRecordEnabled(boolean bEnabled)
	{
		if (audioModuleKitListener!=null)
		{
			audioModuleKitListener.ITBAudioModuleKitListener_onMyAudioEnabled(bEnabled);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
        // An outgoing call or a ringing phone marks the phone as busy in the conference, and an
        // idle state clears that mark. Going off-hook leaves the conference through the SDK
        // singleton's UI kit. Every other action is only logged.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) 
        {
        	mtbConfMgr.ConfSetPhoneStatus(true);
        } 
        else if(intent.getAction().equals(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED))
        {
        	TelephonyManager manager	= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
        	
            int nState		= manager.getCallState();
            
            switch(nState) 
            {
            case TelephonyManager.CALL_STATE_IDLE:
            	mtbConfMgr.ConfSetPhoneStatus(false);
            	break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
            	RENMELIO.getInstance().getConfUIModuleKit().leaveConf(false);
            	break;
            case TelephonyManager.CALL_STATE_RINGING:
            	mtbConfMgr.ConfSetPhoneStatus(true);
            	break;
            }
    
        }
        else if (intent.getAction().equals(Intent.ACTION_ANSWER))
        {
            LOG.debug("action:" + intent.getAction());
        }
        else 
        {
            LOG.debug("action:" + intent.getAction());
        }
	}

	@Override
	public void IAudioEngineConfigCallBack_AcquireAudioEngineConfig(String config)
	{
		LOG.debug("IAudioEngineConfigCallBack_AcquireAudioEngineConfig " + config.length());
		
		// Only the config length is logged; the text itself is kept for the next bindVoeService
		// call.
		mszAudioConfig	= config;
	}
	
	public String	getAudioVersion()
	{
		return mAudioEvent.getAudioVersion();
	}
	
	/**
	 * The AudioEngineConfig is only a local; the callback registered on it is how its result
	 * reaches this object.
	 */
	private void _initAudioConfig(String szLibPath)
	{
	    AudioEngineConfig	audioEngineConfig	= new AudioEngineConfig(mContext);
	    
	    audioEngineConfig.setAudioEngineConfigCallBack(this);
	  
	    audioEngineConfig.checkVersion(szLibPath);
	}
}
