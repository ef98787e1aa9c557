package renmelio.sdk.listener;

/**
 * 参会人列表界面回调。
 */
public interface ITBUIConfUserlistKitListener {
	void ITBUIConfUserlistKitListener_showLocalVideo(boolean bHost);
}
