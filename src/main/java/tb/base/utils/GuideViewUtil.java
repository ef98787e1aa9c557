/*
 * Shows a full-screen guide image over a view once for each key, usually a class name.
 * setGuidePage checks a '|'-joined list of keys stored in SharedPreferences. If the key is absent,
 * it adds an ImageView on top of the view's FrameLayout parent. Tapping the image removes it and
 * appends the key to that list, so the guide is not shown again.
 */
package tb.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GuideViewUtil {

	private final static String TAG = "GuidePage";
	private final static String GUIDE_FILE = "preference_guide";
	private final static String GUIDE_KEY = "guide_activity";

	/**
	 * 当前activity或者fragment是否已经被引导了
	 * 
	 * @param context
	 * @param activityStr
	 * @return
	 */
	private boolean _isActivityGuided(Context context, String activityStr) {

		if (context == null || activityStr == null || activityStr.equalsIgnoreCase("")) {
			return false;
		}

		SharedPreferences guide = context.getSharedPreferences(GUIDE_FILE, Context.MODE_PRIVATE);
		// A stored value looks like "|com.a.Main|com.a.Other"; splitting it gives an empty first
		// element, which cannot match because empty keys are rejected above.
		String activityItems = guide.getString(GUIDE_KEY, "String");
		String[] items = activityItems.split("\\|");
		for (String t : items) {
			// The comparison ignores case, so "com.a.main" counts as guided once "com.a.Main" is
			// stored.
			if (t.equalsIgnoreCase(activityStr)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 设置当前activity或者fragment已经被引导过了
	 * 
	 * @param context
	 * @param activityStr
	 */
	private void _setActivityGuided(Context context, String activityStr) {
		if (context == null || activityStr == null || activityStr.equalsIgnoreCase("")) {
			return;
		}

		SharedPreferences guide = context.getSharedPreferences(GUIDE_FILE, Context.MODE_PRIVATE);
		String value = guide.getString(GUIDE_KEY, "");
		StringBuilder builder = new StringBuilder(value);
		// The key is appended even if it is already present; the first write gives the value a
		// leading '|', which the split in _isActivityGuided tolerates.
		builder.append("|").append(activityStr);
		// commit writes synchronously, so the key is stored before the click handler returns.
		guide.edit().putString(GUIDE_KEY, builder.toString()).commit();
	}

	/**
	 * 设置引导的图片
	 *
	 * @param context
	 * @param className  类的全路径
	 * @param view
	 * @param guideImage 引导页资源ID
	 */
	public void setGuidePage(final Context context, final String className, final View view, int guideImage) {
        Log.i(TAG,"第一次登陆引导 ");
        if (view == null) { //view不能为空
            Log.i(TAG,"View为空");
			return;
		}
		if (guideImage == 0) { //引导图资源必须存在
            Log.i(TAG,"引导图资源不存在");
			return;
		}

		if (_isActivityGuided(context, className)) { //已经被成功引导过了
            Log.i(TAG,"该Activity或者Fragment已经被引导了");
			return;
		}

		ViewParent viewParent = view.getParent();

		// The image is added only when the parent is a FrameLayout; otherwise nothing is shown and
		// nothing is recorded.
		if (viewParent instanceof FrameLayout) {
			final FrameLayout frameLayout = (FrameLayout) viewParent;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT);

			final ImageView guideIv = new ImageView(context);
			guideIv.setLayoutParams(layoutParams);
			guideIv.setScaleType(ImageView.ScaleType.FIT_XY);
			guideIv.setImageResource(guideImage);

			guideIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					AlphaAnimation alp = new AlphaAnimation(1.0f, 0.0f);
					alp.setDuration(500);
					guideIv.startAnimation(alp);
					frameLayout.removeView(guideIv);

					// The key is recorded only on a tap, so leaving the screen without tapping
					// shows the guide again next time.
					_setActivityGuided(context, className);
				}
			});

			// Added as the last child, so it draws above the view and its siblings.
			frameLayout.addView(guideIv);
		}

	}
}
