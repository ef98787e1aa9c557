package renmelio.sdk.interfacekit;

import android.view.ViewGroup;
import renmelio.sdk.listener.ITBUIDocBrowseModuleKitListener;
import renmelio.sdk.listener.ITBUIDocBrowseThumbnailItemListener;

/**
 * 文档浏览接口。
 */
public interface ITBUIDocBrowseModuleKit {
	void setDocsBrowseParentView(ViewGroup parentView, int column);
	void showAllDocuments();
	void showCurrentDocumentPages();
	void delDocuments();
	void setDocBrowseModuleKitListener( ITBUIDocBrowseModuleKitListener listener);
	void setDocBrowseThumbnailItemListener( ITBUIDocBrowseThumbnailItemListener listener);
}
