/*
 * Fetches roaming messages on background threads and hands the parsed results back through a
 * Handler to a RefreshDataListener. Each request method builds a form-style parameter string,
 * calls BAReflectApi.requestSever and passes the raw reply to dealResult. dealResult packs one of
 * two things into a Message: a JsonObject with the request source in arg1, or an error text with
 * arg1 set to -1. The Handler dismisses the shared waiting dialog, then either toasts the error or
 * parses the data into BAHistoryMsg objects for the listener. The class also fills an SDK
 * BAMessage from a BAHistoryMsg for display.
 */
package com.norveno.im.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quaralia.frame.core.utils.ToastUtil;
import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.api.BAReflectApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAHistoryMsg;
import com.norveno.im.ui.widget.BAWaitingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bellelin.basdk.data.BAAttach;
import com.bellelin.basdk.data.BAMessage;
import com.bellelin.basdk.utilites.BAUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BAHistoryDataPresenter {
	
	private Context context;
	private RefreshDataListener refreshResult;
	private BAWaitingDialog waitingDialog;
	
	
	//获取的漫游消息列表时的请求来源。
	/** 普通数据加载 */
	public static int requestNormal = 0;
	/** 向前翻页加载 */
	public static int requestForward = 1;
	/** 向后翻页加载*/
	public static int requestBackward = 2;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the presenter, so the
	 * dialog and listener are used there, not on the worker thread. arg1 is -1 only for errors,
	 * and the request sources 0, 1 and 2 never collide with it. The dialog is dismissed on every
	 * reply, including later pages where getRoamingMsgList did not show it.
	 */
	Handler handler = new Handler() {		
		@Override
		public void handleMessage(Message msg) {
			waitingDialog.dismiss();
			if (msg.arg1 == -1) {
				ToastUtil.toastShort(context, msg.obj.toString());
			} else {
				refreshResult.refreshData(paserMsgList((JsonObject)msg.obj), msg.arg1);
			}
		}
	};
	
	
	public interface RefreshDataListener{
		void refreshData(List<BAHistoryMsg> msgList, int from);
	}

	
	public BAHistoryDataPresenter(Context context,BAWaitingDialog waitingDialog, RefreshDataListener refreshResult) {
		this.context = context;
		this.waitingDialog = waitingDialog;
		this.refreshResult = refreshResult;
	}
	
	/**
	 * 根据月份，内容搜索漫游消息。
	 * 
	 * @param msg_type : 消息类型
	 * @param my_user_id: 登录用户的userid
	 * @param month： 月份：格式（201612）
	 * @param contents ：搜索的关键词
	 * @param page： 页索引
	 * @param limit：每页记录数
	 * @param opposing_user_id用户or 组id
	 */
	public void getRoamingMsgList(final int msg_type,final String my_user_id,final String month,
			final String contents,final int page,final int limit, final String opposing_user_id){
						
		// Only the first page shows the waiting dialog, so loading more pages does not block the
		// screen.
		if(page == 1) {
			waitingDialog.show();
		}
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// The month loses its dashes, so "2016-12" is sent as "201612".
				String requestData = "msg_type=" + msg_type + "&my_user_id=" + my_user_id + "&month=" + month.replace("-", "") + "&contents=" + contents+
						 "&page=" + page + "&limit=" + limit;
				// Type 1 sends the other party as opposing_user_id, and every other type sends the
				// same ID as group_id. Both strings end with a trailing "&".
				switch (msg_type) {
				case 1:
					requestData = requestData + "&opposing_user_id=" + opposing_user_id +"&";
					break;
				default:
					requestData = requestData + "&group_id=" + opposing_user_id + "&";
					break;
				}
				String result = BAReflectApi.requestSever("message", "getRoamingMsgList", requestData);
				// Every page of a month or keyword query is reported as requestNormal, whatever
				// page was asked for.
				dealResult(result, requestNormal);
			}						
		}).start();
	}
	/**
	 * 翻页获取漫游消息
	 * 
	 * @param msg_type
	 * @param my_user_id
	 * @param create_time
	 * @param seach_type
	 * @param limit
	 * @param opposing_user_id
	 */
	public void getOrientedRoamingData(final int msg_type, final String my_user_id, final String create_time, final int seach_type,
			final int limit, final String opposing_user_id) {
		
		new Thread(new Runnable() {			
			@Override
			public void run() {
				String requestData = "msg_type=" + msg_type + "&my_user_id=" + my_user_id + "&create_time=" + create_time + "&seach_type=" + seach_type
						+ "&limit=" + limit;
				switch (msg_type) {
				case 1:
					requestData = requestData + "&opposing_user_id=" + opposing_user_id + "&";
					break;
				default:
					requestData = requestData + "&group_id=" + opposing_user_id + "&";
					break;
				}
				String result = BAReflectApi.requestSever("message", "getOrientedRoamingMsgList", requestData);
				
				// The search type doubles as the request source, so a caller passing
				// requestForward or requestBackward gets the same value back in refreshData.
				dealResult(result, seach_type);
			}						
		}).start();
	}
	
	
	/**
	 * Every branch fills the Message and it is sent once at the end. Success needs status "1" and
	 * a data field, and in that case arg1 carries event_type.
	 */
	private void dealResult(String result, int event_type) {
		Message message = new Message();
		
		int errorCode = -1;
        String errorMsg = "";
		
		if(result != null) {
	        try {
	            // Any parse failure, including a reply that is not a JSON object, falls to the
	            // catch block and yields the generic error text.
	            JsonObject obj_response = new JsonParser().parse(result).getAsJsonObject();
	            if ((obj_response.has("status")) && (obj_response.get("status").getAsString().equals("1"))) {
	            	if (obj_response.has("data")) {
	            		message.arg1 = event_type;
	            		if (obj_response.get("data").isJsonArray()) {
                        // A data array is wrapped under a "data" key so paserMsgList reads it the
                        // same way. A data object is passed on as received, and any other data
                        // becomes an empty object.
                        JsonObject jsonObject = new JsonObject();
	            			jsonObject.add("data", obj_response.get("data").getAsJsonArray());
	            			message.obj = jsonObject;
						} else if (obj_response.get("data").isJsonObject()) {
							message.obj = obj_response.get("data").getAsJsonObject();
						} else {
							message.obj = new JsonObject();
						}
	                } else {
	                	message.arg1 = errorCode;
	                	message.obj = "漫游消息获取异常！";
	                }
	            } else {
	            	message.arg1 = errorCode;
	            	
	            	// Server errors are shown as "code:message" when both fields exist, so
	            	// err_code 5 and err_msg "x" give "5:x". Otherwise the generic text is used.
	            	if((obj_response.has("err_code")) && (obj_response.has("err_msg"))) {
	            		errorMsg = obj_response.get("err_code").getAsString() + ":" + obj_response.get("err_msg").getAsString();
	            	}
	            	else {
	            		errorMsg = "漫游消息获取异常！";
	            	}
					message.obj = errorMsg;
	            }
	        } catch (Exception e) {
	        	message.arg1 = errorCode;
	        	message.obj = "漫游消息获取异常！";
	        }
        } else {
        	message.arg1 = errorCode;
        	message.obj = "漫游消息获取异常！";
        }
		handler.sendMessage(message);        
	}
	
	/**
	 * Returns parsed messages only when the object holds a "data" array. A data object without
	 * such a key, or an array Gson cannot map, gives an empty list because the exception is
	 * swallowed.
	 */
	private List<BAHistoryMsg> paserMsgList(JsonObject jsonObject){
		List<BAHistoryMsg> msgList = new ArrayList<>();
		if (jsonObject.get("data") instanceof JsonArray) {
			JsonArray array = jsonObject.getAsJsonArray("data");
			Gson gson = new Gson();
			Type objectType = new TypeToken<List<BAHistoryMsg>>() {}.getType();
			try {
				msgList = gson.fromJson(array, objectType);
			} catch (Exception e) {
			}
		}
		return msgList;
	}
	
	/**
	 * Fills the caller-supplied message in place and returns it. The sender name comes from
	 * BABusinessApi's user lookup by send_id, and send_date must be a decimal number string for
	 * Long.parseLong. Direction is 1 when the sender matches the logged-in user ID ignoring case,
	 * and 0 otherwise.
	 */
	public BAMessage bAHistoryMsgToBAMsg(BAHistoryMsg historyMsg, BAMessage baMessage) {
		baMessage.setId(historyMsg.gid);
		baMessage.setFromID(historyMsg.send_id);
		baMessage.setFromName(BABusinessApi.getBAUserBySequenceId(historyMsg.send_id).getName());
		baMessage.setAttachments(historyMsg.attachment);
		baMessage.setBody(historyMsg.content);
		baMessage.setDate(Long.parseLong(historyMsg.send_date));
		baMessage.setType(11);
		if (historyMsg.send_id.equalsIgnoreCase(BALoginInfos.getInstance().getUserID())) {
			baMessage.setDirection(1);
		} else {
			baMessage.setDirection(0);
		}
		baMessage.setContentType("Text/Btf");
		baMessage.setSsid(BALoginInfos.getInstance().getSsid());
		baMessage.setFlag(0);
		// Only the first parsed attachment's type sets the subject; with no attachments the
		// subject is left as it was.
		List<BAAttach> attachList = BAUtil.parseAttachFromMsg(baMessage);
		if (attachList != null && attachList.size() > 0) {
			setSubject(attachList.get(0).getType(), baMessage);
		}
		
		return baMessage;
		
	}

	/**
	 * Types 0 to 4 map to localized labels and type 7 to the literal "[Custom]"; any other type
	 * leaves the subject unchanged.
	 */
	private void setSubject(int type, BAMessage baMessage) {
		switch (type) {
		case 0:
			baMessage.setSubject(context.getString(R.string.im_text_file));
			break;
		case 2:
			baMessage.setSubject(context.getString(R.string.im_text_image));
			break;
		case 4:
			baMessage.setSubject(context.getString(R.string.im_text_tiny_video));
			break;
		case 7:
			baMessage.setSubject("[Custom]");
			break;
		case 3:
			baMessage.setSubject(context.getString(R.string.im_text_voice));
			break;
		case 1:
			baMessage.setSubject(context.getString(R.string.im_text_folder));
			break;
		default:
			break;
		}
	}
}
