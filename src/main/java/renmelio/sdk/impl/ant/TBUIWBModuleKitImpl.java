package renmelio.sdk.impl.ant;

import android.view.ViewGroup;

import com.tb.conf.api.struct.TBSyncInfo;

import renmelio.sdk.impl.TBUIAntModuleKitImpl;
import renmelio.sdk.interfacekit.ITBUIWBModuleKit;

/**
 * 白板界面模块：新建白板页、挂接白板视图，由标注模块实现。
 */
public class TBUIWBModuleKitImpl implements ITBUIWBModuleKit {
	private final TBUIAntModuleKitImpl mOwner;

	public TBUIWBModuleKitImpl(TBUIAntModuleKitImpl owner) {
		mOwner = owner;
	}

	@Override
	public int addNewWhiteBoardPage() {
		return mOwner.addNewWhiteBoardPage();
	}

	@Override
	public void setWhiteBoardViewParentView(ViewGroup parentView) {
		mOwner.setAnnotationParentView(parentView);
	}

	public TBSyncInfo getCurrentSyncInfo() {
		return mOwner.getCurrentSyncInfo();
	}
}
