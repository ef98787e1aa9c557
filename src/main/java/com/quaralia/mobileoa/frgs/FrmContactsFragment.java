/*
 * Shows a contacts screen with segment tabs. The department tab drills down through organisation
 * units (OUs), and opening a person leads to a detail page. Which tabs exist depends on
 * MOABaseInfo.isWxxEnable(): value 2 adds a group tab fed by EMClient, value 1 adds an IM group
 * tab, and value 3 sets up a BA contact presenter plus a broadcast receiver. onActivityCreated
 * runs initView before initData, so contactAction and the department adapter exist before the
 * segment bar is built. segAction then swaps adapters on the single ListView, and onItemClick and
 * the back button walk the ouGuidCacheList stack. The flags isDept and currentIndex, set by
 * segAction, decide how clicks and refreshes behave.
 */
package com.quaralia.mobileoa.frgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.quaralia.easeim.adapter.GroupAdapter;
import com.quaralia.frame.R;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.SegActionCallBack;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.utils.HanzhisToPinYin;
import com.quaralia.mobileim.action.IMGroupAction;
import com.quaralia.mobileim.adapter.IMGroupsAdapter;
import com.quaralia.mobileim.model.IMGroupInfoModel;
import com.quaralia.mobileim.utils.ImDBFrameUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.mobileoa.actys.MOAContactsDetailActivity;
import com.quaralia.mobileoa.adapter.MOAContactOuAdapter;
import com.quaralia.mobileoa.adapter.MOASortAdapter;
import com.quaralia.mobileoa.model.MOASortModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.mobileoa.utils.PinyinComparator;
import com.quaralia.mobileoa.utils.SideBar;
import com.norveno.im.data.BAContact;
import com.norveno.im.interfaces.BISelectModeChecker;
import com.norveno.im.ui.adapter.BAContactsAdapter;
import com.norveno.im.ui.presenter.BAContactListPresenter;
import com.norveno.im.ui.view.BAFriendGroupingsActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.bellelin.basdk.databases.BADataHelper;
import com.bellelin.basdk.utilites.BAThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 我的单位/部门通讯录,展示部门下的内容
 */
public class FrmContactsFragment extends MOABaseFragment implements
		SegActionCallBack, AdapterView.OnItemClickListener, View.OnClickListener, BISelectModeChecker {

	@InjectView(R.id.lv)
	ListView lv;
	@InjectView(R.id.swipeRefreshLayout)
	SwipeRefreshLayout mSwipeLayout;
	MOAContactAction contactAction;
	MOAContactOuAdapter adapter;
	/**
	 * Rows of the list currently shown in the department adapter. onItemClick reads each map's
	 * "type" and "OUGuid" by row index, so the field must be replaced together with
	 * adapter.setData.
	 */
	ArrayList<HashMap<String, Object>> data;

	/**
	 * segAction dispatches on these label texts, not on the index. Replacing the array in initData
	 * changes which branch an index reaches.
	 */
	private String[] titles = new String[] { "部门", "我的部门"};

	/**
	 * Stack of OU GUIDs visited while drilling down, with the current unit last. The root is ""
	 * for the department tab and BaseOuGuid for "我的部门"; the back button pops the stack.
	 */
	ArrayList<String> ouGuidCacheList;

	private ActionBarSeg actionBarSeg;

	/**
	 * True while the list shows the department adapter. onItemClick then indexes into data instead
	 * of SourceDateList.
	 */
	private boolean isDept;
	private SideBar sideBar;
	private TextView dialog;
	private MOASortAdapter sortAdapter;
	private PinyinComparator pinyinComparator;
	/**
	 * 首次切换到通讯录时,获取全部用户信息，之后缓存到内存,下次切换 到通讯录时不需要再次获取
	 */
	private boolean isAllUserData;
	/**
	 * False while getUserInfo's background load runs. segAction uses it to show the loading view
	 * again if the tab is reopened before the load finishes.
	 */
	private boolean hasGetUserData;
	/**
	 * Sorted user list whose order must match sortAdapter's rows, because onItemClick indexes it
	 * by row.
	 */
	private List<MOASortModel> SourceDateList;
	/**
	 * Remembers whether the back button was visible when the "人员" tab hid it, so the department
	 * tabs can show it again.
	 */
	boolean isChangeSegHideBack = false;
	/**
	 * Last segment index passed to segAction; onItemClick, onClick and refresh branch on it.
	 */
	private int currentIndex = 0;

	/* EaseIM 使用*/
	protected List<EMGroup> grouplist;
	private GroupAdapter groupAdapter;
	private IMGroupsAdapter imGroupAdapter;
	private IMGroupAction imGroupAction;
	private List<IMGroupInfoModel> imGroupList;

	/** BAIMSDK 部分 */
	private BAContactListPresenter presenter;
	/**
	 * Null at the top of the BA contact list. asyncInitData passes it to the presenter and picks
	 * argument 7 or 9 by whether it is null.
	 */
	private String currentContactID;
	private BAContactsAdapter baAdapter;
	/**
	 * User-status broadcasts only redraw the list, while most other actions reload the data. Both
	 * are debounced: removing the pending runnable before posting it again means, for example,
	 * three broadcasts within 500 ms cause a single run.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			if ("com.bellelin.im.onUserStatusChanged"
					.equals(act)) {
				handler.removeCallbacks(RefreshRunnable);
				handler.postDelayed(RefreshRunnable, IMQDelays);
			} else if (intent
					.getAction()
					.equals("com.bellelin.im.getEntireOrgDone")) {
				handler.removeCallbacks(initDataRun);
				handler.postDelayed(initDataRun, IMQDelays);
			} else if ("com.bellelin.im.OnDeleteFriendFromGroupingOK"
					.equals(act)) {
				// Removal from a grouping reloads at once, without the debounce.
				asyncInitData();
			} else {
				handler.removeCallbacks(initDataRun);
				handler.postDelayed(initDataRun, IMQDelays);
			}
		}
	};
	private boolean isRegister = false;
	private Runnable initDataRun = new Runnable() {
		@Override
		public void run() {
			asyncInitData();
		}
	};
	private Runnable RefreshRunnable = new Runnable() {
		@Override
		public void run() {
			baAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Debounce delay in milliseconds for work posted by the receiver.
	 */
	private static final int IMQDelays = 500;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: initView creates contactAction, which segAction checks for null, and
		// initData then builds the segment bar that calls segAction.
		setLayout(R.layout.frm_contacts_layout);
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Values of isWxxEnable() not matched by a branch keep the default titles and set up no
		// group or BA data.
		if(MOABaseInfo.isWxxEnable() == 2){
			titles = new String[] { "部门", "群组"};
			grouplist = EMClient.getInstance().groupManager().getAllGroups();
			groupAdapter = new GroupAdapter(getActivity(), 1, grouplist);
		}else if(MOABaseInfo.isWxxEnable() == 1){
			titles = new String[] { "部门","群组" };
			imGroupList = ImDBFrameUtil.getImGroupData("1");
			// Group data queried with "1" and with "2" is merged into one list for the IM group
			// adapter.
			imGroupList.addAll(ImDBFrameUtil.getImGroupData("2"));
			imGroupAdapter = new IMGroupsAdapter(getActivity(),imGroupList);
			imGroupAction = new IMGroupAction(this,mSwipeLayout,imGroupList,imGroupAdapter);
		}else if(MOABaseInfo.isWxxEnable() == 3){
			titles = new String[] { "部门","我的部门" };
			// 新建好友分组事件
			getNbBar().nbRightText.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getContext(),
									BAFriendGroupingsActivity.class);
							startActivity(intent);
						}
					});

			// This is the only path that creates presenter and baAdapter and registers the
			// receiver.
			initBAData();
		}

		// Built after titles is final, because the bar takes the label array when it is created.
		actionBarSeg = new ActionBarSeg(getActivity(), this, titles,
				R.drawable.frm_nav_tab_bg, 0).create();
		getNbBar().addNBCustomView(actionBarSeg);

		isDept = true;
		pinyinComparator = new PinyinComparator();
	}

	/**
	 * Sets the flags before starting the thread, so segAction sees a load in progress. The thread
	 * fetches every user, converts them with filledData, sorts them and builds the adapter. It
	 * then posts to the list's UI thread and attaches the adapter only if a non-department tab is
	 * still showing.
	 */
	private void getUserInfo() {
		hasGetUserData = false;
		isAllUserData = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<HashMap<String, Object>> data = contactAction
						.getAllUser();
				SourceDateList = filledData(data);
				Collections.sort(SourceDateList,
						new Comparator<MOASortModel>() {
							@Override
							public int compare(MOASortModel lhs,
									MOASortModel rhs) {
								// 按名称排序
								return lhs.getName().compareTo(rhs.getName());
							}
						});
				// Collections.sort is stable, so users with equal pinyin order keep the name order
				// from the first sort.
				Collections.sort(SourceDateList, pinyinComparator);

				sortAdapter = new MOASortAdapter(getActivity(), SourceDateList);
				lv.post(new Runnable() {
					@Override
					public void run() {
						hasGetUserData = true;
						hideLoading();
						if (!isDept) {
							lv.setAdapter(sortAdapter);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		getNbBar().setNBTitle("通讯录");
		getNbBar().nbBack.setVisibility(View.GONE);
		getNbBar().nbBack.setOnClickListener(this);
		getNbBar().nbRight.setImageResource(R.drawable.img_nav_search2);
		getNbBar().nbRight.setVisibility(View.VISIBLE);

		ouGuidCacheList = new ArrayList<String>();

		lv.setOnItemClickListener(this);

		contactAction = new MOAContactAction((MOABaseActivity) getActivity());
		// The drill-down stack starts at the root "", matching the root query below.
		ouGuidCacheList.add("");
		data = contactAction.getAllUserByOuGuid("");
		adapter = new MOAContactOuAdapter(data, getActivity());
		lv.setAdapter(adapter);

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = sortAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv.setSelection(position);
				}

			}
		});
	}

	@Override
	public void onNBRight() {
		EpointCommonSearchActivity.commonSearch(getActivity(), "姓名/拼音首字母",
				new EpointCommonSearchActivity.EpointCommonSearchListener() {

					@Override
					public void searchResult(String searchContent) {
						doSearch(searchContent);
					}

					@Override
					public void searchCancel() {
						// Cancelling restores the root department list and a one-entry stack, so
						// back has nothing to pop.
						data.clear();
						ouGuidCacheList.clear();
						ouGuidCacheList.add("");
						data = contactAction.getAllUserByOuGuid("");
						adapter.setData(data);
						getNbBar().nbBack.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Results replace data and the stack is reset to [""]. A later back press therefore takes
	 * onClick's size <= 1 branch and reloads the root.
	 */
	void doSearch(String content) {
		// A blank or whitespace-only query is ignored. If the search throws, the list is cleared
		// instead.
		if ("".equals(content.trim())) {
			return;
		}
		// 切换到部门
		actionBarSeg.clickAction(0);
		try {
			data = contactAction.getUserByKeyWord(content);
		} catch (Exception e) {
			e.printStackTrace();
			data.clear();
		}
		adapter.setData(data);
		ouGuidCacheList.clear();
		ouGuidCacheList.add("");
		getNbBar().nbBack.setVisibility(View.VISIBLE);

	}

	@Override
	public void segAction(int seg) {
		currentIndex = seg;
		if (null == contactAction) {
			return;
		}
		// Pull-to-refresh is off by default and only the IM group branch turns it on again.
		mSwipeLayout.setEnabled(false);
		if ("人员".equals(titles[seg])) {
			getNbBar().nbRightText.setVisibility(View.GONE);
			getNbBar().nbRight.setVisibility(View.GONE);
			if (getNbBar().nbBack.getVisibility() == View.VISIBLE) {
				isChangeSegHideBack = true;
				getNbBar().nbBack.setVisibility(View.GONE);
			} else {
				isChangeSegHideBack = false;
			}
			sideBar.setVisibility(View.VISIBLE);
			isDept = false;
			lv.setAdapter(sortAdapter);
			// The full user list is fetched once. Later visits only show loading if that first
			// fetch has not finished.
			if (isAllUserData) {
				if (!hasGetUserData) {
					showLoading();
				}
			} else {
				showLoading();
				getUserInfo();
			}
		} else if (titles[seg].equals("部门")) {
			getNbBar().nbRightText.setVisibility(View.GONE);
			getNbBar().nbRight.setVisibility(View.VISIBLE);
			if (isChangeSegHideBack) {
				getNbBar().nbBack.setVisibility(View.VISIBLE);
			}
			sideBar.setVisibility(View.GONE);
			isDept = true;

			isDept = true;
			// The stack root is "" here, although the first level loaded is BaseOuGuid.
			ouGuidCacheList.clear();
			ouGuidCacheList.add("");
			data = contactAction.getAllUserByOuGuid_(FrmDBService.getConfigValue("BaseOuGuid"));
			lv.setAdapter(adapter);
			adapter.setData(data);
		} else if (titles[seg].equals("群组")) {
			getNbBar().nbRightText.setVisibility(View.GONE);
			sideBar.setVisibility(View.GONE);
			getNbBar().nbRight.setVisibility(View.GONE);
			isDept = false;
			// groupAdapter is non-null only when initData took the isWxxEnable() == 2 branch,
			// otherwise the IM group adapter is used.
			if(groupAdapter != null){ //环信群组
				loadData();
				lv.setAdapter(groupAdapter);
			}else{ //IM群组
				mSwipeLayout.setEnabled(true);
				lv.setAdapter(imGroupAdapter);
			}
		} else if (titles[seg].equals("好友")) {
			sideBar.setVisibility(View.GONE);
			getNbBar().nbRightText.setText("管理");
			getNbBar().nbRightText.setVisibility(View.VISIBLE);
			getNbBar().nbRight.setVisibility(View.GONE);
			if (currentContactID == null) {
				getNbBar().nbBack.setVisibility(View.GONE);
			} else {
				getNbBar().nbBack.setVisibility(View.VISIBLE);
			}
			lv.setAdapter(baAdapter);
		} else if (titles[seg].equals("我的部门")) {
			getNbBar().nbRightText.setVisibility(View.GONE);
			getNbBar().nbRight.setVisibility(View.GONE);
			if (isChangeSegHideBack) {
				getNbBar().nbBack.setVisibility(View.VISIBLE);
			}
			sideBar.setVisibility(View.GONE);
			isDept = true;
			ouGuidCacheList.clear();
			// The root is BaseOuGuid, so back in this tab stops at the user's own department.
			ouGuidCacheList.add(FrmDBService.getConfigValue("BaseOuGuid"));
			data = contactAction.getAllUserByOuGuid_(FrmDBService.getConfigValue("BaseOuGuid"));
			lv.setAdapter(adapter);
			adapter.setData(data);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Row index matches data because the adapter was given the same list. An "ou" row pushes
		// its GUID and loads its children: tab 0 uses getAllUserByOuGuid and other tabs the
		// underscore variant, the same pairing onClick uses. Any other row opens the detail page
		// with the whole map.
		if (isDept) {
			HashMap<String, Object> userMap = data.get(index);
			if ("ou".equals(userMap.get("type"))) {
				String ouguid = userMap.get("OUGuid").toString();
				ouGuidCacheList.add(ouguid);
				if (currentIndex == 0){//部门
					data = contactAction.getAllUserByOuGuid(ouguid);
				}else {
					data = contactAction.getAllUserByOuGuid_(ouguid);
				}
				adapter.setData(data);
				getNbBar().nbBack.setVisibility(View.VISIBLE);
			} else {
				Intent intent = new Intent(getActivity(),
						MOAContactsDetailActivity.class);
				intent.putExtra("userMap", userMap);
				getActivity().startActivity(intent);
			}
		} else if (lv.getAdapter() == sortAdapter) {
			// This relies on SourceDateList having the same order as the sort adapter. A group
			// row has no entry here and opens nothing.
			MOASortModel model = SourceDateList.get(index);
			Intent intent = new Intent(getActivity(),
					MOAContactsDetailActivity.class);
			intent.putExtra("userMap", model.userMap);
			getActivity().startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == getNbBar().nbBack) {
			if (currentIndex == 0){//部门
				// Example: stack ["", A, B] reads A, pops B and loads A. Stack ["", A] loads ""
				// and hides back because that GUID is empty. A stack of one or none clears it and
				// reloads the root.
				if (ouGuidCacheList.size() <= 1) {
					ouGuidCacheList.clear();
					getNbBar().nbBack.setVisibility(View.GONE);
					data = contactAction.getAllUserByOuGuid("");
					adapter.setData(data);
				} else {
					String ouguid = ouGuidCacheList
							.get(ouGuidCacheList.size() - 2);
					ouGuidCacheList.remove(ouGuidCacheList.size() - 1);
					data = contactAction.getAllUserByOuGuid(ouguid);
					adapter.setData(data);
					if ("".equals(ouguid)) {
						getNbBar().nbBack.setVisibility(View.GONE);
					}
				}
			}else if ("我的部门".equals(titles[currentIndex])) {
				// The stack root is BaseOuGuid here: back pops to the parent department and hides
				// itself at the root.
				if (ouGuidCacheList.size() > 1) {
					ouGuidCacheList.remove(ouGuidCacheList.size() - 1);
					data = contactAction.getAllUserByOuGuid_(ouGuidCacheList
							.get(ouGuidCacheList.size() - 1));
					adapter.setData(data);
				}
				if (ouGuidCacheList.size() <= 1) {
					getNbBar().nbBack.setVisibility(View.GONE);
				}
			}else if (currentIndex == 2) { //好友
				if (currentContactID != null) {
					baAdapter.setContactList(presenter.getChildContacts("", 7));
					currentContactID = null;
					getNbBar().nbBack.setVisibility(View.GONE);
				}
			}
			
		}
	}

	/**
	 * Each map must carry DisplayName, UserGuid, OUName, Title and NamePYShou, because toString is
	 * called on all five. The sort letter is the first character of NamePYShou in upper case: "zs"
	 * gives "Z", while "1ab" or "" gives "#".
	 */
	private List<MOASortModel> filledData(ArrayList<HashMap<String, Object>> data) {
		List<MOASortModel> mSortList = new ArrayList<MOASortModel>();

		for (int i = 0; i < data.size(); i++) {
			MOASortModel sortModel = new MOASortModel();
			sortModel.setName(data.get(i).get("DisplayName").toString());
			sortModel.photoUrl = MOACommonAction.getRealPhotoUrl(data.get(i)
					.get("UserGuid").toString());
			sortModel.UserGuid = data.get(i).get("UserGuid").toString();

			// 整个用户信息作为数据传递到详情页面
			sortModel.userMap = data.get(i);
			// 设置所在部门及职称
			sortModel.setTitle(data.get(i).get("OUName").toString(),
					data.get(i).get("Title").toString());
			// 汉字转换成拼音
			String pinyin = data.get(i).get("NamePYShou").toString();
			String sortString = "";
			if (pinyin != null && !"".equals(pinyin)) {
				sortString = pinyin.substring(0, 1).toUpperCase();
			}

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<MOASortModel> filterDateList = new ArrayList<MOASortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (MOASortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| HanzhisToPinYin.hanzi2pinyin(name).startsWith(
								filterStr.toString())
						|| HanzhisToPinYin.cn2FirstSpell(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		SourceDateList = filterDateList;
		Collections.sort(SourceDateList, pinyinComparator);
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				sortAdapter.updateListView(SourceDateList);
				hideLoading();
				
			}
		});
		
	}



	/**
	 * The server fetch runs off the main thread and reports through handler: 0 refreshes the
	 * groups and 1 shows a failure toast.
	 */
	private void loadData() {
		new Thread(new Runnable() {
			public void run() {
				try {
					EMClient.getInstance().groupManager()
							.getJoinedGroupsFromServer();// 需异步处理
					handler.sendEmptyMessage(0);
				} catch (HyphenateException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}

			}
		}).start();
	}

	/**
	 * Created with the fragment, so its messages and the receiver's delayed runnables run on the
	 * thread that created the fragment.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				refresh();
				break;
			case 1:
				Toast.makeText(getActivity(), R.string.Failed_to_get_group_chat_information, Toast.LENGTH_LONG).show();
                break;
			}
		}
	};

	/**
	 * Only rebuilds when tab 1 is showing, making a new GroupAdapter from the locally cached group
	 * list.
	 */
	private void refresh() {
       if (currentIndex == 1) {
		// 如果是当前页面才刷新
		   grouplist = EMClient.getInstance().groupManager().getAllGroups();
			groupAdapter = new GroupAdapter(getActivity(), 1, grouplist);
			lv.setAdapter(groupAdapter);
			groupAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Together with isSelected and getSelectMode, these fixed answers tell BAContactsAdapter,
	 * which receives this fragment as its checker, that no contact is excluded or selected and
	 * that the mode is 0.
	 */
	@Override
	public boolean isInExcludedList(String id) {
		return false;
	}

	@Override
	public boolean isSelected(String id) {
		return false;
	}

	@Override
	public int getSelectMode() {
		return 0;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Value 2 reloads the cached groups and value 3 reloads BA contacts each time the fragment
		// resumes.
		if (MOABaseInfo.isWxxEnable() == 2) {
			refresh();
		}else if (MOABaseInfo.isWxxEnable() == 3) {
			asyncInitData();
		}
	}

	/** BAIMSDK */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only value 3 registers the receiver, so only that mode unregisters it.
		if (MOABaseInfo.isWxxEnable() == 3) {
			unregisterReceiver();
		}
	}

	private void initBAData() {
		presenter = new BAContactListPresenter(getContext());
		baAdapter = new BAContactsAdapter(getContext(), this);
		// First load uses a null parent with argument 7. A null or empty result leaves the
		// adapter's list as it was.
		List<BAContact> contacts = presenter.getChildContacts(null, 7);
		if (contacts != null && contacts.size() >= 1) {
			baAdapter.setContactList(contacts);
		}
		initChildUserCount();
		registerReceiver();
	}

	/**
	 * Creates a BADataHelper, then a pool thread posts one redraw of the BA adapter to the UI
	 * thread.
	 */
	protected void initChildUserCount() {
		new BADataHelper(getContext());
		BAThreadPool.getInstance().addCachedThread(new Runnable() {

			@Override
			public void run() {
				if (baAdapter != null) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							baAdapter.notifyDataSetChanged();

						}
					});
				}
			}
		});
	}

	private void registerReceiver() {
		// isRegister stops a second registration. unregisterReceiver checks it too, because
		// Android throws when unregistering a receiver that is not registered.
		if (isRegister) {
			return;
		}
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.bellelin.im.getAllGroupsDone");
		intent.addAction("com.bellelin.im.getAllFriendDone");
		intent.addAction("com.bellelin.im.onUserStatusChanged");
		intent.addAction("com.bellelin.im.onDeleteGroup");
		intent.addAction("com.bellelin.im.onExitGroup");
		intent.addAction("com.bellelin.im.onExitedGroup");
		intent.addAction("com.bellelin.im.onJoinGroup");
		intent.addAction("com.bellelin.im.inviteFriendPIVR");
		intent.addAction("com.bellelin.im.inviteFriendNIVR");
		intent.addAction("com.bellelin.im.netRenameFriendGroping");
		intent.addAction("com.bellelin.im.netCreateFriendGroping");
		intent.addAction("com.bellelin.im.OnDeleteFriendGroupingOK");
		intent.addAction("com.bellelin.im.OnDeleteFriendFromGroupingOK");
		getActivity().registerReceiver(receiver, intent);
		isRegister = true;
	}

	private void unregisterReceiver() {
		if (!isRegister) {
			return;
		}
		getActivity().unregisterReceiver(receiver);
		isRegister = false;
	}

	/**
	 * Runs on the calling thread; argument 7 is used at the top level and 9 when currentContactID
	 * names a contact.
	 */
	private void asyncInitData() {
		if (currentContactID == null) {
			baAdapter.setContactList(presenter.getChildContacts(
					currentContactID, 7));
		} else {
			baAdapter.setContactList(presenter.getChildContacts(
					currentContactID, 9));
		}
	}
}
