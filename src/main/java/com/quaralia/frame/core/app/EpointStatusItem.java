package com.quaralia.frame.core.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.core.controls.FrmControlsUtil;

/**
 * 页面状态提示（网络异常、服务器异常等）
 */
public class EpointStatusItem {

    private View statusView;
    private ImageView ivStatus;
    private TextView tvStatus;

    public EpointStatusItem(View rootView) {
        statusView = rootView.findViewById(FrmControlsUtil.getId("frm_status"));
        ivStatus = (ImageView) rootView.findViewById(FrmControlsUtil.getId("ivStatus"));
        tvStatus = (TextView) rootView.findViewById(FrmControlsUtil.getId("tvStatus"));
    }

    public void setStatusIcon(int resId) {
        ivStatus.setImageResource(resId);
    }

    public void setStatusInfo(String info) {
        tvStatus.setText(info);
    }

    public void show() {
        statusView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        statusView.setVisibility(View.GONE);
    }

    public ImageView getIvStatus() {
        return ivStatus;
    }
}
