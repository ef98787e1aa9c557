package com.quaralia.mobileim.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;

/**
 * IM聊天记录数据库，每个IM用户（SequenceId）一个库：消息、最近联系人、群组/讨论组与成员。
 * 未登录（没有SequenceId）时没有实例，getInstance()返回null。
 */
public class IMDBOpenHelper extends SQLiteOpenHelper {

    public static final int VERSION = 1;

    private static IMDBOpenHelper instance;

    public static synchronized IMDBOpenHelper getInstance() {
        if (instance == null) {
            String sequenceId = FrmDBService.getConfigValue("MOAConfigKeys_SequenceId");
            if (TextUtils.isEmpty(sequenceId)) {
                return null;
            }
            instance = new IMDBOpenHelper(AppUtil.getApplicationContext(), "im_" + sequenceId + ".db");
        }
        return instance;
    }

    /**
     * 关闭并置空实例（切换用户时调用），下次getInstance()按当前用户重新打开
     */
    public static synchronized void cleanInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    private IMDBOpenHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 消息：ChatType 0单聊/1群组/2讨论组，IsSend 发送状态，IsShow 0未读/1已读，FileState 文件状态
        db.execSQL("CREATE TABLE IF NOT EXISTS im_imessage "
                + "(Id INTEGER PRIMARY KEY AUTOINCREMENT, MsgId TEXT, Sender_UserId TEXT, SendTime TEXT,"
                + " Receiver_UserId TEXT, Content TEXT, Duration TEXT, MsgType TEXT, IsSend TEXT,"
                + " IsShow TEXT, FileSize TEXT, FileState TEXT, ChatType TEXT)");
        // 最近联系人：UserType 同 ChatType
        db.execSQL("CREATE TABLE IF NOT EXISTS im_friends "
                + "(Id INTEGER PRIMARY KEY AUTOINCREMENT, UserId TEXT, UserType TEXT)");
        // 群组与讨论组：Type 1群组/2讨论组
        db.execSQL("CREATE TABLE IF NOT EXISTS im_groups "
                + "(Id INTEGER PRIMARY KEY AUTOINCREMENT, GroupId TEXT, GroupName TEXT, Introduction TEXT,"
                + " Notice TEXT, JoinSetting TEXT, CreatorId TEXT, OwnerId TEXT, OwneruserType TEXT,"
                + " Type TEXT, CreateTime TEXT)");
        // 成员：Card_Nname 群名片
        db.execSQL("CREATE TABLE IF NOT EXISTS im_groupmembers "
                + "(Id INTEGER PRIMARY KEY AUTOINCREMENT, MemberId TEXT, GroupId TEXT, IsManager TEXT,"
                + " Card_Nname TEXT, Type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
