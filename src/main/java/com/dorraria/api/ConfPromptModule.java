package com.dorraria.api;

import android.content.Context;

import com.dorraria.base.ConfUIDlgModule;
import com.dorraria.base.TBNotificationMgr;
import com.dorraria.base.TbDialogMgr;

/**
 * 会议界面的提示：对话框、等待框和 Toast。
 */
public class ConfPromptModule {
	private TBNotificationMgr mNotificationMgr = new TBNotificationMgr();
	private TbDialogMgr mDialogMgr = new TbDialogMgr();
	private ConfUIDlgModule mConfUIDlgModule;

	public ConfPromptModule(Context context) {
		mConfUIDlgModule = new ConfUIDlgModule(context, mNotificationMgr, mDialogMgr);
	}

	public ConfUIDlgModule getConfUIDlgModule() {
		return mConfUIDlgModule;
	}

	public TBNotificationMgr getTBNotificationMgr() {
		return mNotificationMgr;
	}

	/** 关闭所有提示并断开回调 */
	public void unInit() {
		mConfUIDlgModule.unInit();
		mNotificationMgr.closeWaitDlg();
		mNotificationMgr.cancelConfirmDlg();
		for (int id : new int[]{10, 15, 19, 20}) {
			mDialogMgr.closeTbDlg(id);
		}
	}
}
