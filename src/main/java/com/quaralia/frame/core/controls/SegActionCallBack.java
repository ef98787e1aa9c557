package com.quaralia.frame.core.controls;

/**
 * 分段选择回调
 */
public interface SegActionCallBack {
    void segAction(int index);
}
