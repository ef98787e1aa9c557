package renmelio.sdk.listener;

/**
 * 同步模块显示回调。
 */
public interface ITBUIConfSYNCListener {
	void TbConfNotification_showModule(int nModuleType, boolean bHost, boolean bForce);
}
