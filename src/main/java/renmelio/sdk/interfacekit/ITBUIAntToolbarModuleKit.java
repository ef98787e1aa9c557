package renmelio.sdk.interfacekit;

import android.widget.TextView;
import java.util.List;
import renmelio.sdk.listener.ITBUIAntToolbarModuleKitListener;

/**
 * 标注工具栏接口。
 */
public interface ITBUIAntToolbarModuleKit {
	void setAntToolbarModuleKitListener(ITBUIAntToolbarModuleKitListener listener);
	List<TextView> createItems(int itemFlags);
	int getStrokeColor(int index);
	void setStrokeColor(int color);
	void setStrokeWidth(int width);
}
