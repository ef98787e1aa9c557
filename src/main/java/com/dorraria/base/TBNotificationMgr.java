/*
 * Keeps one reusable wait dialog, one yes/no dialog, one toast and one status-bar notification,
 * and provides show and close calls for each. The wait dialog is created on first use and reused
 * until closeWaitDlg dismisses it and clears the reference. For that reason each show overload
 * resets its cancel behaviour and listeners before showing it. Toasts are built on the handler's
 * thread by posting a Runnable that installs a centred white TextView as the toast view. The
 * notification always uses one fixed id, so a new one replaces the previous one and
 * cancelNotification removes it.
 */
package com.dorraria.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tb.confmodulelibs.R;

public class TBNotificationMgr {
    private TBWaitingDialog mDlgWaiting = null;
    private Dialog mYesNoDlg = null;
    /**
     * Bound to the looper of the thread that constructs this manager; every toast is built and
     * shown there.
     */
    private Handler m_handler = new Handler();
    private Toast mToast = null;

    /**
     * 创建一个等待对话框
     */
    public void showWaitDlg(Context context, int rStringID) {
        showWaitDlg(context, context.getResources().getString(rStringID));
    }

    /**
     * 创建一个等待对话框
     */
    public void showWaitDlg(Context context, CharSequence szShowMsg) {
        // Reuses an existing wait dialog, so its Context and theme stay those of the first call
        // until closeWaitDlg clears it.
        if (mDlgWaiting == null) {
            mDlgWaiting = new TBWaitingDialog(context, R.style.dialog);
        }
        mDlgWaiting.setCanceledOnTouchOutside(false);
        mDlgWaiting.setShowMsg(szShowMsg);
        // Not cancelable, with both listeners cleared, so settings left by an earlier
        // showWaitDlgWithCancel on the same instance do not carry over.
        mDlgWaiting.setCancelable(false);
        mDlgWaiting.setOnCancelListener(null);
        mDlgWaiting.setOnKeyListener(null);
        mDlgWaiting.show();
    }

    /**
     * 创建一个可以按返回键退出的等待对话框
     */
    public void showWaitDlgWithCancel(Context context, int rStringID,
                                      DialogInterface.OnCancelListener cancelListener) {
        showWaitDlgWithCancel(context, context.getResources().getString(rStringID), cancelListener);
    }


    /**
     * 创建一个可以按返回键退出的等待对话框
     */
    public void showWaitDlgWithCancel(Context context, CharSequence szShowMsg,
                                      DialogInterface.OnCancelListener cancelListener) {
        showWaitDlgWithCancel(context, szShowMsg, cancelListener, null);
    }

    /**
     * 创建一个可以按返回键退出的等待对话框
     */
    public void showWaitDlgWithCancel(Context context, CharSequence szShowMsg,
                                      DialogInterface.OnKeyListener keyListener) {
        // Both three-argument overloads differ only in listener type, so a caller passing a
        // literal null must cast it to pick one.
        showWaitDlgWithCancel(context, szShowMsg, null, keyListener);
    }

    /**
     * 创建一个可以按返回键退出的等待对话框
     */
    public void showWaitDlgWithCancel(Context context, CharSequence szShowMsg,
                                      DialogInterface.OnCancelListener cancelListener, DialogInterface.OnKeyListener keyListener) {
        if (mDlgWaiting == null) {
            mDlgWaiting = new TBWaitingDialog(context, R.style.dialog);
        }
        mDlgWaiting.setCanceledOnTouchOutside(false);
        mDlgWaiting.setShowMsg(szShowMsg);
        // Cancelable, so back cancels the dialog and fires cancelListener; touches outside still
        // do nothing.
        mDlgWaiting.setCancelable(true);
        mDlgWaiting.setOnCancelListener(cancelListener);
        mDlgWaiting.setOnKeyListener(keyListener);
        mDlgWaiting.show();
    }

    /**
     * 创建内置一个按钮的等待对话框
     */
    public void showWaitDlgWithOneBtn(Context mContext, CharSequence szShowMsg,
                                      CharSequence szBtnText, View.OnClickListener mclicklistener) {
        if (mDlgWaiting == null) {
            mDlgWaiting = new TBWaitingDialog(mContext, R.style.dialog);
        }
        mDlgWaiting.setCanceledOnTouchOutside(false);
        mDlgWaiting.setShowMsg(szShowMsg);
        mDlgWaiting.setFisrtBtnText(szBtnText, mclicklistener);
        // Not cancelable, so only the button's listener or closeWaitDlg can end this dialog.
        mDlgWaiting.setCancelable(false);
        mDlgWaiting.show();
    }

    /**
     * 关闭等待对话框
     */
    public void closeWaitDlg() {
        if (mDlgWaiting != null) {
            // Dismisses and then drops the reference, so the next show creates a fresh dialog with
            // that caller's context.
            mDlgWaiting.dismiss();
            mDlgWaiting = null;
        }
    }

    /**
     * 显示yes_no提示对话框
     */
    public void ShowConfirm(Context context, CharSequence meessage, CharSequence szOk,
                            DialogInterface.OnClickListener okListener, CharSequence szCancel,
                            DialogInterface.OnClickListener cancelListener) {

        // The title is a fixed string. Each call builds and shows a new dialog, and only the
        // latest one is kept for cancelConfirmDlg.
        mYesNoDlg = new AlertDialog.Builder(context).setTitle("提示").setMessage(meessage)
                .setPositiveButton(szOk, okListener)
                .setNegativeButton(szCancel, cancelListener).show();
    }

    /**
     * 关闭确认对话框
     */
    public void cancelConfirmDlg() {
        if (mYesNoDlg != null) {
            // Unlike dismiss, cancel also runs the dialog's cancel listener if one is set.
            mYesNoDlg.cancel();
            mYesNoDlg = null;
        }
    }

    /**
     * 显示Toast错误信息
     */
    public void ShowToastError(Context context, String errorMsg, int errorCode) {
        // Puts the code in parentheses after the message; for example, "Failed" with 5 gives
        // "Failed(5)".
        ShowToast(context, errorMsg + "(" + errorCode + ")");
    }

    /**
     * 显示Toast错误信息
     */
    public void ShowToastError(Context context, int rStringID, int errorCode) {
        ShowToastError(context, context.getResources().getString(rStringID), errorCode);
    }

    /**
     * 显示Toast错误信息
     */
    public void ShowToastError(Context context, int rStringID, String errorCode) {
        // String codes get a 0x prefix; for example, code "1F" gives "...(0x1F)", so callers pass
        // only the hex digits.
        ShowToast(context, context.getResources()
                .getString(rStringID) + "(0x" + errorCode + ")");
    }

    /**
     * 显示Toast错误信息
     */
    public void ShowToastError(Context context, String errorMsg, String errorCode) {
        ShowToast(context, errorMsg + "(0x" + errorCode + ")");
    }

    /**
     * 显示Toast 提示信息
     *
     * @param duration Toast.LENGTH_SHORT短显示，Toast.LENGTH_LONG长显示
     */
    public void ShowToast(final Context context, final String szInfo, final int duration) {
        // Posting lets callers on any thread request a toast; the view is built when the handler
        // runs the Runnable.
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                // One Toast object is reused for every message; each call swaps in a new view and
                // duration before showing it.
                if (mToast == null) {
                    mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                }
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER); // 视图内容居中
                tv.setBackgroundResource(R.drawable.popwnd_conf_net_check_bg);
                tv.setText(szInfo);
                tv.setTextSize(20);
                tv.setTextColor(Color.WHITE);
                mToast.setView(tv);
                mToast.setDuration(duration);
                mToast.setGravity(Gravity.CENTER, 0, 0); // 居中显示
                mToast.show();

            }
        });
    }

    /**
     * 显示Toast 提示信息
     */
    public void ShowToast(final Context context, final String szInfo) {
        // Uses the long duration by default.
        ShowToast(context, szInfo, Toast.LENGTH_LONG);
    }

    /**
     * 显示Toast提示信息
     *
     * @param duration Toast.LENGTH_SHORT短显示，Toast.LENGTH_LONG长显示
     */
    public void ShowToast(final Context context, final int rStringID, final int duration) {
        m_handler.post(new Runnable() {

            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                }
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER); // 视图内容居中
                tv.setBackgroundResource(R.drawable.popwnd_conf_net_check_bg);
                // The int overload of setText resolves the string resource itself.
                tv.setText(rStringID);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(20);
                mToast.setView(tv);
                mToast.setDuration(duration);
                mToast.setGravity(Gravity.CENTER, 0, 0); // 居中显示
                mToast.show();

            }
        });
    }

    /**
     * 显示Toast提示信息
     */
    public void ShowToast(final Context context, final int rStringID) {
        ShowToast(context, rStringID, Toast.LENGTH_LONG);
    }

    private NotificationCompat.Builder mnotifyBuilder;
    private PendingIntent pd;
    private Notification baseNF;
    private NotificationManager nm = null;
    /**
     * A fixed id shared by notification and cancelNotification.
     */
    private int Notification_ID_BASE = 110;

    /**
     * 显示推送通知
     */
    public void notification(Context context, Class<?> myClass, String title, int iconRes) {
        // The message goes into the content text, and the title is left empty.
        mnotifyBuilder = new NotificationCompat.Builder(context)
                .setContentTitle("")
                .setContentText(title)
                .setSmallIcon(iconRes);
        // Request code 0 and flags 0; tapping the notification starts an Intent for myClass.
        pd = PendingIntent.getActivity(context, 0, new Intent(context, myClass), 0);
        mnotifyBuilder.setContentIntent(pd);
        baseNF = mnotifyBuilder.build();
        // Looks up the NotificationManager once and caches it for both methods.
        if (nm == null) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        nm.notify(Notification_ID_BASE, baseNF);
    }

    public void cancelNotification(Context context) {
        if (nm == null) {
            nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        nm.cancel(Notification_ID_BASE);
    }

}
