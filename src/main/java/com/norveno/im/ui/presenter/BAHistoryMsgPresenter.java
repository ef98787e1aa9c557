/*
 * Drives a month-by-month roaming message view for one conversation on top of
 * BAHistoryDataPresenter. The constructor reads the message type, the other party's ID and the
 * entry source from the Activity's intent, and starts at the current month. Month navigation and
 * paging update the query fields and then call getData. Forward and backward requests page by
 * creation time instead. Replies come back through refreshData, which trims and orders them before
 * passing them to the screen's RefreshResultListener.
 */
package com.norveno.im.ui.presenter;

import android.app.Activity;

import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.utils.ToastUtil;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAHistoryMsg;
import com.norveno.im.ui.widget.BAWaitingDialog;
import com.bellelin.basdk.data.BAGroupMsg;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.data.BANormalMsg;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BAHistoryMsgPresenter implements BAHistoryDataPresenter.RefreshDataListener{

	/** 当前请求的页数及请求来源 */
    private String from = "1";
    private int msg_type = 0;
    private String my_user_id = "";
    private String opposing_user_id = "";
    private String month = "";
    private String contents = "";
    private int page = 1;
    /**
     * currentpage is the last page that returned data, while page is the one most recently
     * requested.
     */
    private int currentpage = 1;
    private int limit = 10;
    
    /**
     * Set once to the construction month and used as the upper limit for getNextMonth.
     */
    private String currentMonth = "";
    
    
    public static String Create_Time = "Create_Time";
	
	public static String Extra_Msg_Type = "msg_type";
	public static String Extra_Opposing_User_Id = "opposing_user_id";
	public static String From = "From";
	
	private Activity context;
	private RefreshResultListener refreshResult;
	private BAHistoryDataPresenter presenter;
	/**
	 * Calendar on the shown month; it starts at the present and moves one month per navigation
	 * step.
	 */
	private Calendar c;

	/**
	 * Stays true until the first backward reply arrives, whether or not that reply is empty.
	 */
	private boolean firstRequest = true;
	
	public interface RefreshResultListener{
		void refreshData(List<BAHistoryMsg> msgList, int from);
		void refreshMonth();
	}
	

	public BAHistoryMsgPresenter(Activity context, BAWaitingDialog waitingDialog, RefreshResultListener refreshResult) {
		this.context = context;
		this.refreshResult = refreshResult;
		c = Calendar.getInstance();// 获取当前日期
		presenter = new BAHistoryDataPresenter(context, waitingDialog, this);
		msg_type = context.getIntent().getIntExtra(Extra_Msg_Type, 0);
		my_user_id = BALoginInfos.getInstance().getUserID();
		opposing_user_id = context.getIntent().getStringExtra(Extra_Opposing_User_Id);
		from = context.getIntent().getStringExtra(From);
		month = DateUtil.convertDate(new Date(), "yyyy-MM");
		currentMonth = month;
	}
	
	
	public String getFrom() {
		return from;
	}

	public boolean isFirstRequest(){
		return firstRequest;
	}
	
	public String getMonth() {
		return month;
	}

	public int getPage() {
		return page;
	}
	
	public int getCurrentpage() {
		return currentpage;
	}

	
	

	/**
	 * Changing month clears the keyword and resets paging before loading page 1. refreshMonth
	 * fires before the request so the screen can show the new month first.
	 */
	public void getLastMonth(){
		c.add(Calendar.MONTH, -1);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		month = sdf.format(c.getTime());
		refreshResult.refreshMonth();
		contents = "";
		page = 1;
		currentpage = 1;
		getData();
	}
	
	public void getNextMonth(){
		// Equal text means the shown month is the construction month, so no later month is
		// requested.
		if (currentMonth.equals(month)) {
			ToastUtil.toastShort(context, "已经是当前月");
		}
		
		else{
			c.add(Calendar.MONTH, 1);// 增加一个月
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			month = sdf.format(c.getTime());
			refreshResult.refreshMonth();
			contents = "";
			page = 1;
			currentpage = 1;
			getData();
		}
	}
	
    public void getData(){		
		presenter.getRoamingMsgList(msg_type, my_user_id, month, contents, page, limit, opposing_user_id);		
    }
    
    public void getMoreData(){
    	// Asks for the page after the last one that returned data. With currentpage 2 it requests
    	// page 3; if that page comes back empty, currentpage stays 2 and the next call requests
    	// page 3 again.
    	page = currentpage + 1;
    	getData();
    }
    
    public void getDataForward(String createTime){
    	presenter.getOrientedRoamingData(msg_type, my_user_id, createTime, BAHistoryDataPresenter.requestForward, limit,
    			opposing_user_id);
    }
    
    public void getDataBackward(String createTime){
    	presenter.getOrientedRoamingData(msg_type, my_user_id, createTime, BAHistoryDataPresenter.requestBackward, limit,
    			opposing_user_id);
    }
    
    public BAMessage bAHistoryMsgToBAMsg(BAHistoryMsg historyMsg) {
    	BAMessage baMessage = null;
    	// Type 1 builds a one-to-one message addressed to the other party, and types 2 and 3 build
    	// a group message for that ID.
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
		if(from == BAHistoryDataPresenter.requestNormal) {
			if(msgList != null && msgList.size() > 0) {
				// Only a non-empty normal reply advances currentpage to the requested page.
				currentpage = page;
			}
			refreshResult.refreshData(msgList, from);
		}
		else if(from == BAHistoryDataPresenter.requestBackward) {
			// After the first backward reply, each later non-empty list loses its first element
			// before delivery.
			if(!firstRequest){
				if(msgList !=null && msgList.size() >0){
					msgList.remove(0);
				}
			}
			refreshResult.refreshData(msgList, from);
			firstRequest = false;

		}
		else if(from == BAHistoryDataPresenter.requestForward) {
			if(msgList != null && msgList.size() > 0) {
				// The last element is dropped and the rest reversed, so [a, b, c] becomes [b, a].
				msgList.remove(msgList.size() - 1);
				Collections.reverse(msgList);
			}
			refreshResult.refreshData(msgList, from);
		}
	
	}
	
}
