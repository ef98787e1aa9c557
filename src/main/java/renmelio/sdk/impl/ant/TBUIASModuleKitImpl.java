package renmelio.sdk.impl.ant;

import renmelio.sdk.impl.TBUIAntModuleKitImpl;
import renmelio.sdk.interfacekit.ITBUIASModuleKit;
import renmelio.sdk.listener.ITBUIASModuleKitListener;

/**
 * 应用共享界面模块：把共享内容被部分遮挡的事件交给界面。
 */
public class TBUIASModuleKitImpl implements ITBUIASModuleKit {
	private ITBUIASModuleKitListener mListener = null;

	public TBUIASModuleKitImpl(TBUIAntModuleKitImpl owner) {
	}

	@Override
	public void setITBUIASModuleKitListener(ITBUIASModuleKitListener listener) {
		mListener = listener;
	}

	/** 没有界面监听时按已处理返回 */
	public boolean asAntASContentPartialHiding() {
		if (mListener == null) {
			return true;
		}
		return mListener.ITBUIASModuleKitListener_OnAsAntASContentPartialHiding();
	}
}
