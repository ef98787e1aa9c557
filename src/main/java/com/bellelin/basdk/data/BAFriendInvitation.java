package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend invitation received, as kept in the invitation table.
 */
public class BAFriendInvitation implements Parcelable {

    private String inviteId;
    private String userId;
    private String userName;
    private String groupId;
    private String desc;
    private int status;
    private int state;

    public BAFriendInvitation() {
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inviteId);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(groupId);
        dest.writeString(desc);
        dest.writeInt(status);
        dest.writeInt(state);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BAFriendInvitation(Parcel in) {
        inviteId = in.readString();
        userId = in.readString();
        userName = in.readString();
        groupId = in.readString();
        desc = in.readString();
        status = in.readInt();
        state = in.readInt();
    }

    public static final Parcelable.Creator<BAFriendInvitation> CREATOR = new Parcelable.Creator<BAFriendInvitation>() {
        @Override
        public BAFriendInvitation createFromParcel(Parcel source) {
            return new BAFriendInvitation(source);
        }

        @Override
        public BAFriendInvitation[] newArray(int size) {
            return new BAFriendInvitation[size];
        }
    };
}
