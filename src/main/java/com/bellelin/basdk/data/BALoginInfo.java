package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.HashMap;
import java.util.Map;

/**
 * The session of a logged-in user: who, on which server and domain, the token (authen), the
 * server clock (sTimeOffset = local ms - server ms) and the configuration the server sent.
 */
public class BALoginInfo implements Parcelable {

    /** The server did not answer the login in time. */
    public static final int LOGIN_TIME_OUT = -1;
    /** The password was changed elsewhere. */
    public static final int LOGIN_PWD_CHANGED = 208;
    /** The login needs an SMS code; the mobile number comes with the answer. */
    public static final int LOGIN_NEEDMSCODE = 230;
    /** The server could not send the SMS code. */
    public static final int LOGIN_SMSCODE_SERVER = 231;
    /** The SMS code is wrong. */
    public static final int LOGIN_INVALID_SMSCODE = 232;
    /** The SMS code has expired. */
    public static final int LOGIN_OVERTIME_SMSCODE = 233;


    private String account;
    private String password;
    private String domain;
    private String loginServer;
    private int loginPort;
    private String SSID;
    private String userID;
    private String userName;
    private String authen;
    private String iPushID;
    private String mobile;
    private long sTimeOffset;
    private long serverTime;
    private int uploadLimit;
    private Map<String, String> configMap = new HashMap<String, String>();

    public BALoginInfo() {
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getLoginServer() {
        return loginServer;
    }

    public void setLoginServer(String loginServer) {
        this.loginServer = loginServer;
    }

    public int getLoginPort() {
        return loginPort;
    }

    public void setLoginPort(int loginPort) {
        this.loginPort = loginPort;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAuthen() {
        return authen;
    }

    public void setAuthen(String authen) {
        this.authen = authen;
    }

    public String getiPushID() {
        return iPushID;
    }

    public void setiPushID(String iPushID) {
        this.iPushID = iPushID;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getSTimeOffset() {
        return sTimeOffset;
    }

    public void setSTimeOffset(long sTimeOffset) {
        this.sTimeOffset = sTimeOffset;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getUploadLimit() {
        return uploadLimit;
    }

    public void setUploadLimit(int uploadLimit) {
        this.uploadLimit = uploadLimit;
    }

    /** A value of the server-sent configuration (roleacexml, cflag, webserver, ...), or null. */
    public String getConfig(String key) {
        if (configMap == null) {
            return null;
        }
        return configMap.get(key);
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(password);
        dest.writeString(domain);
        dest.writeString(loginServer);
        dest.writeInt(loginPort);
        dest.writeString(SSID);
        dest.writeString(userID);
        dest.writeString(userName);
        dest.writeString(authen);
        dest.writeString(iPushID);
        dest.writeString(mobile);
        dest.writeLong(sTimeOffset);
        dest.writeLong(serverTime);
        dest.writeInt(uploadLimit);
        dest.writeMap(configMap);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BALoginInfo(Parcel in) {
        account = in.readString();
        password = in.readString();
        domain = in.readString();
        loginServer = in.readString();
        loginPort = in.readInt();
        SSID = in.readString();
        userID = in.readString();
        userName = in.readString();
        authen = in.readString();
        iPushID = in.readString();
        mobile = in.readString();
        sTimeOffset = in.readLong();
        serverTime = in.readLong();
        uploadLimit = in.readInt();
        in.readMap(configMap, getClass().getClassLoader());
    }

    public static final Parcelable.Creator<BALoginInfo> CREATOR = new Parcelable.Creator<BALoginInfo>() {
        @Override
        public BALoginInfo createFromParcel(Parcel source) {
            return new BALoginInfo(source);
        }

        @Override
        public BALoginInfo[] newArray(int size) {
            return new BALoginInfo[size];
        }
    };
}
