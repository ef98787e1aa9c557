package com.norveno.im.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAOrganize;
import com.bellelin.basdk.databases.BADataHelper;
import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAContact;
import com.norveno.im.util.BAContactHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录首页的条目：单位（组织架构根）、本人所在部门、群组、讨论组和好友分组
 */
public class BARootContactPresenter {

    private final Context context;
    private volatile List<BAContact> rootContacts;

    public BARootContactPresenter(Context context) {
        this.context = context;
    }

    /** 重新生成首页条目（在后台线程调用） */
    public void initRootData() {
        List<BAContact> list = new ArrayList<BAContact>();
        String selfID = BALoginInfos.getInstance().getUserID();

        BAContact company = new BAContact(2);
        company.setID("");
        String scName = BALoginInfos.getInstance().getScName();
        company.setName(TextUtils.isEmpty(scName) ? context.getString(R.string.im_contact_item_company) : scName);
        // 单位的人数：各顶级部门人数之和（顶级部门的上级为空或 "0"，见 BADataHelper.getOrgByParentID）
        int companyCount = 0;
        for (BAOrganize org : BADataHelper.getOrgByParentID(context, null)) {
            companyCount += BAContactHelper.getUserCountByOrgID(context, org.getID());
        }
        company.setItemInfo(String.valueOf(companyCount));
        list.add(company);

        if (!TextUtils.isEmpty(selfID)) {
            for (BAOrganize org : BADataHelper.getOrgsByUserID(context, selfID)) {
                BAContact dept = new BAContact(3);
                dept.setID(org.getID());
                dept.setSsid(org.getSsid());
                dept.setName(org.getName());
                dept.setIndex(org.getIndex());
                dept.setItemInfo(String.valueOf(BAContactHelper.getUserCountByOrgID(context, org.getID())));
                list.add(dept);
            }
        }

        list.add(new BAContact(0));

        int groupCount = 0;
        int discussCount = 0;
        for (BAGroup group : BADataHelper.getGroups(context)) {
            if (group.getType() == 2) {
                discussCount++;
            } else {
                groupCount++;
            }
        }
        BAContact groups = new BAContact(5);
        groups.setName(context.getString(R.string.im_contact_item_group));
        groups.setItemInfo(String.valueOf(groupCount));
        list.add(groups);

        BAContact discusses = new BAContact(6);
        discusses.setName(context.getString(R.string.im_contact_item_discuss));
        discusses.setItemInfo(String.valueOf(discussCount));
        list.add(discusses);

        BAContact friends = new BAContact(7);
        friends.setName(context.getString(R.string.im_contact_friend_grouping));
        friends.setItemInfo(String.valueOf(BADataHelper.getFriendGroupings(context).size()));
        list.add(friends);
        rootContacts = list;
    }

    /** 还没有 initRootData 时为 null */
    public List<BAContact> getRootContacts() {
        return rootContacts;
    }
}
