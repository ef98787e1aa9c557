package com.quaralia.wuchang.model;

public class WC_QggModel {
    /**
     * MAILGUID : B72E79EC-6FCB-438B-B181-8E4ACA0CC5C6
     * FROMDISPNAME : admin
     * HasAttach : 1
     * ToUserDispNameList : admin
     * ChaoSongUserDispNameList : admin
     * SecretUserDispNameList : admin
     * Subject : 今天
     * SENDTIME : 2018-09-05 14:32
     * MailContent : <div>一般内容</div>
     */
    public String MAILGUID;
    public String FROMDISPNAME;
    /**
     * HasAttach is a string such as "1", not a boolean.
     */
    public String HasAttach;
    public String ToUserDispNameList;
    public String ChaoSongUserDispNameList;
    public String SecretUserDispNameList;
    public String Subject;
    public String SENDTIME;
    public String MailContent;
    /**
     * DateTip and haveread do not appear in the sample above.
     */
    public String DateTip;
    public String haveread;
}
