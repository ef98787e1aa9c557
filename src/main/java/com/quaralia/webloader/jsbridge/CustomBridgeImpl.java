/*
 * Static handlers that web pages reach through the JS bridge. Each takes the hosting fragment, the
 * WebView, a JSON argument object and a Callback, and reads its arguments with optString, which
 * yields "" for missing keys. The work then runs either on the WebView's UI thread through
 * webView.post or on a new background Thread. Results go back through callback.apply, mostly as
 * JSBridge success or fail objects. Messaging handlers branch on MOABaseInfo.isWxxEnable(): value
 * 1 uses the IM chat screens and sendText, and value 3 uses the BA chat screens and antSendText.
 */
package com.quaralia.webloader.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cat.R;
import com.quaralia.frame.core.String.StringHelp;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseRequestor;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.frame.core.xml.XMLUtil;
import com.quaralia.mobileim.action.IMChatAction;
import com.quaralia.mobileim.action.IMChatSendMsgAction;
import com.quaralia.mobileim.action.IM_CONSTANT;
import com.quaralia.mobileim.actys.IMChattingActivity;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.model.IMGroupMemberModel;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.wuchang.actys.WC_FXActivity;
import com.quaralia.wuchang.actys.WC_VideoPlayerActivity;
import com.quaralia.wuchang.task.WC_GetGroupMembersTask;
import com.quaralia.wuchang.task.WC_queryVoiceCode_Task;
import com.quaralia.wuchang.task.WC_requestVoiceCode_Task;
import com.quaralia.wuchang.task.WC_union400Login_Task;
import com.quaralia.wuchang.utils.LogInUtils;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.api.BAReflectApi;
import com.norveno.im.ui.view.BAChatToDiscussActivity;
import com.norveno.im.ui.view.BAChatToGroupActivity;
import com.norveno.im.ui.view.BAChatToPersonActivity;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理web端调用android端的自定义方法
 */
public class CustomBridgeImpl implements IBridge {

	/**
	 * Shows the incoming argument JSON as a short toast and reports success. webView.post queues
	 * the work on the WebView's UI thread, so the toast and the callback run there whichever
	 * thread invoked the bridge.
	 */
	public static void testMyAPI(final MOABaseFragment fragment, final WebView webView, final JSONObject param,
			final Callback callback) {
		webView.post(new Runnable() {

			@Override
			public void run() {
				String params = param.toString();
				ToastUtil.toastShort(fragment.getActivity(), params);
				// A null callback is allowed here; anything thrown by apply is printed and
				// swallowed, so the page simply gets no answer.
				if (callback != null) {
					try {
						callback.apply(JSBridge.getSuccessJSONObject());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	/**
	 * 选择附件后回调浏览器
	 */
	public static void AttachSelected(final MOABaseFragment fragment, final WebView webView, JSONObject object,
			final Callback callback) {
		String attachUrl = object.optString("attachUrl");

		// Whatever the argument object holds, a non-null callback always receives a plain success
		// object.
		webView.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					try {
						callback.apply(JSBridge.getSuccessJSONObject());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public static void getRSAEncode(final EJSFragment fragment, final WebView webView, final JSONObject param,
			final Callback callback) {
		// Runs on a fresh background thread, not the UI thread, so callback.apply is invoked from
		// that thread. There is no null check, so callers must supply a callback.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Reads the stored config value and RSA-encodes it through LogInUtils. The result
				// carries it as MOA_KEY_PSW next to the stored MOA_KEY_LoginId, wrapped by
				// getSuccessJSONObject.
				final String pasword = LogInUtils.RSAEncode(FrmDBService.getConfigValue("MOA_KEY_PSW_MW"));
				JSONObject result = null;
				try {
					result = new JSONObject();
					result.put("MOA_KEY_PSW", pasword);
					result.put("MOA_KEY_LoginId", FrmDBService.getConfigValue("MOA_KEY_LoginId"));
					result = JSBridge.getSuccessJSONObject(result);

				} catch (JSONException e) {
					e.printStackTrace();
					// If building the JSON fails, the page receives a fail object instead of
					// partial data.
					result = JSBridge.getFailJSONObject();
				}
				callback.apply(result);

			}
		}).start();

	}

	/**
	 * 
	 * @param params
	 *            {message:""}
	 * @param callback
	 */
	public static void shareToMicroMessage(final EJSFragment fragment, final WebView webView,
			final JSONObject params, final Callback callback) {
		// This handler never calls the callback; the page gets no result whatever path is taken.
		final String message = params.optString("message");
		webView.post(new Runnable() {

			@Override
			public void run() {
				// In mode 1 a single-choice person picker opens. The static singleCheckCallBack is
				// assigned before startActivity so the picker can hand the chosen user back.
				// Because it is one static field, a second share started before the first pick
				// replaces the earlier handler.
				if (MOABaseInfo.isWxxEnable() == 1) {
					Intent i = new Intent(fragment.getActivity(), MOAChoosePersonActivity.class);
					i.putExtra("Choose_Tag_Single", message);
					MOAChoosePersonActivity.singleCheckCallBack = new MOAChoosePersonActivity.SingleCheckCallBack() {

						@Override
						public void singleCheckCallBack(String name, MOAUserModel userModel) {
							String toId = userModel.SequenceId;
							// Choosing one's own sequence id only shows a toast and sends nothing.
							if (toId.equals(FrmDBService.getConfigValue("MOAConfigKeys_SequenceId"))) {
								ToastUtil.toastShort(fragment.getActivity(), "\u4e0d\u80fd\u53d1\u9001\u6d88\u606f\u7ed9\u81ea\u5df1\uff01");
								return;
							} else {
								// The mode is read again when the pick arrives, and the matching
								// send helper is chosen from that value.
								if (MOABaseInfo.isWxxEnable() == 1) {
									sendText(fragment.getActivity(), message, toId);

								} else if (MOABaseInfo.isWxxEnable() == 3) {
									antSendText(fragment.getActivity(), message, toId);
								}

							}
						}
					};
					fragment.getActivity().startActivity(i);
				} else if (MOABaseInfo.isWxxEnable() == 3) {
					Intent i = new Intent(fragment.getActivity(), WC_FXActivity.class);
					i.putExtra("data", message);
					fragment.startActivity(i);
				}

			}

		});
	}

	/**
	 * 
	 * @param params
	 *            {message:"",groupId:"",type:"",fromName:""}
	 * @param callback
	 */
	public static void SendMessageToGroup(final EJSFragment fragment, final WebView webView,
			final JSONObject params, final Callback callback) {
		// Opens a chat screen for groupId with the message, then finishes the hosting activity so
		// the web page is closed. The callback is never called.
		final String message = params.optString("message");
		final String groupId = params.optString("groupId");
		final String fromName = params.optString("fromName");
		final String type = params.optString("type");
		webView.post(new Runnable() {

			@Override
			public void run() {
				// Mode 1 passes groupId as fromSequenceId. FLAG_ACTIVITY_REORDER_TO_FRONT brings
				// an already running chat activity forward instead of launching it afresh.
				if (MOABaseInfo.isWxxEnable() == 1) {
					Intent i = new Intent(fragment.getActivity(), IMChattingActivity.class);
					i.putExtra("message", message);
					i.putExtra("fromSequenceId", groupId);
					i.putExtra("fromName", fromName);
					i.putExtra("type", type); // 0表示单聊
					i.putExtra("isReturn", "true");
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					fragment.startActivity(i);
					fragment.getActivity().finish();
				} else if (MOABaseInfo.isWxxEnable() == 3) {
					Intent i = new Intent();
					// Mode 3 picks the screen from type: "0" gives the person chat, "1" the group
					// chat, and anything else, including "" from a missing key, the discussion
					// chat. Since optString never returns null, type.equals cannot throw here.
					if (type.equals("0")) {
						i.setClass(fragment.getActivity(), BAChatToPersonActivity.class);
					} else if (type.equals("1")) {
						i.setClass(fragment.getActivity(), BAChatToGroupActivity.class);
					} else {
						i.setClass(fragment.getActivity(), BAChatToDiscussActivity.class);
					}
					i.putExtra("isReturn", "true");
					i.putExtra("contactID", groupId);
					i.putExtra("message", message);
					fragment.startActivity(i);
					fragment.getActivity().finish();
				}

			}
		});

	}

	/**
	 * 
	 * @param params
	 *            {message:"",groupId:"",type:"",fromName:""}
	 * @param callback
	 */
	public static void SendMessageToGroupAndReturnnList(final EJSFragment fragment, final WebView webView,
			final JSONObject params, final Callback callback) {
		// Identical to SendMessageToGroup except that mode 1 starts IMChattingActivity without
		// FLAG_ACTIVITY_REORDER_TO_FRONT.
		final String message = params.optString("message");
		final String groupId = params.optString("groupId");
		final String fromName = params.optString("fromName");
		final String type = params.optString("type");
		webView.post(new Runnable() {
			@Override
			public void run() {
				if (MOABaseInfo.isWxxEnable() == 1) {
					Intent i = new Intent(fragment.getActivity(), IMChattingActivity.class);
					i.putExtra("message", message);
					i.putExtra("fromSequenceId", groupId);
					i.putExtra("fromName", fromName);
					i.putExtra("type", type); // 0表示单聊
					i.putExtra("isReturn", "true");
					fragment.startActivity(i);
					fragment.getActivity().finish();
				} else if (MOABaseInfo.isWxxEnable() == 3) {
					Intent i = new Intent();
					if (type.equals("0")) {
						i.setClass(fragment.getActivity(), BAChatToPersonActivity.class);
					} else if (type.equals("1")) {
						i.setClass(fragment.getActivity(), BAChatToGroupActivity.class);
					} else {
						i.setClass(fragment.getActivity(), BAChatToDiscussActivity.class);
					}
					i.putExtra("isReturn", "true");
					i.putExtra("contactID", groupId);
					i.putExtra("message", message);
					fragment.startActivity(i);
					fragment.getActivity().finish();
				}

			}
		});

	}

	/**
	 * Builds a chat message from the current user's sequence id to toid and passes its content
	 * through replaceText for the image, file and record protocols. It sends the message, then
	 * marks it sent and shown and saves it locally. The local save happens only after sendChatMsg
	 * returns.
	 */
	public static void sendText(Context context, String message, String toid) {
		// Double quotes are backslash-escaped before anything else, e.g. say "hi" becomes say
		// \"hi\". The emptiness check below therefore sees the escaped text.
		if (message.contains("\"")) {
			message = message.replace("\"", "\\\"");
		}
		// An empty message is not sent; a short toast is shown instead.
		if (message.length() > 0) {
			IMChatMsgModel sendmodel = IMChatAction.getMsgModel(
					FrmDBService.getConfigValue("MOAConfigKeys_SequenceId"), toid, "0");
			sendmodel.content = message;
			sendmodel.content = IMChatAction.replaceText(sendmodel.content, IM_CONSTANT.JESONPRO.PROTOCOL_IMAGE);
			sendmodel.content = IMChatAction.replaceText(sendmodel.content, IM_CONSTANT.JESONPRO.PROTOCOL_FILE);
			sendmodel.content = IMChatAction.replaceText(sendmodel.content, IM_CONSTANT.JESONPRO.PROTOCOL_RECORD);
			sendmodel.msgtype = "0";
			IMChatSendMsgAction sendaction = new IMChatSendMsgAction(context);
			sendaction.sendChatMsg(sendmodel, 0);
			sendmodel.issend = "1";
			sendmodel.isshow = "1";
			ImDBFrameUtil.saveImessage(sendmodel, FrmDBService.getConfigValue("MOAConfigKeys_SequenceId"));
		} else {
			EpointToast.showShort(context, "\u4e0d\u80fd\u53d1\u9001\u7a7a\u767d\u6d88\u606f");
		}

	}

	/**
	 * Sends through BAIM to the user found by sequence id, with no quote escaping. The first entry
	 * of the string array loaded with that resource id is wrapped in square brackets and passed as
	 * the last argument. Empty text only shows a toast.
	 */
	public static void antSendText(Context context, String message, String toid) {
		if (message.length() > 0) {
			String[] faceNames = context.getResources().getStringArray(R.drawable.ic_launcher);
			BAIM.getInstance().sendNormalMessage(message, BABusinessApi.getBAUserBySequenceId(toid), false,
					"[" + faceNames[0] + "]");
		} else {
			EpointToast.showShort(context, "\u4e0d\u80fd\u53d1\u9001\u7a7a\u767d\u6d88\u606f");
		}

	}

	/**
	 * Starts WC_VideoPlayerActivity with the url extra, then reports success without waiting for
	 * playback. A missing url arrives as "".
	 */
	public static void PlayVideo(final MOABaseFragment fragment, final WebView webView, final JSONObject params,
			final Callback callback) {
		final String url = params.optString("url");
		webView.post(new Runnable() {

			@Override
			public void run() {
				Intent i = new Intent(fragment.getActivity(), WC_VideoPlayerActivity.class);
				i.putExtra("url", url);
				fragment.getActivity().startActivity(i);
				if (callback != null) {
					try {
						callback.apply(JSBridge.getSuccessJSONObject());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * 
	 * 参数：{groupId:"群id",type:"1-群组，其他-讨论组"}
	 * 
	 * @param params
	 * @param callback
	 */
	public static void getGroupMemberUserGuids(final MOABaseFragment fragment, final WebView webView,
			final JSONObject params, final Callback callback) {
		// Returns the member guids of a group as {UserGuids, GroupName}, wrapped as success. An
		// empty groupId fails at once without any lookup.
		final String groupId = params.optString("groupId");
		final String type = params.optString("type");
		webView.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(groupId)) {
					callback.apply(JSBridge.getFailJSONObject());
				} else {
					// Mode 1 asks the server through an asynchronous task. The response text is
					// handled in refreshHandler, and the callback fires only from there.
					if (MOABaseInfo.isWxxEnable() == 1) {
						WC_GetGroupMembersTask task = new WC_GetGroupMembersTask();
						task.groupId = groupId;
						task.type = type;

						task.refreshHandler = new BaseRequestor.RefreshHandler() {

							@Override
							public void refresh(Object obj) {
								String retmsg = obj.toString();
								// Success needs an errorcode attribute equal to "0" and the member
								// container: groupmembers when type is "1", roommembers otherwise.
								// Each failed check sends a fail object.
								if (retmsg != null && retmsg.contains("errorcode")) {
									if ("0".equals(StringHelp.getXMLAtt(retmsg, "errorcode"))) {
										if (retmsg.contains("1".equals(type) ? "groupmembers" : "roommembers")) {

											List<IMGroupMemberModel> members = (List<IMGroupMemberModel>) XMLUtil
													.getList(StringHelp.getAttOut(retmsg,
															"1".equals(type) ? "groupmembers" : "roommembers"),
															IMGroupMemberModel.class);

											// Each guid is followed by a semicolon, e.g. members A
											// and B give "A;B;". No members gives "" while still
											// counting as success.
											String temp = "";
											if (members.size() > 0) {
												for (int j = 0; j < members.size(); j++) {
													String guid = ImDBFrameUtil
															.getGuidBySequenceId(members.get(j).memberid);
													temp = temp + guid + ";";
												}
											}
											JSONObject result = null;
											try {
												result = new JSONObject();
												result.put("UserGuids", temp);
												result.put("GroupName",
														ImDBFrameUtil.getNameByGuid(groupId, type));
												result = JSBridge.getSuccessJSONObject(result);
											} catch (JSONException e) {
												e.printStackTrace();
												result = JSBridge.getFailJSONObject();
											}
											callback.apply(result);
										} else {
											JSONObject result = JSBridge.getFailJSONObject();
											callback.apply(result);
										}
									} else {
										JSONObject result = JSBridge.getFailJSONObject();
										callback.apply(result);
									}
								} else {
									JSONObject result = JSBridge.getFailJSONObject();
									callback.apply(result);
								}
							}
						};
						task.start();
					} else {
						// Other mode values load the members synchronously through BABusinessApi
						// into the lists passed in, on the UI thread. Only users is read
						// afterwards, and the group name comes from BADataHelper.
						HashMap<String, String> groupMap = new HashMap<String, String>();
						List<BAUser> users = new ArrayList<BAUser>();
						ArrayList<String> memberIds = new ArrayList<String>();
						BABusinessApi.loadGroupMembers(fragment.getActivity(), groupId, users, memberIds, groupMap);
						String temp = "";
						if (users.size() > 0) {
							for (int j = 0; j < users.size(); j++) {
								String guid = ImDBFrameUtil.getGuidBySequenceId(users.get(j).getID());
								temp = temp + guid + ";";
							}
						}
						JSONObject result = null;
						try {
							result = new JSONObject();
							result.put("UserGuids", temp);
							result.put("GroupName",
									BADataHelper.getGroupByID(fragment.getActivity(), groupId).getName());
							result = JSBridge.getSuccessJSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
							result = JSBridge.getFailJSONObject();
						}
						callback.apply(result);
					}
				}
			}
		});

	}

	/**
	 * Sends user and pwd to the union400 login task. The raw response is parsed as JSON and passed
	 * back as is, without the success wrapper. If it does not parse, a fail object is sent
	 * instead.
	 */
	public static void GetUnion400Login(final MOABaseFragment fragment, final WebView webView, final JSONObject params,
			final Callback callback) {
		final String user = params.optString("user");
		final String pwd = params.optString("pwd");
		webView.post(new Runnable() {

			@Override
			public void run() {
				WC_union400Login_Task task = new WC_union400Login_Task();
				task.user = user;
				task.pwd = pwd;
				task.refreshHandler = new BaseRequestor.RefreshHandler() {

					@Override
					public void refresh(Object obj) {
						JSONObject result = null;
						try {
							result = new JSONObject(obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
							result = JSBridge.getFailJSONObject();
						}
						callback.apply(result);
					}
				};
				task.start();
			}
		});

	}

	/**
	 * Same pattern as GetUnion400Login with five request fields. The parsed response goes straight
	 * to the callback, and unparsable text becomes a fail object.
	 */
	public static void GetRequestVoiceCode(final MOABaseFragment fragment, final WebView webView,
			final JSONObject params, final Callback callback) {
		final String user = params.optString("user");
		final String account = params.optString("account");
		final String voicecode = params.optString("voicecode");
		final String dnis = params.optString("dnis");
		final String token = params.optString("token");

		webView.post(new Runnable() {
			@Override
			public void run() {
				WC_requestVoiceCode_Task task = new WC_requestVoiceCode_Task();
				task.user = user;
				task.account = account;
				task.voicecode = voicecode;
				task.dnis = dnis;
				task.token = token;
				task.refreshHandler = new BaseRequestor.RefreshHandler() {

					@Override
					public void refresh(Object obj) {
						JSONObject result = null;
						try {
							result = new JSONObject(obj.toString());
							callback.apply(result);
						} catch (JSONException e) {
							e.printStackTrace();
							result = JSBridge.getFailJSONObject();
							callback.apply(result);
						}

					}
				};
				task.start();
			}
		});
	}

	/**
	 * Queries the voice code state with user, account and token. The reply is handled the same way
	 * as in GetRequestVoiceCode.
	 */
	public static void GetqueryVoiceCode(final MOABaseFragment fragment, final WebView webView, final JSONObject params,
			final Callback callback) {
		final String user = params.optString("user");
		final String account = params.optString("account");
		final String token = params.optString("token");

		webView.post(new Runnable() {
			@Override
			public void run() {
				WC_queryVoiceCode_Task task = new WC_queryVoiceCode_Task();
				task.user = user;
				task.account = account;
				task.token = token;
				task.refreshHandler = new BaseRequestor.RefreshHandler() {

					@Override
					public void refresh(Object obj) {
						JSONObject result = null;
						try {
							result = new JSONObject(obj.toString());
							callback.apply(result);
						} catch (JSONException e) {
							e.printStackTrace();
							result = JSBridge.getFailJSONObject();
							callback.apply(result);
						}

					}
				};
				task.start();
			}
		});
	}

	/**
	 * Runs the request on a background thread. The argument keys module, methed and params are
	 * read exactly as spelled. The response string is placed under responseBody, and the callback
	 * always receives a success object, even if the put failed. If res is null, org.json's put
	 * leaves responseBody absent.
	 */
	public static void getQimSeverData(final MOABaseFragment fragment, final WebView webView,
			final JSONObject param, final Callback callback) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String res = BAReflectApi.requestSever(param.optString("module"), param.optString("methed"),
						param.optString("params"));
				JSONObject result = new JSONObject();
				try {
					result.put("responseBody", res);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callback.apply(JSBridge.getSuccessJSONObject(result));
			}
		}).start();

	}

}
