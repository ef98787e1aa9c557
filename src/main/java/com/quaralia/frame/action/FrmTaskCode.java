package com.quaralia.frame.action;

/**
 * 框架任务结果码（FrmAppTaskResponse.taskcode）
 */
public class FrmTaskCode {

    public static final int SUCCESS = 1;
    public static final int NET_ERROR = -1;
    /** 接口返回 Status=false（FrmAction.check） */
    public static final int BUSINESS_ERROR = -2;

    public static String getDescription(int code) {
        switch (code) {
            case SUCCESS:
                return "请求成功";
            case NET_ERROR:
                return "网络异常，请检查网络";
            case BUSINESS_ERROR:
                return "请求失败";
            default:
                return "服务器返回数据异常";
        }
    }
}
