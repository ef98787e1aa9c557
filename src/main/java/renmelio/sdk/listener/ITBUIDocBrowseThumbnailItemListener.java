package renmelio.sdk.listener;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 文档缩略图条目回调。
 */
public interface ITBUIDocBrowseThumbnailItemListener {
	void returnThumbnailItemView(View parent, FrameLayout fLayoutChecked, RelativeLayout rLayoutShowOtherPerson, ImageView ivThumbnail, TextView tvLabel);
}
