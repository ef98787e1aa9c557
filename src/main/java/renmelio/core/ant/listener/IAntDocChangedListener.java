package renmelio.core.ant.listener;

import com.tb.conf.api.struct.ant.CAntBgPicInfo;

/**
 * 标注文档变化回调。
 */
public interface IAntDocChangedListener {
	boolean AntDocChanged_OnAntDocAdd(int moduleType, int nDocId);
	boolean AntDocChanged_OnAntDocDel(int moduleType, int nDocId);
	boolean AntDocChanged_OnAntPageAdd(int moduleType, int nDocId, int nPageId);
	boolean AntDocChanged_OnAntPageDel(int moduleType, int nDocId, int nPageId);
	boolean AntDocChanged_OnAntBgPicAdd(CAntBgPicInfo pBgPicInfo, String picSaveFileName);
	boolean AntDocChanged_OnAntBgPicDel(CAntBgPicInfo pBgPicInfo);
}
