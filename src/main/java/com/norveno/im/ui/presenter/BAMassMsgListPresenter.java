/*
 * Loads the mass-message list from the local database through BADataHelper, keeps it in a field
 * and returns it fresh on each call.
 */
package com.norveno.im.ui.presenter;

import android.content.Context;

import com.bellelin.basdk.data.BANormalMsg;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.List;

public class BAMassMsgListPresenter {
	private Context context;
	private List<BANormalMsg> msgList;
	
	public BAMassMsgListPresenter(Context context){
		this.context = context;
	}
	
	public List<BANormalMsg> getMsgList(){
		msgList = BADataHelper.loadMassMsgList(context);
		return msgList;
	}
}
