package renmelio.core.video.view;

import android.view.View;

/**
 * 视频视图触摸回调。
 */
public interface IVideoViewTouchListener {
	void IVideoViewTouchListener_OnDoubleTap(short uid, int channelId, View view);
}
