package com.quaralia.frame.task.model;

/**
 * 框架登录结果
 */
public class FrmLoginModel {
    /** "true" 表示登录成功 */
    public String UserLogin = "";
    public String Description = "";
    public String UserGuid = "";
    public String UserDisplayName = "";
    public String LoginId = "";
    public String Psw = "";
}
