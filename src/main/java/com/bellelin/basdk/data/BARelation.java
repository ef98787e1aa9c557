package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user placed in a department or a group.
 */
public class BARelation implements Parcelable {

    private String userID;
    private String parentID;
    private String type;
    private String ssid;
    private int index;

    public BARelation() {
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(parentID);
        dest.writeString(type);
        dest.writeString(ssid);
        dest.writeInt(index);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BARelation(Parcel in) {
        userID = in.readString();
        parentID = in.readString();
        type = in.readString();
        ssid = in.readString();
        index = in.readInt();
    }

    public static final Parcelable.Creator<BARelation> CREATOR = new Parcelable.Creator<BARelation>() {
        @Override
        public BARelation createFromParcel(Parcel source) {
            return new BARelation(source);
        }

        @Override
        public BARelation[] newArray(int size) {
            return new BARelation[size];
        }
    };
}
