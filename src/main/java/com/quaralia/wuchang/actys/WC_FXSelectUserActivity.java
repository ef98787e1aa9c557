/*
 * Shows a screen for picking one person from a contact tree, then sends that person shared text, a
 * forwarded message or a file, depending on the Intent extras. ouGuidCacheList works as a stack of
 * organisation-unit guids with the root "" at the bottom. onItemClick pushes a guid when the user
 * opens a unit, and backAction pops one and reloads the parent. onNBBack finishes the activity
 * once the stack holds one entry or fewer. search replaces the shown rows with keyword matches, or
 * with the root list when the query is empty.
 */
package com.quaralia.wuchang.actys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.controls.FrmSearchBar;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.adapter.MOAContactOuAdapter;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.norveno.im.api.BAReflectApi;
import com.norveno.im.ui.view.BAChatToPersonActivity;
import com.bellelin.basdk.data.BAMessage;

import java.util.ArrayList;
import java.util.HashMap;

public class WC_FXSelectUserActivity extends MOABaseActivity implements
		FrmSearchBar.SearchActionListener, AdapterView.OnItemClickListener {

	@InjectView(R.id.moa_chooseperson_listview)
	ListView listView;

	/**
	 * Rows currently shown. onItemClick indexes this by click position, so it must be replaced
	 * together with every adapter.setData call to stay aligned with the list.
	 */
	ArrayList<HashMap<String, Object>> data;
	MOAContactOuAdapter adapter;
	MOAContactAction contactAction;

	boolean isSingleChoose;
	boolean isGroup;
	String groupGuid;

	/**
	 * Stack of visited unit guids with the root "" at index 0; its size decides whether back
	 * navigates up a level or leaves the screen.
	 */
	ArrayList<String> ouGuidCacheList;// 缓存

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_wc__fxselect_user);
		initView();
	}

	private void initView() {
		new FrmSearchBar(getRootView(), this);
		getNbBar().setNBTitle("人员选择");
		ouGuidCacheList = new ArrayList<String>();
		// Seeding the root gives the stack a size of 1 at top level, so the first back press at
		// the root finishes the activity.
		ouGuidCacheList.add("");
		listView.setOnItemClickListener(this);
		contactAction = new MOAContactAction((MOABaseActivity) getActivity());
		data = contactAction.getAllUserByOuGuid("");
		adapter = new MOAContactOuAdapter(data, getActivity());

		// Only single choice is set up, so the right navigation text is hidden and a tap on a
		// person acts at once.
		isSingleChoose = true;
		adapter.setSingleChoose();
			getNbBar().nbRightText.setVisibility(View.GONE);

		listView.setAdapter(adapter);
	}

	@Override
	public void onNBBack() {
		// At the root, or after group mode has cleared the stack, back leaves the screen; deeper
		// levels pop one unit instead.
		if (ouGuidCacheList.size() <= 1) {
			super.onNBBack();
		} else {
			backAction();
		}
	}

	@Override
	public void onNBRight() {

	}

	@Override
	public void search(String query) {
		// An empty query restores the root list. The stack is left as it is, except for the reseed
		// below.
		if (TextUtils.isEmpty(query)) {
			data = contactAction.getAllUserByOuGuid("");
		} else {
			data = contactAction.getUserByKeyWord(query);
		}
		adapter.setData(data);
		// Back in group mode empties the stack, so a search there reseeds the root entry that
		// later drill-down and back rely on.
		if (ouGuidCacheList.size() == 0) {
			ouGuidCacheList.add("");
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			int position, long id) {
		// Each row map has a "type" key: "ou" marks a unit to open, and anything else is treated
		// as a person.
		HashMap<String, Object> map = data.get(position);
		if ("ou".equals(map.get("type"))) {
			if (isGroup) {
				showProgress();
				groupGuid = map.get("OUGuid").toString();
				contactAction.getMyAddressBook(groupGuid);
				// In group mode the rows are loaded asynchronously after showProgress, and the
				// guid is pushed so that back can pop it.
				ouGuidCacheList.add(groupGuid);
			} else {
				String ouguid = map.get("OUGuid").toString();
				ouGuidCacheList.add(ouguid);
				// Outside group mode the child unit's users are loaded synchronously and shown at
				// once.
				data = contactAction.getAllUserByOuGuid(ouguid);
				adapter.itemClickFlag = false;
				adapter.setData(data);
			}

		} else {
			if (isSingleChoose) {
				final MOAUserModel model = contactAction.getUserModelByMap(map);
				// Choosing the logged-in user is refused with a toast, comparing guids.
				if (TextUtils.equals(MOABaseInfo.getUserGuid(), model.UserGuid)) {
					ToastUtil.toastShort(this, "不能跟自己聊天");
					return;
				}
				// The Intent picks the mode: "data" shares text, "forwardMsg" forwards a message,
				// and anything else is a file share read from "path".
				if (getIntent().hasExtra("data")) {// 文本分享
					// This local variable shadows the data field, so the dialog captures the
					// shared text and not the row list.
					final String data = getIntent().getStringExtra("data");
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("确认发送吗？");
					// The cancel label sits on the positive button and the send label on the
					// negative one, so sending runs from the negative button's listener.
					builder.setPositiveButton("取消", null);
					builder.setNegativeButton("发送",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent aintent = new Intent(getContext(),
											BAChatToPersonActivity.class);
									aintent.putExtra("data", data);
									aintent.putExtra("contactID",
											model.SequenceId);
									startActivity(aintent);
									finish();
								}
							});
					builder.setMessage(data);
					builder.show();
				} else if (getIntent().hasExtra("forwardMsg")) {// 消息转发
					final BAMessage message = getIntent().getParcelableExtra("forwardMsg");
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("确认发送吗？");
					builder.setPositiveButton("取消", null);
					builder.setNegativeButton("发送",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Forwards the message using the chosen person's sequence id
									// and display name, then closes the picker.
									BAReflectApi.forwardMsgToPerson(message, model.SequenceId, model.DisplayName);
									finish();
								}
							});
					builder.setMessage("已选择" + message.getSubject());
					builder.show();
				} else {// 文件分享
					final String path = getIntent().getStringExtra("path");
					// Takes the text after the last "/", for example "/sdcard/docs/a.txt" gives
					// "a.txt". With no slash, lastIndexOf returns -1, so +1 gives 0 and the whole
					// path is used.
					final String fileName = path.toString().substring(
							path.toString().lastIndexOf("/") + 1);
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("确认发送吗？");
					builder.setPositiveButton("取消", null);
					builder.setNegativeButton("发送",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent aintent = new Intent(getContext(),
											BAChatToPersonActivity.class);
									aintent.putExtra("path", path);
									aintent.putExtra("contactID",
											model.SequenceId);
									startActivity(aintent);
									finish();
								}
							});
					builder.setMessage("已选择" + fileName);
					builder.show();

				}
			}
		}

	}

	/**
	 * Pops one level of navigation. It is called by onNBBack only when the stack holds more than
	 * one entry.
	 */
	void backAction() {
		if (isGroup) {
			// Group mode drops the whole stack and reloads the group list asynchronously. A later
			// search puts the root entry back.
			ouGuidCacheList.clear();
			showProgress();
			contactAction.getMyAddressGroup();
		} else {
			// Tree mode with no parent left clears the stack and shows the root users.
			if (ouGuidCacheList.size() <= 1) {// 该判断只适合树形结构最上面一个节点是空的情况
				ouGuidCacheList.clear();
				data = contactAction.getAllUserByOuGuid("");
				adapter.setData(data);
			} else {
				// For example ["", A, B] reloads A and leaves ["", A]; ["", A] reloads "" and the
				// stack is then reset to [""], so the next back leaves.
				String refreshOuguid = ouGuidCacheList.get(ouGuidCacheList
						.size() - 2);
				ouGuidCacheList.remove(ouGuidCacheList.size() - 1);
				data = contactAction.getAllUserByOuGuid(refreshOuguid);
				adapter.setData(data);
				if ("".equals(refreshOuguid)) {
					ouGuidCacheList.clear();
					ouGuidCacheList.add("");
				}
			}
		}
	}
}
