package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * An audio/video call or meeting command (VideoReq, AudioReq, VideoEnd, AudioEnd, MeetReq,
 * LiveMeetReq) and the reply to it (nReturn).
 */
public class BAAVCmd implements Parcelable {

    private String guid;
    private String cmdName;
    private String subject;
    private String body;
    private String contentType;
    private String extData;
    private String reason;
    private String platForm;
    private String sendID;
    private String sendName;
    private String sendSSID;
    private String receiverID;
    private String receiverSSID;
    private long date;
    private int status;
    private int nReturn;
    private List<BAUser> userList;

    public BAAVCmd() {
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCmdName() {
        return cmdName;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPlatForm() {
        return platForm;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public String getSendID() {
        return sendID;
    }

    public void setSendID(String sendID) {
        this.sendID = sendID;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public String getSendSSID() {
        return sendSSID;
    }

    public void setSendSSID(String sendSSID) {
        this.sendSSID = sendSSID;
    }

    public String getReceiverID() {
        return receiverID;
    }

    public void setReceiverID(String receiverID) {
        this.receiverID = receiverID;
    }

    public String getReceiverSSID() {
        return receiverSSID;
    }

    public void setReceiverSSID(String receiverSSID) {
        this.receiverSSID = receiverSSID;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getnReturn() {
        return nReturn;
    }

    public void setnReturn(int nReturn) {
        this.nReturn = nReturn;
    }

    public List<BAUser> getUserList() {
        return userList;
    }

    public void setUserList(List<BAUser> userList) {
        this.userList = userList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guid);
        dest.writeString(cmdName);
        dest.writeString(subject);
        dest.writeString(body);
        dest.writeString(contentType);
        dest.writeString(extData);
        dest.writeString(reason);
        dest.writeString(platForm);
        dest.writeString(sendID);
        dest.writeString(sendName);
        dest.writeString(sendSSID);
        dest.writeString(receiverID);
        dest.writeString(receiverSSID);
        dest.writeLong(date);
        dest.writeInt(status);
        dest.writeInt(nReturn);
        dest.writeTypedList(userList);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BAAVCmd(Parcel in) {
        guid = in.readString();
        cmdName = in.readString();
        subject = in.readString();
        body = in.readString();
        contentType = in.readString();
        extData = in.readString();
        reason = in.readString();
        platForm = in.readString();
        sendID = in.readString();
        sendName = in.readString();
        sendSSID = in.readString();
        receiverID = in.readString();
        receiverSSID = in.readString();
        date = in.readLong();
        status = in.readInt();
        nReturn = in.readInt();
        userList = in.createTypedArrayList(BAUser.CREATOR);
    }

    public static final Parcelable.Creator<BAAVCmd> CREATOR = new Parcelable.Creator<BAAVCmd>() {
        @Override
        public BAAVCmd createFromParcel(Parcel source) {
            return new BAAVCmd(source);
        }

        @Override
        public BAAVCmd[] newArray(int size) {
            return new BAAVCmd[size];
        }
    };
}
