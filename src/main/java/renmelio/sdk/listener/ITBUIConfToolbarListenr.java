package renmelio.sdk.listener;

import android.view.View;

/**
 * 会议工具栏回调。
 */
public interface ITBUIConfToolbarListenr {
	void TBUIConfToolbarDelegate_showDocBrowser();
	void TBUIConfToolbarDelegate_sharePic();
	void TBUIConfToolbarDelegate_showLocalVideoControl(View view);
	void TBUIConfToolbarDelegate_newWB();
	void TBUIConfToolbarDelegate_showTips(String tips);
}
