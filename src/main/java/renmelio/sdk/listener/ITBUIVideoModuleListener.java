package renmelio.sdk.listener;

import com.tb.conf.api.struct.CTBUserEx;

/**
 * 视频模块界面回调。
 */
public interface ITBUIVideoModuleListener {
	void TBUIVideoDelegate_UserVideoOpen(CTBUserEx userEx, int emDualVideoChannel);
	void TBUIVideoDelegate_UserVideoClose(CTBUserEx userEx, int emDualVideoChannel);
	void TBUIVideoDelegate_UserVideoNameChanged(CTBUserEx userEx, int emDualVideoChannel);
	void TBUIVideoDelegate_ShowTip(int emUIVideoModuleTip);
	void TBUIVideoDelegate_OnUserJoined(short dwUid,String displayName);
	void TBUIVideoDelegate_OnUserLeft(short dwUid);
	boolean TBUIVideoDelegate_LocalCameraEnable(short dwUid,int deviceId );
	boolean TBUIVideoDelegate_LocalCameraDisable(short dwUid,int deviceId );
}
