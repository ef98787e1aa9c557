/*
 * Manages the audio engine for a conference. It starts the engine either in process or through a
 * bound remote service, records local audio on a given port, and opens one playback channel per
 * remote uid, each on its own local port paired with a UDP media channel from TBConfMgr. A
 * broadcast receiver, plus direct queries of AudioManager and the Bluetooth adapter, tracks wired
 * and Bluetooth headsets and pushes each change to an optional listener and to the engine's AEC
 * mode. The expected order is bindVoeService, then recording and playback, then unInitModule, then
 * destroyRes, because unInitModule still needs the engine and channel list that destroyRes drops.
 */
package renmelio.core.audio;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

import com.tb.conf.api.TBConfMgr;

import java.util.ArrayList;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tb.audio.api.export.TbVoeMgr;
import tb.audio.service.IVoeRemoteService;
import tb.audio.service.VoeRemoteService;

public class AudioEvent
{
	private BroadcastReceiver mHeadsetPlugReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// The Bluetooth branch ignores the intent's own state extra and re-reads the adapter,
			// so it acts on the adapter's current state.
			if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action))
			{
				if(isBluetoothHeadsetConnected())
				{
					handleHeadsetConnected();
					LOG.debug("HeadsetPlugReceiver, ACTION_CONNECTION_STATE_CHANGED, bluetooth headset connected");
				}
				else
				{
					handleHeadsetDisconnected(context);
					LOG.debug("HeadsetPlugReceiver, ACTION_CONNECTION_STATE_CHANGED, bluetooth headset disconnected");
				}
			}
			else if (Intent.ACTION_HEADSET_PLUG.equals(action))
			{
				// Wired plug events carry state 0 for unplugged and 1 for plugged; a missing extra
				// or any other value is ignored.
				if(intent.hasExtra("state"))
				{
					if(intent.getIntExtra("state", 0 ) == 0)
					{
						handleHeadsetDisconnected(context);
						LOG.debug("HeadsetPlugReceiver, android.intent.action.HEADSET_PLUG, wired headset disconnected");
					}
					else if(intent.getIntExtra("state", 0 ) == 1)
					{
						handleHeadsetConnected();
						LOG.debug("HeadsetPlugReceiver, android.intent.action.HEADSET_PLUG, wired headset connected");
					}
				}
			}
		}
	};
	private ServiceConnection mServiceConnectionVoe = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder)
		{
			// The binder is wrapped and handed to the engine manager before audio is initialised.
			// In the remote-service path AudioInit runs here, with a null context, instead of in
			// bindVoeService.
			mServiceVoeRemote = IVoeRemoteService.Stub.asInterface(binder);
			LOG.debug("voe service onServiceConnected");
			mTbVoeMgr.setVoeRemoteService(mServiceVoeRemote);
			mbVoeServiceConnect = true;
			mTbVoeMgr.AudioInit(mbUserRemoveVOEService, mszLogPath, mszAudioConfig,null);
			return;
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			LOG.debug("voe service onServiceDisconnected");
			mbVoeServiceConnect = false;
			mServiceVoeRemote = null;
			// The null check is needed because destroyRes may already have dropped the manager
			// when the system reports the service gone.
			if (mTbVoeMgr != null)
			{
				mTbVoeMgr.setVoeRemoteService(null);
			}
			return;
		}
	};
	
	/**
	 * Holds one playback stream per remote uid; port is the local port the engine plays on, set by
	 * playAudio.
	 */
	private class AudioPlayChannel
	{
		public int		port;
		public short	uid;
		
		public AudioPlayChannel(short nuid)
		{
			uid = nuid;
		}
	}
	
	private String mszLogPath = "";
	private boolean mbIsHeadsetPlugReceivered = false;
	/**
	 * mbVoeServiceConnect is set only once the remote service actually connects, while
	 * mbVoeServiceBound records that bindService was accepted; unbindVoeService checks the latter.
	 */
	private boolean mbVoeServiceConnect = false;
	private boolean mbVoeServiceBound = false;
	/**
	 * Holds the last port handed out. playAudio pre-increments it, so the first channel tries
	 * 13124, and a port is never handed out twice by one instance.
	 */
	private int mnBaseport = 13123;
	private String mszAudioConfig = "";
	private IAudioEventInterface mAudioEventInterface = null;
	private IVoeRemoteService mServiceVoeRemote = null;
	private boolean mbUserRemoveVOEService = false;
	
	private TbVoeMgr mTbVoeMgr = null;

	/**
	 * Active playback channels; playAudio keeps each uid to at most one entry.
	 */
	private ArrayList<AudioPlayChannel> mlistAudioPlayChannel = null;
	private TBConfMgr mTbConfMgr = null;
	private Context	mContext = null;
	private Logger LOG = LoggerFactory.getLogger(AudioEvent.class);
	
	public interface IAudioEventInterface
	{
		void IAudioEventInterface_PeripheralChange(boolean bHeadSetConnected); 
		void IAudioEventInterface_AudioRecordEnabled(boolean bRes);
	}
	
	public AudioEvent(TBConfMgr tbConfMgr)
	{
		mlistAudioPlayChannel = new ArrayList<AudioEvent.AudioPlayChannel>();
		mTbVoeMgr = new TbVoeMgr();
		mTbConfMgr = tbConfMgr;
	}

	/**
	 * Only drops references and stops nothing, so unInitModule must run before it; no engine
	 * method is usable afterwards.
	 */
	public void destroyRes(Context ctx)
	{
		mAudioEventInterface = null;
		mlistAudioPlayChannel = null;
		mTbVoeMgr = null;
		mTbConfMgr = null;
		mContext = null;
	}
	
	/**
	 * Tears down in dependency order: recording stops, each channel's playback and UDP channel are
	 * stopped, the engine is uninitialised, and only then is the service unbound and the list
	 * emptied.
	 */
	public void unInitModule(Context ctx)
	{
		mTbVoeMgr.StopRecord(true);
		for(AudioPlayChannel alt:mlistAudioPlayChannel)
		{
			if(alt.uid!=0)
			{
				_stopPlayAudio(alt);
			}
		}
		mTbVoeMgr.AudioUnInit();
		unbindVoeService(ctx);
		mlistAudioPlayChannel.clear();
	}
	
	public void setLogPath(String szLogPath)
	{
		mszLogPath = szLogPath;
	}
		
	/**
	 * Config and context are stored first, even when the method then returns false because the
	 * remote service is already connected. In the remote path binding is asynchronous, AudioInit
	 * waits for onServiceConnected, and the result only says whether bindService was accepted.
	 * Otherwise the engine is initialised in process at once with the stored context, and the
	 * method returns true.
	 */
	public boolean bindVoeService(Context ctx,String szAudioConfig)
	{
		mszAudioConfig = szAudioConfig;
		mContext = ctx;
		if(mbVoeServiceConnect)
		{
			LOG.debug("bindVoeService,has bound");
			return false;
		}
		if(mbUserRemoveVOEService)
		{
			mbVoeServiceBound = ctx.bindService(new Intent(ctx, VoeRemoteService.class),
					mServiceConnectionVoe, Context.BIND_AUTO_CREATE);
			return mbVoeServiceBound;
		}
		else
		{
			mTbVoeMgr.AudioInit(mbUserRemoveVOEService, mszLogPath, szAudioConfig, mContext);
		}
		return true;
	}
	
	public boolean unbindVoeService(Context ctx)
	{
		// The context is cleared even when nothing was bound, so startRecordAudio skips the AEC
		// update until bindVoeService runs again.
		mContext = null;
		if(!mbVoeServiceBound)
		{
			LOG.debug("unbindVoeService,has unbound");
			return false;
		}
		LOG.debug("unbindVoeService");
		mbVoeServiceConnect = false;
		mbVoeServiceBound = false;
		ctx.unbindService(mServiceConnectionVoe);
		return true;
	}
	
	public TbVoeMgr getTbVoeMgr()
	{
		return mTbVoeMgr;
	}
	
	public void startRecordAudio(int nLocalPort)
	{
		// A StartRecord result of 1 is reported to the listener as success. The three processing
		// switches are enabled whatever the result.
		int nRet = mTbVoeMgr.StartRecord(0, nLocalPort);
		LOG.debug("startRecordAudio ,ret: " + nRet);

		if(mAudioEventInterface != null)
		{
			mAudioEventInterface.IAudioEventInterface_AudioRecordEnabled(1 == nRet);
		}

		LOG.info("startRecordAudio,port,"+nLocalPort+"--reulst:"+nRet);
		mTbVoeMgr.SetProcessStatus(0, true);
		mTbVoeMgr.SetProcessStatus(1, true);
		mTbVoeMgr.SetProcessStatus(3, true);	
		
		//set aec mode according to whether headset connected
		if (mContext != null)
		{
			updateAcemMode(mContext);
		}
	}
	
	public void updateAcemMode(Context ctx)
	{
		//set aec mode according to whether headset connected
		boolean bHeadsetConnected = isHeadsetConnected(ctx);
		setAecmode(bHeadsetConnected);
	}
	
	public void playAudio(short uUid)
	{
		// uid is a short, so only 1 to 32767 pass. A uid already in the list is rejected rather
		// than given a second port.
		if(uUid<=0)
		{
			LOG.error("playAudio,uid <=0");
			return;
		}
		
		Iterator<AudioPlayChannel> ite = mlistAudioPlayChannel.iterator();
		
		while(ite.hasNext())
		{
			if(ite.next().uid == uUid)
			{
				LOG.error("playAudio,has exist uid,"+uUid);
				return;
			}
		}
		
		AudioPlayChannel apc = new AudioPlayChannel(uUid);
		int nRet = -1;
		int nTry = 0;
		
		// Up to five ports are tried, each one above the last. Example: with mnBaseport at 13123,
		// a failure on 13124 and success on 13125 give the channel port 13125 and leave mnBaseport
		// at 13125, so the next call starts at 13126. The UDP channel and the 2.0 volume ratio are
		// set only after a successful StartPlay, and their results are only logged.
		do
		{
			mnBaseport++;
			nTry++;
			nRet = mTbVoeMgr.StartPlay(mnBaseport);
			LOG.debug("playAudio,StartPlay,ret,"+nRet);
			apc.port = mnBaseport;
			if(nRet!=0)
				continue;
			int iRet = mTbConfMgr.MediaCreateUdp(uUid, mnBaseport);
			LOG.debug("playAudio,ConfCreateUdp,ret,"+iRet);
						
			iRet =mTbVoeMgr.SetVolumeScaleRatio(mnBaseport,2.0f);
			LOG.debug("playAudio,SetVolumeScaleRateio,ret,"+iRet);
			break;
		}while(nTry<5);
	
		// After five failures nRet is still nonzero and the channel is not listed, so
		// stopPlayAudio will not find it.
		if(nRet!=0)
		{
			LOG.error("playAudio,StartPlay failed,uid,"+uUid);
			return;
		}
		mlistAudioPlayChannel.add(apc);
	}
	
	public void stopPlayAudio(short uUid)
	{
		if(uUid<=0)
		{
			LOG.error("stopPlayAudio,uid <=0");
			return;
		}
		
		AudioPlayChannel apc = null;
		
		Iterator<AudioPlayChannel> ite = mlistAudioPlayChannel.iterator();
		
		while(ite.hasNext())
		{
			AudioPlayChannel al = ite.next();
			if(al.uid == uUid)
			{
				apc = al;
				// Breaking right after removing keeps the iterator from advancing past a change to
				// the list, which would throw ConcurrentModificationException.
				mlistAudioPlayChannel.remove(al);
				break;
			}
		}
				
		if(apc==null)
		{
			LOG.error("stopPlayAudio,not find uid,"+uUid);
			return;
		}
		
		_stopPlayAudio(apc);
	}
	
	/**
	 * Both headset kinds are queried fresh on each call; either one counts.
	 */
	public boolean isHeadsetConnected(Context context)
	{
		boolean bWiredHeadsetConnected = isWiredHeadsetConnected(context);
		boolean bBluetoothHeadsetConnected = isBluetoothHeadsetConnected();
		LOG.debug("HeadsetPlug, isWiredHeadsetConnected, isBluetoothHeadsetConnected: " + bWiredHeadsetConnected + ", " + bBluetoothHeadsetConnected);
		return (bWiredHeadsetConnected || bBluetoothHeadsetConnected);
	}

	public String getAudioVersion()
	{
		return mTbVoeMgr.getVersion();
	}
	
	private boolean isWiredHeadsetConnected(Context context)
	{
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.isWiredHeadsetOn();
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private boolean isBluetoothHeadsetConnected()
	{
		// Returns false on a device without a Bluetooth adapter and for any headset-profile state
		// other than connected, such as connecting; the state is read again after the disconnected
		// check.
		boolean bBluetoothHeadsetConnected = false;
		
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(null == bluetoothAdapter)
		{
			return bBluetoothHeadsetConnected;
		}

		// 获取蓝牙连接状态
		int StateHeadset = bluetoothAdapter.getProfileConnectionState(android.bluetooth.BluetoothProfile.HEADSET);
		if(StateHeadset == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED){
			return bBluetoothHeadsetConnected;
		}

		// 返回是否连接
		bBluetoothHeadsetConnected = android.bluetooth.BluetoothProfile.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(android.bluetooth.BluetoothProfile.HEADSET);
		
		return bBluetoothHeadsetConnected;
	}
	
	public void registerHeadsetPlugReceiver(Context context)
	{
		// The flag keeps the receiver from being registered twice.
		if(mbIsHeadsetPlugReceivered) return;
		
		mbIsHeadsetPlugReceivered = true;
		IntentFilter filter = new IntentFilter();  
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		context.registerReceiver(mHeadsetPlugReceiver, filter);
	}
	
	public void unRegisterHeadsetPlugReceiver(Context context)
	{
		if(mbIsHeadsetPlugReceivered)
		{
			// The flag is cleared before unregistering. If unregisterReceiver throws, for example
			// IllegalArgumentException when the receiver is not registered on this context, the
			// error is only logged and a later registration still works.
			mbIsHeadsetPlugReceivered = false;
			try
			{
				context.unregisterReceiver(mHeadsetPlugReceiver);
			}
			catch (Exception e)
			{
				LOG.debug("unRegisterHeadsetPlugReceiver, " + e.toString());
			}
		}
	}
	
	private void handleHeadsetDisconnected(Context context)
	{
		// Both headset kinds are re-checked, so unplugging a wired headset while a Bluetooth one
		// stays connected changes neither the listener nor the AEC mode.
		if(!isHeadsetConnected(context))
		{
			if(mAudioEventInterface != null){
				mAudioEventInterface.IAudioEventInterface_PeripheralChange(false);
			}
			setAecmode(false);
		}
	}
	
	/**
	 * Unlike the disconnect path there is no re-check: every connect event switches to the headset
	 * AEC mode.
	 */
	private void handleHeadsetConnected()
	{
		if(mAudioEventInterface != null){
			mAudioEventInterface.IAudioEventInterface_PeripheralChange(true);
		}
		setAecmode(true);
	}
	
	private void setAecmode(boolean bHeadsetConnected)
	{
		// A headset selects mode 0 and no headset selects mode 2; the engine's boolean result is
		// only logged.
		int aecMode = bHeadsetConnected ? 0 : 2;
		boolean bRet = mTbVoeMgr.SetAecmMode(aecMode);
		LOG.debug("HeadsetPlug, SetAecmMode, aecMode: " + bRet + ", " + aecMode);
	}
	
	private void _stopPlayAudio(AudioPlayChannel apc)
	{
		// Playback stops before the UDP channel is destroyed. The list is left unchanged; callers
		// remove the entry themselves.
		mTbVoeMgr.StopPlay(apc.port);
		int iRet = mTbConfMgr.MediaDestroyUdp(apc.uid, apc.port);
		LOG.debug("stopPlayAudio,MediaDestroyUdp,ret,"+iRet);
	}

	/**
	 * Pushes the current headset state to the listener and the AEC mode once, before any broadcast
	 * has arrived.
	 */
	public void initHeadset(Context context)
	{
		if(isHeadsetConnected(context))
		{
			handleHeadsetConnected();
		}
		else 
		{
			handleHeadsetDisconnected(context);
		} 
	}
	
	public void setAudioEventInterface(IAudioEventInterface audioEventInterface)
	{
		mAudioEventInterface = audioEventInterface;
	}
	
	public void initModule()
	{
		
	}
	
}
