package renmelio.core.video.listener;

/**
 * 摄像头预览回调。
 */
public interface IUIVideoCameraListener {
	void IUIVideoCamera_OnCameraPreview(int width, int height);
	void IUIVideoCamera_OnCameraStopPreview();
}
