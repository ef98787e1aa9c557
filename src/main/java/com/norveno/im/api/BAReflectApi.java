/*
 * Static entry points for the IM module. init sets up the path, IM SDK, login-info and SDK-config
 * singletons against the Application, registers a receiver for message, invite and meeting
 * broadcasts, and then starts video setup through BAVideoInitApi. The other methods open a
 * one-to-one chat, forward a message, load a person's chat history and send a server request.
 * forwardMsgToPerson and requestSever read the ssid and user fields from BALoginInfos, which init
 * prepares.
 */
package com.norveno.im.api;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.presenter.BAMsgPresenter;
import com.norveno.im.ui.view.BAChatToPersonActivity;
import com.norveno.im.util.BAStaticPath;
import com.norveno.im.util.IMSdk;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.config.BASDKConfig;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BAUser;

import java.util.ArrayList;
import java.util.List;

public class BAReflectApi {

    /**
     * BAVideoInitApi.init runs last, after the IM, login and config singletons have been given the
     * Application.
     */
    public static void init(Application application) {
        BAStaticPath.getInstance().init(application);
        BAIM.getInstance().init(application);
        BALoginInfos.getInstance().init(application);
        BASDKConfig.getInstance().init(application);
        initSystemRing(application);
        BAVideoInitApi.init(application);
    }

    public static void goChatToPersonActitivy(Context context, String sequenceId) {
        Intent intent = new Intent(context, BAChatToPersonActivity.class);
        intent.putExtra("contactID", sequenceId);
        // With CLEAR_TOP, if the chat screen already exists in the task, the activities above it
        // are closed rather than another copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void forwardMsgToPerson(BAMessage msg, String sequence, String name) {
        // A null message or an empty sequence or name returns without forwarding anything.
        if (msg == null || TextUtils.isEmpty(sequence) || TextUtils.isEmpty(name)) {
            return;
        }
        BAUser user = new BAUser();
        user.setID(sequence);
        user.setName(name);
        // The recipient carries the current session ssid from BALoginInfos, not one passed by the
        // caller.
        user.setSsid(BALoginInfos.getInstance().getSsid());
        BAIM.getInstance().forwardMsg(msg, user);
    }

    public static List<BAMessage> getPersonChatMessage(Context context, String sequenceId, long chattime) {
        BAMsgPresenter presenter = new BAMsgPresenter(context);
        // A negative chattime (for example -1) leaves the presenter's first chat time unset; 0 or
        // more is passed to initFistChatTime before the chat is loaded.
        if (chattime >= 0) {
            presenter.initFistChatTime(chattime);
        }
        presenter.initPersonChat(sequenceId);
        return presenter.getMsgList();
    }

    public static String requestSever(String cmd, String data, String addr) {
        String ssid = BALoginInfos.getInstance().getSsid();
        String userId = BALoginInfos.getInstance().getUserID();
        String userName = BALoginInfos.getInstance().getUserName();
        // A new IMSdk is built on every call from the session values read at that moment.
        IMSdk sdk = new IMSdk(ssid, userId, userName);
        return sdk.requestData(cmd, data , addr);
    }

    private static void initSystemRing(Application application) {
        final ArrayList<String> array = new ArrayList<>();
        array.add("com.bellelin.im.msgReceived");
        array.add("com.bellelin.im.GMsgReceived");
        array.add("com.bellelin.im.inviteFriendNotice");
        array.add("com.bellelin.im.OnAVMeetingReceived");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                array.contains(intent.getAction());
            }
        };
        // The filter takes its actions from the same list the receiver holds, so the two stay in
        // step.
        IntentFilter filter = new IntentFilter();
        for (String action : array) {
            filter.addAction(action);
        }
        application.registerReceiver(receiver, filter);
        BASDKConfig.getInstance().setVibrate(false);
    }

    private static void startAlarm(Context context) {
        Uri defaultRingUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (defaultRingUri == null) {
            return;
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, defaultRingUri);
        ringtone.play();
    }
}
