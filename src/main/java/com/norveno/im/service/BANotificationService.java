package com.norveno.im.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.databases.BADataHelper;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.view.BAChatToDiscussActivity;
import com.norveno.im.ui.view.BAChatToGroupActivity;
import com.norveno.im.ui.view.BAChatToPersonActivity;

/**
 * 新消息通知：收到单聊或群消息时在通知栏提示，点击进入对应的聊天。
 * 通知以会话 ID 为 tag、1 为 id，聊天界面打开时按同样的 tag 和 id 取消。
 */
public class BANotificationService extends Service {

    private static final String CHANNEL_ID = "im_msg";
    private static final int NOTIFY_ID = 1;

    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msgID = intent.getStringExtra("msgID");
            if (TextUtils.isEmpty(msgID) || !BABusinessApi.showNotification()) {
                return;
            }
            if ("com.bellelin.im.msgReceived".equals(intent.getAction())) {
                notifyNormalMsg(BADataHelper.getNormalMsgByID(context, msgID));
            } else if ("com.bellelin.im.GMsgReceived".equals(intent.getAction())) {
                notifyGroupMsg(BADataHelper.getGMsgByID(context, msgID));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.msgReceived");
        filter.addAction("com.bellelin.im.GMsgReceived");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        registered = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (registered) {
            unregisterReceiver(receiver);
            registered = false;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void notifyNormalMsg(BANormalMsg msg) {
        // 只提示别人发来的单聊消息（群发、应用通知除外）
        if (msg == null || msg.getDirection() != 0 || msg.getType() == 1 || msg.getType() == 3) {
            return;
        }
        String selfID = BALoginInfos.getInstance().getUserID();
        String title = TextUtils.equals(msg.getFromID(), selfID)
                ? getString(R.string.im_text_my_pc) : msg.getFromName();
        Intent open = new Intent(this, BAChatToPersonActivity.class);
        open.putExtra("contactID", msg.getFromID());
        post(msg.getFromID(), title, msg.getSubject(), open);
    }

    private void notifyGroupMsg(BAGroupMsg msg) {
        if (msg == null || msg.getDirection() != 0) {
            return;
        }
        BAGroup group = BADataHelper.getGroupByID(this, msg.getGroupID());
        String title = group != null ? group.getName() : msg.getFromName();
        Class<?> target = group != null && group.getType() == 2 ? BAChatToDiscussActivity.class : BAChatToGroupActivity.class;
        Intent open = new Intent(this, target);
        open.putExtra("contactID", msg.getGroupID());
        String text = TextUtils.isEmpty(msg.getFromName()) ? msg.getSubject() : msg.getFromName() + "：" + msg.getSubject();
        post(msg.getGroupID(), title, text, open);
    }

    private void post(String tag, String title, String text, Intent open) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm == null || TextUtils.isEmpty(tag)) {
            return;
        }
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, tag.hashCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.im_settings_new_msg_notice), NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pi);
        nm.notify(tag, NOTIFY_ID, builder.build());
    }
}
