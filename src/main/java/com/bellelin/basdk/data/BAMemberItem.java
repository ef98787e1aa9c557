package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of a contact list: a user or a group. Holds the id, display name, picture and the
 * domain (ssid) it belongs to.
 */
public class BAMemberItem implements Parcelable {

    private String ID;
    private String name;
    private String pic;
    private String ssid;

    public BAMemberItem() {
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeString(ssid);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BAMemberItem(Parcel in) {
        ID = in.readString();
        name = in.readString();
        pic = in.readString();
        ssid = in.readString();
    }

    public static final Parcelable.Creator<BAMemberItem> CREATOR = new Parcelable.Creator<BAMemberItem>() {
        @Override
        public BAMemberItem createFromParcel(Parcel source) {
            return new BAMemberItem(source);
        }

        @Override
        public BAMemberItem[] newArray(int size) {
            return new BAMemberItem[size];
        }
    };
}
