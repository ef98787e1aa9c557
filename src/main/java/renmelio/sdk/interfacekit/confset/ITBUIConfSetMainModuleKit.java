package renmelio.sdk.interfacekit.confset;

import android.content.Context;
import android.view.View;

/**
 * 会议设置主界面接口。
 */
public interface ITBUIConfSetMainModuleKit {
	View getLocalVideoQualityChangeView();
	View getConfSyncChangeView();
	void createItems(Context context);
}
