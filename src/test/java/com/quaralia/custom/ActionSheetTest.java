package com.quaralia.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部选择菜单：点选项回调其序号，点取消或空白处关闭时记为取消。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActionSheetTest {

	private final List<Integer> clicked = new ArrayList<Integer>();

	private ActionSheet show(boolean cancelOnOutside) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActionSheet sheet = new ActionSheet(activity);
		sheet.setCancelButtonTitle("取消");
		sheet.addItems("拍照", "相册", "附件库", "本地文件");
		sheet.setItemClickListener(new ActionSheet.MenuItemClickListener() {
			@Override
			public void onItemClick(int position) {
				clicked.add(position);
			}
		});
		sheet.setCancelableOnTouchMenuOutside(cancelOnOutside);
		sheet.showMenu();
		return sheet;
	}

	private static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void itemClickReportsPositionAndCloses() {
		ActionSheet sheet = show(true);
		findText(sheet.getWindow().getDecorView(), "附件库").performClick();
		assertEquals(1, clicked.size());
		assertEquals(2, (int) clicked.get(0));
		assertFalse(sheet.isShowing());
		assertFalse(sheet.getIsCancle());
	}

	@Test
	public void cancelAndOutsideTouchCountAsCancel() {
		final boolean[] dismissed = { false };
		ActionSheet sheet = show(true);
		sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dismissed[0] = true;
			}
		});
		findText(sheet.getWindow().getDecorView(), "取消").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dismissed[0]);
		assertTrue(sheet.getIsCancle());
		assertTrue(clicked.isEmpty());

		// 不允许点空白处关闭时，空白处点击无效
		ActionSheet modal = show(false);
		((ViewGroup) findText(modal.getWindow().getDecorView(), "取消").getParent()).performClick();
		assertTrue(modal.isShowing());
	}
}
