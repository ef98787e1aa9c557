package renmelio.core.confcontrol;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import tb.tbconfsdk.R;

/**
 * 会议工具栏的一个菜单项：图标在上，文字在下。
 */
public class TBMenuItem extends TextView {
	public TBMenuItem(Context context) {
		super(context);
		setClickable(true);
		setGravity(Gravity.CENTER);
		// 不可用的菜单项文字变暗，和图标一样
		setTextColor(getResources().getColorStateList(R.color.tb_menu_item_text));
		setTextSize(12);
	}

	public void setImageResource(int resId) {
		setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}
}
