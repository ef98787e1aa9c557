/*
 * Turns a leave request into a message posted 100 ms later on this object's own Handler. When the
 * message arrives, it tells the conference manager to leave and then notifies the registered sink.
 * handlerSendLeaveConf packs the arguments into a ConfLeaveInfo, ConfHandlerCallback forwards
 * delivery to handleSelfMessage, and _leaveConf does the work. The sink and manager references are
 * read at delivery time, so unInitModule and destroyRes cancel pending leave messages before
 * clearing them.
 */
package renmelio.core.confcontrol;

import android.os.Handler;
import android.os.Message;

import com.tb.conf.api.TBConfMgr;

public class ConfLeaveEvent{
	
	private static final int CONFHANDLER_LEAVE_CONF_REASONE = 4;
	
	private ILeaveConfSink mleaveConfSink = null;
	protected TBConfMgr mTbConfMgr = null;
	/**
	 * Handler(Callback) binds to the Looper of the constructing thread, so this object must be
	 * created on a thread that has one; leave messages then run on that thread.
	 */
	protected Handler mhandlerConf = new Handler(new ConfHandlerCallback());
	
	public ConfLeaveEvent(TBConfMgr tbConfMgr){
		mTbConfMgr = tbConfMgr;
	}
	
	public void destroyRes(){
		mhandlerConf.removeMessages(CONFHANDLER_LEAVE_CONF_REASONE);
		mleaveConfSink = null;
		mTbConfMgr = null;
	}
	
	public void unInitModule(){
		
        mhandlerConf.removeMessages(CONFHANDLER_LEAVE_CONF_REASONE);
		mleaveConfSink = null;
	}
	
    public void initMoudle() {
		
	}	
    
    public void setLeaveConfSink(ILeaveConfSink sink){
    	mleaveConfSink = sink;
    }
    
    public void handlerSendLeaveConf(long leaveReason, boolean bindFirst){
    	handlerSendLeaveConf(leaveReason,bindFirst,false);
    }
    
    /**
     * Arguments map by position into ConfLeaveInfo(reason, bJoin, bCloseConf), so bindFirst
     * becomes bJoin and bindOnly becomes bCloseConf. Example: handlerSendLeaveConf(r, true) passes
     * bindOnly false, so ConfLeave(false) runs and the sink gets bJoin true and bCloseConf false.
     */
    public void handlerSendLeaveConf(long leaveReason, boolean bindFirst,boolean bindOnly){
    	
    	Message msgLeaveConf = Message.obtain();
    	msgLeaveConf.what = CONFHANDLER_LEAVE_CONF_REASONE;
    	msgLeaveConf.obj = new ConfLeaveInfo(leaveReason,bindFirst,bindOnly);
    	mhandlerConf.sendMessageDelayed(msgLeaveConf, 100);
    	
    }
    
    public boolean handleSelfMessage(android.os.Message msg) {
        
    	if(msg.what == CONFHANDLER_LEAVE_CONF_REASONE){
    		_leaveConf((ConfLeaveInfo)msg.obj);
    	}
    	
        // Returns true for every message, so the Handler treats all of them as consumed, not only
        // leave messages.
        return true;
    }
    
    private void _leaveConf(ConfLeaveInfo mConfLeaveInfo){
    	_leaveConf(mConfLeaveInfo.reason,mConfLeaveInfo.bCloseConf,mConfLeaveInfo.bJoin);
    }
    
    private void _leaveConf(long reason, boolean bCloseConf,boolean bJoin){
		if (12884902005L == reason) {			
			mTbConfMgr.ConfLeave(bCloseConf);
		} else {
			mTbConfMgr.ConfLeave(bCloseConf);
		}		
		
		// the sink is not notified when the app itself is being killed
		if(4294967303L == reason){
			
		}else{
			if(mleaveConfSink!=null){
				// bEduVer is passed as false on this path.
				mleaveConfSink.LeaveConf_leaveReason(reason,bJoin,false,bCloseConf);
			}
		}
    }
    
    private class ConfLeaveInfo{
    	
    	public long reason;
    	public boolean bJoin;
    	public boolean bCloseConf;
    	
    	public ConfLeaveInfo(long reasonP, boolean bJoinP, boolean bCloseConfP){
    		
    		reason = reasonP;
    		bJoin = bJoinP;
    		bCloseConf = bCloseConfP;
    	}
    	
    }
    
    public interface ILeaveConfSink{
    	public void LeaveConf_leaveReason(long reason, boolean bJoin,boolean bEduVer, boolean bCloseConf);
    }
    
    private class ConfHandlerCallback implements android.os.Handler.Callback{

		@Override
		public boolean handleMessage(Message msg) {
			return handleSelfMessage(msg);
		}
    	
    }
    
}
