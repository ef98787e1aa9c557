package renmelio.sdk.interfacekit;

import renmelio.sdk.listener.ITBUIASModuleKitListener;

/**
 * 应用共享接口。
 */
public interface ITBUIASModuleKit {
	void setITBUIASModuleKitListener(ITBUIASModuleKitListener listener);
}
