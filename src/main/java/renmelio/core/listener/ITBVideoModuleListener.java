package renmelio.core.listener;

import com.tb.conf.api.struct.CTBUserEx;

/**
 * 视频模块回调：由 TBConfModuleSink 从会议引擎转发。
 */
public interface ITBVideoModuleListener {
	boolean TbConfMobileMediaEv_OnRecvSubVideoResult(short user_id, int videoId, byte st, int reason);
	boolean TbConfMobileMediaEv_OnVideoSend(short user_id, int videoId, boolean bPreview);
	boolean TbConfSink_OnMyVideoReqRejectByHost(byte type, int user_id, int reason);
	boolean TbConfMobileMediaEv_OnHostVideoPollStatus(boolean bOpened);
	boolean TbConfMobileMediaEv_OnCheckDownBitrateChange(int nBitRate, String strBitrateFrame, int state);
	boolean TbConfMobileMediaEv_OnCheckUpBitrateChange(int nBitRate, int width, int height);
	boolean OnUserVideoNameChanged(CTBUserEx user, int videoid);
}
