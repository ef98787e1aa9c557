package renmelio.sdk.listener;

/**
 * 文档浏览界面回调。
 */
public interface ITBUIDocBrowseModuleKitListener {
	void onCurrentThumbnailPageTitleChange(String title);
	void onCurrentDocumentsDelPermissionChanged(boolean bIfHasPermission, boolean bInDeletingState);
	void onCurrentDocumentContainerChanged(int containerType);
	void onCloseDocBrowse(int nReason);
}
