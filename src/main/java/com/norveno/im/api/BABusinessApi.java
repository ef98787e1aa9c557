/*
 * Reaches host-app features by class and method name rather than by direct reference. Most calls
 * go through invokeMethod, and the chooser, detail and discovery screens are also started by class
 * name. User data is read straight from the MOA_User table of the shared FrmDBOpenHelper database,
 * with each row copied into a map of column name to string. getBAUserBySequenceId and
 * loadGroupMembers turn those maps into BAUser objects and fetch avatar URLs reflectively. Any
 * reflective failure is printed and becomes null, so callers that cast results must accept null.
 */
package com.norveno.im.api;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.norveno.im.config.BALoginInfos;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BAProvider;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BABusinessApi {

    /*
     * * 退出登录
     */
    public static boolean quitLogin(Activity activity) {
        // Returns false only when the reflected quitUserPage returns "1". Any other string gives
        // true, and so does null, which comes back when the class or method is missing or the call
        // throws.
        String str = (String) invokeMethod("com.quaralia.mobileoa.action.MOACommonAction", "quitUserPage",
                new Class[] {Activity.class}, new Object[] {activity});
        if (TextUtils.equals("1", str)) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * hw离线    -- 内部 
     */
    public static void quitHW_Token() {
        invokeMethod("com.quaralia.mobileoa.action.MOACommonAction", "quitHW_Token",
                new Class[] {}, new Object[] {});
    }

    /**
     * 获取用户信息
     *
     * @param sequenceId
     * @return
     */
    public static HashMap<String, Object> getUserInfoBySequenceId(String sequenceId) {
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from MOA_User where SequenceId = ?", new String[] {sequenceId});
        String[] columnNames = cursor.getColumnNames();
        HashMap<String, Object> item = new HashMap<String, Object>();
        // Every column of each matching row is copied as a string under its column name, along
        // with "type"="user" and an empty "OUName". With no matching row the map is empty, not
        // null. With several rows, later rows overwrite earlier values key by key.
        while (cursor.moveToNext()) {
            item.put("type", "user");
            for (String name : columnNames) {
                item.put(name, cursor.getString(cursor.getColumnIndex(name)));
            }
            item.put("OUName", "");
        }
        cursor.close();
        return item;
    }
    
    /**
     * 配置显示开关 - 内部调用
     * @return
     */
    public static boolean showNotification() {
        // Only a stored value of "1" returns false. Any other value returns true, including null
        // from a failed reflective lookup.
        String str = (String) invokeMethod("com.quaralia.frame.core.db.service.FrmDBService", "getConfigValue",
                new Class[] {String.class}, new Object[] {"MOAConfigKeys_MESSAGEPUSH_SET_MICRONEWRECEIVE"});
        if (TextUtils.equals("1", str)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据 sequenceID 获取用户信息
     *
     * @param sequenceId
     */
    public static BAUser getBAUserBySequenceId(String sequenceId) {
        BAUser user = null;
        HashMap<String, Object> data = getUserInfoBySequenceId(sequenceId);
        // getUserInfoBySequenceId never returns null, and size() is never negative, so a user is
        // always built. For an unknown ID, the name and picture fall back to empty strings while
        // the ID and the current login ssid are still set.
        if (null != data && data.size() >= 0) {
            user = new BAUser();
            user.setID(sequenceId);
            user.setName(data.containsKey("DisplayName") ? data.get("DisplayName").toString() : "");
            user.setSsid(BALoginInfos.getInstance().getSsid());
            user.setPic(data.containsKey("UserGuid") ? getHeadUrlByUserguid(data.get("UserGuid").toString()) : "");
        }
        return user;
    }

    /**
     * 获取用户头像地址
     */
    public static String getHeadUrlByUserguid(String userGuid) {
        // Delegates to the host's getRealPhotoUrl, and returns null if that lookup or call fails.
        return (String) BABusinessApi.invokeMethod("com.quaralia.mobileoa.action.MOACommonAction", "getRealPhotoUrl", new Class[]{String.class},
                new Object[] {userGuid});
    }

    /**
     * 打开选人控件,多选模式
     *
     * @param users
     *            已经选择的人
     * @param unableCheckObjects
     *            不能选择的人
     * @param requestCode
     *            结果返回值
     */
    public static void chooseMultiPerson(Activity activity, List<BAUser> users,
            HashMap<String, Object> unableCheckObjects, int requestCode) {

        try {
            // The chooser class is resolved at run time. If it cannot be found, the
            // ClassNotFoundException is printed and nothing is started.
            Intent intent = new Intent(activity, Class.forName("com.quaralia.mobileoa.actys.MOAChoosePersonActivity"));
            intent.putExtra("CheckTag", "qim");
            if (null != unableCheckObjects) {
                intent.putExtra("UnableCheckObjct", unableCheckObjects);
            }

            // Preselected users are sent as a map from ID to a map holding SequenceId and
            // DisplayName. Users sharing an ID collapse into one entry, and the last one wins. A
            // null or empty list sends no CheckObjct extra.
            if (null != users && users.size() > 0) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                if (null != users) {
                    for (BAUser user : users) {
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        item.put("SequenceId", user.getID());
                        item.put("DisplayName", user.getName());
                        map.put(user.getID(), item);
                    }
                }
                intent.putExtra("CheckObjct", map);
            }
            activity.startActivityForResult(intent, requestCode);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开选人控件,多选模式
     *
     * @param activity
     * @param unableCheckObjcts
     * @param requestCode
     */
    public static void chooseMultiPerson(Activity activity, HashMap<String, Object> unableCheckObjcts,
            int requestCode) {
        // Opens the same chooser with nothing preselected.
        chooseMultiPerson(activity, null, unableCheckObjcts, requestCode);
    }

    /**
     * 打开选人控件，单选模式
     *
     * @param activity
     * @param requestCode
     */
    public static void choosePerson(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(activity, Class.forName("com.quaralia.mobileoa.actys.MOAChoosePersonActivity"));
            intent.putExtra("CheckTag", "qim");
            // Opens the same chooser as the multi-select variant with Choose_Tag_Single set to
            // "1". No exclusion or preselection extras are sent.
            intent.putExtra("Choose_Tag_Single", "1");
            activity.startActivityForResult(intent, requestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 转发文字消息
     *
     * @param cxt
     * @param message
     */
    public static void forwordPerson(Context cxt, BAMessage message) {
        try {
            Intent intent = new Intent(cxt, Class.forName("com.quaralia.mobileoa.actys.MOAChoosePersonActivity"));
            intent.putExtra("Choose_Tag_Single", "1");
            intent.putExtra("forwardMsg", message);
            // Opens the chooser in single mode carrying the message to forward, with MsgType 4 and
            // no CheckTag. It is started without a request code, so no result comes back to the
            // caller.
            intent.putExtra("MsgType", 4);
            cxt.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往个人信息控件
     *
     * @param cxt
     * @param sequenceID
     */
    public static void goUserDetailActivity(Context cxt, String sequenceID) {
        try {
            Intent intent = new Intent(cxt, Class.forName("com.quaralia.mobileoa.actys.MOAContactsDetailActivity"));
            // The ID is passed under the lower-case key "sequenceId".
            intent.putExtra("sequenceId", sequenceID);
            cxt.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 发现界面 
     * goFXActivity
     * WC_FXActivity
     */
    public static void goFXActivity(Context context, BAMessage message) {
        try {
            Intent intent = new Intent(context, Class.forName("com.quaralia.wuchang.actys.WC_FXActivity"));
            // The message goes under the same "forwardMsg" key that the forward chooser uses.
            intent.putExtra("forwardMsg", message);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载群成员
     *
     * @param cxt
     * @param groupID
     * @param groupMember
     * @param owner
     * @param noPop
     */
    public static void loadGroupMembers(Context cxt, String groupID, List<BAUser> groupMember,
            List<String> owner, Map<String, String> noPop) {
        ContentResolver cr = cxt.getContentResolver();
        String[] projection = BAProvider.Relation.Projection;
        // type = 3 : 群成员
        String where = "PARENTID=? AND TYPE=?";
        String[] whereArgs = {groupID, "3"};
        // Queries the provider's relation table for rows whose PARENTID is the group. A null
        // cursor leaves all three output collections untouched.
        Cursor cursor = cr.query(BAProvider.Relation.CONTENT_URI, projection, where, whereArgs, null);
        if (cursor != null) {
            // The output collections are filled in place, so callers pass in the collections that
            // should receive the results.
            for (boolean next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
                String userid = cursor.getString(cursor.getColumnIndex("USERID"));
                String ext = cursor.getString(cursor.getColumnIndex("ExtData"));
                String ext1 = cursor.getString(cursor.getColumnIndex("ExtData1"));
                if (noPop != null) {
                    // noPop gets an entry for every row, even one with an empty user ID, because
                    // this runs before the skip below. A repeated user ID keeps the last ExtData1.
                    noPop.put(userid, ext1);
                }
                // This continue also skips the owner check. As a result, owner is filled only when
                // groupMember is non-null and the user ID is non-empty.
                if (null == groupMember || TextUtils.isEmpty(userid)) {
                    continue;
                }
                // 前往 MOA_User数据库取 信息
                HashMap<String, Object> userHashMap = BABusinessApi.getUserInfoBySequenceId(userid);
                BAUser user;
                // The map is never null, so every non-empty user ID yields a member. A user
                // missing from MOA_User gets an empty name and picture.
                if (null != userHashMap) {
                    user = new BAUser();
                    user.setID(userid);
                    user.setName(userHashMap.containsKey("DisplayName") ? userHashMap.get("DisplayName").toString()
                            : "");
                    user.setPic(userHashMap.containsKey("UserGuid") ? BABusinessApi.getHeadUrlByUserguid(userHashMap
                            .get("UserGuid").toString()) : "");
                } else {
                    user = null;
                }
                
                if(null != user){
                    groupMember.add(user);
                }
                
                if (!TextUtils.isEmpty(ext) && null != owner) {
                    // Only an ExtData of exactly "1" marks an owner. For example, rows (u1, "1")
                    // and (u2, "0") add only u1.
                    if (ext.equals("1")) {
                        owner.add(userid);
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * 我的文档
     *
     * @param cxt
     * @param businessGuid
     *            BAGroup 生成
     * @param businessType
     *            文档类型
     * @param businessTitle
     *            文档标题
     */
    public static void getMailData(Context cxt, String businessGuid, String businessType, String businessTitle) {
        // This method and the helpers below forward their arguments unchanged to same-named static
        // methods of the host's CommonUtils. The ones that return an Intent return null when the
        // lookup or call fails.
        invokeMethod("com.quaralia.wuchang.utils.CommonUtils", "getMailData",
                new Class[] {Context.class, String.class, String.class, String.class}, new Object[] {cxt, businessGuid,
                        businessType, businessTitle});
    }

    /**
     * goto BaseWebLoader after send
     *
     */
    public static void toBaseWebLoaderAfterSend(Context cxt, String businessGuid, String businessType,
            String businessTitle) {
        invokeMethod("com.quaralia.wuchang.utils.CommonUtils", "toBaseWebLoaderAfterSend", new Class[] {Context.class,
                String.class, String.class, String.class},
                new Object[] {cxt, businessGuid, businessType, businessTitle});
    }

    /**
     * goto BaseWebLoader with url
     *
     */
    public static void toBaseWebLoader(Context cxt, String url, String businessGuid, String businessType,
            String businessTitle) {
        invokeMethod("com.quaralia.wuchang.utils.CommonUtils", "toBaseWebLoader", new Class[] {Context.class,
                String.class, String.class, String.class, String.class}, new Object[] {cxt, url, businessGuid,
                businessType, businessTitle});
    }

    /**
     * goto YunPanActivity
     *
     */
    public static Intent goYunPan(Context cxt) {
        return  (Intent)invokeMethod("com.quaralia.wuchang.utils.CommonUtils", "goYunPan", 
                new Class[] {Context.class}, new Object[] {cxt});
    }

    /**
     * 设置导航的背景色
     */
    public static void setNBBackground(View view) {
         // A failure is only printed, and the view is left as it was.
         invokeMethod("com.quaralia.wuchang.utils.CommonUtils", 
                "setNBBackground", new Class[]{View.class}, new Object[]{view});
    }

    /**
     * goto AttachUploadActivity
     */
    public static Intent goAttachUploadActivity(Context cxt) {
        return (Intent)invokeMethod("com.quaralia.wuchang.utils.CommonUtils", "goAttachUploadActivity", new Class[] {Context.class},
                new Object[] {cxt});
    }

    /**
     * 设置下载附件目录
     */
    public static void setDownLoadInfo(Context cxt, String businessGuid, String businessType) {
        invokeMethod("com.quaralia.wuchang.utils.CommonUtils", "setDownLoadInfo", new Class[] {Context.class,
                String.class, String.class}, new Object[] {cxt, businessGuid, businessType});
    }

    /**
     * goto DownloadAttachManagerActivity
     */
    public static Intent goDownloadAttachManagerActivity(Context cxt) {
        return  (Intent)invokeMethod("com.quaralia.wuchang.utils.CommonUtils", "goDownloadAttachManagerActivity",
                new Class[] {Context.class}, new Object[] {cxt});
    }

    /**
     * goto BaseWebLoaderYun
     */
    public static Intent goBaseWebLoaderYun(Context cxt, String url) {
        return (Intent)invokeMethod("com.quaralia.wuchang.utils.CommonUtils", "goBaseWebLoaderYun", new Class[] {Context.class, String.class},
                new Object[] {cxt, url});
    }

    /**
     * goto MOADownloadAttachManagerActivity
     */
    public static Intent goMOADownloadAttachManagerActivity(Context cxt) {
        return (Intent)invokeMethod("com.quaralia.wuchang.utils.CommonUtils", "goMOADownloadAttachManagerActivity",
                new Class[] {Context.class}, new Object[] {cxt});
    }

    /**
     * goto BaseWebLoaderWebInfo
     */
    public static Intent goBaseWebLoaderWebInfo(Context cxt, String url) {
        return (Intent)invokeMethod("com.quaralia.wuchang.utils.CommonUtils", "goBaseWebLoaderWebInfo", new Class[] {Context.class, String.class},
                new Object[] {cxt, url});
    }

    /**
     * goto IMRecordActys
     */
    public static Intent goIMRecordActys(Context cxt) {

        return  (Intent)invokeMethod("com.quaralia.wuchang.utils.CommonUtils", "goIMRecordActys", new Class[] {Context.class},
                new Object[] {cxt});
    }

    /**
     * Finds a public method by name and exact parameter types using Class.forName and getMethod,
     * then invokes it. The Class object passed as the receiver is ignored for static methods, so
     * only static targets succeed; an instance method fails and yields null. Any exception is
     * printed and null is returned, including one thrown by the target, so a failure looks the
     * same as a real null result.
     */
    public static Object invokeMethod(String str, String methodName, Class[] classTypes, Object[] classObjects) {
        Class clazz;
        try {
            clazz = Class.forName(str);
            Method method = clazz.getMethod(methodName, classTypes);
            return method.invoke(clazz, classObjects);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns one raw-typed map per MOA_User row whose DisplayName, NamePYShou, Mobile,
     * TelephoneOffice or ShortMobile contains the keyword. Each map holds every column as a
     * string, plus "type"="user".
     */
    public static ArrayList getUserByKeyWord(String keyword) {
        ArrayList returnValues = new ArrayList();
        SQLiteDatabase db = FrmDBOpenHelper.getInstance().getWritableDatabase();
        // The keyword is wrapped in % on both sides for a substring match, so "li" matches a
        // DisplayName of "Lina". An empty keyword matches every row where any of these columns is
        // non-null. A % or _ inside the keyword acts as a wildcard.
        Cursor cursor = db
                .rawQuery(
                        "select * from MOA_User where DisplayName like ? or NamePYShou like ? or Mobile like ? or TelephoneOffice like ? or ShortMobile like ?",
                        new String[] {"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%",
                                "%" + keyword + "%", "%" + keyword + "%"});
        String[] columnNames = cursor.getColumnNames();
        // Unlike getUserInfoBySequenceId, each row gets its own map, so no values are overwritten.
        while (cursor.moveToNext()) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("type", "user");
            for (String name : columnNames) {
                item.put(name, cursor.getString(cursor.getColumnIndex(name)));
            }
            returnValues.add(item);
        }
        cursor.close();
        return returnValues;
    }

}
