package com.norveno.im.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.norveno.im.R;

/**
 * 下载进度对话框，第一次设置进度时显示
 */
public class BADownloadDialog extends ProgressDialog {

    public BADownloadDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setMax(100);
        setMessage(context.getString(R.string.im_text_downloading_progress));
        setCancelable(false);
    }

    /** 进度百分比 0-100 */
    public void setPercent(int percent) {
        if (!isShowing()) {
            try {
                show();
            } catch (RuntimeException e) {
                // 所属界面已经关闭
                return;
            }
        }
        setProgress(Math.max(0, Math.min(100, percent)));
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (RuntimeException e) {
            // 所属界面已经关闭
        }
    }
}
