package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group or a discussion (type 2), as stored in the group table (BAProvider.Groups). isCall
 * tells whether new messages of the group ring.
 */
public class BAGroup extends BAMemberItem {

    private int index;
    private int type;
    private String ownerID;
    private String ownerName;
    private int userCount;
    private int memberCount;
    private int flag;
    private int visiterAce;
    private String createDate;
    private String note;
    private String desc;
    private String tag;
    private boolean isCall;

    public BAGroup() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getVisiterAce() {
        return visiterAce;
    }

    public void setVisiterAce(int visiterAce) {
        this.visiterAce = visiterAce;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setIsCall(boolean isCall) {
        this.isCall = isCall;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(index);
        dest.writeInt(type);
        dest.writeString(ownerID);
        dest.writeString(ownerName);
        dest.writeInt(userCount);
        dest.writeInt(memberCount);
        dest.writeInt(flag);
        dest.writeInt(visiterAce);
        dest.writeString(createDate);
        dest.writeString(note);
        dest.writeString(desc);
        dest.writeString(tag);
        dest.writeInt(isCall ? 1 : 0);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BAGroup(Parcel in) {
        super(in);
        index = in.readInt();
        type = in.readInt();
        ownerID = in.readString();
        ownerName = in.readString();
        userCount = in.readInt();
        memberCount = in.readInt();
        flag = in.readInt();
        visiterAce = in.readInt();
        createDate = in.readString();
        note = in.readString();
        desc = in.readString();
        tag = in.readString();
        isCall = in.readInt() == 1;
    }

    public static final Parcelable.Creator<BAGroup> CREATOR = new Parcelable.Creator<BAGroup>() {
        @Override
        public BAGroup createFromParcel(Parcel source) {
            return new BAGroup(source);
        }

        @Override
        public BAGroup[] newArray(int size) {
            return new BAGroup[size];
        }
    };
}
