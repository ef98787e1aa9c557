package renmelio.core.listener;

import com.tb.conf.api.struct.ant.CAntBgPicInfo;
import com.tb.conf.api.struct.ant.CAntWBBgPicInfo;
import com.tb.conf.api.struct.ant.CTBAntObj;
import com.tb.conf.api.struct.ant.CTBAntObjText;

/**
 * 标注模块回调：由 TBConfModuleSink 从会议引擎转发。
 */
public interface ITBAntModuleListener {
	boolean TbAntSink_OnAntDocAdd(int nModule, int nDocId);
	boolean TbAntSink_OnAntDocDel(int nModule, int nDocId);
	boolean TbAntSink_OnAntPageAdd(int nModule, int nDocId, int nPageId);
	boolean TbAntSink_OnAntPageDel(int nModule, int nDocId, int nPageId);
	boolean TbAntSink_OnAntPageClearscreen(int nModuleType, int nDocId, int nPageId);
	boolean TbAntSink_OnAntStrokeAdd(int nModuleType, int nDocId, int nPageId, CTBAntObjText ctbAntObjText);
	boolean TbAntSink_OnAntStrokeModify(int nModuleType, int nDocId, int nPageId, CTBAntObj mstrokelist);
	boolean TbAntSink_OnAntStrokeDel(int nModuleType, int nDocId, int nPageId, CTBAntObj ctbAntObj);
	boolean TbAntSink_OnAntBgPicAdd(CAntBgPicInfo antBgPicInfo, String enPath);
	boolean TbAntSink_OnAntBgPicDel(CAntBgPicInfo ctbAntDocPic);
	boolean TbAntSink_OnAntWbBgPicAdd(CAntWBBgPicInfo ctbAntDocPic);
	boolean TbAntSink_OnAntWbBgPosModify(CAntWBBgPicInfo antBgPicInfo);
	boolean TbAntSink_OnAntWbBgPicDel(CAntWBBgPicInfo antBgPicInfo);
	boolean TbAntSink_OnAsAntStatusChanged(boolean asAnnotateState);
	boolean TbAntSink_OnAsAntStartPlayVideo();
	boolean TbAntSink_OnAsAntStopPlayVideo();
	boolean TbAntSink_OnScanerVideoStartPlayVideo(short uid, int nChannelId);
	boolean TbAntSink_OnScanerVideoStopPlayVideo(short uid, int nChannelId);
	boolean TbAntSink_OnScanerVideoDataSizeChange(int nWidth, int nHeight);
	boolean TbAntSink_OnAsAntVideoDataSizeChange(int width, int height);
	boolean TbAntSink_OnAsAntASContentPartialHiding();
}
