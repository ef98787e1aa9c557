package renmelio.sdk.interfacekit;

import android.view.View;
import android.view.ViewGroup;
import renmelio.sdk.interfacekit.ITBUIASModuleKit;
import renmelio.sdk.interfacekit.ITBUIAntToolbarModuleKit;
import renmelio.sdk.interfacekit.ITBUIDSModuleKit;
import renmelio.sdk.interfacekit.ITBUIDocBrowseModuleKit;
import renmelio.sdk.interfacekit.ITBUIWBModuleKit;

/**
 * 标注模块接口。
 */
public interface ITBUIAntModuleKit {
	void setAnnotationParentView(ViewGroup parentView);
	View annotationView();
	ITBUIDocBrowseModuleKit getDocBrowseModuleKit();
	ITBUIWBModuleKit getWbUIModuleKit();
	ITBUIDSModuleKit getDsUIModuleKit();
	ITBUIASModuleKit getAsUIModuleKit();
	ITBUIAntToolbarModuleKit getAntToolbarModuleKit();
	int addNewWhiteBoardPage();
	int sharePicture(String szImagesPath, int nimagePadMode, int nkindofdoc);
	int isSuperMaxDocumentAmount();
}
