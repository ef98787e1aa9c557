package renmelio.core.video.struct;

/**
 * 摄像头参数：前后置、标志、预览宽高、旋转角度、是否跟随屏幕方向。
 */
public class CameraConfig {
	public int facing;
	public int flag;
	public int width;
	public int height;
	public int spinDegree;
	public boolean bisMonitorOriention;

	public void copyValue(CameraConfig other) {
		if (other == null) {
			return;
		}
		facing = other.facing;
		flag = other.flag;
		width = other.width;
		height = other.height;
		spinDegree = other.spinDegree;
		bisMonitorOriention = other.bisMonitorOriention;
	}
}
