package renmelio.core.video.view;

import android.hardware.Camera;
import renmelio.core.video.listener.ICameraPreviewListener;
import renmelio.core.video.struct.CameraConfig;

/**
 * 摄像头预览接口。
 */
public interface IBaseCameraPreview {
	boolean getCameraStatus();
	int getPreviewOrientation();
	void setCallBack(ICameraPreviewListener callback);
	int setPreviewCallbackWithBuffer(Camera.PreviewCallback cb,byte[] buffer);
	int openCamera(CameraConfig config);
	int closeCamera();
	int updateCamera(CameraConfig config);
	CameraConfig getCameraConfig();
}
