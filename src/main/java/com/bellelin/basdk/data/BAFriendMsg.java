package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer to a friend invitation: allow or refuse (replyState), and the grouping to put the
 * friend in.
 */
public class BAFriendMsg implements Parcelable {

    private String gid;
    private String userId;
    private String userName;
    private String groupId;
    private String invitedGroupId;
    private int replyState;

    public BAFriendMsg() {
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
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

    public String getInvitedGroupId() {
        return invitedGroupId;
    }

    public void setInvitedGroupId(String invitedGroupId) {
        this.invitedGroupId = invitedGroupId;
    }

    public int getReplyState() {
        return replyState;
    }

    public void setReplyState(int replyState) {
        this.replyState = replyState;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gid);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(groupId);
        dest.writeString(invitedGroupId);
        dest.writeInt(replyState);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BAFriendMsg(Parcel in) {
        gid = in.readString();
        userId = in.readString();
        userName = in.readString();
        groupId = in.readString();
        invitedGroupId = in.readString();
        replyState = in.readInt();
    }

    public static final Parcelable.Creator<BAFriendMsg> CREATOR = new Parcelable.Creator<BAFriendMsg>() {
        @Override
        public BAFriendMsg createFromParcel(Parcel source) {
            return new BAFriendMsg(source);
        }

        @Override
        public BAFriendMsg[] newArray(int size) {
            return new BAFriendMsg[size];
        }
    };
}
