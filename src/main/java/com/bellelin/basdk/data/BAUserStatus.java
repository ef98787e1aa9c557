package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The online status of a user.
 */
public class BAUserStatus implements Parcelable {

    private String userID;
    private String status;

    public BAUserStatus() {
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(status);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BAUserStatus(Parcel in) {
        userID = in.readString();
        status = in.readString();
    }

    public static final Parcelable.Creator<BAUserStatus> CREATOR = new Parcelable.Creator<BAUserStatus>() {
        @Override
        public BAUserStatus createFromParcel(Parcel source) {
            return new BAUserStatus(source);
        }

        @Override
        public BAUserStatus[] newArray(int size) {
            return new BAUserStatus[size];
        }
    };
}
