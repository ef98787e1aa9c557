package renmelio.sdk.listener;

/**
 * 应用共享界面回调。
 */
public interface ITBUIASModuleKitListener {
	boolean ITBUIASModuleKitListener_OnAsAntASContentPartialHiding();
}
