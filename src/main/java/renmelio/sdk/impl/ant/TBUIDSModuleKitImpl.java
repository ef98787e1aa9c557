package renmelio.sdk.impl.ant;

import renmelio.sdk.impl.TBUIAntModuleKitImpl;
import renmelio.sdk.interfacekit.ITBUIDSModuleKit;

/**
 * 文档共享界面模块：共享图片、检查文档数上限，由标注模块实现。
 */
public class TBUIDSModuleKitImpl implements ITBUIDSModuleKit {
	private final TBUIAntModuleKitImpl mOwner;

	public TBUIDSModuleKitImpl(TBUIAntModuleKitImpl owner) {
		mOwner = owner;
	}

	@Override
	public int sharePicture(String szImagesPath, int nWidth, int nHeight) {
		return mOwner.sharePicture(szImagesPath, nWidth, nHeight);
	}

	@Override
	public int isSuperMaxDocumentAmount() {
		return mOwner.isSuperMaxDocumentAmount();
	}
}
