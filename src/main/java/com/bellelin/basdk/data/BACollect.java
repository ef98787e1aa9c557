package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A collected (favourite) message.
 */
public class BACollect implements Parcelable {

    private String id;
    private String source;
    private String content;
    private String contentType;
    private String createDate;
    private String sendID;
    private String sendName;

    public BACollect() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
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


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(source);
        dest.writeString(content);
        dest.writeString(contentType);
        dest.writeString(createDate);
        dest.writeString(sendID);
        dest.writeString(sendName);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BACollect(Parcel in) {
        id = in.readString();
        source = in.readString();
        content = in.readString();
        contentType = in.readString();
        createDate = in.readString();
        sendID = in.readString();
        sendName = in.readString();
    }

    public static final Parcelable.Creator<BACollect> CREATOR = new Parcelable.Creator<BACollect>() {
        @Override
        public BACollect createFromParcel(Parcel source) {
            return new BACollect(source);
        }

        @Override
        public BACollect[] newArray(int size) {
            return new BACollect[size];
        }
    };
}
