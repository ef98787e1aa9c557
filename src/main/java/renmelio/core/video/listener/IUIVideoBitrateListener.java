package renmelio.core.video.listener;

/**
 * 码率调整回调。
 */
public interface IUIVideoBitrateListener {
	void UIVideoBitrate_OnCameraOpenEnabled(boolean bOpen);
	boolean UIVideoBitrate_OnCheckDownBitrateCurrentBitrate( int currentBitrate, String desc, int code);
	boolean UIVideoBitrate_OnCheckUpBitrateChangeBitrate( int currentBitrate, int nowBitrate, int targetBitrate);
}
