package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A one-to-one message, a mass message (type 1) or an app notice (type 3, with appCode).
 */
public class BANormalMsg extends BAMessage {

    private String receivers;
    private String recNames;
    private String appCode;

    public BANormalMsg() {
    }

    public String getReceivers() {
        return receivers;
    }

    public void setReceivers(String receivers) {
        this.receivers = receivers;
    }

    public String getRecNames() {
        return recNames;
    }

    public void setRecNames(String recNames) {
        this.recNames = recNames;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(receivers);
        dest.writeString(recNames);
        dest.writeString(appCode);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BANormalMsg(Parcel in) {
        super(in);
        receivers = in.readString();
        recNames = in.readString();
        appCode = in.readString();
    }

    public static final Parcelable.Creator<BANormalMsg> CREATOR = new Parcelable.Creator<BANormalMsg>() {
        @Override
        public BANormalMsg createFromParcel(Parcel source) {
            return new BANormalMsg(source);
        }

        @Override
        public BANormalMsg[] newArray(int size) {
            return new BANormalMsg[size];
        }
    };
}
