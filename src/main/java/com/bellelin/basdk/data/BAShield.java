package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The notice setting of a group or user: type 1 means its messages do not ring.
 */
public class BAShield implements Parcelable {

    private String otherID;
    private int type;

    public BAShield() {
    }

    public String getOtherID() {
        return otherID;
    }

    public void setOtherID(String otherID) {
        this.otherID = otherID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(otherID);
        dest.writeInt(type);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BAShield(Parcel in) {
        otherID = in.readString();
        type = in.readInt();
    }

    public static final Parcelable.Creator<BAShield> CREATOR = new Parcelable.Creator<BAShield>() {
        @Override
        public BAShield createFromParcel(Parcel source) {
            return new BAShield(source);
        }

        @Override
        public BAShield[] newArray(int size) {
            return new BAShield[size];
        }
    };
}
