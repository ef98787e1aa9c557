package com.bellelin.basdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An application of the app list, or the app an app notice comes from.
 */
public class BAApp implements Parcelable {

    private String id;
    private String code;
    private String name;
    private String url;
    private String icon;
    private String title;
    private String desc;
    private String extData;
    private int targetType;
    private int showInChatList;

    public BAApp() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getShowInChatList() {
        return showInChatList;
    }

    public void setShowInChatList(int showInChatList) {
        this.showInChatList = showInChatList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(extData);
        dest.writeInt(targetType);
        dest.writeInt(showInChatList);
    }

    /** Reads the fields in the order writeToParcel writes them. */
    protected BAApp(Parcel in) {
        id = in.readString();
        code = in.readString();
        name = in.readString();
        url = in.readString();
        icon = in.readString();
        title = in.readString();
        desc = in.readString();
        extData = in.readString();
        targetType = in.readInt();
        showInChatList = in.readInt();
    }

    public static final Parcelable.Creator<BAApp> CREATOR = new Parcelable.Creator<BAApp>() {
        @Override
        public BAApp createFromParcel(Parcel source) {
            return new BAApp(source);
        }

        @Override
        public BAApp[] newArray(int size) {
            return new BAApp[size];
        }
    };
}
