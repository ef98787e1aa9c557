package renmelio.sdk.interfacekit;

import java.util.List;
import renmelio.core.confcontrol.TBMenuItem;
import renmelio.sdk.listener.ITBUIConfToolbarListenr;

/**
 * 会议工具栏接口。
 */
public interface ITBUIConfToolbarModuleKit {
	void setConfUIToolbarListener(ITBUIConfToolbarListenr listener);
	List<TBMenuItem > createItems(int itemFlags);
	boolean destroyItems();
}
