package renmelio.sdk.interfacekit;

import android.view.ViewGroup;
import renmelio.sdk.listener.ITBUIVideoModuleListener;

/**
 * 视频模块接口。
 */
public interface ITBUIVideoModuleKit {
	void setTBUIVideoListener(ITBUIVideoModuleListener iTBUIVideoDelegate);
	void setVideoSrcConfig(int mode);
	void setVideoCaptureConfig(int resoution_level,int bitrate_level);
	void setVideoModuleConfig(String strJsonCfg);
	void videoInputDevice(boolean bStop);
	boolean isVideoInputDevice();
	void switchCamera();
	int bindLocalVideoView(ViewGroup container);
	int unbindLocalVideoView();
	int bindVideoView(short nUserId, int videoId, ViewGroup container);
	int unbindVideoView(short nUserId, int videoId);
	int playVideo(short nUserId, int videoId);
	int stopVideo(short nUserId, int videoId);
	int setScaleType(short nUserId, int videoId, int nScaleType);
	int resumeVideo(short nUserId, int videoId);
	int pauseVideo(short nUserId, int videoId);
	void setVideoSplitMode(int nVideoSprMode);
}
