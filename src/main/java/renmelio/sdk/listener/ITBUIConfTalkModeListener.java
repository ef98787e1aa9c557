package renmelio.sdk.listener;

/**
 * 发言模式回调。
 */
public interface ITBUIConfTalkModeListener {
	void TbConfTalkMode_OnRecvTalkMode(int talkMode);
}
