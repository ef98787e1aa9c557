package com.norveno.im.data;

/**
 * 登录过的用户及其服务器
 */
public class BALoginUserInfo {

    private String userName;
    private BALoginServerInfo loginServerInfo;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public BALoginServerInfo getLoginServerInfo() {
        return loginServerInfo;
    }

    public void setLoginServerInfo(BALoginServerInfo loginServerInfo) {
        this.loginServerInfo = loginServerInfo;
    }
}
