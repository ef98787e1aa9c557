package renmelio.core.confcontrol;

import android.content.Context;
import android.widget.ImageView;

/**
 * 会议工具栏的一个菜单项。
 */
public class TBMenuItem extends ImageView {
	public TBMenuItem(Context context) {
		super(context);
		setClickable(true);
	}
}
