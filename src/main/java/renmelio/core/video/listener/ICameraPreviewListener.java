package renmelio.core.video.listener;

/**
 * 摄像头预览视图回调。
 */
public interface ICameraPreviewListener {
	void OnCameraPreview(int nPreviewWidth, int nPreviewHeight, int mnMonitorOriention);
	void OnStopCameraPreview();
	void OnCameraOpenEnabled(boolean enable);
	void OnUpdateSpinDegree(int nMonitorOrientation);
}
