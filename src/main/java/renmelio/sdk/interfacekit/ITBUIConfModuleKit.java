package renmelio.sdk.interfacekit;

import renmelio.sdk.listener.ITBUIConfModuleListener;
import renmelio.sdk.listener.ITBUIConfRoleListener;
import renmelio.sdk.listener.ITBUIConfSYNCListener;
import renmelio.sdk.listener.ITBUIConfTalkModeListener;

/**
 * 会议模块接口。
 */
public interface ITBUIConfModuleKit {
	int initModule(String strParms);
	int unInitModule();
	int createConf(String jsonString);
	int joinConf(String jsonString);
	int reJoinConf();
	int leaveConf(boolean closeConf);
	int setOption(String strParms);
	void setConfUISYNCListener(ITBUIConfSYNCListener listener);
	void setConfUIListener(ITBUIConfModuleListener listener);
	void setConfRoleListener(ITBUIConfRoleListener listener);
	void setConfTalkModeListener(ITBUIConfTalkModeListener listener);
}
