package renmelio.core.video.bitrateadjust;

/**
 * 码率自动调整的统计参数，交给引擎的 ConfCheckBitrate。
 */
public class ConfAutoAdjustBitrateConfig {
	/** 下行统计次数 */
	public int mDownStaticCount = 10;
	/** 下行丢包次数 */
	public int mDownDropStaticCount = 3;
	/** 下行连续不丢包次数 */
	public int mDownContinousNoDropStaticsCount = 30;
	/** 上行统计次数 */
	public int mUpStaticCount = 10;
	/** 上行丢包次数 */
	public int mUpDropStaticCount = 3;
	/** 上行连续不丢包次数 */
	public int mUpContinousNoDropStaticsCount = 30;
	/** 每次调整的码率（kbps） */
	public int mStepBitrate = 64;
}
