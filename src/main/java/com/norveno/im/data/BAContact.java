package com.norveno.im.data;

import com.bellelin.basdk.data.BAMemberItem;
import com.bellelin.basdk.data.BAUser;

/**
 * 通讯录列表中的一项。itemType 决定条目的显示方式：
 * 0 空白、1 标题、2 单位、3 本部门、5 群组、6 讨论组、7 好友分组、8 组织、9 好友分组、
 * 10 固定群、11 临时群、12 讨论组、13 人员、14 空列表。
 */
public class BAContact extends BAMemberItem {

    private int itemType;
    private int index;
    private String itemInfo;
    private String itemNameInfo;
    private String itemSubName;

    public BAContact(int itemType) {
        this.itemType = itemType;
    }

    /** 由人员生成一个人员条目（类型 13），签名作为副标题 */
    public BAContact(BAUser user) {
        this.itemType = 13;
        if (user != null) {
            setID(user.getID());
            setName(user.getName());
            setPic(user.getPic());
            setSsid(user.getSsid());
            index = user.getLevel();
            itemNameInfo = user.getNameSP();
            itemSubName = user.getNote();
        }
    }

    public int getItemType() {
        return itemType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(String itemInfo) {
        this.itemInfo = itemInfo;
    }

    public String getItemNameInfo() {
        return itemNameInfo;
    }

    public void setItemNameInfo(String itemNameInfo) {
        this.itemNameInfo = itemNameInfo;
    }

    public String getItemSubName() {
        return itemSubName;
    }

    public void setItemSubName(String itemSubName) {
        this.itemSubName = itemSubName;
    }
}
