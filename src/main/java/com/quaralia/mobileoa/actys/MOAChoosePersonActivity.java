/*
 * A person picker that lists organisation units and users and lets the user drill into units or
 * personal address-book groups. Picks come back one at a time or as a set. initView reads the
 * intent extras and builds the first list. Clicks, search and the popup menu each replace data,
 * run initCheckStatus and hand the list to the adapter. checkObject keeps the selection across
 * every list change, and ouGuidCacheList is the stack that back navigation pops. Address-book
 * lists arrive later through refresh, and results leave through the static callbacks or, for the
 * "qim" tag, the activity result.
 */
package com.quaralia.mobileoa.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointGridPopView;
import com.quaralia.frame.core.controls.FrmSearchBar;
import com.quaralia.frame.core.controls.IconClickListener;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.interfaces.ChoosePersonCallBack;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.adapter.MOAContactOuAdapter;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.norveno.im.api.BAReflectApi;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellelin.basdk.data.BAMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用户选择界面
 */
public class MOAChoosePersonActivity extends MOABaseActivity implements
		View.OnClickListener, FrmSearchBar.SearchActionListener,
		AdapterView.OnItemClickListener, BaseTask.BaseTaskCallBack {

	@InjectView(R.id.moa_chooseperson_back_tv)
	TextView backTv;

	@InjectView(R.id.moa_chooseperson_checkall_tv)
	TextView checkAllTv;

	@InjectView(R.id.moa_chooseperson_clear_tv)
	TextView clearTv;

	@InjectView(R.id.moa_chooseperson_opterator_iv)
	ImageView operatorIv;

	@InjectView(R.id.moa_chooseperson_listview)
	ListView listView;

	@InjectView(R.id.moa_chooseperson_line)
	View line;

	@InjectView(R.id.moa_chooseperson_bar)
	LinearLayout topBar;

	/**
	 * Rows currently shown. Each row is a map whose "type" is "ou" or "user". User rows are read
	 * for "UserGuid" and "SequenceId" and carry the "check" and "unableCheck" flags.
	 */
	ArrayList<HashMap<String, Object>> data;

	/**
	 * Intent extra keys read in initView. The caller uses them to pass the preselected users, the
	 * locked users and the caller's tag.
	 */
	public final static String CheckObjct = "CheckObjct";
	public final static String UnableCheckObjct = "UnableCheckObjct";
	public final static String CheckTag = "CheckTag";

	public final static String Choose_Tag_Single = "Choose_Tag_Single";

	public final static String MsgType = "MsgType";

	/**
	 * Keys of two extras, each a semicolon-separated list. When the names extra is non-blank, the
	 * list shows only these people.
	 */
	public final static String TransactorFilterUserNamesTAG = "TransactorFilterUserNames";
	public final static String TransactorFilterUserGuidsTAG = "TransactorFilterUserGuids";

	String TransactorFilterUserNames;

	String TransactorFilterUserGuids;

	/**
	 * 是否单选模式
	 */
	boolean isSingleChoose;

	/**
	 * Stays -1 unless the MsgType extra is present. Any other value turns item clicks into the
	 * forward-confirm dialog, and the value picks its preview.
	 */
	int singleChooseMsgType = -1;

	/**
	 * The message text, or a file path for types 1 and 2. Its presence alone switches the screen
	 * to single-choose mode.
	 */
	String singleChooseMsg;

	String Tag;

	MOAContactOuAdapter adapter;

	/**
	 * Current selection, keyed by the UserGuid string, with the row map as the value. It starts
	 * from the CheckObjct extra, and the "已选" view rebuilds its rows from it.
	 */
	HashMap<String, Object> checkObject;

	/**
	 * 不可选择用户
	 */
	HashMap<String, Object> unableCheckObject;

	/**
	 * 是否是我的地址薄
	 */
	boolean isGroup;

	/**
	 * Guid of the address-book group opened most recently.
	 */
	String groupGuid;

	/**
	 * Static hooks the caller sets before starting the screen. They are shared by every instance,
	 * and a null hook is simply skipped.
	 */
	public static CheckCallBack checkCallBack;

	public static SingleCheckCallBack singleCheckCallBack;

	public static ChoosePersonCallBack choosePersonCallBack;

	MOAContactAction contactAction;

	public interface CheckCallBack {

		/**
		 * 被选checked，负责处理回复给主程序的回调
		 * 
		 * @param lstChecked
		 *            被选的用户list
		 */
		void checkedCallBack(String Tag, ArrayList<MOAUserModel> lstChecked,
				HashMap<String, Object> hashCheck);
	}

	public interface SingleCheckCallBack {

		/**
		 * 单选选中，负责处理回复给主程序的回调
		 * 
		 * @param model
		 *            被选的用户
		 */
		void singleCheckCallBack(String Tag, MOAUserModel model);
	}

	/**
	 * Built lazily on the first tap of operatorIv and reused afterwards.
	 */
	EpointGridPopView popupWindow;

	/**
	 * Stack of unit guids opened so far. In normal mode it starts as [""], the root of the whole
	 * directory, and a size of 1 or less means the root is showing. In address-book mode it is
	 * emptied and each opened group is pushed.
	 */
	ArrayList<String> ouGuidCacheList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_chooseperson);
		initView();
	}

	private void initView() {
		// initView touches the layout's views, so onCreate calls it only after the layout is set.
		new FrmSearchBar(getRootView(), this);
		getNbBar().setNBTitle("人员选择");
		backTv.setOnClickListener(this);
		checkAllTv.setOnClickListener(this);
		clearTv.setOnClickListener(this);
		operatorIv.setOnClickListener(this);

		this.Tag = this.getIntent().getStringExtra(CheckTag);
		TransactorFilterUserNames = this.getIntent().getStringExtra(
				TransactorFilterUserNamesTAG);
		TransactorFilterUserGuids = this.getIntent().getStringExtra(
				TransactorFilterUserGuidsTAG);

		singleChooseMsg = this.getIntent().getStringExtra(Choose_Tag_Single);

		checkObject = (HashMap<String, Object>) this.getIntent()
				.getSerializableExtra(CheckObjct);

		// A missing extra becomes an empty map, so the later size, put and remove calls always
		// have a map to work on.
		if (checkObject == null) {
			checkObject = new HashMap<String, Object>();
		}

		unableCheckObject = (HashMap<String, Object>) this.getIntent()
				.getSerializableExtra(UnableCheckObjct);

		ouGuidCacheList = new ArrayList<String>();
		// The root marker lets back from the first drill-down return to the full list.
		ouGuidCacheList.add("");

		listView.setOnItemClickListener(this);

		contactAction = new MOAContactAction((MOABaseActivity) getActivity());

		// A blank or missing filter loads the whole directory through the empty unit guid.
		// Otherwise only the listed transactors are shown.
		if (null == TransactorFilterUserNames
				|| "".equals(TransactorFilterUserNames.trim())) {
			data = contactAction.getAllUserByOuGuid("");

		} else {
			dealTransactiorFilter();
		}

		// Marks rows against the selections before the adapter is created, so users chosen earlier
		// show as checked.
		initCheckStatus();

		adapter = new MOAContactOuAdapter(data, getActivity());

		// In single-choose mode one tap finishes the screen, so the confirm button is hidden.
		// Multi-select shows the running count instead, for example "确定(3)".
		if (null != singleChooseMsg) {
			if (getIntent().hasExtra(MsgType)) {
				singleChooseMsgType = this.getIntent().getIntExtra(MsgType, 0);// 0文本1图片2文件3语音
			}
			isSingleChoose = true;
			adapter.setSingleChoose();
			getNbBar().nbRightText.setVisibility(View.GONE);
		} else {
			isSingleChoose = false;
			getNbBar().nbRightText.setVisibility(View.VISIBLE);
			getNbBar().nbRightText
					.setText("确定(" + checkObject.size() + ")");
		}

		listView.setAdapter(adapter);
	}

	private void dealTransactiorFilter() {
		// Hides the top bar. Names and guids pair up by index, so "A;B" with "g1;g2" gives the two
		// user rows A/g1 and B/g2.
		topBar.setVisibility(View.GONE);
		String[] names = TransactorFilterUserNames.split(";");
		String[] guids = TransactorFilterUserGuids.split(";");
		if (null == data) {
			data = new ArrayList<HashMap<String, Object>>();
		}
		data.clear();

		HashMap<String, Object> recDataItem;
		for (int i = 0; i < names.length; i++) {
			recDataItem = new HashMap<String, Object>();
			recDataItem.put("DisplayName", names[i]);
			recDataItem.put("UserGuid", guids[i]);
			recDataItem.put("Title", "");
			recDataItem.put("type", "user");
			data.add(recDataItem);
		}
	}

	@Override
	public void onClick(View v) {
		if (operatorIv == v) {
			// The titles double as dispatch keys. iconClick compares the tapped title's text to
			// pick the action.
			if (popupWindow == null) {
				final String[] titles = new String[] { "所有部门", "我的部门",
						"我的地址簿", "已选" };
				int[] ids = new int[] { R.drawable.moa_branch_btn,
						R.drawable.moa_my_branch_btn,
						R.drawable.moa_my_address_btn,
						R.drawable.moa_all_checked_btn };
				popupWindow = new EpointGridPopView(getActivity(), line,
						titles, ids, new IconClickListener() {
							@Override
							public void iconClick(int position) {
								if ("所有部门".equals(titles[position])) {
									isGroup = false;
									data = contactAction.getAllUserByOuGuid("");
									initCheckStatus();
									adapter.itemClickFlag = false;
									adapter.setData(data);
								} else if ("我的部门".equals(titles[position])) {
									isGroup = false;
									// Uses the configured BaseOuGuid, and falls back to the
									// signed-in user's unit guid when it is empty.
									String BaseOuGuid = FrmDBService
											.getConfigValue("BaseOuGuid");
									if (TextUtils.isEmpty(BaseOuGuid)) {
										BaseOuGuid = MOABaseInfo.getOUGuid();
									}
									data = contactAction
											.getAllUserByOuGuid(BaseOuGuid);
									initCheckStatus();
									adapter.itemClickFlag = false;
									adapter.setData(data);

								} else if ("我的地址簿".equals(titles[position])) {
									// Empties the stack and starts an asynchronous load. The list
									// changes only when refresh receives the group list.
									ouGuidCacheList.clear();
									groupGuid = "";
									isGroup = true;
									showProgress();
									contactAction.getMyAddressGroup();
								} else if ("已选".equals(titles[position])) {
									// Rebuilds the shown rows from the selection map's values, in
									// the map's iteration order.
									Iterator<String> iter = checkObject
											.keySet().iterator();
									String key;
									HashMap<String, Object> mapValue;
									data.clear();

									while (iter.hasNext()) {
										key = iter.next();
										mapValue = (HashMap<String, Object>) checkObject
												.get(key);
										data.add(mapValue);
									}
									initCheckStatus();
									adapter.itemClickFlag = false;
									adapter.setData(data);
								}
								// Clears the icon highlight after any menu choice.
								operatorIv.setColorFilter(null);
							}
						});
				popupWindow.setNumColumns(titles.length);
			}
			// Highlights the icon and whitens the bar while the popup is open. The dismiss
			// callback below restores both.
			operatorIv.setColorFilter(Color.parseColor("#7bbfea"));
			topBar.setBackgroundColor(Color.WHITE);
			popupWindow.showOrDismiss();
			line.clearAnimation();
			popupWindow.backgroundAlpha(1f);
			popupWindow.setCallBack(new EpointGridPopView.CallBack() {

				@Override
				public void onPopDismiss() {
					operatorIv.setColorFilter(null);
					line.clearAnimation();
					topBar.setBackgroundColor(Color.TRANSPARENT);
				}
			});

			return;
		}
		if (backTv == v) {
			backAction();
			return;
		}
		if (checkAllTv == v) {
			checkAllAction();
			return;
		}

		if (clearTv == v) {
			clearAction();
			return;
		}

	}

	/**
	 * Converts each selected row map to a user model and passes both the list and the raw map to
	 * checkCallBack. It returns the list for onNBRight.
	 */
	private List<MOAUserModel> callBackActivty() {
		List<MOAUserModel> lst = new ArrayList<MOAUserModel>();

		Iterator<String> iter = checkObject.keySet().iterator();
		String key;
		HashMap<String, Object> mapValue;
		while (iter.hasNext()) {
			key = iter.next();
			mapValue = (HashMap<String, Object>) checkObject.get(key);
			lst.add(contactAction.getUserModelByMap(mapValue));
		}

		if (null != checkCallBack) {
			checkCallBack.checkedCallBack(Tag, (ArrayList<MOAUserModel>) lst,
					checkObject);
		}
		return lst;
	}

	@Override
	public void onNBRight() {
		List<MOAUserModel> lst = callBackActivty();
		// Only the "qim" tag gets an activity result. That result is a list of id/name maps, and
		// users with an empty SequenceId or DisplayName are skipped.
		if (TextUtils.equals(Tag, "qim")) {
			Intent i = new Intent();
			Map<String, String> m = null;
			List<Map<String, String>> l;
			l = new ArrayList<Map<String, String>>();
			for (MOAUserModel u : lst) {
				if (!TextUtils.isEmpty(u.SequenceId)
						&& !TextUtils.isEmpty(u.DisplayName)) {
					m = new HashMap<String, String>();
					m.put("id", u.SequenceId);
					m.put("name", u.DisplayName);
					l.add(m);
				}
			}
			i.putExtra("selectResult", (Serializable) l);
			setResult(RESULT_OK, i);
		}
		finish();
	}

	@Override
	public void onNBBack() {
		// Address-book mode closes only when the stack is empty. Normal mode closes at the root,
		// where the stack holds at most one entry. Otherwise back goes up one level.
		if (isGroup ? ouGuidCacheList.isEmpty() : ouGuidCacheList.size() <= 1) {
			super.onNBBack();
		} else {
			backAction();
		}
	}

	@Override
	public void search(String keyword) {
		// An empty keyword restores the full directory. The root marker is pushed back when an
		// earlier step left the stack empty, so back navigation still works.
		if (TextUtils.isEmpty(keyword)) {
			data = contactAction.getAllUserByOuGuid("");
		} else {
			data = contactAction.getUserByKeyWord(keyword);
		}
		initCheckStatus();
		adapter.setData(data);
		if (ouGuidCacheList.size() == 0) {
			ouGuidCacheList.add("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, Object> item = data.get(position);
		// Unit rows drill down. In address-book mode the guid is pushed and the rows load
		// asynchronously. In normal mode they load at once.
		if ("ou".equals(item.get("type"))) {
			if (isGroup) {
				showProgress();
				groupGuid = item.get("OUGuid").toString();
				contactAction.getMyAddressBook(groupGuid);
				ouGuidCacheList.add(groupGuid);
			} else {
				String guid = item.get("OUGuid").toString();
				ouGuidCacheList.add(guid);
				data = contactAction.getAllUserByOuGuid(guid);
				initCheckStatus();
				adapter.itemClickFlag = false;
				adapter.setData(data);
			}

		} else {
			// Forward mode asks for confirmation in a dialog. Taps are ignored here unless
			// single-choose mode is also on.
			if (singleChooseMsgType != -1) {// 转发
				if (isSingleChoose) {
					final MOAUserModel model = contactAction
							.getUserModelByMap(item);
					// Forwarding to the signed-in user is refused with a toast.
					if (TextUtils.equals(MOABaseInfo.getUserGuid(),
							model.UserGuid)) {
						ToastUtil.toastShort(MOAChoosePersonActivity.this,
								"不能跟自己聊天");
						return;
					}
					AlertDialog.Builder b = new AlertDialog.Builder(
							MOAChoosePersonActivity.this);
					b.setTitle("发送到: " + model.DisplayName);
					// The positive button carries the cancel label and does nothing. The negative
					// button sends.
					b.setPositiveButton("取消", null);
					b.setNegativeButton("发送", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (null != singleCheckCallBack) {
								singleCheckCallBack.singleCheckCallBack(Tag,
										model);
							}
							// Type 4 forwards the message from the "forwardMsg" extra to the
							// chosen user's SequenceId and DisplayName.
							if (singleChooseMsgType == 4) {
								((BAMessage) getIntent()
										.getParcelableExtra("forwardMsg"))
										.getBody();
								BAReflectApi.forwardMsgToPerson(
										(BAMessage) getIntent().getParcelableExtra(
												"forwardMsg"),
										model.SequenceId, model.DisplayName);
							}
							finish();
						}
					});

					if (singleChooseMsgType == 0) {// 文字

						b.setMessage(singleChooseMsg);
					} else if (singleChooseMsgType == 2) {// 文件
						// Shows only the file name after the last "/", so "/sdcard/docs/a.pdf"
						// gives "文件: a.pdf".
						b.setMessage("文件: "
								+ singleChooseMsg.substring(
										singleChooseMsg.lastIndexOf("/") + 1,
										singleChooseMsg.length()));
					} else if (singleChooseMsgType == 3) {// 语音
						b.setMessage("[语音]");
					} else if (singleChooseMsgType == 1) {// 图片
						ImageView iv = new ImageView(this);
						ImageLoader
								.getInstance()
								.displayImage(
										"file://" + singleChooseMsg,
										iv,
										FrmAction.getImageLoaderOptions(0,
												R.drawable.img_loading, false,
												false));
						b.setView(iv);
					} else {
						b.setMessage("确认转发？");
					}
					b.show();
				}
			} else {
				// Plain single choice reports the user and closes without asking.
				if (isSingleChoose) {

					MOAUserModel model = contactAction.getUserModelByMap(item);

					if (null != singleCheckCallBack) {
						singleCheckCallBack.singleCheckCallBack(Tag, model);
					}

					finish();

				} else {
					// Users marked unableCheck by initCheckStatus ignore taps.
					if (null != item.get("unableCheck")
							&& (Boolean) item.get("unableCheck")) {
						return;
					}

					// Toggles the row. The selection is keyed by the UserGuid string, so a toggle
					// adds the row map or removes the entry.
					if ((Boolean) item.get("check")) {
						item.put("check", false);
						checkObject.remove(item.get("UserGuid").toString());
						checkObject.remove(item.get("SequenceId"));
					} else {
						item.put("check", true);
						checkObject.put(item.get("UserGuid").toString(), item);
					}

					// itemClickFlag is set true after toggles, check-all and clear, and false
					// whenever the list is replaced.
					adapter.itemClickFlag = true;
					adapter.setData(data);
					updateCheckSize();
				}
			}

		}

	}

	/**
	 * 把以检测过的状态update
	 */
	void initCheckStatus() {
		// Only user rows are marked. A row counts as checked or locked when either its UserGuid or
		// its SequenceId is a key of the map. When a map is null, its flag keeps its previous
		// value.
		for (HashMap<String, Object> item : data) {
			if ("user".equals(item.get("type"))) {
				if (null != checkObject) {
					if (checkObject.containsKey(item.get("UserGuid"))
							|| checkObject.containsKey(item.get("SequenceId"))) {
						item.put("check", true);
					} else {
						item.put("check", false);
					}
				}

				if (null != unableCheckObject) {
					if (unableCheckObject.containsKey(item.get("UserGuid"))
							|| unableCheckObject
									.containsKey(item.get("SequenceId"))) {
						item.put("unableCheck", true);
					} else {
						item.put("unableCheck", false);
					}
				}
			}
		}
	}

	/**
	 * 更新选中总人数
	 */
	void updateCheckSize() {
		getNbBar().nbRightText.setText("确定" + "(" + checkObject.size() + ")");
	}

	/**
	 * 全选操作
	 */
	void checkAllAction() {
		// Adds every user row now shown to the existing selection. Users in other lists stay
		// selected.
		for (HashMap<String, Object> item : data) {
			if ("user".equals(item.get("type"))) {
				item.put("check", true);
				checkObject.put(item.get("UserGuid").toString(), item);
			}
		}
		adapter.itemClickFlag = true;
		adapter.setData(data);
		updateCheckSize();
	}

	/**
	 * 清除操作
	 */
	void clearAction() {
		for (HashMap<String, Object> item : data) {
			if ("user".equals(item.get("type"))) {
				item.put("check", false);
			}
		}
		// Empties the whole selection, including users not in the current list.
		checkObject.clear();
		adapter.itemClickFlag = true;
		adapter.setData(data);
		updateCheckSize();
	}

	/**
	 * 返回事件
	 */
	void backAction() {
		// In address-book mode back always returns to the group list and empties the stack.
		if (isGroup) {
			ouGuidCacheList.clear();
			showProgress();
			contactAction.getMyAddressGroup();
		} else {
			// At the root the full directory is reloaded and the stack is left empty, so the next
			// onNBBack closes the screen.
			if (ouGuidCacheList.size() <= 1) {
				ouGuidCacheList.clear();
				data = contactAction.getAllUserByOuGuid("");
				initCheckStatus();
				adapter.setData(data);
			} else {
				// Pop one level. For example, ["", A, B] loads A and leaves ["", A]. Returning to
				// the root "" resets the stack to [""], so the next back closes the screen.
				String item = ouGuidCacheList.get(ouGuidCacheList.size() - 2);
				ouGuidCacheList.remove(ouGuidCacheList.size() - 1);
				data = contactAction.getAllUserByOuGuid(item);
				initCheckStatus();
				adapter.setData(data);
				if ("".equals(item)) {
					ouGuidCacheList.clear();
					ouGuidCacheList.add("");
				}
			}
		}
	}

	@Override
	public void refresh(final int taskId, final Object obj) {
		// Hides the progress started by the address-book requests. The deal block handles only the
		// two address-book task ids, and it ignores any others.
		hideProgress();
		new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation() {
			@Override
			public void deal() {
				// 12291: 我的地址簿分组
				if (taskId == MOAContactAction.GET_MY_GROUP_ADDRESS_TASKID) {
					// Turns the JSON group list into rows, marks selections, and toasts when
					// nothing came back.
					data = contactAction
							.getMyAddressBookList(contactAction
									.getGroupListByJson((JsonObject) obj));
					initCheckStatus();
					adapter.setData(data);
					if (data.size() == 0) {
						ToastUtil.toastShort(getContext(), "暂无人员信息");
					}
				// 12292: 分组下的人员
				} else if (taskId == MOAContactAction.GET_MY_BOOK_ADDRESS_TASKID) {
					data = contactAction.getMyAddressBookList(contactAction
							.getBookListByJson((JsonObject) obj));
					initCheckStatus();
					adapter.setData(data);
					if (data.size() == 0) {
						ToastUtil.toastShort(getContext(), "暂无人员信息");
					}
				}
			}

		}, null, null, null).dealFlow();
	}
	
}
