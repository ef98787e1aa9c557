/*
 * Owns the conference-control objects and wires them together. createResource builds a TBConfMgr
 * that points back to this object, then the config, join, web-service, bitrate-report and leave
 * objects; destroyResource shuts them down and drops them. The getters return null before
 * createResource and after destroyResource.
 */
package renmelio.core.confcontrol;

import com.tb.conf.api.TBConfMgr;

public class ConfApi
{
	private ConfJoinEvent mconfJoinEvent = null;
	private ConfWebServiceEvent mconfWebServiceEvent = null;
	private ConfLeaveEvent mconfLeaveEvent = null;
	private TBConfMgr mTbConfMgr = null;
	private ConfBitrateReportModule mconfBitrateReportModule = null;
	private ConfConfig mconfConfig = null;
		
	public void createResource()
	{
		mTbConfMgr = new TBConfMgr();
		mTbConfMgr.setConfApi(this);
		mconfConfig = new ConfConfig();
		mconfJoinEvent = new ConfJoinEvent(this);
		mconfWebServiceEvent = new ConfWebServiceEvent();
		// The bitrate module reports through the web-service event, so that event must already
		// exist.
		mconfBitrateReportModule =new ConfBitrateReportModule(mconfWebServiceEvent);
		mconfLeaveEvent = new ConfLeaveEvent(mTbConfMgr);
	}
	
	public void destroyResource()
	{
		// The join event is shut down before its resources are released, and the manager is
		// unlinked from this object before being dropped.
		mconfJoinEvent.shutdown();

		mconfJoinEvent.destroyRes();
		mconfLeaveEvent.destroyRes();
		mTbConfMgr.setConfApi(null);
		mTbConfMgr = null;
		mconfBitrateReportModule.destroyRes();
		mconfBitrateReportModule = null;
		mconfWebServiceEvent = null;
		mconfJoinEvent = null;
		mconfLeaveEvent = null;
		mconfConfig = null;
	}
	
	public void	initModule()
	{
		
	}
	
	public void unInitModule()
	{
		mconfJoinEvent.unInitMoudle();
	}
		
	public ConfWebServiceEvent getWebServiceEvent() {
		return mconfWebServiceEvent;
	}

	public ConfJoinEvent getConfJoinEvent() {
		return mconfJoinEvent;
	}

	public ConfLeaveEvent getConfLeaveEvent() {
		return mconfLeaveEvent;
	}

	public TBConfMgr getTbConfMgr() {
		return mTbConfMgr;
	}
	
	public ConfBitrateReportModule getConfBitrateReportModule() {
		return mconfBitrateReportModule;
	}

	public ConfConfig getConfConfig() {
		return mconfConfig;
	}

	
}
