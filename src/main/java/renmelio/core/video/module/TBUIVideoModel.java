package renmelio.core.video.module;

/**
 * 视频界面模块的全局数据：持有一份 VideoUIModuleConfig。
 */
public class TBUIVideoModel {
	private static TBUIVideoModel sInstance = null;
	private VideoUIModuleConfig mVideoUIModuleConfig = null;

	public static synchronized TBUIVideoModel getInstance() {
		if (sInstance == null) {
			sInstance = new TBUIVideoModel();
		}
		return sInstance;
	}

	public void initModule() {
		if (mVideoUIModuleConfig == null) {
			mVideoUIModuleConfig = new VideoUIModuleConfig();
		}
	}

	public void unInitModule() {
		mVideoUIModuleConfig = null;
	}

	public VideoUIModuleConfig getVideoUIModuleConfig() {
		if (mVideoUIModuleConfig == null) {
			mVideoUIModuleConfig = new VideoUIModuleConfig();
		}
		return mVideoUIModuleConfig;
	}
}
