package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import com.bellelin.basdk.BAIM;

/**
 * A chat message: a one-to-one message (BANormalMsg) or a group message (BAGroupMsg). The body is
 * BTF XML when contentType is "Text/Btf"; attachments lists the attached files as
 * "name/size/mtime/id/type".
 */
public class BAMessage implements Parcelable {

    private String id;
    private String fromID;
    private String fromName;
    private String subject;
    private String body;
    private String contentType;
    private String ssid;
    private String dataPath;
    private String msgExtType;
    private String attachments;
    private int type;
    private int status;
    private int flag;
    private int direction;
    private int attachCount;
    private long date;

    public BAMessage() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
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

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getMsgExtType() {
        return msgExtType;
    }

    public void setMsgExtType(String msgExtType) {
        this.msgExtType = msgExtType;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getAttachCount() {
        return attachCount;
    }

    public void setAttachCount(int attachCount) {
        this.attachCount = attachCount;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * The stored date is in microseconds on the server clock. With local true it is returned in
     * milliseconds on this device's clock, through the server time offset of the current login.
     */
    public long getDate(boolean local) {
        if (!local) {
            return date;
        }
        long offset = 0;
        BALoginInfo info = BAIM.getInstance().getLoginInfo();
        if (info != null) {
            offset = info.getSTimeOffset();
        }
        return date / 1000L + offset;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fromID);
        dest.writeString(fromName);
        dest.writeString(subject);
        dest.writeString(body);
        dest.writeString(contentType);
        dest.writeString(ssid);
        dest.writeString(dataPath);
        dest.writeString(msgExtType);
        dest.writeString(attachments);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(flag);
        dest.writeInt(direction);
        dest.writeInt(attachCount);
        dest.writeLong(date);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BAMessage(Parcel in) {
        id = in.readString();
        fromID = in.readString();
        fromName = in.readString();
        subject = in.readString();
        body = in.readString();
        contentType = in.readString();
        ssid = in.readString();
        dataPath = in.readString();
        msgExtType = in.readString();
        attachments = in.readString();
        type = in.readInt();
        status = in.readInt();
        flag = in.readInt();
        direction = in.readInt();
        attachCount = in.readInt();
        date = in.readLong();
    }

    public static final Parcelable.Creator<BAMessage> CREATOR = new Parcelable.Creator<BAMessage>() {
        @Override
        public BAMessage createFromParcel(Parcel source) {
            return new BAMessage(source);
        }

        @Override
        public BAMessage[] newArray(int size) {
            return new BAMessage[size];
        }
    };
}
