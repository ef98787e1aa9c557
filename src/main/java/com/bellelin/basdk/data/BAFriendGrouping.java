package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A grouping of friends.
 */
public class BAFriendGrouping implements Parcelable {

    private String ID;
    private String name;
    private String ssid;
    private String createDate;

    public BAFriendGrouping() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(name);
        dest.writeString(ssid);
        dest.writeString(createDate);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BAFriendGrouping(Parcel in) {
        ID = in.readString();
        name = in.readString();
        ssid = in.readString();
        createDate = in.readString();
    }

    public static final Parcelable.Creator<BAFriendGrouping> CREATOR = new Parcelable.Creator<BAFriendGrouping>() {
        @Override
        public BAFriendGrouping createFromParcel(Parcel source) {
            return new BAFriendGrouping(source);
        }

        @Override
        public BAFriendGrouping[] newArray(int size) {
            return new BAFriendGrouping[size];
        }
    };
}
