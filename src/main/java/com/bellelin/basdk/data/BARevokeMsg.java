/*
 * Carries the details of a revoked message (ids, dates, data path, group number, platform and
 * sender) as plain strings between Android components. The class is a Parcelable: writeToParcel
 * writes the nine strings in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BARevokeMsg implements Parcelable{
    private String fGuid;
    private String msgId;
    /**
     * Dates are stored as strings, and nothing in this class parses them.
     */
    private String sendDate;
    private String dataPath;
    private String groupId;//来源于群聊时，值保存群号
    private String opPlatform;
    private String sassID;
    private String senderID;
    private String openDate;

    public BARevokeMsg(){
    }

    /**
     * The read order (fGuid, msgId, groupId, dataPath, sendDate, ...) differs from the field
     * declaration order but must match writeToParcel exactly, because Parcel reads are positional.
     */
    protected BARevokeMsg(final Parcel src) {
        fGuid = src.readString();
        msgId = src.readString();
        groupId = src.readString();
        dataPath = src.readString();
        sendDate = src.readString();
        opPlatform = src.readString();
        sassID = src.readString();
        senderID = src.readString();
        openDate = src.readString();
    }

    /**
     * Without this static field, Android cannot recreate the object from a Parcel.
     */
    public static final Parcelable.Creator<BARevokeMsg> CREATOR = new Parcelable.Creator<BARevokeMsg>() {
        public BARevokeMsg createFromParcel(Parcel in) {
            return new BARevokeMsg(in);
        }

        public BARevokeMsg[] newArray(int size) {
            return new BARevokeMsg[size];
        }
    };

    public String getfGuid() {
        return fGuid;
    }

    public void setfGuid(String fGuid) {
        this.fGuid = fGuid;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOpPlatform() {
        return opPlatform;
    }

    public void setOpPlatform(String opPlatform) {
        this.opPlatform = opPlatform;
    }

    public String getSassID() {
        return sassID;
    }

    public void setSassID(String sassID) {
        this.sassID = sassID;
    }

    public String getSenderID() {
        return senderID;
    }

    public void setSenderID(String senderID) {
        this.senderID = senderID;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is fixed by the constructor above: groupId and dataPath come before sendDate
        // here, so a reorder here or there swaps field values on the receiving side.
        dest.writeString(fGuid);
        dest.writeString(msgId);
        dest.writeString(groupId);
        dest.writeString(dataPath);
        dest.writeString(sendDate);
        dest.writeString(opPlatform);
        dest.writeString(sassID);
        dest.writeString(senderID);
        dest.writeString(openDate);
    }
}
