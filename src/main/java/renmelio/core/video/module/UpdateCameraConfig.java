/*
 * Bit flags naming which camera settings changed. Each constant is a distinct power of two, so
 * they combine with |, and each helper tests one bit with &. For example, flag 5 (1|4) reports
 * resolution and degree as updated, and camera and orientation as not updated.
 */
package renmelio.core.video.module;

public class UpdateCameraConfig 
{
	public static final int UPDATE_CAMERA_RESOLUTION        = 1; 
	public static final int UPDATE_CAMERA                   = 1<<1;
	public static final int UPDATE_CAMERA_DEGREE            = 1<<2;
	public static final int UPDATE_MONITOR_ORIENTION        = 1<<3;
	
	
	public static boolean  isUpdateResolution(int flag)
	{
		return (flag & UPDATE_CAMERA_RESOLUTION) == 0 ? false : true; 
	}
	
	public static boolean  isUpdateCamera(int flag)
	{
		return (flag & UPDATE_CAMERA) == 0 ? false : true; 
	}
	
	public static boolean  isUpdateDegree(int flag)
	{
		return (flag & UPDATE_CAMERA_DEGREE) == 0 ? false : true; 
	}
	
	public static boolean  isUpdateMonitorOriention(int flag)
	{
		return (flag & UPDATE_MONITOR_ORIENTION) == 0 ? false : true; 
	}
	
}
