/*
 * Wraps an AlertDialog that ignores touches outside it and whose content is an empty FrameLayout
 * created in the dialog's onCreate. getInviteView returns that layout, so it is null until
 * showDialog has shown the dialog for the first time.
 */
package com.dorraria.api;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 会议邀请控件对象，对外暴露接口
 *
 */
public class ConfInviteView {

	private ViewGroup mViewContent = null;
	private InviteDialog mInviteDialog = null;

	public ConfInviteView(Context context) {
		mInviteDialog = new InviteDialog(context);

	}

	public ViewGroup getInviteView() {
		return mViewContent;
	}

	public void showDialog(){
		if (null != mInviteDialog) {
			mInviteDialog.show();
		}
	}

	public class InviteDialog extends android.app.AlertDialog {

		private Context context;
		public InviteDialog(Context context) {
			super(context);
			this.context = context;
			setCanceledOnTouchOutside(false);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The layout is created here rather than in the constructor because Android runs
			// onCreate only when the dialog is first shown.
			mViewContent = new FrameLayout(context);
			setContentView(mViewContent);
		}

	}
}
