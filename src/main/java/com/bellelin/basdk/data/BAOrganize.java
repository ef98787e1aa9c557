package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A department of the organisation tree.
 */
public class BAOrganize implements Parcelable {

    private String ID;
    private String name;
    private String parentID;
    private String ssid;
    private int index;

    public BAOrganize() {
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

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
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
        dest.writeString(ID);
        dest.writeString(name);
        dest.writeString(parentID);
        dest.writeString(ssid);
        dest.writeInt(index);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BAOrganize(Parcel in) {
        ID = in.readString();
        name = in.readString();
        parentID = in.readString();
        ssid = in.readString();
        index = in.readInt();
    }

    public static final Parcelable.Creator<BAOrganize> CREATOR = new Parcelable.Creator<BAOrganize>() {
        @Override
        public BAOrganize createFromParcel(Parcel source) {
            return new BAOrganize(source);
        }

        @Override
        public BAOrganize[] newArray(int size) {
            return new BAOrganize[size];
        }
    };
}
