// Stand-in for the native audio engine (com.tb.audio.api.TBVoeModule): keeps the record and play state, moves no sound.
package com.tb.audio.api;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TBVoeModule {
	private boolean mbInit = false;
	private boolean mbRecording = false;
	private final Set<Integer> mPlaying = new HashSet<Integer>();
	private final Map<Integer, Float> mVolume = new HashMap<Integer, Float>();
	private int mnAecmMode = 0;

	public void module_init(String logPath, String config, Context context) {
		mbInit = true;
	}

	public void module_unInit() {
		mbInit = false;
		mbRecording = false;
		mPlaying.clear();
	}

	public String GetVersion() {
		return "stand-in 1.0";
	}

	public void SetMinBufferSize(int playBufSize, int recordBufSize) {
	}

	/** 开始录音；未初始化时失败 */
	public boolean StartRecord(int transType, int codecType) {
		if (!mbInit) {
			return false;
		}
		mbRecording = true;
		return true;
	}

	public void StopRecord(boolean transType) {
		mbRecording = false;
	}

	public boolean SetProcessStatus(int type, boolean enable) {
		return mbInit;
	}

	public boolean SetAecmMode(int mode) {
		mnAecmMode = mode;
		return mbInit;
	}

	public void StartPlay(int port) {
		mPlaying.add(port);
	}

	public void StopPlay(int port) {
		mPlaying.remove(port);
	}

	public void SetVolumeScaleRatio(int port, float ratio) {
		mVolume.put(port, ratio);
	}
}
