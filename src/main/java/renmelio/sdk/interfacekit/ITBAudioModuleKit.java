package renmelio.sdk.interfacekit;

import renmelio.sdk.listener.ITBAudioModuleKitListener;

/**
 * 音频模块接口。
 */
public interface ITBAudioModuleKit {
	boolean audioOutputDeviceMute();
	void audioOutputDeviceMute(boolean bMute);
	boolean audioInputDeviceMute();
	void audioInputDeviceMute(boolean bMute);
	void setAudioModuleListener(ITBAudioModuleKitListener adoMdolLisr);
}
