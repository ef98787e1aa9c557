/*
 * Shows the conference screen's dialogs (wait, reconnect, leave and disabled-device warnings) by
 * passing strings and click handlers to a TbDialogMgr and a TBNotificationMgr. It then forwards
 * the user's choice to the IUIDlgSink registered through setUIDlgSinkListener. Each TbDialogMgr
 * dialog is opened, closed and queried under one integer key, so a handler that closes a dialog
 * must pass the same key that opened it. Every handler checks the sink for null, so clicks before
 * a sink is set or after unInit only close the dialog. Only the three-argument constructor sets
 * the managers that the show methods use.
 */
package com.dorraria.base;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.tb.confmodulelibs.R;

import java.util.Locale;

public class ConfUIDlgModule {
    // 管理器对象
    private Context mContext;
    private TBNotificationMgr mnotificationMgr;
    private TbDialogMgr mdialogMgr;
    /**
     * Receiver of leave and rejoin requests; null until setUIDlgSinkListener is called, and null
     * again after unInit.
     */
    private IUIDlgSink mdlgSink = null;

    /**
     * 构造函数
     */
    public ConfUIDlgModule(Context context, TBNotificationMgr notificationMgr, TbDialogMgr dialogMgr) {
        this.mContext = context;
        mnotificationMgr = notificationMgr;
        mdialogMgr = dialogMgr;
    }

    public ConfUIDlgModule(Context context) {
        mContext = context;
    }

    public void unInit() {
        // Clears only the sink; dialogs already on screen stay open, and their buttons then just
        // close themselves.
        mdlgSink = null;
    }

    /**
     * 显示可以手动关闭的等待对话框
     */
    public void showWaitDlgWithCancel(DialogInterface.OnKeyListener listener) {
        // Passes an empty message and only a key listener, so the wait dialog's cancel listener is
        // null; it is still cancelable with back.
        mnotificationMgr.showWaitDlgWithCancel(mContext, "", listener);
    }

    /**
     * 关闭等待对话框
     */
    public void closeWaitDlgWithCancel() {
        // Dismisses whichever wait dialog the notification manager holds, including one opened by
        // showWaitDlg, and drops it so the next show builds a new one.
        mnotificationMgr.closeWaitDlg();
    }

    /**
     * 显示 重连会议 对话框
     */
    public void showReconnectDlg(long delay) {
        // Appends "!" to the connection-failure text; for example, a resource reading "Connect
        // failed" becomes "Connect failed!".
        String msg = String.format(Locale.getDefault(), "%s!", mContext.getResources().getString(R.string.common_connect_fail));

        // Key 15 is also used by dissmissReconnectDlg and isReconnectDlgShowing, so all three must
        // change together. Cancel asks the sink to leave with false; the reconnect button asks it
        // to rejoin.
        mdialogMgr.showTbDlg(15, mContext, msg,
                mContext.getResources().getString(R.string.tb_contentDescription), mContext.getResources().getString(R.string.tb_common_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog before notifying the sink, so it disappears even when
                        // no sink is set.
                        mdialogMgr.closeTbDlg(15);
                        if (null != mdlgSink) {
                            mdlgSink.IUIDlgSink_leaveConf(false);
                        }

                    }
                }, mContext.getResources().getString(R.string.dlg_msg_reconnect_conf_btn_reconnect),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mdialogMgr.closeTbDlg(15);
                        if (null != mdlgSink) {
                            mdlgSink.IUIDlgSink_reJoinServer();
                        }
                    }
                });

    }

    /**
     * 关掉重连会议dlg
     */
    public void dissmissReconnectDlg() {
        mdialogMgr.closeTbDlg(15);
    }

    /**
     * reconnectDlg是否显示
     */
    public boolean isReconnectDlgShowing() {
        return mdialogMgr.isDlgShowing(15);
    }


    /**
     * 显示退出会议提示框
     */
    public void showLeavConfDlg(boolean isHost) {
        // Hosts get a three-button dialog whose first button can pass true to leaveConf; other
        // users can only cancel or leave with false.
        if (isHost) {
            _showTbDlgByHost();
        } else {
            _showTbDlgByNormaUser();
        }
    }

    /**
     * 显示本地摄像头未开启的警告框
     */
    public void showWarnDlgOfLocalVideoDisabled() {
        // The app name fills the template's format specifier; if the template has none, the extra
        // argument is ignored.
        String tips = String.format(mContext.getResources().getString(R.string.conf_video_disabled),
                mContext.getResources().getString(R.string.app_name));

        // Key 19 is shared with the OK handler below; the single button only closes the dialog.
        mdialogMgr.showTbDlg(19, mContext, tips,
                mContext.getResources().getString(R.string.conf_video_disabled_title),
                mContext.getResources().getString(R.string.common_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mdialogMgr.closeTbDlg(19);

                    }
                });

    }

    /**
     * 显示本地音频未开启的警告框
     */
    public void showWarnDlgOfAudioDisabled() {
        String tips = String.format(mContext.getResources().getString(R.string.conf_audio_disabled),
                mContext.getResources().getString(R.string.app_name));

        // Key 20 is shared with the OK handler below; no sink call is made.
        mdialogMgr.showTbDlg(20, mContext, tips,
                mContext.getResources().getString(R.string.conf_audio_disabled_title),
                mContext.getResources().getString(R.string.common_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mdialogMgr.closeTbDlg(20);
                    }
                });

    }

    /**
     * 显示提示框，主持人
     */
    private void _showTbDlgByHost() {
        // Uses the resource-ID overload and key 10, the same key as the normal-user dialog, so
        // closeTbDlg(10) closes whichever of the two is showing.
        mdialogMgr.showTbDlg(10, mContext, R.string.dlg_msg_query_close_conf,
                R.string.tb_contentDescription,
                R.string.dlg_msg_query_close_conf_btn_close_conf, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The closing-conference wait dialog is shown first and stays up after the
                        // query dialog closes; closeWaitDlgWithCancel can later dismiss it,
                        // because the notification manager keeps a single wait dialog.
                        mnotificationMgr.showWaitDlg(mContext, R.string.dlg_msg_query_closeing_conf);
                        mdialogMgr.closeTbDlg(10);
                        if (null != mdlgSink) {
                            mdlgSink.IUIDlgSink_leaveConf(true);
                        }
                    }
                }, R.string.dlg_msg_query_close_conf_btn_exit_conf, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mdialogMgr.closeTbDlg(10);
                        if (null != mdlgSink) {
                            mdlgSink.IUIDlgSink_leaveConf(false);
                        }
                    }
                }, R.string.common_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mdialogMgr.closeTbDlg(10);

                    }
                });


    }

    /**
     * 显示提示框，普通用户
     */
    private void _showTbDlgByNormaUser() {
        // Here cancel is the first button and OK the second; OK closes key 10 and tells the sink
        // to leave with false.
        mdialogMgr.showTbDlg(10, mContext, R.string.dlg_msg_query_exit_conf,
                R.string.tb_contentDescription,
                R.string.common_cancel,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mdialogMgr.closeTbDlg(10);
                    }
                }, R.string.common_ok, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mdialogMgr.closeTbDlg(10);
                        if (null != mdlgSink) {
                            mdlgSink.IUIDlgSink_leaveConf(false);
                        }
                    }
                });

    }

    /**
     * 获取tb dialog当前总数
     */
    public int getDialogListCount() {
        // Returns 0 when the module was built without a dialog manager.
        if (null != mdialogMgr) {
            return mdialogMgr.getDialogListCount();
        }
        return 0;
    }


    /**
     * 设置ui回调监听器
     */
    public void setUIDlgSinkListener(IUIDlgSink sink) {
        // Replaces any earlier sink; passing null stops all callbacks.
        mdlgSink = sink;
    }

    /**
     * ui回调类
     */
    public interface IUIDlgSink {
        /**
         * 发送离会广播
         */
        public void IUIDlgSink_leaveConf(boolean bCancelConf);

        /**
         * 重连Server
         */
        public void IUIDlgSink_reJoinServer();
    }
}
