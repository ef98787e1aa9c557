package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import java.io.File;

/**
 * A file or item attached to a message. type: 0/1 file, 2 screenshot, 3 voice, 4 video, 5 and 7
 * location, 6 app, 10001 @, 10002 #, 10003 text, 10004 voice call, 10005 video call. fsHost is
 * the file server "host:port" the file is kept on.
 */
public class BAAttach implements Parcelable {

    private String id;
    private String msgID;
    private String name;
    private String path;
    private String fsHost;
    private String extraData;
    private long size;
    private int type;
    private int status;
    private int msgType;

    public BAAttach() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFsHost() {
        return fsHost;
    }

    public void setFsHost(String fsHost) {
        this.fsHost = fsHost;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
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

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /** True when the attachment has a local path and that file is there. */
    public boolean isFileExist() {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(msgID);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(fsHost);
        dest.writeString(extraData);
        dest.writeLong(size);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(msgType);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BAAttach(Parcel in) {
        id = in.readString();
        msgID = in.readString();
        name = in.readString();
        path = in.readString();
        fsHost = in.readString();
        extraData = in.readString();
        size = in.readLong();
        type = in.readInt();
        status = in.readInt();
        msgType = in.readInt();
    }

    public static final Parcelable.Creator<BAAttach> CREATOR = new Parcelable.Creator<BAAttach>() {
        @Override
        public BAAttach createFromParcel(Parcel source) {
            return new BAAttach(source);
        }

        @Override
        public BAAttach[] newArray(int size) {
            return new BAAttach[size];
        }
    };
}
