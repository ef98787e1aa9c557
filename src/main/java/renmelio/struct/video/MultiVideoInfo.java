package renmelio.struct.video;

/**
 * 一路可订阅的视频：用户、通道、设备类型和是否已订阅。
 */
public class MultiVideoInfo {
	private short mUid;
	private int mChannelId;
	private byte mDevType;
	private boolean mbSubscribe;

	public MultiVideoInfo(short uid, int channelId, byte devType, boolean subscribe) {
		mUid = uid;
		mChannelId = channelId;
		mDevType = devType;
		mbSubscribe = subscribe;
	}

	public short getUid() {
		return mUid;
	}

	public int getChannelId() {
		return mChannelId;
	}

	public byte getDevType() {
		return mDevType;
	}

	public boolean isSubscribe() {
		return mbSubscribe;
	}

	public void setSubscribe(boolean subscribe) {
		mbSubscribe = subscribe;
	}
}
