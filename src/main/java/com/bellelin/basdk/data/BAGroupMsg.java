package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message sent to a group or a discussion.
 */
public class BAGroupMsg extends BAMessage {

    private String groupID;

    public BAGroupMsg() {
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(groupID);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BAGroupMsg(Parcel in) {
        super(in);
        groupID = in.readString();
    }

    public static final Parcelable.Creator<BAGroupMsg> CREATOR = new Parcelable.Creator<BAGroupMsg>() {
        @Override
        public BAGroupMsg createFromParcel(Parcel source) {
            return new BAGroupMsg(source);
        }

        @Override
        public BAGroupMsg[] newArray(int size) {
            return new BAGroupMsg[size];
        }
    };
}
