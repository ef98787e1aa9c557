package renmelio.sdk.interfacekit;

import android.view.ViewGroup;

/**
 * 白板接口。
 */
public interface ITBUIWBModuleKit {
	int addNewWhiteBoardPage();
	void setWhiteBoardViewParentView(ViewGroup parentView);
}
