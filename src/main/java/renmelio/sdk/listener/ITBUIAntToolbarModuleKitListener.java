package renmelio.sdk.listener;

import android.view.View;

/**
 * 标注工具栏界面回调；状态位见 AntToolbarStatusConfig。
 */
public interface ITBUIAntToolbarModuleKitListener {
	void ITBUIAntToolbarModuleKitListener_ItemClick(View source);
	void ITBUIAntToolbarModuleKitListener_ToolbarStatus(int status);
}
