/*
 * Runs keyword searches over one month of roaming messages for one conversation, reusing
 * BAHistoryDataPresenter. The message type and the other party come from the same intent extras
 * that BAHistoryMsgPresenter uses, and the month comes from Search_Month. search starts over at
 * page 1 and getMoreData asks for the next page. Replies update currentpage before they reach the
 * screen's listener.
 */
package com.norveno.im.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.quaralia.frame.core.utils.ToastUtil;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAHistoryMsg;
import com.norveno.im.ui.widget.BAWaitingDialog;
import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;

import java.util.List;

public class BAHistorySearchPresenter implements BAHistoryDataPresenter.RefreshDataListener{

	/** 当前请求的页数及请求来源 */
    private int msg_type = 0;
    private String my_user_id = "";
    private String opposing_user_id = "";
    private String month = "";
    private String contents = "";
    private int page = 1;
    private int currentpage = 1;
    private int limit = 10;
    
    public static String Search_Month = "Search_Month";
	
	
	private Activity context;
	private RefreshResultListener refreshResult;
	private BAHistoryDataPresenter presenter;
	
	public interface RefreshResultListener{
		void refreshData(List<BAHistoryMsg> msgList, int from);
	}
	

	public BAHistorySearchPresenter(Activity context,BAWaitingDialog waitDialog,RefreshResultListener refreshResult) {
		this.context = context;
		this.refreshResult = refreshResult;
		presenter = new BAHistoryDataPresenter(context,waitDialog,this);
		msg_type = context.getIntent().getIntExtra(BAHistoryMsgPresenter.Extra_Msg_Type, 0);
		my_user_id = BALoginInfos.getInstance().getUserID();
		opposing_user_id = context.getIntent().getStringExtra(BAHistoryMsgPresenter.Extra_Opposing_User_Id);
		// The month is sent as given, except for dashes, which getRoamingMsgList strips.
		month = context.getIntent().getStringExtra(Search_Month);
	}
	
	
	public void search(String content){
		// The prompt appears only when both the stored keyword and the new one are empty. An empty
		// new keyword after an earlier search still runs, and the stored keyword becomes empty.
		if (TextUtils.isEmpty(contents) && TextUtils.isEmpty(content)) {
			ToastUtil.toastShort(context, "请输入搜索内容");
		}
		else{	
			contents = content;
			page = 1;
			currentpage = 1;
			getData();
		}
		
	}
	
    public void getMoreData(){
    	// Requests one past the last page that returned data, so after an empty page the same page
    	// number is requested again.
    	page = currentpage + 1;
    	getData();
    }

    private void getData(){	
    	presenter.getRoamingMsgList(msg_type, my_user_id, month, contents, page, limit, opposing_user_id);		
	}
    
    public BAMessage bAHistoryMsgToBAMsg(BAHistoryMsg historyMsg) {
    	BAMessage baMessage = null;
    	if (msg_type==1) {
    		baMessage = new BANormalMsg();
    		((BANormalMsg)baMessage).setReceivers(opposing_user_id);
		}
    	else if(msg_type==2 || msg_type==3){
    		baMessage = new BAGroupMsg();
    		((BAGroupMsg)baMessage).setGroupID(opposing_user_id);
    	}
    	
    	return presenter.bAHistoryMsgToBAMsg(historyMsg, baMessage);
	}
    
	@Override
	public void refreshData(List<BAHistoryMsg> msgList, int from) {
		if(msgList != null && msgList.size() > 0) {
			currentpage = page;
		}
		// Here the listener's second argument receives the requested page number, not a request
		// source.
		refreshResult.refreshData(msgList, page);		
	}
}
