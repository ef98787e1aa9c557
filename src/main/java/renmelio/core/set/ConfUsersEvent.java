/*
 * Keeps the sorted roster of conference users, including the local user, together with the
 * invited-student list and counts of normal and bystander members. The constructor creates the
 * self entry and initModule puts it in the roster. unInitModule clears the lists and resets that
 * same object, so the pair can repeat. Event handlers update entries matched by uid, while entries
 * with uid 0 are invited students not present and are matched by login name. Most changes end in
 * _sort, which orders the roster by TBConfMgr weight, host, presenter, hand-up time and name, then
 * notifies the registered callback.
 */
package renmelio.core.set;

import android.text.TextUtils;

import com.tb.conf.api.TBConfMgr;
import com.tb.conf.api.struct.CTBUserEx;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import renmelio.base.utils.Strcmp;

public class ConfUsersEvent {

    /**
     * Live roster returned by getConfUsersList, so callers see it reorder after every _sort.
     */
    private List<CTBUserEx> mlistConfUsers        = new ArrayList<>();                   /* 普通模式与教育模式中的用户列表 */
    private List<CTBUserEx> mlistInviteStudents   = new ArrayList<>();                   /*邀请学生列表*/
    private IConUserEventCallBack mConUserEventCallBack = null;     /*排序后的回调接口*/
    /**
     * Both counters change only through join, leave and modifySelfUserCount; placeholders appended
     * by addInviteStudents are not counted.
     */
    private int mnCountNormal    = 0;               /*参会成员数量 包括主持人 主讲人 ，和其它的参会成员  不包括旁听的参会成员*/
    private int mnCountStandBy   = 0;               /*旁听的参会成员 数量*/

    private CTBUserEx mselfUserInfo = null; /* 自己用户信息 */
    private TBConfMgr mTBconfMgr = null; /* TBConfMgr 类 */

    public ConfUsersEvent(TBConfMgr _tbConfMgr){
        mTBconfMgr = _tbConfMgr;
        mselfUserInfo = new CTBUserEx();
    }

    /*初始化列表*/
    public void initModule(){
        // Adds the self object itself, so later changes to mselfUserInfo show in the roster
        // without a lookup; each call adds it once more.
        mlistConfUsers.add(mselfUserInfo);
    }

    /*
   * 描述 ：模块反初始化
   * 注意 ：和创建对应
   * */
    public void unInitModule(){
        mlistConfUsers.clear();
        clearInviteStuends();
        // The self object is reset in place rather than replaced, since initModule re-adds this
        // same instance.
        mselfUserInfo.wClientType   = 0;
        mselfUserInfo.name          = null;
        mselfUserInfo.szRegUsername = null;
        mselfUserInfo.strHeadPortrait=null;
        mselfUserInfo.permission    = 0;
        mselfUserInfo.weight        = 0;
        mselfUserInfo.uid           = 0;
        mnCountNormal               = 0;
        mnCountStandBy              = 0;
    }


    /*--------------以下为 自身事件-----------------*/
	 /*
	 * 描述 	：返回自己的权重改变
	 * 参数1 	:nNewWeight 新权重
	 * 返回值	：true/false
	 * */
    public boolean onRecvMyWeightChanged( int nNewWeight  ){
        // Narrowed to byte, so values outside -128..127 wrap; for example 300 becomes 44.
        mselfUserInfo.weight = (byte)nNewWeight;
        _sort();
        return true;
    }

    /*
     * 描述 		:返回成员状态的改变
     * 参数1 		:oldStatus 旧状态
     * 参数2 		:newStatus 新状态
     * 返回值		：true/false
     * */
    public boolean onRecvMyStatusChanged( int nOldStatus , int nNewStatus , int nHandupTimestamp){
        mselfUserInfo.status          =    nNewStatus;
        /*举手状态变化时更新举手时间*/
        if (0 != ((nOldStatus ^ nNewStatus) & 4))
        {
            // XOR keeps only the bits that differ: old 5 (101b) and new 1 (001b) give 4, so the
            // timestamp is updated; if only other bits change, the old timestamp stays.
            mselfUserInfo.nHandupTimestamp  = nHandupTimestamp;
        }
        _sort();
        return true;
    }

	/*
	 * 描述 	:返回自己的权限改变
	 * 参数1 	:dwNewPermission 新权限
	 * 返回值	：true/false
	 * */
    public boolean onRecvMyPermissionChanged( int dwNewPermission ){
        mselfUserInfo.permission = dwNewPermission;
        _sort();
        return true;
    }

	/*
	 * 描述 	:返回自己的名称改变
	 * 参数1 	:szNewNickname 新昵称
	 * 返回值	：true/false
	 * */
    public boolean onRecvMyNicknameChanged( String szNewNickname ){
        mselfUserInfo.name = szNewNickname;
        _sort();
        return true;
    }


    /*
     * 描述 		:自己视频状态改变
     * 参数1 		:oldStatus 旧状态
     * 参数2 		:newStatus 新状态
     * 返回值		：true/false
     * */
    public boolean  OnMyVideoStatusChanged( byte deviceType , int videoId , int oldStatus , int newStatus ){
        // Splits the change into cleared and set bits: old 6 (110b) and new 3 (011b) give diff
        // 101b, remove 100b and add 001b.
        int diffstatus  = newStatus^oldStatus;
        int nRemoveStatus = diffstatus&oldStatus;
        int nAddStatus    = diffstatus&newStatus;
        mselfUserInfo.ModifyVideoStatus(videoId,nRemoveStatus,nAddStatus);
        _sort();
        return true;
    };

    /*
     * 描述 		:自己插入MIC
     * 返回值		：true/false
     * */
    public boolean OnMyMicDeviceInsert(){
        // Mic, speaker and camera insert or remove for self only update status or video data and
        // skip _sort, so order and callback are not touched.
        mselfUserInfo.ModifyStatus( 0 , 16 );
        return true;
    }

    /*
     * 描述 		:摘除自己MIC
     * 返回值		：true/false
     * */
    public boolean OnMyMicDeviceRemove(){
        mselfUserInfo.ModifyStatus( 16 , 0 );
        return true;
    }

    /*
    * 描述 		:插入自己扬声器
    * 返回值		：true/false
    * */
    public boolean OnMySpeakerDeviceInsert(){
        mselfUserInfo.ModifyStatus( 0 , 524288 );
        return true;
    }

    /*
     * 描述 		:摘除自己扬声器
     * 返回值		：true/false
     * */
    public boolean OnMySpeakerDeviceRemove(){
        mselfUserInfo.ModifyStatus ( 524288 , 0 );
        return true;
    }

    /*
     * 描述 		:自己摄像头插入
     * 返回值		：true/false
     * */
    public boolean OnMyVideoDeviceInsert( byte deviceType , int videoId ){
        mselfUserInfo.AddVideo(deviceType, videoId, 32, mselfUserInfo.name);
        return true;
    }

	/*
	 * 描述 	:摘除自己摄像头摘除
	 * 返回值	：true/false
	 * */
    public boolean OnMyVideoDeviceRemove(byte deviceType, int videoId) {
        mselfUserInfo.RemoveVideo(videoId);
        return true;
    }

    /*
	 * 描述 	:主持人变更，重新排序
	 * 返回值：true/false
	 * */
    public boolean onRecvModifyHost(){
        // Host and presenter changes alter no stored field; the comparator asks TBConfMgr each
        // time, so a resort is enough.
        _sort();
        return true;
    }

	/*
	 * 描述 	:主讲人变更，重新排序
	 * 返回值：true/false
	 * */
    public boolean onRecvModifyPresenter() {
        _sort();
        return true;
    }

	/*-----------------以下为其它用户事件----------------*/

    /*
     * 描述 	:其它用户加入
     * 参数1 	:user 用户信息
     * 返回值 ：true/false
     * */
    public boolean TbConfSink_OnUserJoined( CTBUserEx user ){
        CTBUserEx   userStub    = null;
        boolean     fChangedList    = false;
        //uid为0的用户用登陆名来标识，如果与已有用户相同，替换已有用户
        userStub = getUserByUidOrUserName( user.uid , user.szRegUsername);
        // No match appends the user; a uid-0 placeholder is replaced by the joining user, who
        // inherits its level and invite flag; a match with a live uid changes nothing, counters
        // included.
        if( null == userStub ){
            mlistConfUsers.add( user );
            fChangedList    = true;
        }else if( 0 == userStub.uid ){
            _updateEduUserData( user , userStub);
            fChangedList    = true;
        }
        if( fChangedList ){
            // Counters follow the joining user's own bystander state.
            if( user.IsBystander() ){
                ++mnCountStandBy;
            }else{
                ++mnCountNormal;
            }
            _sort();
        }
        return true;
    }

    /*
     * 描述 	:其它用户离开
     * 参数1 	:user 用户信息
     * 返回值	：true/false
     * */
    public boolean	TbConfSink_OnUserLeft( CTBUserEx user ){ return  TbConfSink_OnUserLeft(user, true); }
    public boolean  onRecvSelfLeft( CTBUserEx user ){   return  TbConfSink_OnUserLeft( user , false );  }
    public boolean  TbConfSink_OnUserLeft( CTBUserEx user  , boolean fNeedProcess ){
        // onRecvSelfLeft passes false, so the local user's leave changes nothing and returns
        // false.
        if( !fNeedProcess ){
            return false;
        }
        for( CTBUserEx element : mlistConfUsers ){
            if( user.uid == element.uid){
                if( 0 == element.byteInviteFlag ){
                    // The loop ends with break right after this removal and the sort, so the
                    // for-each iterator never advances over the changed list.
                    mlistConfUsers.remove( element );
                }else{
                    /*还在邀请列表中，不删除，只修改id为0*/
                    CTBUserEx user_temp = new CTBUserEx();
                    // The placeholder carries over only registration ID, login name, level,
                    // display name and invite flag; every other field keeps the new object's
                    // initial value.
                    user_temp.nRegId = element.nRegId;
                    user_temp.szRegUsername = element.szRegUsername ;
                    user_temp.nLevel = element.nLevel;
                    user_temp.name = element.name;
                    user_temp.byteInviteFlag = element.byteInviteFlag;
                    mlistConfUsers.set( mlistConfUsers.indexOf( element ), user_temp );
                }

                // The counter uses the bystander state carried by the leave event, not that of the
                // stored entry.
                if( user.IsBystander() ){
                    --mnCountStandBy;
                }else{
                    --mnCountNormal;
                }

                _sort();
                // Only the first roster entry with this uid is handled.
                break;
            }
        }
        return true;
    }

    /*----------------用户相关，修改权重需要重新排序---------------*/
	/*
	 * 描述 	:用户权重变更
	 * 参数1 	:user 用户信息
	 * 返回值 ：true/false
	 * */
    public boolean onRecvUserWeightChanged( CTBUserEx user ){
        // This and the permission and nickname handlers copy one field onto the first entry with
        // the same uid and resort; an unknown uid is ignored and still returns true.
        for( CTBUserEx element : mlistConfUsers ){
            if( user.uid ==  element.uid){
                element.weight  = user.weight;
                _sort();
                break;
            }
        }
        return true;
    }

	/*
	 * 描述 	:用户状态改变
	 * 参数1 	:user 用户信息
	 * 参数2 	:oldStatus 旧状态值
	 * 返回值 ：true/false
	 * 注意(1)	:由于是可能不止一项改变，所以需要两个参数
	 * */
    public boolean onRecvUserStatusChanged( CTBUserEx user , int nOldStatus ){
        for( CTBUserEx element : mlistConfUsers ){
            if( user.uid !=  element.uid){
                continue;
            }
            // Status is copied whole; nOldStatus only serves to see whether the hand-up bit
            // flipped.
            element.status  = user.status;
            /*举手状态变化时更新举手时间*/
            if (0 != ((user.status ^ nOldStatus) & 4))
            {
                element.nHandupTimestamp    = user.nHandupTimestamp;
            }
            _sort();
            break;
        }
        return true;
    }

	/*
	 * 描述 	:其它与会用户修改权限值
	 * 参数1 	:user 用户信息
	 * 返回值 ：true/false
	 * */
    public boolean onRecvUserPermissionChanged( CTBUserEx user ){
        for( CTBUserEx element : mlistConfUsers ){
            if( user.uid ==  element.uid){
                element.permission  = user.permission;
                _sort();
                break;
            }
        }
        return true;
    }

    /*
     *  描述 	:其它与会用户修改昵称
     *  参数1 	:user 用户信息
     *  返回值 ：true/false
     * */
    public boolean onRecvUserNicknameChanged( CTBUserEx user ){
        for( CTBUserEx element : mlistConfUsers ){
            if( user.uid == element.uid){
                element.name    = user.name;
                _sort();
                break;
            }
        }
        return true;
    }


    public boolean OnUserVideoStatusChanged( CTBUserEx user , byte byteDeviceType , int dwDeviceId, int dwOldStatus, int dwNewStatus ){
        for( CTBUserEx element : mlistConfUsers ){
            if( user.uid ==  element.uid){
                // Unlike the field-copy handlers, this replaces the stored entry with the incoming
                // object, keeping only the stored level and invite flag.
                _updateEduUserData(user,element);
                _sort();
                break;
            }
        }
        return true;
    }

	/*
	 * 描述 	:插入与会用户Mic
	 * 参数1 	:user 用户信息
	 * 返回值 ：true/false
	 * */
    public boolean OnUserAudioDeviceInsert( CTBUserEx user )
    {
        // Every device event and PSTN binding use the same replace-and-resort path, returning
        // false when no entry has the user's uid.
        return _updateUserDate(user);
    };

    public boolean OnUserAudioDeviceRemove( CTBUserEx user )
    {
        return _updateUserDate(user);
    }

    public boolean OnUserVideoDeviceInsert( CTBUserEx user ,byte byteDeviceType , int dwDeviceId )
    {
        return _updateUserDate(user);
    }

    public boolean OnUserVideoDeviceRemove( CTBUserEx user , byte byteDeviceType , int dwDeviceId )
    {
        return _updateUserDate(user);
    }

    public boolean OnBindPstnStatusChanged( CTBUserEx bindUser , CTBUserEx bindPstnUser , boolean fBinding )
    {
        return _updateUserDate(bindUser);
    }

    /**
     * Placeholders are not skipped, so an ID of 0 returns the first uid-0 entry.
     */
    public CTBUserEx getConfUserInfoByUid( short unID ){
        for (CTBUserEx element : mlistConfUsers) {
            if( unID == element.uid ){
                return element;
            }
        }
        return null;
    }


    public CTBUserEx getConfUserInfoByUserName( String szName ){
        if( TextUtils.isEmpty(szName)){
            return null;
        }
        for (CTBUserEx element : mlistConfUsers) {
            if( !TextUtils.isEmpty( element.szRegUsername )){
                if( element.szRegUsername.equals(szName)) {
                    return element;
                }
            }
        }
        return null;
    }

    public CTBUserEx getConfPresenter(){
        for (CTBUserEx element : mlistConfUsers) {
            if( mTBconfMgr.ConfIsPresenterUid(element.uid)){
                return element;
            }
        }
        return null;
    }

    /**
     * Entries with uid 0 are matched by login name. If szUserName is empty, uid-0 entries are
     * skipped and the search goes on by uid.
     */
    public CTBUserEx getUserByUidOrUserName(short unUid,String szUserName){
        for (CTBUserEx element : mlistConfUsers) {
            if( 0 != element.uid ){
                if( element.uid == unUid ){
                    return element;
                }
            }else{
                /*uid已失效，用登陆名标识*/
                if( TextUtils.isEmpty(szUserName) ){
                    continue;
                }else{
                    if( !TextUtils.isEmpty(element.szRegUsername)) {
                        if( element.szRegUsername.equals(szUserName) ) {
                            return element;
                        }
                    }
                }
            }
        }
        return null;
    }

    public int getConfUserCount(){
        return mlistConfUsers.size();
    }

    public List<CTBUserEx> getConfUsersList(){
        return mlistConfUsers;
    }

    /**
     * Returns what addAll reported, which is true whenever the given list is non-empty.
     */
    public boolean addInviteStudents(List<CTBUserEx> list_student){
        if( null == list_student ){
            return false ;
        }
        boolean fChangedList = mlistInviteStudents.addAll( list_student ) ;
        /*正式加入时需要检查是否有些人已加入*/
        for( CTBUserEx element : list_student){
            // Students without a login name stay in the invite list but never enter the roster.
            if( TextUtils.isEmpty( element.szRegUsername ) ){
                continue;
            }
            CTBUserEx user_confuser = getConfUserInfoByUserName( element.szRegUsername );
            // A student already in the roster keeps that entry and takes the level and invite flag
            // from the invitation.
            if( null != user_confuser){
                /*设置成邀请学生属性*/
                user_confuser.nLevel        = element.nLevel;
                user_confuser.byteInviteFlag = element.byteInviteFlag;
                _updateEduUserData( user_confuser , user_confuser);
            }else{
                // Otherwise the student object itself is appended as a placeholder, the same
                // instance held in mlistInviteStudents.
                mlistConfUsers.add(element);
            }
        }
        _sort();
        return fChangedList;
    }

    public void clearInviteStuends(){
        mlistInviteStudents.clear();
    }

    public List<CTBUserEx> getInviteStudentsList(){
        return mlistInviteStudents;
    }

    /**
     * initModule does not count self; each call adds one to the counter matching self's current
     * bystander state.
     */
    public void modifySelfUserCount(){
        if( mselfUserInfo.IsBystander() ){
            ++mnCountStandBy;
        }else{
            ++mnCountNormal;
        }
    }

    public CTBUserEx getSelfUserInfo(){
        return mselfUserInfo;
    }

    public int getNormalUserCount(){
        return mnCountNormal;
    }

    public int getStandByCount(){
        return mnCountStandBy;
    }


        /*排序*/
    private void _sort(){
        // Sorts in place, then calls the callback synchronously on the calling thread, so it sees
        // the new order.
        Collections.sort(mlistConfUsers, new UserCompareSort());

        if( null != mConUserEventCallBack ){
            /*回调 在此接口中排序其它的 可能的数据*/
            mConUserEventCallBack.IConUserEventCallBack_UserListSortUpdate();
        }
    }
    private boolean _updateUserDate( CTBUserEx user){
        for (CTBUserEx element: mlistConfUsers) {
            if (user.uid == element.uid) {
                _updateEduUserData(user , element);
                _sort();
                return true;
            }
        }
        return false;
    }

    /**
     * Copies element's level and invite flag onto user, then puts user at element's index; element
     * has to be in the roster, since indexOf returns -1 otherwise and set then throws
     * IndexOutOfBoundsException.
     */
    private void _updateEduUserData( CTBUserEx user , CTBUserEx element){
        user.nLevel             = element.nLevel;
        user.byteInviteFlag     = element.byteInviteFlag;
        mlistConfUsers.set( mlistConfUsers.indexOf( element ) , user );
    }

    private class UserCompareSort implements Comparator<CTBUserEx> {

        Strcmp compare = new Strcmp();

        @Override
        public int compare(CTBUserEx user0, CTBUserEx user1 ) {
            /*按权重排序*/
            int nUserWeight0 = mTBconfMgr.ConfGetUserSortWeight(user0.uid);
            int nUserWeight1 = mTBconfMgr.ConfGetUserSortWeight(user1.uid);
            // Higher sort weight from TBConfMgr comes first; ties fall through to host, presenter,
            // hand-up and then name.
            if ( nUserWeight0 > nUserWeight1) {
                return -1;
            } else if (nUserWeight0 < nUserWeight1) {
                return  1;
            }
            else if ( mTBconfMgr.ConfIsHostUid(user0.uid )) {/*主持人最前*/
                return -1;
            } else if ( mTBconfMgr.ConfIsHostUid(user1.uid)) {/*主持人最前*/
                return 1;
            } else if ( mTBconfMgr.ConfIsPresenterUid(user0.uid) ) {/*主讲人次前*/
                return -1;
            } else if ( mTBconfMgr.ConfIsPresenterUid(user1.uid)) {/*主讲人次前*/
                return 1;
            }else if( user0.IsHandup() && user1.IsHandup() ){/*都举手时先举手的在前*/
                if( user0.nHandupTimestamp == user1.nHandupTimestamp ){
                    return 0;
                }
                // Both raised: the earlier timestamp sorts first; for example 100 against 250
                // gives -150, so user0 returns -1.
                return  user0.nHandupTimestamp - user1.nHandupTimestamp > 0?1:-1 ; /*比较时间戳*/
            }else if( user0.IsHandup() ){/*举手的在前*/
                return -1;
            }else if( user1.IsHandup() ){
                return 1;
            } else if ( null == user0.name || null == user1.name)
                return null == user0.name ? (null == user1.name ? 0 : 1) : -1;
            // Names reach here non-null, with null names sorted last just above, and are compared
            // with Strcmp; an UnsupportedEncodingException makes the pair compare equal.
            try {
                return compare.strcmp(user0.name, user1.name);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
	/*
	 * 描述 	:回调接口用于通知需在此接口调用更新UI等操作的时机
	 */
    public interface IConUserEventCallBack{
       void    IConUserEventCallBack_UserListSortUpdate();
    }
    /**
     * One listener is kept; a new one replaces it, and null stops notifications.
     */
    public void setConUserEventCallBack( IConUserEventCallBack _callback ){
        mConUserEventCallBack = _callback;
    }
}
