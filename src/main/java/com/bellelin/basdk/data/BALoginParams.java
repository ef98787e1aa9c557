package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * What a login is made with: server, domain, account, password or SMS code, and the device.
 */
public class BALoginParams implements Parcelable {

    private String domainName;
    private String serverIP;
    private int serverPort;
    private String account;
    private String password;
    private int pwdType;
    private String SMSCode;
    private int platform;
    private int updatePlatform;
    private int loginFlag;
    private String iPushID;
    private String clientVer;
    private String deviceID;
    private int opType;
    private String opData;

    public BALoginParams() {
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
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

    public int getPwdType() {
        return pwdType;
    }

    public String getSMSCode() {
        return SMSCode;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getUpdatePlatform() {
        return updatePlatform;
    }

    public void setUpdatePlatform(int updatePlatform) {
        this.updatePlatform = updatePlatform;
    }

    public int getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(int loginFlag) {
        this.loginFlag = loginFlag;
    }

    public String getiPushID() {
        return iPushID;
    }

    public void setiPushID(String iPushID) {
        this.iPushID = iPushID;
    }

    public String getClientVer() {
        return clientVer;
    }

    public void setClientVer(String clientVer) {
        this.clientVer = clientVer;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public String getOpData() {
        return opData;
    }

    public void setOpData(String opData) {
        this.opData = opData;
    }

    public void setPassword(String password, int pwdType) {
        this.password = password;
        this.pwdType = pwdType;
    }

    public void setSMSCode(String SMSCode, int pwdType) {
        this.SMSCode = SMSCode;
        this.pwdType = pwdType;
    }

    /**
     * True when the params can be used for a login: account, domain and server address are all
     * set. BAIM.login takes the params only when this is true.
     */
    public boolean isIllegal() {
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(domainName)
                && !TextUtils.isEmpty(serverIP) && serverPort > 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(domainName);
        dest.writeString(serverIP);
        dest.writeInt(serverPort);
        dest.writeString(account);
        dest.writeString(password);
        dest.writeInt(pwdType);
        dest.writeString(SMSCode);
        dest.writeInt(platform);
        dest.writeInt(updatePlatform);
        dest.writeInt(loginFlag);
        dest.writeString(iPushID);
        dest.writeString(clientVer);
        dest.writeString(deviceID);
        dest.writeInt(opType);
        dest.writeString(opData);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BALoginParams(Parcel in) {
        domainName = in.readString();
        serverIP = in.readString();
        serverPort = in.readInt();
        account = in.readString();
        password = in.readString();
        pwdType = in.readInt();
        SMSCode = in.readString();
        platform = in.readInt();
        updatePlatform = in.readInt();
        loginFlag = in.readInt();
        iPushID = in.readString();
        clientVer = in.readString();
        deviceID = in.readString();
        opType = in.readInt();
        opData = in.readString();
    }

    public static final Parcelable.Creator<BALoginParams> CREATOR = new Parcelable.Creator<BALoginParams>() {
        @Override
        public BALoginParams createFromParcel(Parcel source) {
            return new BALoginParams(source);
        }

        @Override
        public BALoginParams[] newArray(int size) {
            return new BALoginParams[size];
        }
    };
}
