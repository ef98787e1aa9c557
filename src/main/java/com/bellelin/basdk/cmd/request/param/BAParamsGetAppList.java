package com.bellelin.basdk.cmd.request.param;

/**
 * 获取应用列表的参数（无字段）
 */
public class BAParamsGetAppList {
}
