package renmelio.sdk.interfacekit;

/**
 * 文档共享接口。
 */
public interface ITBUIDSModuleKit {
	int sharePicture(String szImagesPath, int nWidth, int nHeight);
	int isSuperMaxDocumentAmount();
}
