package com.norveno.im.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索结果的一项：人员、群组、聊天记录或最近会话。
 * type 为来源类型（如 1 个人消息、2 群消息，或最近会话类型），itemType 为条目显示类型；
 * amount 为匹配到的消息条数，trailer 为附加的发送人 ID。
 */
public class BASearchInfo implements Parcelable {

    private String id;
    private int type;
    private int itemType;
    private String itemName;
    private String itemContent;
    private String itemImgUrl;
    private int itemStatus;
    private int amount;
    private long time;
    private String trailer;

    public BASearchInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public String getItemImgUrl() {
        return itemImgUrl;
    }

    public void setItemImgUrl(String itemImgUrl) {
        this.itemImgUrl = itemImgUrl;
    }

    /** 状态文本为数字，不是数字时为 0 */
    public void setItemStatus(String itemStatus) {
        try {
            this.itemStatus = itemStatus == null ? 0 : Integer.parseInt(itemStatus.trim());
        } catch (NumberFormatException e) {
            this.itemStatus = 0;
        }
    }

    public int getItemStatus() {
        return itemStatus;
    }

    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeInt(itemType);
        dest.writeString(itemName);
        dest.writeString(itemContent);
        dest.writeString(itemImgUrl);
        dest.writeInt(itemStatus);
        dest.writeInt(amount);
        dest.writeLong(time);
        dest.writeString(trailer);
    }

    protected BASearchInfo(Parcel in) {
        id = in.readString();
        type = in.readInt();
        itemType = in.readInt();
        itemName = in.readString();
        itemContent = in.readString();
        itemImgUrl = in.readString();
        itemStatus = in.readInt();
        amount = in.readInt();
        time = in.readLong();
        trailer = in.readString();
    }

    public static final Parcelable.Creator<BASearchInfo> CREATOR = new Parcelable.Creator<BASearchInfo>() {
        @Override
        public BASearchInfo createFromParcel(Parcel source) {
            return new BASearchInfo(source);
        }

        @Override
        public BASearchInfo[] newArray(int size) {
            return new BASearchInfo[size];
        }
    };
}
