package com.garsadex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import com.garsadex.auth.AuthInitializer;
import com.garsadex.auth.AuthManager;
import com.garsadex.ssl.easyapp.NetworkHookManager;
import com.garsadex.ssl.easyapp.VpnClient;

/**
 * Base of the auth screens: the AuthManager and VPN controller, a progress dialog, and message
 * dialogs that report to a DialogListener. ActivityHookRegistry lets these screens through.
 */
public class BaseAuthActivity extends BaseActivity {

    /** Dialog ids from this one on ask a question (confirm and cancel buttons). */
    static final int FIRST_QUESTION_ID = 5;

    protected AuthManager authManager;
    protected VpnClient vpnController;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthInitializer.init(getApplicationContext());
        authManager = AuthManager.getInstance();
        vpnController = NetworkHookManager.getVpnClient();
    }

    /**
     * Window settings of the auth screens (the window resizes for the keyboard); call before
     * setContentView.
     */
    public void initActivity() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void showProgressDialog(String title, String message) {
        hideProgressDialog();
        if (isFinishing()) {
            return;
        }
        progressDialog = ProgressDialog.show(this, title, message, true, false);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows a message. Ids of 5 and up ask a question: confirm gives onConfirm, cancel onDismiss.
     * Other ids have one button, and closing them gives onDismiss. The listener may be null.
     */
    public void showDialog(final int id, String title, String message, final DialogListener listener) {
        if (isFinishing()) {
            return;
        }
        final boolean[] confirmed = new boolean[1];
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message);
        if (id >= FIRST_QUESTION_ID) {
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmed[0] = true;
                    if (listener != null) {
                        listener.onConfirm(id);
                    }
                }
            });
            builder.setNegativeButton("取消", null);
        } else {
            builder.setPositiveButton("确定", null);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!confirmed[0] && listener != null) {
                    listener.onDismiss(id);
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the progress of a logout that has been started; it is hidden when the logout ends.
     */
    public void networkLogout(String title, String message) {
        showProgressDialog(title, message);
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }
}
