package com.quaralia.frame.core.controls;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 按名称取框架资源（布局、控件id）
 */
public class FrmControlsUtil {

    public static int getLayout(String name) {
        return getRes(name, "layout");
    }

    public static int getId(String name) {
        return getRes(name, "id");
    }

    static int getRes(String name, String type) {
        return AppUtil.getApplicationContext().getResources().getIdentifier(name, type,
                AppUtil.getApplicationContext().getPackageName());
    }
}
