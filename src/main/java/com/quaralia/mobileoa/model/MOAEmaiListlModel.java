/*
 * Plain data holder for one mail list entry. Every field is a public String, and only WebUrl
 * starts as an empty string instead of null.
 */
package com.quaralia.mobileoa.model;

public class MOAEmaiListlModel {

    public String MailContent;
    public String Subject;
    public String haveread;
    public String HasAttach;
    public String MAILGUID;
    public String SENDTIME;
    public String IsAllSign;
    public String FROMDISPNAME;
    public String WebUrl = "";

    public String ToUserDispNameList;
    public String SecretUserDispNameList;
    public String ChaoSongUserDispNameList;
}
