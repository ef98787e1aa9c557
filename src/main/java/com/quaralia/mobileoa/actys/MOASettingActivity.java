/*
 * Shows the settings list built by MOASettingAction, runs contact syncing behind an animated
 * progress ring, shows the image cache size and logs the user out. A broadcast receiver stores the
 * latest sync fraction in synPercent. A Handler loop reads that value every 30 ms and moves the
 * ring one percent at a time towards it. When the loop reaches 100 it hides the ring and refreshes
 * the sync time item. Each list item click runs that item's listener. When the IM type is 3, a
 * BASettingAction performs the IM logout and its listener leaves the page.
 */
package com.quaralia.mobileoa.actys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.circleprogressbar.CircleProgressbar;
import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAContactAction;
import com.quaralia.mobileoa.action.MOANetDiskAction;
import com.quaralia.mobileoa.action.MOASettingAction;
import com.quaralia.mobileoa.model.SetItem;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.wuchang.task.Task_deleteHuaWeiPushToken;
import com.quaralia.wuchang.utils.AndtoidRomUtil;
import com.norveno.im.function.BASettingAction;
import com.bellelin.basdk.BAIM;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MOASettingActivity extends MOABaseActivity implements AdapterView.OnItemClickListener{

	@InjectView(R.id.setListView)
	ListView setListView;
	@InjectView(R.id.quitButton)
	TextView quitButton;
	@InjectView(R.id.circleProgressbar)
	CircleProgressbar circleProgressbar;
	@InjectView(R.id.circleProgressbarLayout)
	LinearLayout circleProgressbarLayout;
	
	// Action
	List<SetItem> itemList;
	/**
	 * Created only when isWxxEnable returns 3 and null otherwise, which quitLogin and onDestroy
	 * both check.
	 */
	BASettingAction baSettingAction;
	MOAContactAction synAction;
	/**
	 * Whole-percent sync progress, written by the receiver and read by the handler; it starts at 1
	 * so the loop keeps running before the first broadcast, and a value of 0 or less ends the loop
	 * without the success toast.
	 */
	private int synPercent = 1;

	BroadcastReceiver synPercentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			float percent = intent.getFloatExtra("Percent", 0.0f);
			// A fraction is expected: 0.5 becomes 50, and the cast truncates, so 0.999 gives 99
			// and the loop only finishes once a full 1.0 arrives; a broadcast without the extra
			// gives 0 and ends the loop as a failure.
			synPercent = (int) (percent * 100);
		}
	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the percent shown so far. With i=40 and synPercent=60 the ring is
			// set to 40 and 41 is posted after 30 ms; with synPercent=40 the same 40 is reposted
			// and the loop waits. The ring is set before i grows, so it last shows 99 before being
			// hidden.
			int i = (Integer) msg.obj;
			if (i < 100 && synPercent > 0) {
				Message newmsg = new Message();
				newmsg.what = 0;
				newmsg.obj = i;
				if (synPercent > i) {
					circleProgressbar.setPercent(i);
					i++;
					newmsg.obj = i;
				}
				handler.sendMessageDelayed(newmsg, 30);
			} else {
				circleProgressbar.setVisibility(View.GONE);
				circleProgressbarLayout.setVisibility(View.GONE);

				if (synPercent > 0) {
					ToastUtil.toastShort(getActivity(), "同步成功");

					if (setListView != null && setListView.getAdapter() != null) {
						// Relies on the item at position 3 of the list being the sync entry.
						SetItem setItem = (SetItem) setListView.getAdapter().getItem(3);
						setItem.tips = FrmDBService.getConfigValue("Key_Syn_Time");
						((SetListAdapter) setListView.getAdapter()).notifyDataSetChanged();
					}
				}
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getNbBar().setNBTitle("设置");
		setLayout(R.layout.moa_setting);
		
		setListView.setOnItemClickListener(this);
		MOASettingAction action = new MOASettingAction(this);
		// itemList is filled before setAdapter because the adapter's getCount and getView read it.
		itemList = action.initSetItem();
		setListView.setAdapter(new SetListAdapter());
		quitButton.setText("退出当前账号(" + MOABaseInfo.getUserLoginId() + ")");
		
		circleProgressbar.setNormalBorderColor(Color.LTGRAY);
		circleProgressbar.setFinishedBorderColor(Color.WHITE);
		IntentFilter intentFilter = new IntentFilter("BroadCast_SynPercent_Action");
		// Registered here and unregistered in onDestroy; the pair must stay matched, since Android
		// throws when unregistering a receiver that was never registered.
		registerReceiver(synPercentReceiver, intentFilter);
		
		synAction = new MOAContactAction(this);
		
		if (MOABaseInfo.isWxxEnable() == 3) {
			baSettingAction = new BASettingAction(this);
			baSettingAction.registReceiver();
			baSettingAction.setOnLogoutListener(new BASettingAction.BALogoutListener() {
	
				@Override
				public void onLogout() {
					hideLoading();
					MOACommonAction.quitUserPage(MOASettingActivity.this.getActivity());
				}
			});
		}
	}
	
	public void synDataAndShowWaitUI() {
		circleProgressbar.setVisibility(View.VISIBLE);
		circleProgressbarLayout.setVisibility(View.VISIBLE);

		// Resetting to 1 before synData keeps a 0 or 100 left from an earlier run from ending the
		// new loop at once; the first message starts the ring at 0.
		synPercent = 1;
		synAction.synData();

		Message message = new Message();
		message.what = 0;
		message.obj = 0;
		handler.sendMessage(message);
	}
	
	public void updateCache() {
    	long num = IOHelp.getDirSize(ImageLoader.getInstance().getDiskCache().getDirectory()) * 1024;
    	// Relies on the item at position 4 being the cache entry; the directory size is multiplied
    	// by 1024 before formatting.
    	itemList.get(4).tips = MOANetDiskAction.FormetFileSize(num);
    	((SetListAdapter)setListView.getAdapter()).notifyDataSetChanged();
    }
	
	@OnClick(R.id.rl_quitButton)
	public void quitLogin() {
		// On EMUI devices a task is started to delete the stored push token before logging out.
		if(AndtoidRomUtil.isEMUI(getContext())){
			Task_deleteHuaWeiPushToken huaWeiPushToken = new Task_deleteHuaWeiPushToken();
			huaWeiPushToken.token = FrmDBService.getConfigValue("HW_Token");
			huaWeiPushToken.start();
		}

		// The logout listener quits the page once the IM answers; an IM that is not online
		// never answers, so the page is quit at once.
		if (baSettingAction != null && BAIM.getInstance().isOnline()) {
			showLoading();
			baSettingAction.logout();
		} else {
			// When the IM is offline, logout is still called, but the page is quit without waiting
			// for the listener.
			if (baSettingAction != null)
				baSettingAction.logout();
			MOACommonAction.quitUserPage(getActivity());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes itemList directly, and each item must carry a listener or the click
		// throws.
		SetItem item = itemList.get(position);
		item.listener.click();
	}
	
	public class ViewHolder {
		public TextView titleItem;
		public ImageView ivArrow;
		public TextView tipsItem;
	}
	
	/***************************************
	 ****************** Adapter Class ******
	 ***************************************/
	class SetListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; nothing here uses row ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows are inflated once and keep their child views in a ViewHolder tag, so
			// recycled rows only reset the title and tips text.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.moa_setlist_adapter, null);
				viewHolder.titleItem = (TextView) convertView.findViewById(R.id.titleItem);
				viewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
				viewHolder.tipsItem = (TextView) convertView.findViewById(R.id.tipsItem);
				convertView.setTag(viewHolder);
				
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			SetItem model = itemList.get(position);
			viewHolder.titleItem.setText(model.title);
			viewHolder.tipsItem.setText(model.tips);
			return convertView;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(synPercentReceiver);
		// Dropping all pending messages stops the ring loop, which would otherwise keep reposting
		// every 30 ms and touch the destroyed activity's views.
		handler.removeCallbacksAndMessages(null);
		
		if (baSettingAction != null)
			baSettingAction.unRegistRecevier();
	}
}
