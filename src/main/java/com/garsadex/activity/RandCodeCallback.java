package com.garsadex.activity;

/**
 * Receives the code typed in RandCodeDialog. It is called only on confirm, after the dialog is
 * cancelled, and never when the user cancels.
 */
public interface RandCodeCallback
{
    /**
     * 验证码输入事件
     * 
     * @param randCode
     *            验证码字符串
     */
    void onRandCodeInput(String randCode);
}
