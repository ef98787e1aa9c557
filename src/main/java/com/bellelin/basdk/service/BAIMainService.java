package com.bellelin.basdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.bellelin.basdk.data.BAAVCmd;
import com.bellelin.basdk.data.BACollect;
import com.bellelin.basdk.data.BAFriendMsg;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAGroupCreator;
import com.bellelin.basdk.data.BALoginInfo;
import com.bellelin.basdk.data.BALoginParams;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.data.BARevokeMsg;
import com.bellelin.basdk.data.BAUser;
import java.util.List;

/**
 * The calls BAIM makes on BAMainService, as a Binder interface. Stub is what the service
 * implements; asInterface gives a caller the service itself when it runs in the same process, and a
 * Proxy that marshals each call into a Parcel otherwise. Parcelable arguments travel with their
 * class name, so a subclass (BANormalMsg as a BAMessage) arrives as itself.
 */
public interface BAIMainService extends IInterface {

    int setDontRemind(String userID, boolean isNormalMsg) throws RemoteException;

    int logoutOnNoResponse() throws RemoteException;

    int login(BALoginParams loginParams) throws RemoteException;

    boolean isOnline() throws RemoteException;

    boolean isLogined() throws RemoteException;

    boolean isLogout() throws RemoteException;

    int getEntireOrg() throws RemoteException;

    boolean isUpdatingOrg() throws RemoteException;

    int sendMessage(String msgID) throws RemoteException;

    int forwardMsg(BAMessage msg, BAUser user) throws RemoteException;

    int forwardGMsg(BAMessage msg, String groupID) throws RemoteException;

    int sendGroupMessage(String msgID) throws RemoteException;

    BALoginInfo getLoginInfo() throws RemoteException;

    int fetchUserStatus(List<String> userIDs) throws RemoteException;

    int getAllGroups() throws RemoteException;

    int getAllFriends() throws RemoteException;

    int changeUserInfos(String key, String value) throws RemoteException;

    int fetchUserInfo(String userID, String tags) throws RemoteException;

    int getUserStatus(String userID) throws RemoteException;

    void updateSdkConfig() throws RemoteException;

    int modifyPassword(String oldPWD, String password) throws RemoteException;

    int logout() throws RemoteException;

    int exit() throws RemoteException;

    int createGroup(BAGroupCreator group) throws RemoteException;

    int fetchGroupMembers(String groupID) throws RemoteException;

    int addUsersToGroup(String groupID, List<String> userIDList) throws RemoteException;

    int addUserListToGroup(String groupID, List<BAUser> userList) throws RemoteException;

    int removeUsersFromGroup(String groupID, List<String> userIDList) throws RemoteException;

    int removeUserListFromGroup(String groupID, List<BAUser> userList) throws RemoteException;

    int changeOwner(String groupID, String userID) throws RemoteException;

    int changeOwnerWithUser(String groupID, BAUser manager) throws RemoteException;

    int deleteGroup(String groupID) throws RemoteException;

    int exitGroup(String groupID) throws RemoteException;

    int renameGroup(String groupID, String Name) throws RemoteException;

    int updateGroupInfos(BAGroup group) throws RemoteException;

    int fetchOfflineMsg() throws RemoteException;

    int setGroupMsgRead(String msgID) throws RemoteException;

    int setNormalMsgRead(BANormalMsg msg) throws RemoteException;

    int addFriendToGrouping(String gropingID, List<String> userIDList) throws RemoteException;

    int createFriendGrouping(String groupName) throws RemoteException;

    int deleteFriendGrouping(String gropingID) throws RemoteException;

    int moveFiendToOtherGrouping(String fromGroupID, String toGroupID, List<String> userIDList) throws RemoteException;

    int inviteFriend(String uerID, String name, String gropingID, String mobile, String msg) throws RemoteException;

    int deleteFriend(String gropingID, String userID, String mobile) throws RemoteException;

    int allowOrRefuseInvite(BAFriendMsg msg) throws RemoteException;

    int sendAVRequest(BAAVCmd cmd) throws RemoteException;

    int sendAVResponse(BAAVCmd cmd) throws RemoteException;

    int deleteFriendFromGrouping(String gropingID, List<String> userIDList) throws RemoteException;

    int renameFriendGrouping(String groupID, String groupName) throws RemoteException;

    int sendAVMeetingRequest(BAAVCmd cmd) throws RemoteException;

    int revokeMsg(BARevokeMsg revokeMsg) throws RemoteException;

    void stopNoticAndRing() throws RemoteException;

    int collectMsg(BACollect msg) throws RemoteException;

    int getCollectMsgList() throws RemoteException;

    int deleteCollectMsg(String collectID) throws RemoteException;

    int getMessageCode(String msgID, String from) throws RemoteException;

    int getAppList() throws RemoteException;

    int sendCustomCMD(int cmd, List<String> param, String props, String content) throws RemoteException;

    int autoLogin(String account, String password, String domainName) throws RemoteException;

    int sendAV(String type, String parentID, String deskID, String body) throws RemoteException;

    int setGroupManager(String groupID, List<String> userIDList, boolean isManager) throws RemoteException;

    int setGroupNickName(String groupID, String userID, String nickName) throws RemoteException;

    int setGroupShield(String otherID, int type) throws RemoteException;

    int getShieldList(String otherID) throws RemoteException;

    abstract class Stub extends Binder implements BAIMainService {
        private static final String DESCRIPTOR = "com.bellelin.basdk.service.BAIMainService";

        static final int TRANSACTION_setDontRemind = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_logoutOnNoResponse = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_login = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isOnline = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isLogined = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isLogout = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getEntireOrg = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isUpdatingOrg = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_forwardMsg = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_forwardGMsg = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_sendGroupMessage = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getLoginInfo = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_fetchUserStatus = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getAllGroups = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getAllFriends = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_changeUserInfos = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_fetchUserInfo = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getUserStatus = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_updateSdkConfig = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_modifyPassword = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_exit = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_createGroup = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_fetchGroupMembers = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_addUsersToGroup = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_addUserListToGroup = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_removeUsersFromGroup = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_removeUserListFromGroup = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_changeOwner = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_changeOwnerWithUser = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_deleteGroup = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_exitGroup = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_renameGroup = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_updateGroupInfos = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_fetchOfflineMsg = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_setGroupMsgRead = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_setNormalMsgRead = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_addFriendToGrouping = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_createFriendGrouping = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_deleteFriendGrouping = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_moveFiendToOtherGrouping = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_inviteFriend = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_deleteFriend = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_allowOrRefuseInvite = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_sendAVRequest = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_sendAVResponse = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_deleteFriendFromGrouping = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_renameFriendGrouping = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_sendAVMeetingRequest = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_revokeMsg = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_stopNoticAndRing = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_collectMsg = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_getCollectMsgList = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_deleteCollectMsg = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_getMessageCode = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_getAppList = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_sendCustomCMD = IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_autoLogin = IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION_sendAV = IBinder.FIRST_CALL_TRANSACTION + 59;
        static final int TRANSACTION_setGroupManager = IBinder.FIRST_CALL_TRANSACTION + 60;
        static final int TRANSACTION_setGroupNickName = IBinder.FIRST_CALL_TRANSACTION + 61;
        static final int TRANSACTION_setGroupShield = IBinder.FIRST_CALL_TRANSACTION + 62;
        static final int TRANSACTION_getShieldList = IBinder.FIRST_CALL_TRANSACTION + 63;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BAIMainService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof BAIMainService) {
                return (BAIMainService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > TRANSACTION_getShieldList) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_setDontRemind: {
                    String userID = data.readString();
                    boolean isNormalMsg = data.readInt() != 0;
                    int result = setDontRemind(userID, isNormalMsg);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_logoutOnNoResponse: {
                    int result = logoutOnNoResponse();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_login: {
                    BALoginParams loginParams = data.readParcelable(BALoginParams.class.getClassLoader());
                    int result = login(loginParams);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isOnline: {
                    boolean result = isOnline();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isLogined: {
                    boolean result = isLogined();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isLogout: {
                    boolean result = isLogout();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getEntireOrg: {
                    int result = getEntireOrg();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isUpdatingOrg: {
                    boolean result = isUpdatingOrg();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    String msgID = data.readString();
                    int result = sendMessage(msgID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_forwardMsg: {
                    BAMessage msg = data.readParcelable(BAMessage.class.getClassLoader());
                    BAUser user = data.readParcelable(BAUser.class.getClassLoader());
                    int result = forwardMsg(msg, user);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_forwardGMsg: {
                    BAMessage msg = data.readParcelable(BAMessage.class.getClassLoader());
                    String groupID = data.readString();
                    int result = forwardGMsg(msg, groupID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendGroupMessage: {
                    String msgID = data.readString();
                    int result = sendGroupMessage(msgID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getLoginInfo: {
                    BALoginInfo result = getLoginInfo();
                    reply.writeNoException();
                    reply.writeParcelable(result, 0);
                    return true;
                }
                case TRANSACTION_fetchUserStatus: {
                    List<String> userIDs = data.createStringArrayList();
                    int result = fetchUserStatus(userIDs);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getAllGroups: {
                    int result = getAllGroups();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getAllFriends: {
                    int result = getAllFriends();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_changeUserInfos: {
                    String key = data.readString();
                    String value = data.readString();
                    int result = changeUserInfos(key, value);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_fetchUserInfo: {
                    String userID = data.readString();
                    String tags = data.readString();
                    int result = fetchUserInfo(userID, tags);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getUserStatus: {
                    String userID = data.readString();
                    int result = getUserStatus(userID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_updateSdkConfig: {
                    updateSdkConfig();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_modifyPassword: {
                    String oldPWD = data.readString();
                    String password = data.readString();
                    int result = modifyPassword(oldPWD, password);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_logout: {
                    int result = logout();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_exit: {
                    int result = exit();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_createGroup: {
                    BAGroupCreator group = data.readParcelable(BAGroupCreator.class.getClassLoader());
                    int result = createGroup(group);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_fetchGroupMembers: {
                    String groupID = data.readString();
                    int result = fetchGroupMembers(groupID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_addUsersToGroup: {
                    String groupID = data.readString();
                    List<String> userIDList = data.createStringArrayList();
                    int result = addUsersToGroup(groupID, userIDList);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_addUserListToGroup: {
                    String groupID = data.readString();
                    List<BAUser> userList = data.createTypedArrayList(BAUser.CREATOR);
                    int result = addUserListToGroup(groupID, userList);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_removeUsersFromGroup: {
                    String groupID = data.readString();
                    List<String> userIDList = data.createStringArrayList();
                    int result = removeUsersFromGroup(groupID, userIDList);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_removeUserListFromGroup: {
                    String groupID = data.readString();
                    List<BAUser> userList = data.createTypedArrayList(BAUser.CREATOR);
                    int result = removeUserListFromGroup(groupID, userList);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_changeOwner: {
                    String groupID = data.readString();
                    String userID = data.readString();
                    int result = changeOwner(groupID, userID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_changeOwnerWithUser: {
                    String groupID = data.readString();
                    BAUser manager = data.readParcelable(BAUser.class.getClassLoader());
                    int result = changeOwnerWithUser(groupID, manager);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_deleteGroup: {
                    String groupID = data.readString();
                    int result = deleteGroup(groupID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_exitGroup: {
                    String groupID = data.readString();
                    int result = exitGroup(groupID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_renameGroup: {
                    String groupID = data.readString();
                    String Name = data.readString();
                    int result = renameGroup(groupID, Name);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_updateGroupInfos: {
                    BAGroup group = data.readParcelable(BAGroup.class.getClassLoader());
                    int result = updateGroupInfos(group);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_fetchOfflineMsg: {
                    int result = fetchOfflineMsg();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setGroupMsgRead: {
                    String msgID = data.readString();
                    int result = setGroupMsgRead(msgID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setNormalMsgRead: {
                    BANormalMsg msg = data.readParcelable(BANormalMsg.class.getClassLoader());
                    int result = setNormalMsgRead(msg);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_addFriendToGrouping: {
                    String gropingID = data.readString();
                    List<String> userIDList = data.createStringArrayList();
                    int result = addFriendToGrouping(gropingID, userIDList);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_createFriendGrouping: {
                    String groupName = data.readString();
                    int result = createFriendGrouping(groupName);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_deleteFriendGrouping: {
                    String gropingID = data.readString();
                    int result = deleteFriendGrouping(gropingID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_moveFiendToOtherGrouping: {
                    String fromGroupID = data.readString();
                    String toGroupID = data.readString();
                    List<String> userIDList = data.createStringArrayList();
                    int result = moveFiendToOtherGrouping(fromGroupID, toGroupID, userIDList);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_inviteFriend: {
                    String uerID = data.readString();
                    String name = data.readString();
                    String gropingID = data.readString();
                    String mobile = data.readString();
                    String msg = data.readString();
                    int result = inviteFriend(uerID, name, gropingID, mobile, msg);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_deleteFriend: {
                    String gropingID = data.readString();
                    String userID = data.readString();
                    String mobile = data.readString();
                    int result = deleteFriend(gropingID, userID, mobile);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_allowOrRefuseInvite: {
                    BAFriendMsg msg = data.readParcelable(BAFriendMsg.class.getClassLoader());
                    int result = allowOrRefuseInvite(msg);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendAVRequest: {
                    BAAVCmd cmd = data.readParcelable(BAAVCmd.class.getClassLoader());
                    int result = sendAVRequest(cmd);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendAVResponse: {
                    BAAVCmd cmd = data.readParcelable(BAAVCmd.class.getClassLoader());
                    int result = sendAVResponse(cmd);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_deleteFriendFromGrouping: {
                    String gropingID = data.readString();
                    List<String> userIDList = data.createStringArrayList();
                    int result = deleteFriendFromGrouping(gropingID, userIDList);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_renameFriendGrouping: {
                    String groupID = data.readString();
                    String groupName = data.readString();
                    int result = renameFriendGrouping(groupID, groupName);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendAVMeetingRequest: {
                    BAAVCmd cmd = data.readParcelable(BAAVCmd.class.getClassLoader());
                    int result = sendAVMeetingRequest(cmd);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_revokeMsg: {
                    BARevokeMsg revokeMsg = data.readParcelable(BARevokeMsg.class.getClassLoader());
                    int result = revokeMsg(revokeMsg);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_stopNoticAndRing: {
                    stopNoticAndRing();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_collectMsg: {
                    BACollect msg = data.readParcelable(BACollect.class.getClassLoader());
                    int result = collectMsg(msg);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getCollectMsgList: {
                    int result = getCollectMsgList();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_deleteCollectMsg: {
                    String collectID = data.readString();
                    int result = deleteCollectMsg(collectID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getMessageCode: {
                    String msgID = data.readString();
                    String from = data.readString();
                    int result = getMessageCode(msgID, from);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getAppList: {
                    int result = getAppList();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendCustomCMD: {
                    int cmd = data.readInt();
                    List<String> param = data.createStringArrayList();
                    String props = data.readString();
                    String content = data.readString();
                    int result = sendCustomCMD(cmd, param, props, content);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_autoLogin: {
                    String account = data.readString();
                    String password = data.readString();
                    String domainName = data.readString();
                    int result = autoLogin(account, password, domainName);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendAV: {
                    String type = data.readString();
                    String parentID = data.readString();
                    String deskID = data.readString();
                    String body = data.readString();
                    int result = sendAV(type, parentID, deskID, body);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setGroupManager: {
                    String groupID = data.readString();
                    List<String> userIDList = data.createStringArrayList();
                    boolean isManager = data.readInt() != 0;
                    int result = setGroupManager(groupID, userIDList, isManager);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setGroupNickName: {
                    String groupID = data.readString();
                    String userID = data.readString();
                    String nickName = data.readString();
                    int result = setGroupNickName(groupID, userID, nickName);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setGroupShield: {
                    String otherID = data.readString();
                    int type = data.readInt();
                    int result = setGroupShield(otherID, type);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getShieldList: {
                    String otherID = data.readString();
                    int result = getShieldList(otherID);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements BAIMainService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int setDontRemind(String userID, boolean isNormalMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userID);
                    data.writeInt(isNormalMsg ? 1 : 0);
                    remote.transact(TRANSACTION_setDontRemind, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int logoutOnNoResponse() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_logoutOnNoResponse, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int login(BALoginParams loginParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeParcelable(loginParams, 0);
                    remote.transact(TRANSACTION_login, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isOnline() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isOnline, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLogined() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isLogined, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLogout() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isLogout, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getEntireOrg() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getEntireOrg, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isUpdatingOrg() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isUpdatingOrg, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendMessage(String msgID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msgID);
                    remote.transact(TRANSACTION_sendMessage, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int forwardMsg(BAMessage msg, BAUser user) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeParcelable(msg, 0);
                    data.writeParcelable(user, 0);
                    remote.transact(TRANSACTION_forwardMsg, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int forwardGMsg(BAMessage msg, String groupID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeParcelable(msg, 0);
                    data.writeString(groupID);
                    remote.transact(TRANSACTION_forwardGMsg, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendGroupMessage(String msgID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msgID);
                    remote.transact(TRANSACTION_sendGroupMessage, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public BALoginInfo getLoginInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getLoginInfo, data, reply, 0);
                    reply.readException();
                    return reply.readParcelable(BALoginInfo.class.getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int fetchUserStatus(List<String> userIDs) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringList(userIDs);
                    remote.transact(TRANSACTION_fetchUserStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getAllGroups() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getAllGroups, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getAllFriends() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getAllFriends, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int changeUserInfos(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    data.writeString(value);
                    remote.transact(TRANSACTION_changeUserInfos, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int fetchUserInfo(String userID, String tags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userID);
                    data.writeString(tags);
                    remote.transact(TRANSACTION_fetchUserInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getUserStatus(String userID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(userID);
                    remote.transact(TRANSACTION_getUserStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateSdkConfig() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_updateSdkConfig, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int modifyPassword(String oldPWD, String password) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(oldPWD);
                    data.writeString(password);
                    remote.transact(TRANSACTION_modifyPassword, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int logout() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_logout, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int exit() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_exit, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int createGroup(BAGroupCreator group) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeParcelable(group, 0);
                    remote.transact(TRANSACTION_createGroup, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int fetchGroupMembers(String groupID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupID);
                    remote.transact(TRANSACTION_fetchGroupMembers, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int addUsersToGroup(String groupID, List<String> userIDList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupID);
                    data.writeStringList(userIDList);
                    remote.transact(TRANSACTION_addUsersToGroup, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int addUserListToGroup(String groupID, List<BAUser> userList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupID);
                    data.writeTypedList(userList);
                    remote.transact(TRANSACTION_addUserListToGroup, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int removeUsersFromGroup(String groupID, List<String> userIDList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupID);
                    data.writeStringList(userIDList);
                    remote.transact(TRANSACTION_removeUsersFromGroup, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int removeUserListFromGroup(String groupID, List<BAUser> userList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupID);
                    data.writeTypedList(userList);
                    remote.transact(TRANSACTION_removeUserListFromGroup, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int changeOwner(String groupID, String userID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupID);
                    data.writeString(userID);
                    remote.transact(TRANSACTION_changeOwner, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int changeOwnerWithUser(String groupID, BAUser manager) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupID);
                    data.writeParcelable(manager, 0);
                    remote.transact(TRANSACTION_changeOwnerWithUser, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int deleteGroup(String groupID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupID);
                    remote.transact(TRANSACTION_deleteGroup, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int exitGroup(String groupID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupID);
                    remote.transact(TRANSACTION_exitGroup, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int renameGroup(String groupID, String Name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupID);
                    data.writeString(Name);
                    remote.transact(TRANSACTION_renameGroup, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int updateGroupInfos(BAGroup group) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeParcelable(group, 0);
                    remote.transact(TRANSACTION_updateGroupInfos, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int fetchOfflineMsg() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_fetchOfflineMsg, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setGroupMsgRead(String msgID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msgID);
                    remote.transact(TRANSACTION_setGroupMsgRead, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setNormalMsgRead(BANormalMsg msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeParcelable(msg, 0);
                    remote.transact(TRANSACTION_setNormalMsgRead, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int addFriendToGrouping(String gropingID, List<String> userIDList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(gropingID);
                    data.writeStringList(userIDList);
                    remote.transact(TRANSACTION_addFriendToGrouping, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int createFriendGrouping(String groupName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupName);
                    remote.transact(TRANSACTION_createFriendGrouping, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int deleteFriendGrouping(String gropingID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(gropingID);
                    remote.transact(TRANSACTION_deleteFriendGrouping, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int moveFiendToOtherGrouping(String fromGroupID, String toGroupID, List<String> userIDList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(fromGroupID);
                    data.writeString(toGroupID);
                    data.writeStringList(userIDList);
                    remote.transact(TRANSACTION_moveFiendToOtherGrouping, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int inviteFriend(String uerID, String name, String gropingID, String mobile, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uerID);
                    data.writeString(name);
                    data.writeString(gropingID);
                    data.writeString(mobile);
                    data.writeString(msg);
                    remote.transact(TRANSACTION_inviteFriend, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int deleteFriend(String gropingID, String userID, String mobile) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(gropingID);
                    data.writeString(userID);
                    data.writeString(mobile);
                    remote.transact(TRANSACTION_deleteFriend, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int allowOrRefuseInvite(BAFriendMsg msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeParcelable(msg, 0);
                    remote.transact(TRANSACTION_allowOrRefuseInvite, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendAVRequest(BAAVCmd cmd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeParcelable(cmd, 0);
                    remote.transact(TRANSACTION_sendAVRequest, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendAVResponse(BAAVCmd cmd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeParcelable(cmd, 0);
                    remote.transact(TRANSACTION_sendAVResponse, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int deleteFriendFromGrouping(String gropingID, List<String> userIDList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(gropingID);
                    data.writeStringList(userIDList);
                    remote.transact(TRANSACTION_deleteFriendFromGrouping, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int renameFriendGrouping(String groupID, String groupName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupID);
                    data.writeString(groupName);
                    remote.transact(TRANSACTION_renameFriendGrouping, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendAVMeetingRequest(BAAVCmd cmd) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeParcelable(cmd, 0);
                    remote.transact(TRANSACTION_sendAVMeetingRequest, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int revokeMsg(BARevokeMsg revokeMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeParcelable(revokeMsg, 0);
                    remote.transact(TRANSACTION_revokeMsg, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopNoticAndRing() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopNoticAndRing, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int collectMsg(BACollect msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeParcelable(msg, 0);
                    remote.transact(TRANSACTION_collectMsg, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCollectMsgList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCollectMsgList, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int deleteCollectMsg(String collectID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(collectID);
                    remote.transact(TRANSACTION_deleteCollectMsg, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getMessageCode(String msgID, String from) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(msgID);
                    data.writeString(from);
                    remote.transact(TRANSACTION_getMessageCode, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getAppList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getAppList, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendCustomCMD(int cmd, List<String> param, String props, String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(cmd);
                    data.writeStringList(param);
                    data.writeString(props);
                    data.writeString(content);
                    remote.transact(TRANSACTION_sendCustomCMD, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int autoLogin(String account, String password, String domainName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(account);
                    data.writeString(password);
                    data.writeString(domainName);
                    remote.transact(TRANSACTION_autoLogin, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int sendAV(String type, String parentID, String deskID, String body) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(type);
                    data.writeString(parentID);
                    data.writeString(deskID);
                    data.writeString(body);
                    remote.transact(TRANSACTION_sendAV, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setGroupManager(String groupID, List<String> userIDList, boolean isManager) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupID);
                    data.writeStringList(userIDList);
                    data.writeInt(isManager ? 1 : 0);
                    remote.transact(TRANSACTION_setGroupManager, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setGroupNickName(String groupID, String userID, String nickName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(groupID);
                    data.writeString(userID);
                    data.writeString(nickName);
                    remote.transact(TRANSACTION_setGroupNickName, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setGroupShield(String otherID, int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(otherID);
                    data.writeInt(type);
                    remote.transact(TRANSACTION_setGroupShield, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getShieldList(String otherID) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(otherID);
                    remote.transact(TRANSACTION_getShieldList, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
