/*
 * Shows a non-cancelable confirmation dialog with a title and message, then relays a yes/no result
 * to a ModeListener via notifyResult. The positive, negative and cancel listeners each receive
 * this object. ServerCheckTask holds it weakly, uses its context for a progress dialog and a
 * toast, and calls show() again after a failed server contact.
 */
package com.garsadex.sso;

import android.app.AlertDialog;
import android.content.Context;

import com.garsadex.ssl.vpn.common.strings.UiStrings;

public class PromptDialog {
	static final String TAG = "t";
	
    Context context;
    
    private ModeListener resultCallback;
    
    private AlertDialog dialog;
    
    public PromptDialog(Context context, ModeListener handler) {
        this.context = new ContextDialogThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
        this.resultCallback = handler;
      
    }
    
    public void show() {

		// Each call builds and shows a new AlertDialog and overwrites the field, so dismiss()
		// closes only the most recent one.
		dialog = new AlertDialog.Builder(context).setTitle(UiStrings.promptDialogTitle)
				.setMessage(UiStrings.promptDialogMessage).setCancelable(false)
				.setPositiveButton(UiStrings.promptDialogConfirm, new PositiveClickListener(this))
				.setNegativeButton(UiStrings.cancelLabel, new NegativeClickListener(this))
				.setOnCancelListener(new DismissListener(this)).show();

	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

    final void notifyResult(boolean success) {
		if (resultCallback != null) {
			resultCallback.onPromptDialogResult(success);
		}
	}
}
