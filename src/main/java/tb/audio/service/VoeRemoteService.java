/*
 * Exposes an audio manager to bound clients through an IVoeRemoteService binder. onCreate builds
 * the manager before onBind hands out the stub, and each stub method logs where it is set to and
 * then forwards its arguments to the matching manager call, returning that call's result. When the
 * service is destroyed it ends its own hosting process.
 */
package tb.audio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tb.audio.api.TBAudioMgr;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoeRemoteService extends Service {

	private final Logger LOG = LoggerFactory.getLogger(VoeRemoteService.class);
	/**
	 * Assigned in onCreate, which Android runs before onBind, so every binder call reaches a built
	 * manager.
	 */
	private TBAudioMgr mAudioMgr = null;

	private final IVoeRemoteService.Stub mBinder = new IVoeRemoteService.Stub() {
		@Override
		public void AudioInit(String logpath, String LocalIp) {
			LOG.debug("AudioInit,logpath" + logpath);
			// Hands the service itself to the manager as its Android context.
			mAudioMgr.AudioInit(logpath, LocalIp,VoeRemoteService.this);
		}

		@Override
		public void AudioUnInit() throws RemoteException {
			mAudioMgr.AudioUnInit();
		}

		@Override
		public String GetVersion() {
			return mAudioMgr.AudioVersion();
		}

		@Override
		public void SetMinBufferSize(int type, int nBufSize) {
			LOG.debug("SetMinBufferSize");
			mAudioMgr.AudioSetMinBufferSize(type, nBufSize);
		}

		@Override
		public boolean StartRecord(int nCodec, int nDstPort) {
			LOG.debug("StartRecord, nDstPort" + nDstPort + "nCodec:" + nCodec);
			return mAudioMgr.AudioStartRecord(nCodec, nDstPort);
		}

		@Override
		public void StopRecord(boolean vad) {
			LOG.debug("StopRecord");
			mAudioMgr.AudioStopRecord(vad);
		}

		@Override
		public boolean SetProcessStatus(int type, boolean procType) {
			LOG.debug("SetProcessStatus");
			return mAudioMgr.AudioSetProcessStatus(type, procType);
		}

		@Override
		public boolean SetAecmMode(int nMode) throws RemoteException {
			LOG.debug("SetAecmMode,nMode," + nMode);
			return mAudioMgr.AudioSetAecmMode(nMode);
		}

		@Override
		public boolean StartPlay(int nPort) {
			LOG.debug("StartPlay,port" + nPort);
			return mAudioMgr.AudioStartPlay(nPort);
		}

		@Override
		public void StopPlay(int nPort) {
			LOG.debug("StopPlay,port" + nPort);
			mAudioMgr.AudioStopPlay(nPort);
		}

		@Override
		public int GetProcessId() {
			// Returns the pid of the process hosting this service, not the caller's pid.
			return android.os.Process.myPid();
		}

		public boolean SetVolumeScaleRatio(int type, float ratio) {
			return mAudioMgr.SetVolumeScaleRatio(type, ratio);
		};

	};

	@Override
	public IBinder onBind(Intent intent) {
		LOG.debug("onBind");
		return mBinder;
	}

	@Override
	public void onCreate() {
		LOG.debug("onCreate");
		mAudioMgr = new TBAudioMgr();
		super.onCreate();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		LOG.debug("onStartCommand()");
		// With START_NOT_STICKY the system does not recreate the service after killing it unless
		// new start intents are pending.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		LOG.debug("onDestroy(),pid," + android.os.Process.myPid());
		this.stopSelf();
		// Ends the whole hosting process, so the audio manager and any bound clients' connections
		// go with it.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
		LOG.debug("onDestroy(),leave");
	}

}
