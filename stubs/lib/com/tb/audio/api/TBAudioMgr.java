// Stand-in for the native audio engine used by the audio service (com.tb.audio.api.TBAudioMgr): delegates to the TBVoeModule stand-in.
package com.tb.audio.api;

import android.content.Context;

public class TBAudioMgr {
	private final TBVoeModule mVoe = new TBVoeModule();

	public void AudioInit(String logPath, String config, Context context) {
		mVoe.module_init(logPath, config, context);
	}

	public void AudioUnInit() {
		mVoe.module_unInit();
	}

	public String AudioVersion() {
		return mVoe.GetVersion();
	}

	public void AudioSetMinBufferSize(int playBufSize, int recordBufSize) {
		mVoe.SetMinBufferSize(playBufSize, recordBufSize);
	}

	public boolean AudioStartRecord(int codec, int port) {
		return mVoe.StartRecord(port, codec);
	}

	public void AudioStopRecord(boolean vad) {
		mVoe.StopRecord(vad);
	}

	public boolean AudioSetProcessStatus(int type, boolean enable) {
		return mVoe.SetProcessStatus(type, enable);
	}

	public boolean AudioSetAecmMode(int mode) {
		return mVoe.SetAecmMode(mode);
	}

	public boolean AudioStartPlay(int port) {
		mVoe.StartPlay(port);
		return true;
	}

	public void AudioStopPlay(int port) {
		mVoe.StopPlay(port);
	}

	public boolean SetVolumeScaleRatio(int port, float ratio) {
		mVoe.SetVolumeScaleRatio(port, ratio);
		return true;
	}
}
