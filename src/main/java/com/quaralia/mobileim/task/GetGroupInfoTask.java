/*
 * Syncs the user's groups and discussion rooms from the IM server into the local database. The
 * result is a Gson JsonObject with ReturnInfo and BusinessInfo parts that report the outcome.
 * execute resolves a sequence id from config, then fetches groups and rooms with two GET requests
 * in that order, and stops with an error envelope at the first request that returns null.
 * getNewGroup fetches one group or room by id and saves it; it returns whether the server answered
 * with errorcode "0".
 */
package com.quaralia.mobileim.task;

import android.text.TextUtils;
import android.util.Log;

import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.xml.XMLUtil;
import com.quaralia.mobileim.db.IMDBOpenHelper;
import com.quaralia.mobileim.model.IMGroupInfoModel;
import com.quaralia.mobileim.model.IMRoomInfoModel;
import com.quaralia.mobileim.utils.IMBaseInfo;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonParser;

import java.util.List;

/** 
 * 获取所有的组和讨论组
 */
public class GetGroupInfoTask extends BaseRequestor
{
    
    @Override
    public Object execute()
    {
        // The config key depends on the isWxxEnable flag: 1 reads MOAConfigKeys_SequenceId, and
        // any other value reads userguidint.
        String sequenceId;
        if (MOABaseInfo.isWxxEnable() == 1)
        {
            sequenceId = FrmDBService.getConfigValue("MOAConfigKeys_SequenceId");
        }
        else
        {
            sequenceId = FrmDBService.getConfigValue("userguidint");
        }
        
        // Without an id no request is made, and the result carries BusinessInfo Code "0" with the
        // failure text.
        if (TextUtils.isEmpty(sequenceId))
        {
            String errorl = "{\"ReturnInfo\":{\"Code\":\"1\",\"Description\":\"\"},\"BusinessInfo\":{\"Code\":\"0\",\"Description\":\"SequenceId获取失败,无法同步群组列表!\"}}";
            return new JsonParser().parse(errorl).getAsJsonObject();
        }
        
        IMDBOpenHelper imdbOpenHelper = IMDBOpenHelper.getInstance();
        
        String requestURL = IMBaseInfo.getPostUrl("getgroups", sequenceId);
        Log.i("requestURL", requestURL);
        String bs = HttpUtil.get(requestURL);
        Log.i("bs", "" + bs);
        // A null body from HttpUtil.get counts as a server failure and returns at once, so the
        // rooms request is never sent.
        if (bs == null)
        {
            String errorl = "{\"ReturnInfo\":{\"Code\":\"1\",\"Description\":\"\"},\"BusinessInfo\":{\"Code\":\"0\",\"Description\":\"即时通讯服务器异常!\"}}";
            return new JsonParser().parse(errorl).getAsJsonObject();
        }
        else
        {
            // Cleared only once the server has answered: a failed request keeps the stored groups.
            // Rooms share the table and are inserted again below, so it is cleared for any answer.
            if (imdbOpenHelper != null) imdbOpenHelper.getWritableDatabase().delete("im_groups", null, null);
            // A missing or non-zero errorcode saves no groups after the table was cleared, but
            // execution still goes on to the rooms request.
            if (bs.contains("errorcode") && "0".equals(StringHelp.getXMLAtt(bs, "errorcode")))
            {
                if (bs.contains("<groups>"))
                {
                    // The groups payload is parsed by XMLUtil into IMGroupInfoModel objects, which
                    // saveGroups then stores.
                    String groupsString = StringHelp.getAttOut(bs, "groups");
                    ImDBFrameUtil.delGroups();
                    List<IMGroupInfoModel> groups = XMLUtil.getList(groupsString, IMGroupInfoModel.class);
                    ImDBFrameUtil.saveGroups(groups);
                }
            }
        }
        
        // The rooms request uses the same sequence id and runs whatever errorcode the groups
        // answer carried.
        requestURL = IMBaseInfo.getPostUrl("getrooms", sequenceId);
        Log.i("requestURL", requestURL);
        bs = HttpUtil.get(requestURL);
        Log.i("bs", "" + bs);
        // Returning here keeps any groups already saved above, but the caller still gets the
        // server-error envelope.
        if (bs == null)
        {
            String errorl = "{\"ReturnInfo\":{\"Code\":\"1\",\"Description\":\"\"},\"BusinessInfo\":{\"Code\":\"0\",\"Description\":\"即时通讯服务器异常!\"}}";
            return new JsonParser().parse(errorl).getAsJsonObject();
        }
        else
        {
            if (bs.contains("errorcode") && "0".equals(StringHelp.getXMLAtt(bs, "errorcode")))
            {
                if (bs.contains("<rooms>"))
                {
                    String roomsString = StringHelp.getAttOut(bs, "rooms");
                    List<IMRoomInfoModel> rooms = XMLUtil.getList(roomsString, IMRoomInfoModel.class);
                    ImDBFrameUtil.saveRooms(rooms);
                }
            }
        }
        
        // BusinessInfo Code "1" marks success. It is returned even when either answer had a
        // non-zero errorcode, because those branches only skip saving.
        String infos = "{\"ReturnInfo\":{\"Code\":\"1\",\"Description\":\"\"},\"BusinessInfo\":{\"Code\":\"1\",\"Description\":\"\"}}";
        return new JsonParser().parse(infos).getAsJsonObject();
    }
    
    /** 
     * 获取新建的组
     * 
     * @param chatID 组或讨论组id
     * @param chatType 1 组，其他 讨论组
     * @return 是否成功
     */
    public static boolean getNewGroup(String chatID, String chatType)
    {
        String requestURL, bs;
        // Only "1" selects the group endpoint; any other chatType, null included, selects the room
        // endpoint.
        if ("1".equals(chatType))
        {
            requestURL = IMBaseInfo.getPostUrl("getgroup", "groupid", chatID);
        }
        else
        {
            requestURL = IMBaseInfo.getPostUrl("getroom", "roomid", chatID);
        }
        
        bs = HttpUtil.get(requestURL);
        if (bs != null && bs.contains("errorcode"))
        {
            if ("0".equals(StringHelp.getXMLAtt(bs, "errorcode")))
            {
                // The errorcode element is stripped from the response content, which is then
                // wrapped in an item element. This lets the same XMLUtil.getList call used for
                // list payloads parse a single record. The replace only matches the exact text
                // <errorcode>0</errorcode>.
                String infos = StringHelp.getAttOut(bs, "response");
                infos = infos.replace("<errorcode>0</errorcode>", "");
                infos = "<item>" + infos + "</item>";
                
                if ("1".equals(chatType))
                {
                    List<IMGroupInfoModel> groups = XMLUtil.getList(infos, IMGroupInfoModel.class);
                    ImDBFrameUtil.saveGroups(groups);
                }
                else
                {
                    List<IMRoomInfoModel> rooms = XMLUtil.getList(infos, IMRoomInfoModel.class);
                    ImDBFrameUtil.saveRooms(rooms);
                }
                return true;
            }
        }
        
        // Reached for a null body, a response without errorcode, or a non-zero errorcode; nothing
        // is saved in those cases.
        return false;
    }
    
}
