/*
 * Shows a non-cancelable AlertDialog, themed Holo light, that holds a NumberEditView built with a
 * count of 4. The outcome goes to a CodeCallback through notifyResult. Both button listeners and
 * the show listener receive this object, and the confirm and show listeners also receive the edit
 * view.
 */
package com.garsadex.sso;

import android.app.AlertDialog;
import android.content.Context;

import com.garsadex.activity.view.NumberEditView;
import com.garsadex.ssl.vpn.common.strings.UiStrings;

public class NumberInputDialog {
	static final String TAG = "z";
	
    Context context;
	
	private AlertDialog dialog;
	
	private CodeCallback codeCallback;
	
	public NumberInputDialog(Context context, CodeCallback handler) {
        // Every view the builder inflates from this context picks up the dialog theme.
        this.context = new ContextDialogThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
        this.codeCallback = handler;
	}
	
	public void show() {
		NumberEditView editView = new NumberEditView(this.context, 4);
		this.dialog = new AlertDialog.Builder(this.context).setTitle(UiStrings.codeDialogTitle).setView(editView) .setPositiveButton(UiStrings.codeDialogConfirm,
				new PinConfirmClickListener(this, editView)).setNegativeButton(UiStrings.cancelLabel, new CodeCancelListener(this))
				.setCancelable(false).create();
		// The listener is set before show(), so it fires on this first display.
		this.dialog.setOnShowListener(new ShowListener(this, editView));
		this.dialog.show();
	}	
	
	/**
	 * Does nothing if show() has not run yet.
	 */
	public void dismiss() {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}
	
	final void notifyResult(boolean success) {
		// A null callback turns the result into a no-op.
		if (this.codeCallback != null) {
			this.codeCallback.onRetryDialogResult(success);
		}
	}
}
