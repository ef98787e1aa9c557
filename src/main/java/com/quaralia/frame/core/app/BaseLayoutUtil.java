package com.quaralia.frame.core.app;

import com.quaralia.frame.core.controls.FrmControlsUtil;

/**
 * 基础页面布局：导航栏 + 内容区 + 状态提示
 */
public class BaseLayoutUtil {

    public static int getBaseLayoutId() {
        return FrmControlsUtil.getLayout("frm_baselayout");
    }

    public static int getBaseContentId() {
        return FrmControlsUtil.getId("baseContent");
    }
}
