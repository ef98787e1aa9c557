package renmelio.core.listener;

/**
 * 音频模块回调：由 TBConfModuleSink 从会议引擎转发。
 */
public interface ITBAudioModuleListener {
	boolean TbConfSink_OnMeetingRecordAudioPort(int recordPort);
	boolean TbConfMobileMediaEv_OnConfAudioStatusChanged(short nMeetingPort, boolean bEnabled);
	boolean TbConfSink_OnMyAudioReqRejectByHost(int dwValue );
}
