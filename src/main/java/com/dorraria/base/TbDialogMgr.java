package com.dorraria.base;

import android.content.Context;
import android.view.View;

import com.tb.confmodulelibs.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 会议对话框管理：每个对话框有一个编号，同一编号同时只显示一个，按编号关闭和查询。
 */
public class TbDialogMgr {
	private final Map<Integer, TbDialog> mDialogs = new LinkedHashMap<Integer, TbDialog>();

	public void showTbDlg(int id, Context context, String msg, String title, String btn1,
			View.OnClickListener listener1) {
		showTbDlg(id, context, msg, title, btn1, listener1, null, null);
	}

	public void showTbDlg(int id, Context context, String msg, String title, String btn1,
			View.OnClickListener listener1, String btn2, View.OnClickListener listener2) {
		_show(id, context, msg, title, btn1, listener1, btn2, listener2, null, null);
	}

	public void showTbDlg(int id, Context context, int msg, int title, int btn1,
			View.OnClickListener listener1) {
		showTbDlg(id, context, context.getString(msg), context.getString(title), context.getString(btn1), listener1);
	}

	public void showTbDlg(int id, Context context, int msg, int title, int btn1,
			View.OnClickListener listener1, int btn2, View.OnClickListener listener2) {
		_show(id, context, context.getString(msg), context.getString(title), context.getString(btn1), listener1,
				context.getString(btn2), listener2, null, null);
	}

	public void showTbDlg(int id, Context context, int msg, int title, int btn1,
			View.OnClickListener listener1, int btn2, View.OnClickListener listener2, int btn3,
			View.OnClickListener listener3) {
		_show(id, context, context.getString(msg), context.getString(title), context.getString(btn1), listener1,
				context.getString(btn2), listener2, context.getString(btn3), listener3);
	}

	public void closeTbDlg(int id) {
		TbDialog dlg = mDialogs.remove(id);
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}

	public boolean isDlgShowing(int id) {
		TbDialog dlg = mDialogs.get(id);
		return dlg != null && dlg.isShowing();
	}

	public int getDialogListCount() {
		return mDialogs.size();
	}

	private void _show(int id, Context context, String msg, String title, String btn1, View.OnClickListener l1,
			String btn2, View.OnClickListener l2, String btn3, View.OnClickListener l3) {
		closeTbDlg(id);
		TbDialog dlg = new TbDialog(context, R.style.dialog);
		dlg.setShowMsg(msg);
		dlg.setTitle(title);
		dlg.setFisrtBtnText(btn1, l1);
		dlg.setSecBtnText(btn2, l2);
		dlg.setThridBtnText(btn3, l3);
		dlg.setCancelable(false);
		mDialogs.put(id, dlg);
		dlg.show();
	}
}
