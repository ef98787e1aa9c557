package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * What a new group is made of: name, type ("1" group, "2" discussion), picture and members.
 */
public class BAGroupCreator implements Parcelable {

    private String name;
    private String type;
    private String pic;
    private List<BAUser> users;

    public BAGroupCreator() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<BAUser> getUsers() {
        return users;
    }

    public void setUsers(List<BAUser> users) {
        this.users = users;
    }

    /** A group of people, with its name and type. */
    public void createPersonGroup(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public void createPersonGroup(String name) {
        createPersonGroup(name, "1");
    }

    /** A discussion: type 2, named by the server. */
    public void createDiscussion() {
        createPersonGroup("", "2");
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(pic);
        dest.writeTypedList(users);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BAGroupCreator(Parcel in) {
        name = in.readString();
        type = in.readString();
        pic = in.readString();
        users = in.createTypedArrayList(BAUser.CREATOR);
    }

    public static final Parcelable.Creator<BAGroupCreator> CREATOR = new Parcelable.Creator<BAGroupCreator>() {
        @Override
        public BAGroupCreator createFromParcel(Parcel source) {
            return new BAGroupCreator(source);
        }

        @Override
        public BAGroupCreator[] newArray(int size) {
            return new BAGroupCreator[size];
        }
    };
}
