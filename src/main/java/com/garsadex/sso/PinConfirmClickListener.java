/*
 * Handles the confirm button of the PIN dialog. A code that is not exactly four characters long
 * shows a toast and reopens the dialog; any other code starts an SsoRecordTask with it.
 */
package com.garsadex.sso;

import android.content.DialogInterface;
import android.widget.Toast;

import com.garsadex.activity.view.NumberEditView;
import com.garsadex.ssl.vpn.common.LocalStrings;

class PinConfirmClickListener implements DialogInterface.OnClickListener {
	final NumberInputDialog dialog;
	final NumberEditView pinView;

	PinConfirmClickListener(NumberInputDialog dialog, NumberEditView pinView) {
		this.dialog = dialog;
		this.pinView = pinView;
	}

	// 输入必须为4位，否则提示并重新显示输入界面；
	// 否则调用SsoRecordTask来连接服务器获取这个密码对应的绑定信息
	public void onClick(DialogInterface dialog, int which) {
		String code = pinView.getText().toString();
		// For example, 123 and 12345 are both rejected; no check that the characters are digits is
		// made here.
		if (code.length() != 4) {
			Toast.makeText(this.dialog.context, LocalStrings.Text.invalidCodeTip, Toast.LENGTH_SHORT)
					.show();
			this.dialog.show();
			return;
		}

		new SsoRecordTask(this.dialog, code).execute();
	}
}
