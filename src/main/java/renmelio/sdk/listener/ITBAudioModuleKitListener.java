package renmelio.sdk.listener;

/**
 * 音频模块界面回调。
 */
public interface ITBAudioModuleKitListener {
	void ITBAudioModuleKitListener_onMyAudioEnabled(boolean bEnabled);
	void ITBAudioModuleKitListener_ShowTip(int nType);
}
