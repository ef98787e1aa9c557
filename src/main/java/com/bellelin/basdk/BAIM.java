/*
 * Singleton facade over a bound IM service: it binds to BAMainService and forwards login,
 * organisation, friend, group, message, call, meeting, collection and shield requests through the
 * BAIMainService proxy. It also builds outgoing message and attachment records and writes them
 * locally through BADataHelper before handing their ids to the service. The proxy arrives
 * asynchronously after init, and loginInfo arrives only when the loginOK broadcast is handled, so
 * the message builders need a finished login. Most request methods check their arguments and
 * isOnline first, return a negative ERR code on bad input, offline state or RemoteException, and
 * otherwise pass through the service's int. The receiver fills loginInfo, self and shields.
 */
package com.bellelin.basdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bellelin.basdk.btf.IMBTFAT;
import com.bellelin.basdk.btf.IMBTFFile;
import com.bellelin.basdk.btf.IMBTFItem;
import com.bellelin.basdk.btf.IMBTFLoc;
import com.bellelin.basdk.btf.IMBTFManager;
import com.bellelin.basdk.btf.IMBTFSharp;
import com.bellelin.basdk.btf.IMBTFText;
import com.bellelin.basdk.config.BASDKConfig;
import com.bellelin.basdk.data.BAAVCmd;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BACollect;
import com.bellelin.basdk.data.BAFriendMsg;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAGroupCreator;
import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BALoginInfo;
import com.bellelin.basdk.data.BALoginParams;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.data.BARecent;
import com.bellelin.basdk.data.BARevokeMsg;
import com.bellelin.basdk.data.BAShield;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.filetransfer.download.BAFileDLManager;
import com.bellelin.basdk.service.BAIMainService;
import com.bellelin.basdk.service.BAMainService;
import com.bellelin.basdk.service.BAStepService;
import com.bellelin.basdk.utilites.BAAtSharpHelper;
import com.bellelin.basdk.utilites.BALog;
import com.bellelin.basdk.utilites.BAThreadPool;
import com.bellelin.basdk.utilites.BAUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Only getInstance is synchronized; the fields below are written by the receiver and connection
 * callbacks, which Android runs on the main thread, and are read without any locking.
 */
public class BAIM {
    private static final String TAG = "BAIM";

    /**
     * Replaced on every init call and used for binding, receiver registration, toasts and every
     * BADataHelper read or write, so database-touching methods need init to have run first.
     */
    private Context context;
    private static BAIM instance;
    /**
     * Stays null until the loginOK broadcast is handled; the message, attach and call builders
     * dereference it to read user id, name, SSID, server and time offset.
     */
    private BALoginInfo loginInfo;
    /**
     * Filled from the local database once the full organisation has been fetched, looked up by the
     * logged-in user id.
     */
    private BAUser self;
    /**
     * isReg keeps the receiver from being registered or unregistered twice; isInited makes init do
     * its registration and binding only once.
     */
    private boolean isReg,isInited;
    /**
     * Binder proxy for the remote service; null before onServiceConnected runs and after
     * unbindService clears it.
     */
    private BAIMainService service;
    private BAStepService stepService;
    /**
     * Last shield list delivered by the getShield broadcast; null until the first one arrives.
     */
    private ArrayList<BAShield> shields;

    /**
     * Local result codes: 0 is success and the negatives are failures detected on this side; any
     * other value returned by these methods comes unchanged from the service.
     */
    public static final int NO_ERR              =  0;       //没有错误
    public static final int ERR_LOGINED        = -1;       // 已经登录
    public static final int ERR_UNLOGINED      = -2;       // 未登录
    public static final int ERR_PARAM_ILLEGAL  = -3;       // 访问BAIM时，参数非法
    public static final int ERR_USER_OFFLINE   = -4;       // 当前用户未上线
    public static final int ERR_EXCEPTION      = -5;       // 当前操作发生异常

    public Context getContext() {
        return context;
    }

    /**
     * Null until the service has reported a successful login through the loginOK broadcast.
     */
    public BALoginInfo getLoginInfo() {
        return loginInfo;
    }

    private ServiceConnection stepConnection;
    {
        stepConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private BAIM(){}



    private ServiceConnection connection;
    {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Wraps the raw binder in the AIDL proxy. This runs some time after bindService
                // returns, so calls made straight after init still see a null service and take
                // their not-bound branches.
                BAIM.this.service = BAIMainService.Stub.asInterface(service);

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }

    private BroadcastReceiver receiver;
    {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context cxt, Intent intent) {
                // Dispatches on the three actions registered in registerBC; other actions fall
                // through with no effect.
                String action = intent.getAction();
                if (action.equals("com.bellelin.im.loginOK")) {
                    try{
                        // Pulls the login details from the service, then initialises the config
                        // with the receiving context, then rebroadcasts loginOKII. Because of this
                        // order, listeners for loginOKII can rely on getLoginInfo being set. A
                        // RemoteException is logged and the rebroadcast is skipped.
                        loginInfo = service.getLoginInfo();
                        BASDKConfig.getInstance().init(cxt);
                        cxt.sendBroadcast(new Intent("com.bellelin.im.loginOKII"));

                    }catch (RemoteException e){
                        BALog.e(TAG,"BAActions.ACTION_LOGIN_OK",e);
                    }
                } else if (action.equals("com.bellelin.im.getEntireOrgDone")) {
                    // The organisation-done event is ignored until a loginOK has been handled,
                    // because the user id comes from loginInfo.
                    if(loginInfo == null){
                        return;
                    }
                    String userID = loginInfo.getUserID();
                    if(userID == null || TextUtils.isEmpty(userID))
                        return;
                    // Reads this user's record from the local database, which the organisation
                    // download has just filled; null if no row matches.
                    self = BADataHelper.getUserByID(cxt,userID);
                } else if (action.equals("com.bellelin.im.getShield")){
                    // Replaces the whole cached list; if the extra is absent the cache becomes
                    // null.
                    shields = intent.getParcelableArrayListExtra("shieldList");
                }
            }
        };
    }

    /**
     * Lazy creation; the synchronized method stops two threads from creating two instances.
     */
    public static synchronized BAIM getInstance(){
        if(instance == null){
            instance = new BAIM();
        }
        return instance;
    }

    public void init(Context context){
        // The context is stored before the guard, so a later call swaps the context even though
        // registration and binding are not repeated.
        this.context = context;
        if(isInited)
            return;
        // The receiver is registered before the bind is started, and both read this.context, which
        // is why it is assigned first.
        registerBC();
        bindService();
        isInited = true;
    }

    public void exit(){
        // Unbinds first, then stops listening for broadcasts.
        unbindService();
        unRegisterBC();
    }

    private void registerBC(){
        if(isReg)
            return;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bellelin.im.loginOK");
        filter.addAction("com.bellelin.im.getEntireOrgDone");
        filter.addAction("com.bellelin.im.getShield");
        // From API 33 a runtime receiver can be given an export flag; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out. Older versions use the two-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            context.registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
        }else{
            context.registerReceiver(receiver,filter);
        }
        isReg = true;
    }

    private void unRegisterBC(){
        if(!isReg)
            return;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which the isReg guard above prevents.
        context.unregisterReceiver(receiver);
        isReg = false;
    }

    private void bindService(){
        Intent intent;
        // No new bind while a proxy is held. BIND_AUTO_CREATE starts the service if it is not
        // running, and the proxy is delivered later to connection.
        if(service == null){
            intent = new Intent(context,BAMainService.class);
            context.bindService(intent,connection,Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindService(){
        // Unbinding happens only after a proxy has been received; clearing service makes every
        // later call take its not-bound branch.
        if(service != null){
            context.unbindService(connection);
            service = null;
        }
    }

    /**
     * Returns false both when the proxy is missing and when the remote call fails, so callers
     * treat an unbound or dead service as offline.
     */
    public boolean isOnline(){
        try{
            if(service == null)
                return false;
            return service.isOnline();
        }catch (RemoteException e){
            BALog.e(TAG,"isOnline()", e);
        }
        return false;
    }

    /**
     * Like isOnline, but a RemoteException is swallowed without logging and read as not logged in.
     */
    public boolean isLogined(){
        try {
            if(service == null)
                return false;
            return service.isLogined();
        }catch (RemoteException e){

        }
        return false;
    }

    /**
     * An unbound service also reads as false here, so not bound does not count as logged out.
     */
    public boolean isLogout(){
        try {
            if(service == null)
                return false;
            return service.isLogout();
        }catch (RemoteException e){

        }
        return false;
    }

    public int login(BALoginParams params){
        // Proceeds only when params.isIllegal() returns true; a null or rejected parameter object
        // gives ERR_PARAM_ILLEGAL before any service check.
        if(params == null || !params.isIllegal())
            return ERR_PARAM_ILLEGAL;
        // isOnline is false when service is null, so this check cannot catch the unbound case,
        // which the next check does, returning ERR_EXCEPTION.
        if(isOnline())
            return ERR_LOGINED;
        if(service == null)
            return ERR_EXCEPTION;
        try {
            return service.login(params);
        }catch (RemoteException e){
            BALog.e(TAG,"login()", e);
        }
        return ERR_EXCEPTION;
    }

    /**
     * Needs the bind to have completed: service is dereferenced with no null check and no online
     * check, since the code request is made before any login.
     */
    public int getMessageCode(String phone,String html){
        try {
            return service.getMessageCode(phone, html);
        }catch (RemoteException e){
            BALog.e(TAG,"getMessageCode()", e);
        }
        return ERR_EXCEPTION;
    }

    public int getEntireOrg(){
        // isOnline returns false for a null proxy, so this check also guards the dereference
        // below. The same holds for every method that starts with it.
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.getEntireOrg();
        }catch (RemoteException e){
            BALog.e(TAG,"getEntireOrg()", e);
        }
        return ERR_EXCEPTION;
    }

    public int getAllFriends() {
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.getAllFriends();
        } catch (RemoteException e) {
            // Errors are only printed; the caller sees ERR_EXCEPTION.
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int inviteFriend(String userID,String userName,String groupingID,String body){
        try {
            // Each invitation gets a fresh GUID as its first argument. No online or binding check
            // is made here.
            return service.inviteFriend(BAUtil.newGuid(),userID,userName,groupingID,body);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int deleteFriend(String userID,String userName,String groupingID){
        try {
            // Passed straight through with no argument, online or binding check.
            return service.deleteFriend(userID,userName,groupingID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int allowOrRefuseInvite(BAFriendMsg msg){
        try {
            // Sends the caller's friend message unchanged; the decision it carries is read by the
            // service.
            return service.allowOrRefuseInvite(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int fetchUserInfos(String uids,String attrs){
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            // uids and attrs go through as single strings without validation; only the online
            // state is checked.
            return service.fetchUserInfo(uids, attrs);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public boolean isUpdatingOrg() {
        try {
            if(service == null)
                return false;
            // Reads as false when unbound, so the caller cannot tell "not updating" from "no
            // service".
            return service.isUpdatingOrg();
        }catch (RemoteException e){
            BALog.e(TAG,"isUpdatingOrg()", e);
        }
        return false;
    }

    public int getAllGroups() {
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.getAllGroups();
        }catch (RemoteException e){
            BALog.e(TAG,"getEntireOrg()", e);
        }
        return ERR_EXCEPTION;
    }

    /**
     * An empty list is rejected before the online check, so ERR_PARAM_ILLEGAL is returned even
     * while offline.
     */
    public int fetchUserStatus(List<String> uids){
        if(uids == null || uids.size() == 0)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.fetchUserStatus(uids);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int fetchUserStatus(String uid){
        if(TextUtils.isEmpty(uid))
            return ERR_PARAM_ILLEGAL;
        // Wraps the single id in a one-element list and reuses the list overload, so both paths
        // share the same checks.
        List<String> uids = new ArrayList<>(1);
        uids.add(uid);
        return fetchUserStatus(uids);
    }

    /**
     * 获取用户的状态信息
     * @param uid 用户ID
     * @return 返回用户的状态
     */
    public int getUserStatus(String uid){
        // An empty id, the offline state and a RemoteException all return 0, so a result of 0
        // cannot be told apart from a real status of 0.
        if(TextUtils.isEmpty(uid))
            return 0;
        if(!isOnline())
            return 0;
        try {
            return service.getUserStatus(uid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public BAMessage sendNormalMessage(String body, BAUser receiver,boolean isSubjectSet,String subject){
        // Returns null rather than an error code for empty text or a missing receiver; no message
        // row is written in that case.
        if(TextUtils.isEmpty(body))
            return null;
        if(receiver == null)
            return null;
        BANormalMsg msg = createNormalMsg(body,receiver);
        if(isSubjectSet){
            // Flag 131072 is set only when the caller asks for a subject, and the subject derived
            // from the body is replaced by the caller's value, which may be null.
            msg.setFlag(131072);
            msg.setSubject(subject);
        }
        if(!isOnline()){
            // Status 2 is the same value the send paths write when delivery fails. Here the
            // message is still stored and handed to the service while offline.
            msg.setStatus(2);
        }
        // The message row is written first, then a 10003 attach holding the plain text under the
        // same message id. Only the id is then passed to the service, and the int it returns is
        // ignored.
        saveMessage(msg);
        saveAttach(msg,body,10003);
        try {
            service.sendMessage(msg.getId());
        }catch (RemoteException e){
            BALog.e(TAG,"sendNormalMessage()",e);
            // On a RemoteException the stored row is set to status 2, but the returned object
            // keeps its in-memory status of 7.
            BADataHelper.updateNormalMsgStatus(context,msg.getId(),2);
        }
        return msg;
    }

    /**
     * Resends a message already stored under this id; nothing is rebuilt here.
     */
    public int sendNormalMessage(String msgID){
        if(TextUtils.isEmpty(msgID)) {
            return ERR_PARAM_ILLEGAL;
        }
        if(!isOnline()) {
            // Offline: the row is marked with status 2 and a toast is shown before returning
            // ERR_USER_OFFLINE, so a later resend can find it by status.
            BADataHelper.updateNormalMsgStatus(context,msgID,2);
            BAUtil.showToast(context,"请检查网络！");
            return ERR_USER_OFFLINE;
        }
        try {
            return service.sendMessage(msgID);
        }catch (RemoteException e){
            BALog.e(TAG,"sendNormalMessage()",e);
            BADataHelper.updateNormalMsgStatus(context,msgID,2);
        }
        return ERR_EXCEPTION;
    }

    public int forwardMsg(BAMessage message,BAUser user) {
        if(message == null || user == null)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline()) {
            return ERR_USER_OFFLINE;
        }
        try {
            // The whole message object and the target user are handed to the service; nothing is
            // stored locally.
            return service.forwardMsg(message,user);
        }catch (RemoteException e){
            BALog.e(TAG,"sendNormalMessage()",e);
        }
        return ERR_EXCEPTION;
    }

    /**
     * Group counterpart of the text send: same order of creating, storing the row, storing the
     * 10003 text attach and sending by id, but with no subject flag.
     */
    public BAMessage sendGroupMessage(String body, BAGroup group){
        if(TextUtils.isEmpty(body))
            return null;
        if(group == null)
            return null;
        BAGroupMsg msg = createGroupMsg(body,group);
        if(!isOnline()){
            msg.setStatus(2);
        }
        saveMessage(msg);
        saveAttach(msg,body,10003);
        try {
            service.sendGroupMessage(msg.getId());
        }catch (RemoteException e){
            BALog.e(TAG,"sendNormalMessage()",e);
            BADataHelper.updateGroupMsgStatus(context,msg.getId(),2);
        }
        return msg;
    }

    public int forwardGMsg(BAMessage msg, String gid) {
        // The group is given by id only; an empty id is rejected before the online check.
        if(msg == null || TextUtils.isEmpty(gid))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.forwardGMsg(msg,gid);
        }catch (RemoteException e){
            BALog.e(TAG,"sendNormalMessage()",e);
        }
        return ERR_EXCEPTION;
    }

    public BAMessage sendGroupMessageForFun(BAAtSharpHelper helper,BAGroup group,String subject){
        if(helper == null)
            return null;
        if(group == null)
            return null;
        if(TextUtils.isEmpty(subject))
            return null;
        // A helper holding no items falls back to a plain text group message, with the subject
        // text used as the body.
        if(helper.isEmpty()){
            return sendGroupMessage(subject,group);
        }
        // Body is the BTF built by the helper. The attaches are written per item after the message
        // row, then the id is sent.
        BAGroupMsg msg = createGroupMsg(helper,group,subject);
        if(!isOnline()){
            msg.setStatus(2);
        }
        saveMessage(msg);
        saveMsgAttaches(msg,helper);
        try {
            service.sendGroupMessage(msg.getId());
        }catch (RemoteException e){
            BALog.e(TAG,"sendNormalMessage()",e);
            BADataHelper.updateGroupMsgStatus(context,msg.getId(),2);
        }
        return msg;
    }

    private void saveMsgAttaches(BAMessage msg,BAAtSharpHelper helper){
        // Attach types follow item classes: text gives 10003, at-mention gives 10001 and sharp
        // gives 10002. Items of any other class are skipped, and the rows are written in the
        // helper's item order.
        for(IMBTFItem item : helper.getBtfItems()){
            if(item instanceof IMBTFText){
                IMBTFText text = (IMBTFText)item;
                saveAttach(msg,text.getContent(),10003);
            }else if(item instanceof IMBTFAT){
                IMBTFAT at = (IMBTFAT) item;
                saveAttach(msg,at.getContent(),10001);
            }else if(item instanceof IMBTFSharp){
                IMBTFSharp sharp = (IMBTFSharp) item;
                saveAttach(msg,sharp.getContent(),10002);
            }
        }
    }

    /**
     * Unlike createAttach, no attach id, path or size is set here; the name field carries the item
     * text.
     */
    private void saveAttach(BAMessage msg,String name,int type){
        BAAttach attach = new BAAttach();
        attach.setMsgID(msg.getId());
        attach.setMsgType(msg.getType());
        attach.setType(type);
        attach.setName(name);
        BADataHelper.insertAttach(context,attach);

    }

    public int sendGroupMessage(String msgID){
        if(TextUtils.isEmpty(msgID)) {
            return ERR_PARAM_ILLEGAL;
        }
        if(!isOnline()) {
            // Same offline handling as the normal resend: the group row is marked with status 2, a
            // toast is shown, and ERR_USER_OFFLINE is returned.
            BADataHelper.updateGroupMsgStatus(context,msgID,2);
            BAUtil.showToast(context,"请检查网络！");
            return ERR_USER_OFFLINE;
        }
        try {
            return service.sendGroupMessage(msgID);
        }catch (RemoteException e){
            BALog.e(TAG,"sendGroupMessage()",e);
            BADataHelper.updateGroupMsgStatus(context,msgID,2);
        }
        return ERR_EXCEPTION;
    }

    public void saveMessage(BAMessage message){
        if(message == null)
            return;
        // Only the two concrete message classes are stored; any other BAMessage subtype is ignored
        // without error.
        if(message instanceof BANormalMsg){
            BANormalMsg msg = (BANormalMsg) message;
            BADataHelper.insertNormalMsg(context,msg);
        }else if(message instanceof BAGroupMsg){
            BAGroupMsg msg = (BAGroupMsg) message;
            BADataHelper.insertGMsg(context,msg);
        }
    }

    public void saveAttach(BAAttach attach){
        if(attach == null)
            return;
        BADataHelper.insertAttach(context,attach);
    }

    public void updateAttachStatus(BAAttach attach){
        if(attach == null)
            return;
        // Writes the attach's current status and path back to its stored row.
        BADataHelper.updateAttachStatusAndPath(context,attach);
    }

    public BANormalMsg createNormalMsg(String body,BAUser receiver){
        if(receiver == null)
            return null;
        BANormalMsg msg = new BANormalMsg();
        // An empty or null body leaves both body and subject unset; the receiver still has to be
        // non-null.
        if(!TextUtils.isEmpty(body)){
            IMBTFManager manager = new IMBTFManager();
            manager.addItem(new IMBTFText(body));
            msg.setBody(manager.toBTFXml());
            // The subject is capped at 80 characters: a 100-character body stores its first 80,
            // while a 50-character body is stored whole.
            if(body.length() > 80){
                msg.setSubject(body.substring(0,80));
            }else{
                msg.setSubject(body);
            }
        }
        msg.setReceivers(receiver.getID());
        msg.setRecNames(receiver.getName());
        // Local time in milliseconds, corrected by the server offset, then multiplied by 1000.
        // With now at 10,000 ms and an offset of 250 the date is 9,750,000. Throws if no login has
        // been recorded.
        msg.setDate(((System.currentTimeMillis() - loginInfo.getSTimeOffset()) * 1000L));
        msg.setType(0);
        msg.setFlag(0);
        msg.setFromID(getLoginInfo().getUserID());
        msg.setFromName(getLoginInfo().getUserName());
        msg.setDirection(1);
        msg.setContentType("Text/Btf");
        // Status 7 is given to every freshly built outgoing message in this class; the send paths
        // change it to 2 when offline or when the send fails.
        msg.setStatus(7);
        // The new GUID is the key that the message row, its attaches and the service call all
        // share.
        msg.setId(BAUtil.newGuid());
        msg.setSsid(loginInfo.getSSID());
        return msg;
    }

    public BANormalMsg createNormalLocMsg(String loc,BAUser receiver,String subject){
        if(receiver == null ||  TextUtils.isEmpty(loc))
            return null;
        BANormalMsg msg = new BANormalMsg();
        IMBTFManager manager = new IMBTFManager();
        IMBTFLoc locItem = new IMBTFLoc(loc);
        manager.addItem(locItem);
        msg.setBody(manager.toBTFXml());
        msg.setSubject(subject);
        msg.setReceivers(receiver.getID());
        msg.setRecNames(receiver.getName());
        msg.setDate(((System.currentTimeMillis() - loginInfo.getSTimeOffset()) * 1000L));
        msg.setType(0);
        msg.setFlag(0);
        msg.setFromID(getLoginInfo().getUserID());
        msg.setFromName(getLoginInfo().getUserName());
        msg.setDirection(1);
        msg.setContentType("Text/Btf");
        msg.setStatus(7);
        msg.setId(BAUtil.newGuid());
        msg.setSsid(loginInfo.getSSID());
        // The location attach (type 5) is written immediately, keyed by the new message id, while
        // the message row itself is left for the caller to store.
        saveAttach(msg,locItem.getContent(),5);//保存位置消息
        return msg;
    }

    public BAGroupMsg createGroupMsg(String body,BAGroup group){
        if(group == null)
            return null;
        BAGroupMsg msg = new BAGroupMsg();
        if(!TextUtils.isEmpty(body)){
            IMBTFManager manager = new IMBTFManager();
            manager.addItem(new IMBTFText(body));
            msg.setBody(manager.toBTFXml());
            if(body.length() > 80){
                msg.setSubject(body.substring(0,80));
            }else{
                msg.setSubject(body);
            }
        }
        msg.setGroupID(group.getID());
        msg.setDate(((System.currentTimeMillis() - loginInfo.getSTimeOffset()) * 1000L));
        // Group messages use type 11 where person messages use 0; saveAttach copies this type into
        // each attach row.
        msg.setType(11);
        msg.setFlag(0);
        msg.setDirection(1);
        msg.setFromID(getLoginInfo().getUserID());
        msg.setFromName(getLoginInfo().getUserName());
        msg.setContentType("Text/Btf");
        msg.setId(BAUtil.newGuid());
        msg.setStatus(7);
        msg.setSsid(loginInfo.getSSID());
        return msg;
    }

    /**
     * 创建群聊位置信息
     * @param loc 位置信息
     * @param group 群
     * @return 返回创建的群聊消息
     */
    public BAGroupMsg createGroupLocMsg(String loc,BAGroup group,String subject){
        if(group == null || TextUtils.isEmpty(loc))
            return null;
        BAGroupMsg msg = new BAGroupMsg();
        IMBTFManager manager = new IMBTFManager();
        IMBTFLoc locItem = new IMBTFLoc(loc);
        manager.addItem(locItem);
        msg.setBody(manager.toBTFXml());
        msg.setGroupID(group.getID());
        msg.setDate(((System.currentTimeMillis() - loginInfo.getSTimeOffset()) * 1000L));
        msg.setType(11);
        msg.setFlag(0);
        msg.setDirection(1);
        msg.setFromID(getLoginInfo().getUserID());
        msg.setFromName(getLoginInfo().getUserName());
        msg.setSubject(subject);
        msg.setContentType("Text/Btf");
        msg.setId(BAUtil.newGuid());
        msg.setSsid(loginInfo.getSSID());
        msg.setStatus(7);
        // As in the person version, the type 5 attach row is stored here and the message row is
        // not.
        saveAttach(msg,locItem.getContent(),5);//保存位置消息
        return msg;
    }

    public BAGroupMsg createGroupMsg(BAAtSharpHelper helper,BAGroup group,String subjectTxt){
        // No null checks: helper and group must be non-null, which sendGroupMessageForFun checks
        // before calling.
        BAGroupMsg msg = new BAGroupMsg();
        if(!TextUtils.isEmpty(subjectTxt)){
            // initBtfMgr runs before getBtfString so that the BTF string reflects the helper's
            // current items.
            helper.initBtfMgr();
            msg.setBody(helper.getBtfString());
            if(subjectTxt.length() > 80){
                msg.setSubject(subjectTxt.substring(0,80));
            }else{
                msg.setSubject(subjectTxt);
            }
        }
        msg.setGroupID(group.getID());
        msg.setDate(((System.currentTimeMillis() - loginInfo.getSTimeOffset()) * 1000L));
        msg.setType(11);
        msg.setFlag(0);
        msg.setDirection(1);
        msg.setFromID(getLoginInfo().getUserID());
        msg.setFromName(getLoginInfo().getUserName());
        msg.setSubject(subjectTxt);
        msg.setContentType("Text/Btf");
        msg.setId(BAUtil.newGuid());
        msg.setSsid(loginInfo.getSSID());
        msg.setStatus(7);
        return msg;
    }

    /**
     * Builds but does not store the attach; the caller saves it and the message. The message is
     * changed here: its body and attachment summary are overwritten.
     */
    public BAAttach createAttach(BAMessage msg,String path,int type) {
        if(msg == null || TextUtils.isEmpty(path))
            return null;
        BAAttach attach = new BAAttach();
        attach.setPath(path);
        attach.setId(BAUtil.newGuid());
        attach.setMsgID(msg.getId());
        attach.setMsgType(msg.getType());
        File file = new File(path);
        // A missing file yields length 0 and lastModified 0, so the attach is still built with
        // size 0.
        attach.setName(file.getName());
        attach.setSize(file.length());

        /*获取文件的修改时间*/
        long modify = file.lastModified() * 1000L;
        // The file server host is the login server with port 6667 appended.
        attach.setFsHost(loginInfo.getLoginServer() + ":6667");
        attach.setStatus(3);
        attach.setType(type);
        // The count is forced to 1, and the body is replaced by a BTF holding only the file item,
        // so any earlier body text is dropped.
        msg.setAttachCount(1);//目前一条消息只支持一个附件。
        IMBTFManager manager = new IMBTFManager();
        // The BTF item content is the file name and attach id joined by a semicolon, for example
        // "a.jpg;g1".
        String content = attach.getName() + ";" + attach.getId();
        manager.addItem(new IMBTFFile(attach.getName(),attach.getSize(),attach.getType(),content,attach.getFsHost()));
        msg.setBody(manager.toBTFXml());
        // Slash-joined summary: name, size, modification time × 1000, id and type. For example
        // a.jpg, 2048 bytes, modified at 5000 ms, id g1, type 3 gives "a.jpg/2048/5000000/g1/3".
        msg.setAttachments(attach.getName() + "/" + attach.getSize() + "/" + modify + "/" + attach.getId() + "/" + attach.getType());

        return attach;
    }


    public int changUserInfos(String uid, Map<String,String> map){
        if(TextUtils.isEmpty(uid))
            return ERR_PARAM_ILLEGAL;
        if(map == null || map.size() == 0)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        // The key/value map is turned into one XML string by BAUtil before it crosses the binder.
        String info = BAUtil.createUserInfoXml(map);
        try {
            return service.changeUserInfos(uid,info);
        } catch (RemoteException e) {
            return ERR_EXCEPTION;
        }
    }

    public int fetchOfflineMsg() {
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.fetchOfflineMsg();
        } catch (RemoteException e) {
            e.printStackTrace();
            return ERR_EXCEPTION;
        }
    }

    /**
     * Needs a bound service: there is no null or online check, and only a RemoteException is
     * caught.
     */
    public void stopNotic() {
        try {
            service.stopNoticAndRing();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int setSoundConfig(boolean soundOpen) {
        try {
            // The setting is stored locally first. If the proxy is then missing the method returns
            // ERR_EXCEPTION even though the local value has already changed, and a failed
            // notification still returns 0.
            BASDKConfig.getInstance().setSound(soundOpen);
        } catch (Exception e) {
            e.printStackTrace();
            return ERR_EXCEPTION;
        }
        if(service == null)
            return ERR_EXCEPTION;
        try {
            service.updateSdkConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int setVibrateConfig(boolean vibrateOpen) {
        try {
            // Same sequence as the sound setting: store locally, then ask the service to reload
            // the config.
            BASDKConfig.getInstance().setVibrate(vibrateOpen);
        } catch (Exception e) {
            e.printStackTrace();
            return ERR_EXCEPTION;
        }
        if(service == null)
            return ERR_EXCEPTION;
        try {
            service.updateSdkConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int setEarphoneConfig(boolean earphoneOpen) {
        try {
            // Same store-then-notify sequence, with the same return codes.
            BASDKConfig.getInstance().setEarphone(earphoneOpen);
        } catch (Exception e) {
            e.printStackTrace();
            return ERR_EXCEPTION;
        }
        if(service == null)
            return ERR_EXCEPTION;
        try {
            service.updateSdkConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean getSoundConfig() {
        // Read from the local config only; no service call is made.
        return BASDKConfig.getInstance().soundOpen();
    }

    public boolean getVibrateConfig() {
        return BASDKConfig.getInstance().vibrateOpen();
    }

    public boolean getEarphoneConfig() {
        return BASDKConfig.getInstance().earphoneOpen();
    }

    @Deprecated
    private int addBlackUser(String uid) {
        try {
            // Same store-then-notify pattern as the sound setting, applied to the config's user
            // block list.
            BASDKConfig.getInstance().addBlackUser(uid);
        } catch (Exception e) {
            e.printStackTrace();
            return ERR_EXCEPTION;
        }
        if(service == null)
            return ERR_EXCEPTION;
        try {
            service.updateSdkConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Deprecated
    private int addBlackGroup(String gid) {
        try {
            // Same pattern, for the config's group block list.
            BASDKConfig.getInstance().addBlackGroup(gid);
        } catch (Exception e) {
            e.printStackTrace();
            return ERR_EXCEPTION;
        }
        if(service == null)
            return ERR_EXCEPTION;
        try {
            service.updateSdkConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Deprecated
    private int removeBlackUser(String uid) {
        try {
            // Same pattern, removing a user from the config's block list.
            BASDKConfig.getInstance().removeBlackUser(uid);
        } catch (Exception e) {
            e.printStackTrace();
            return ERR_EXCEPTION;
        }
        if(service == null)
            return ERR_EXCEPTION;
        try {
            service.updateSdkConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Deprecated
    private int removeBlackGroup(String gid) {
        try {
            // Same pattern, removing a group from the config's block list.
            BASDKConfig.getInstance().removeBlackGroup(gid);
        } catch (Exception e) {
            e.printStackTrace();
            return ERR_EXCEPTION;
        }
        if(service == null)
            return ERR_EXCEPTION;
        try {
            service.updateSdkConfig();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int modifyUserPwd(String pwd,String newPwd) {
        // Only the new password is required; the old one passes through even if empty.
        if(TextUtils.isEmpty(newPwd))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.modifyPassword(pwd,newPwd);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;

    }

    public int logout(){
        // This uses isLogined rather than isOnline, so a session that is logged in but currently
        // offline can still be logged out.
        if(!isLogined())
            return ERR_USER_OFFLINE;
        if(service == null)
            return ERR_EXCEPTION;
        try {
            // The shared thread pool and download manager are reset before the service call and
            // stay reset even if that call throws.
            BAThreadPool.getInstance().reset();
            BAFileDLManager.getInstance().reset();
            BAFileDLManager.getInstance().reset();
            return service.logout();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    /**
     * No login or online check is made, only that a proxy exists.
     */
    public int logoutOnNoResponse(){
        if(service == null)
            return ERR_EXCEPTION;
        try {
            return service.logoutOnNoResponse();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int setDontRemind(@Nullable String id,boolean dontRemind) {
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            // A null id is passed through as is; its meaning is decided by the service.
            return service.setDontRemind(id,dontRemind);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int createGroup(List<String> uids,String name,String type,String pic) {
        if(uids == null || uids.size() == 0 || TextUtils.isEmpty(name))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        BAGroupCreator creator = new BAGroupCreator();
        creator.createPersonGroup(name,type);
        creator.setPic(pic);
        List<BAUser> list = new ArrayList<>();
        // Each id is resolved from the local database; ids with no row are dropped without error.
        for(String uid : uids){
            BAUser user = BADataHelper.getUserByID(context,uid);
            if(user != null){
                /*成员没有SSID时使用当前登录的SSID*/
                if(TextUtils.isEmpty(user.getSsid()))
                    user.setSsid(getInstance().getLoginInfo().getSSID());
                list.add(user);
            }
        }
        // If none of the ids resolved to a stored user, nothing is sent and ERR_PARAM_ILLEGAL is
        // returned.
        if(list.size() == 0)
            return ERR_PARAM_ILLEGAL;
        creator.setUsers(list);
        try {
            // The service's return value is ignored; 0 here only means the request crossed the
            // binder.
            service.createGroup(creator);
            return 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int createGroup(List<String> uids,String name,String pic) {
        // Unlike the typed overload, the name is not checked, and the group is created through the
        // single-argument createPersonGroup.
        if(uids == null || uids.size() == 0)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        BAGroupCreator creator = new BAGroupCreator();
        creator.createPersonGroup(name);
        creator.setPic(pic);
        List<BAUser> list = new ArrayList<>();
        for(String uid : uids){
            BAUser user = BADataHelper.getUserByID(context,uid);
            if(user != null){
                if(TextUtils.isEmpty(user.getSsid()))
                    user.setSsid(getInstance().getLoginInfo().getSSID());
                list.add(user);
            }
        }
        if(list.size() == 0)
            return ERR_PARAM_ILLEGAL;
        creator.setUsers(list);
        try {
            service.createGroup(creator);
            return 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int createGroupWithUsers(List<BAUser> users,String name,String type,String pic){
        // The caller supplies user objects directly, so there is no database lookup and no SSID
        // fallback.
        if(users == null || users.size() == 0 || TextUtils.isEmpty(name))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        BAGroupCreator creator = new BAGroupCreator();
        creator.createPersonGroup(name,type);
        creator.setPic(pic);
        creator.setUsers(users);
        try {
            service.createGroup(creator);
            return 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int createDiscuss(List<String> uids) {
        if(uids == null || uids.size() == 0)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        BAGroupCreator creator = new BAGroupCreator();
        // A discussion has no name, type or picture; members are resolved and given SSIDs the same
        // way as in createGroup.
        creator.createDiscussion();
        List<BAUser> list = new ArrayList<>();
        for(String uid : uids){
            BAUser user = BADataHelper.getUserByID(context,uid);
            if(user != null){
                if(TextUtils.isEmpty(user.getSsid()))
                    user.setSsid(getInstance().getLoginInfo().getSSID());
                list.add(user);
            }
        }
        if(list.size() == 0)
            return ERR_PARAM_ILLEGAL;
        creator.setUsers(list);
        try {
            service.createGroup(creator);
            return 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int creatDiscuss(List<BAUser> users){
        // Takes ready user objects; as with createGroupWithUsers, they are passed without lookup
        // or SSID fallback.
        if(users == null || users.size() == 0)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        BAGroupCreator creator = new BAGroupCreator();
        creator.createDiscussion();
        creator.setUsers(users);
        try {
            service.createGroup(creator);
            return 0;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int fetchGroupMembers(String gid){
        if(TextUtils.isEmpty(gid))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.fetchGroupMembers(gid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int addUsersToGroup(String gid,List<String> uids) {
        // An empty id list is accepted here, and only a null list is rejected, unlike the BAUser
        // list variant below.
        if(TextUtils.isEmpty(gid) || uids == null)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.addUsersToGroup(gid,uids);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int addUserListToGroup(String gid,List<BAUser> users) {
        // The list variant rejects an empty list as well as a null one.
        if(TextUtils.isEmpty(gid) || users == null || users.size() == 0)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.addUserListToGroup(gid,users);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int removeUsersFromGroup(String gid,List<String> uids) {
        // As with adding, only a null list is rejected; an empty list reaches the service.
        if(TextUtils.isEmpty(gid) || uids == null)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.removeUsersFromGroup(gid,uids);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int removeUserListFromGroup(String gid,List<BAUser> users) {
        if(TextUtils.isEmpty(gid) || users == null || users.size() == 0)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.removeUserListFromGroup(gid,users);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int changeOwner(String gid,String uid) {
        if(TextUtils.isEmpty(gid) || TextUtils.isEmpty(uid))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            // The new owner is given by id; the overload below takes the user object instead.
            return service.changeOwner(gid,uid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int changeOwnerWithUser(String gid,BAUser user) {
        if(TextUtils.isEmpty(gid) || user == null)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.changeOwnerWithUser(gid,user);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int renameGroup(String gid,String name) {
        if(TextUtils.isEmpty(gid) || TextUtils.isEmpty(name))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.renameGroup(gid, name);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int updateGroupInfos(BAGroup group) {
        // The whole group object is sent, so the service receives every field the caller has set.
        if(group == null)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.updateGroupInfos(group);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int exitGroup(String gid) {
        if(TextUtils.isEmpty(gid))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            // Leaves the group as the current user; deleteGroup below removes the group itself.
            return service.exitGroup(gid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int deleteGroup(String gid) {
        if(TextUtils.isEmpty(gid))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.deleteGroup(gid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int setNormalMsgRead(BANormalMsg msg) {
        if(msg == null)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            // The whole message is passed, while the group variant below passes only the message
            // id.
            return service.setNormalMsgRead(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int setGroupMsgRead(BAGroupMsg msg) {
        if(msg == null)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.setGroupMsgRead(msg.getId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int addFriendToGrouping(String groupID, List<String> userIDs) {
        // groupID is only checked for null, so an empty string reaches the service.
        if(groupID == null || userIDs == null || userIDs.size() == 0)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.addFriendToGrouping(groupID, userIDs);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int removeFriendFromGrouping(String groupID, List<String> userIDs) {
        if(groupID == null || userIDs == null || userIDs.size() == 0)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.deleteFriendFromGrouping(groupID, userIDs);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int createFriendGrouping(String groupName) {
        if(TextUtils.isEmpty(groupName))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.createFriendGrouping(groupName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int renameFriendGrouping(String groupID,String groupName) {
        if(TextUtils.isEmpty(groupID) || TextUtils.isEmpty(groupName))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.renameFriendGrouping(groupID,groupName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int deleteFriendGrouping(String groupID) {
        if(TextUtils.isEmpty(groupID))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.deleteFriendGrouping(groupID);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int moveFiendToOtherGrouping(String sGroupID,String dstGroupID,List<String> userIDs) {
        // Source and destination ids are only null-checked, and an empty user list is rejected.
        if(sGroupID == null || dstGroupID == null || userIDs == null || userIDs.size() == 0)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.moveFiendToOtherGrouping(sGroupID,dstGroupID,userIDs);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int setGroupManager(String gid, List<String> uids,boolean flag) {
        if(TextUtils.isEmpty(gid) || uids == null || uids.size() == 0)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            // The boolean is passed as is; its meaning (grant or revoke) is decided by the
            // service.
            return service.setGroupManager(gid,uids,flag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;

    }
    public int setGroupNickName(String gid, String uid, String nickName) {
        if(TextUtils.isEmpty(gid) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(nickName))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.setGroupNickName(gid,uid,nickName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public BAAVCmd doAVCall(String receID,boolean isVideo,String platForm,String addrString) {
        if(TextUtils.isEmpty(receID))
            return null;
        if(!isOnline())
            return null;
        // Both the callee and the current user must exist in the local database; otherwise null is
        // returned without sending.
        BAUser rece = BADataHelper.getUserByID(context,receID);
        BAUser send = BADataHelper.getUserByID(context,loginInfo.getUserID());
        if(rece == null || send == null)
            return null;
        BAAVCmd cmd = new BAAVCmd();
        // Only the command name differs between video and audio; the subject carries platForm and
        // the body carries the address string.
        if(isVideo){
            cmd.setCmdName("VideoReq");
        }else{
            cmd.setCmdName("AudioReq");
        }
        cmd.setGuid(BAUtil.newGuid());
        cmd.setReceiverSSID(rece.getSsid());
        cmd.setReceiverID(rece.getID());
        cmd.setSubject(platForm);
        cmd.setContentType("Text/Text");
        cmd.setBody(addrString);
        try {
            service.sendAVRequest(cmd);
            // The command is returned so the caller keeps its GUID, which the hangup and reply
            // methods reuse.
            return cmd;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public BAAVCmd doAVCall(BAUser receiver,boolean isVideo,String platForm,String addrString) {
        if(!isOnline())
            return null;
        BALoginInfo send = loginInfo;
        // Here the sender check is only that loginInfo is set; the receiver object is used as
        // given.
        if(receiver == null || send == null)
            return null;
        BAAVCmd cmd = new BAAVCmd();
        if(isVideo){
            cmd.setCmdName("VideoReq");
        }else{
            cmd.setCmdName("AudioReq");
        }
        cmd.setGuid(BAUtil.newGuid());
        cmd.setReceiverSSID(receiver.getSsid());
        cmd.setReceiverID(receiver.getID());
        cmd.setSubject(platForm);
        cmd.setContentType("Text/Text");
        cmd.setBody(addrString);
        try {
            service.sendAVRequest(cmd);
            return cmd;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public BAAVCmd doAVHangup(String guid,String allID,boolean isVideo,String platForm,String addrString) {
        if(TextUtils.isEmpty(allID))
            return null;
        if(!isOnline())
            return null;
        // A comma-separated id list such as "u1,u2" gives two end commands sharing the caller's
        // GUID, sent one after the other.
        String[] users = allID.split(",");
        BAAVCmd cmd = null;
        for(String id : users) {
            BAUser rece = BADataHelper.getUserByID(context,id);
            BAUser send = BADataHelper.getUserByID(context,loginInfo.getUserID());
            // An id with no stored user stops the loop and returns null, but commands already sent
            // to earlier ids are not recalled.
            if(rece == null || send == null)
                return null;
            cmd = new BAAVCmd();
            if(isVideo){
                cmd.setCmdName("VideoEnd");
            }else{
                cmd.setCmdName("AudioEnd");
            }
            cmd.setGuid(guid);
            cmd.setReceiverSSID(rece.getSsid());
            cmd.setReceiverID(rece.getID());
            cmd.setSubject(platForm);
            cmd.setContentType("Text/Text");
            cmd.setBody(addrString);
            try {
                service.sendAVRequest(cmd);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        // Only the last command built is returned; it is null when the loop sent nothing.
        return cmd;
    }

    public BAAVCmd doAVHangup(String guid,BAUser receiver ,boolean isVideo,String platForm,String addrString) {
        if(!isOnline())
            return null;
        BALoginInfo send = loginInfo;
        if(receiver == null || send == null)
            return null;
        BAAVCmd cmd = new BAAVCmd();
        if(isVideo){
            cmd.setCmdName("VideoEnd");
        }else{
            cmd.setCmdName("AudioEnd");
        }
        // The caller's GUID is used unchanged so the end command refers to the call it closes.
        cmd.setGuid(guid);
        cmd.setReceiverSSID(receiver.getSsid());
        cmd.setReceiverID(receiver.getID());
        cmd.setSubject(platForm);
        cmd.setContentType("Text/Text");
        cmd.setBody(addrString);
        try {
            service.sendAVRequest(cmd);
            return cmd;
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public BAAVCmd doAVHangup(String guid, List<BAUser> receivers,boolean isVideo,String platForm,String addrString) {
        if(receivers == null || receivers.size() == 0)
            return null;
        if(!isOnline())
            return null;
        BAAVCmd cmd = null;
        for(BAUser user :receivers) {

            BALoginInfo send = loginInfo;
            // A null entry in the list stops the loop with null; earlier receivers have already
            // been sent their end command.
            if(user == null || send == null)
                return null;
            cmd = new BAAVCmd();
            if(isVideo){
                cmd.setCmdName("VideoEnd");
            }else{
                cmd.setCmdName("AudioEnd");
            }
            cmd.setGuid(guid);
            cmd.setReceiverSSID(user.getSsid());
            cmd.setReceiverID(user.getID());
            cmd.setSubject(platForm);
            cmd.setContentType("Text/Text");
            cmd.setBody(addrString);
            try {
                service.sendAVRequest(cmd);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        }
        return cmd;
    }

    public int replyAVCall(BAAVCmd cmd,String receID,boolean isVideo,String platForm,int result) {
        if(TextUtils.isEmpty(receID) || cmd == null)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        BAUser rece = BADataHelper.getUserByID(context,receID);
        BAUser send = BADataHelper.getUserByID(context,loginInfo.getUserID());
        if(rece == null || send == null)
            return ERR_PARAM_ILLEGAL;
        // The reply reuses the request command names, VideoReq or AudioReq, and carries its
        // outcome in nReturn.
        BAAVCmd replyCmd = new BAAVCmd();
        if(isVideo){
            replyCmd.setCmdName("VideoReq");
        }else{
            replyCmd.setCmdName("AudioReq");
        }
        // The request's GUID ties the reply to the call; platform and body are copied from the
        // request, while platForm goes into both subject and reason.
        replyCmd.setGuid(cmd.getGuid());
        replyCmd.setReceiverSSID(rece.getSsid());
        replyCmd.setReceiverID(rece.getID());
        replyCmd.setSubject(platForm);
        replyCmd.setReason(platForm);
        replyCmd.setContentType("Text/Text");
        replyCmd.setnReturn(result);
        replyCmd.setPlatForm(cmd.getPlatForm());
        replyCmd.setBody(cmd.getBody());
        try {
            // The service's result is passed back, unlike the request methods, which return the
            // command object.
            return service.sendAVResponse(replyCmd);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int replyAVCall(BAAVCmd cmd,BAUser rece,boolean isVideo,String platForm,int result) {
        if( cmd == null)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        BALoginInfo send = loginInfo;
        // Same reply as above, with the other party given as an object instead of being looked up.
        if(rece == null || send == null)
            return ERR_PARAM_ILLEGAL;
        BAAVCmd replyCmd = new BAAVCmd();
        if(isVideo){
            replyCmd.setCmdName("VideoReq");
        }else{
            replyCmd.setCmdName("AudioReq");
        }
        replyCmd.setGuid(cmd.getGuid());
        replyCmd.setReceiverSSID(rece.getSsid());
        replyCmd.setReceiverID(rece.getID());
        replyCmd.setSubject(platForm);
        replyCmd.setReason(platForm);
        replyCmd.setContentType("Text/Text");
        replyCmd.setnReturn(result);
        replyCmd.setPlatForm(cmd.getPlatForm());
        replyCmd.setBody(cmd.getBody());
        try {
            return service.sendAVResponse(replyCmd);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    /**
     * Stores a call-log entry locally; no online check is made. Direction 1 means sent from self
     * to the other party; 0 means received, with the parties swapped. The recent entry is keyed by
     * the other party. The attach type is 10004 when the flag is true (a voice call: the callers
     * pass it so and the chat rows show 10004 as one) and 10005 for video, named by startDate.
     * Needs loginInfo to be set.
     */
    public BANormalMsg saveAVCallMsg(String otherID, boolean isSend, boolean isVideo, String startDate, String subject) {

        // An unknown id gives a null user, and the other party's name is then left unset.
        BAUser user = BADataHelper.getUserByID(context,otherID);
        BANormalMsg msg = new BANormalMsg();
        if(isSend){
            msg.setReceivers(otherID);
            if(user != null)
                msg.setRecNames(user.getName());
            msg.setFromID(getLoginInfo().getUserID());
            msg.setFromName(getLoginInfo().getUserName());
            msg.setDirection(1);
        }else{
            msg.setFromID(otherID);
            if(user != null)
                msg.setFromName(user.getName());
            msg.setReceivers(getLoginInfo().getUserID());
            msg.setRecNames(getLoginInfo().getUserName());
            msg.setDirection(0);
        }
        msg.setSubject(subject);
        msg.setDate(((System.currentTimeMillis() - loginInfo.getSTimeOffset()) * 1000L));
        msg.setType(0);
        msg.setFlag(0);
        msg.setContentType("Text/Btf");
        // Status 0 here, not the 7 of outgoing drafts, since this row records a finished call
        // rather than something to send.
        msg.setStatus(0);
        msg.setId(BAUtil.newGuid());
        msg.setSsid(loginInfo.getSSID());
        BARecent recent = new BARecent();
        if(isSend){
            // The recent entry is keyed by the other party whichever way the call went, so both
            // directions update the same chat.
            recent.setId(msg.getReceivers());
        }else{
            recent.setId(msg.getFromID());
        }
        // getDate(true) supplies the recent entry's date from the message.
        recent.setDate(msg.getDate(true));
        recent.setType(BARecent.TYPE_PERSON_CHAT);
        BADataHelper.updateRecent(context,recent);
        BAAttach attach = new BAAttach();
        attach.setMsgID(msg.getId());
        // isVideo true gives attach type 10004 and false gives 10005; the start date string is
        // stored as the attach name.
        if(isVideo){
            attach.setType(10004);
        }else{
            attach.setType(10005);
        }
        attach.setName(startDate);
        attach.setId(BAUtil.newGuid());
        attach.setMsgType(0);
        // The message row is written before its attach, and both share the new message id.
        BADataHelper.insertNormalMsg(context,msg);
        BADataHelper.insertAttach(context,attach);
        return msg;
    }

    public BANormalMsg saveAVCallMsg(BAUser user, boolean isSend, boolean isVideo, String startDate, String subject) {

        BANormalMsg msg = new BANormalMsg();
        // The user must be non-null: its id is read before any null check.
        String otherID = user.getID();
        if(isSend){
            msg.setReceivers(otherID);
            if(user != null)
                msg.setRecNames(user.getName());
            msg.setFromID(getLoginInfo().getUserID());
            msg.setFromName(getLoginInfo().getUserName());
            msg.setDirection(1);
        }else{
            msg.setFromID(otherID);
            if(user != null)
                msg.setFromName(user.getName());
            msg.setReceivers(getLoginInfo().getUserID());
            msg.setRecNames(getLoginInfo().getUserName());
            msg.setDirection(0);
        }
        msg.setSubject(subject);
        msg.setDate(((System.currentTimeMillis() - loginInfo.getSTimeOffset()) * 1000L));
        msg.setType(0);
        msg.setFlag(0);
        msg.setContentType("Text/Btf");
        msg.setStatus(0);
        msg.setId(BAUtil.newGuid());
        msg.setSsid(loginInfo.getSSID());
        BARecent recent = new BARecent();
        if(isSend){
            recent.setId(msg.getReceivers());
        }else{
            recent.setId(msg.getFromID());
        }
        recent.setDate(msg.getDate(true));
        recent.setType(BARecent.TYPE_PERSON_CHAT);
        BADataHelper.updateRecent(context,recent);
        BAAttach attach = new BAAttach();
        attach.setMsgID(msg.getId());
        if(isVideo){
            attach.setType(10004);
        }else{
            attach.setType(10005);
        }
        attach.setName(startDate);
        attach.setId(BAUtil.newGuid());
        attach.setMsgType(0);
        BADataHelper.insertNormalMsg(context,msg);
        BADataHelper.insertAttach(context,attach);
        return msg;
    }

    public BAAVCmd sendAVMeetingRequest(String userID, String name, long startTime, String hostAddr,String cmdName, int platForm) {
        // A start time of 0 counts as missing, like an empty id, name or host address.
        if(TextUtils.isEmpty(userID) || TextUtils.isEmpty(name) || startTime == 0 || TextUtils.isEmpty(hostAddr))
            return null;
        if(!isOnline())
            return null;
        BAAVCmd cmd = new BAAVCmd();
        cmd.setCmdName(cmdName);
        cmd.setSubject(name);
        cmd.setGuid(BAUtil.newGuid());
        // The start time travels as a decimal string in extData.
        cmd.setExtData(startTime + "");
        cmd.setSendID(loginInfo.getUserID());
        cmd.setSendName(loginInfo.getUserName());
        cmd.setSendSSID(loginInfo.getSSID());
        // The date is current time in milliseconds × 1000 with no server-offset correction, unlike
        // the message dates above.
        cmd.setDate(System.currentTimeMillis() * 1000L);
        cmd.setBody(hostAddr);
        cmd.setReceiverID(userID);
        cmd.setStatus(1);
        BARecent recent = new BARecent();
        // Every meeting shares one fixed recent id, and the platform number is stored as its type.
        recent.setId(BARecent.ID_FOR_AV_MEETING_RECENT);
        recent.setDate(System.currentTimeMillis());
        recent.setType(platForm);
        BADataHelper.updateRecent(context,recent);
        // The recent and meeting rows are written before sending, so a RemoteException returns
        // null but leaves both rows stored.
        BADataHelper.insertMeeting(context,cmd);
        try {
            service.sendAVMeetingRequest(cmd);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
        return cmd;
    }

    public BAAVCmd sendAVMeetingRequest(List<BAUser> receivers, String name, long startTime, String hostAddr,String cmdName, int platForm) {
        if(receivers == null || receivers.size() == 0 || TextUtils.isEmpty(name) || startTime == 0 || TextUtils.isEmpty(hostAddr))
            return null;
        if(!isOnline())
            return null;
        BAAVCmd cmd = new BAAVCmd();
        cmd.setCmdName(cmdName);
        cmd.setSubject(name);
        cmd.setGuid(BAUtil.newGuid());
        cmd.setExtData(startTime + "");
        cmd.setSendID(loginInfo.getUserID());
        cmd.setSendName(loginInfo.getUserName());
        cmd.setSendSSID(loginInfo.getSSID());
        cmd.setDate(System.currentTimeMillis() * 1000L);
        cmd.setBody(hostAddr);
        StringBuilder builder = new StringBuilder();
        // Receiver ids are joined with a trailing comma: users u1 and u2 give "u1,u2,". The full
        // list is also attached to the command.
        for(BAUser user : receivers){
            builder.append(user.getID()).append(",");
        }
        cmd.setReceiverID(builder.toString());
        cmd.setUserList(receivers);
        cmd.setStatus(1);
        BARecent recent = new BARecent();
        recent.setId(BARecent.ID_FOR_AV_MEETING_RECENT);
        recent.setDate(System.currentTimeMillis());
        recent.setType(platForm);
        BADataHelper.updateRecent(context,recent);
        BADataHelper.insertMeeting(context,cmd);
        try {
            service.sendAVMeetingRequest(cmd);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
        return cmd;
    }

    public int revokeMsg(BARevokeMsg msg) {
        if(msg == null)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            // The revoke object goes to the service unchanged; nothing is changed locally here.
            return service.revokeMsg(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int collectMsg(BACollect collect) {
        if(collect == null)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            // The collect request is handed over as a whole; the saved list is read back through
            // getCollectMsgList.
            return service.collectMsg(collect);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int getCollectMsgList(){
       if(!isOnline())
           return ERR_USER_OFFLINE;
        try {
            // The list itself does not come back here; only the service's request code is
            // returned.
            return service.getCollectMsgList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int setGMsgShield(String gid, int type){
        if(TextUtils.isEmpty(gid))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            // The type number is passed unchecked to the service.
            return service.setGroupShield(gid, type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int getShield(String gid){
        if(TextUtils.isEmpty(gid))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            // Only starts the request; the list arrives later through the getShield broadcast and
            // is then read with the no-argument getShield.
            return service.getShieldList(gid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public ArrayList<BAShield> getShield(){
        // Returns the cached list from the latest broadcast, or null if none has arrived yet.
        return shields;
    }

    public int deleteCollectMsg(String id){
        if(TextUtils.isEmpty(id))
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        try {
            return service.deleteCollectMsg(id);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int deleteMsgs(List<BAMessage> msgs) {
        if(msgs == null)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        // Deletion is local only, yet it still requires the online state; it returns 0 with no
        // result from the database call.
        BADataHelper.deleteMsgs(context,msgs);
        return 0;
    }

    public int sendCustomCMD(short cmd, List<String> users, Map<String,String> extensions, String body) {
        // Command numbers of 0 or below are rejected; users and body are not checked.
        if(cmd <= 0)
            return ERR_PARAM_ILLEGAL;
        if(!isOnline())
            return ERR_USER_OFFLINE;
        String ext = "";
        if(extensions != null && extensions.size() > 0){
            Iterator<Map.Entry<String,String>> iterator = extensions.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String,String> entry = iterator.next();
                // Entries become "key,value;" pairs in the map's iteration order: {a=1, b=2} gives
                // "a,1;b,2;". An empty or null map sends an empty string.
                ext += entry.getKey() + "," + entry.getValue() + ";";
            }
        }
        try {
            return service.sendCustomCMD(cmd, users, ext, body);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int getAppList(){
        try {
            // No online or binding check is made before the call.
            return service.getAppList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int autoLogin(String token,String server,String port) {
        // All three values are required as strings; unlike login, there is no check for an
        // existing session.
        if(TextUtils.isEmpty(token) || TextUtils.isEmpty(server) || TextUtils.isEmpty(port))
            return ERR_PARAM_ILLEGAL;
        try {
            return service.autoLogin(token,server,port);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

    public int sendAV(String cmd,String sendID,String sendSSID,String data) {
        // All four strings must be non-empty; the data is passed through unchanged with no online
        // check.
        if(TextUtils.isEmpty(cmd) || TextUtils.isEmpty(sendID) || TextUtils.isEmpty(sendSSID) || TextUtils.isEmpty(data))
            return ERR_PARAM_ILLEGAL;
        try {
            return service.sendAV(cmd,sendID,sendSSID,data);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ERR_EXCEPTION;
    }

}
