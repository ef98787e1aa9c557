package com.quaralia.wuchang.dj.actys;

/**
 * 浏览工具栏中“签批”打开的签章窗口（与WC_DJSignViewActivity相同，不带签章类型）
 */
public class WC_DjSignActivity extends WC_DJSignViewActivity {
}
