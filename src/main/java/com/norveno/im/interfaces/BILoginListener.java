package com.norveno.im.interfaces;

/**
 * IM 登录结果回调
 */
public interface BILoginListener {

    /** 登录成功 */
    void loginOK();

    /** 登录失败，code 为错误码 */
    void loginFailed(int code);
}
