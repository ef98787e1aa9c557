/*
 * Browses a tree of info categories one level at a time. Loading first runs a cache task (id 2),
 * and an empty cache falls through to a network task (id 1). Both results land in refresh and
 * replace mDatas, the list the adapter shows. Clicking a category with children swaps those
 * children in from SQL and records the level being left in parentCategoryGuid. Clicking a leaf
 * opens its info list. Back climbs one level using that stored guid, and only exits the screen
 * when no level is pending.
 */
package com.quaralia.mobileoa.actys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnItemClick;

import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.mobileoa.action.MOAWebInfoAction;
import com.quaralia.mobileoa.adapter.MOAWebInfoCategoryAdapter;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;
import com.quaralia.mobileoa.task.MOAWebInfoGetCateGoryTreeTask;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MOAWebInfoCategoryActivity extends MOABaseActivity implements AdapterView.OnItemClickListener, BaseTask.BaseTaskCallBack
{

	@InjectView(R.id.lv)
	ListView listView;

	private MOAWebInfoCategoryAdapter adapter;
	private List<MOAWebInfoCateGoryModel> mDatas;

	/**
	 * The two task ids let refresh tell a cached result from a network one.
	 */
	private int WebInfoGetCateGoryTree_Local_Task_ID = 2;
	private int WebInfoGetCateGoryTreeTask_Net_ID = 1;
	/**
	 * Holds the guid of the level to return to on back. null means no level is pending.
	 */
	private String parentCategoryGuid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_webinfocategory_layout);
		getNbBar().nbRight.setImageResource(R.drawable.img_refresh_icon);
		getNbBar().nbRight.setVisibility(View.VISIBLE);
		initData();
	}

	private void initData()
	{
		if (getIntent().hasExtra("categoryguid"))
		{
			this.parentCategoryGuid = this.getIntent().getStringExtra("categoryguid");
			// An empty extra is treated the same as no extra.
			if (TextUtils.isEmpty(this.parentCategoryGuid))
			{
				this.parentCategoryGuid = null;
			}
		}

		showProgress();
		mDatas = new ArrayList<MOAWebInfoCateGoryModel>();
		adapter = new MOAWebInfoCategoryAdapter(this, mDatas);
		listView.setAdapter(adapter);
		// The cache is tried first, and refresh escalates to the network only if the cache returns
		// no categories.
		getWebInfoListTask(true);
	}

	/**
	 * 
	 * Description: 请求资讯分类树任务
	 *
	 * @param isGetLocalData 是否调用离线缓存
	 */
	private void getWebInfoListTask(boolean isGetLocalData)
	{
		getWebInfoListTask(isGetLocalData, parentCategoryGuid);
	}
	private void getWebInfoListTask(boolean isGetLocalData, String ParentGuid)
	{
		MOAWebInfoGetCateGoryTreeTask mWebInfoGetCateGoryTreeTask = new MOAWebInfoGetCateGoryTreeTask(
				isGetLocalData ? WebInfoGetCateGoryTree_Local_Task_ID : WebInfoGetCateGoryTreeTask_Net_ID, this);
		mWebInfoGetCateGoryTreeTask.isGetLocalData = isGetLocalData;
		mWebInfoGetCateGoryTreeTask.ParentGuid = ParentGuid;
		mWebInfoGetCateGoryTreeTask.start();
	}

	@Override
	public void onNBRight()
	{
		showLoading();
		if (null != this.mDatas && this.mDatas.size() > 0)
		{
			// The first item's parent guid identifies the level currently shown, so refresh
			// reloads that level rather than the starting one.
			getWebInfoListTask(false, mDatas.get(0).ParentCategoryGuid);
		}
		else
		{
			getWebInfoListTask(false);
		}
	}

	@Override
	@OnItemClick(R.id.lv)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Children are read from SQL. An empty result means the clicked category is a leaf.
		List<MOAWebInfoCateGoryModel> list = MOAWebInfoAction.getWebInfoFromSql(mDatas.get(position).CategoryGuid);
		if (list.isEmpty())
		{
			Intent intent = new Intent(getContext(), MOAWebInfoListActivity.class);
			intent.putExtra("viewtitle", mDatas.get(position).CategoryName);
			intent.putExtra("CategoryGuid", mDatas.get(position).CategoryGuid);
			startActivity(intent);
		}
		else
		{
			// The parent of the clicked item is the level now being left. It is read before mDatas
			// is cleared.
			this.parentCategoryGuid = mDatas.get(position).ParentCategoryGuid;
			mDatas.clear();
			mDatas.addAll(list);
			adapter.notifyDataSetChanged();
			// A null parent becomes an empty string, so back still sees a pending level after
			// drilling down from the top.
			this.parentCategoryGuid = (this.parentCategoryGuid == null ? "" : this.parentCategoryGuid);
		}
	}

	@Override
	public void refresh(int taskId, Object obj)
	{
		if (taskId == this.WebInfoGetCateGoryTree_Local_Task_ID)
		{
			mDatas.clear();
			// The cached result is cast without a check, so the task must return a List.
			mDatas.addAll((List<MOAWebInfoCateGoryModel>) obj);
			adapter.notifyDataSetInvalidated();
			if (mDatas.isEmpty())
			{
				// The progress stays up while the network task runs, and the network branch hides
				// it.
				getWebInfoListTask(false);
			}
			else
			{
				hideProgress();
			}
			return;
		}
		if (this.WebInfoGetCateGoryTreeTask_Net_ID == taskId)
		{
			hideProgress();
			hideLoading();
			// A list is shown as the new level. Any other result goes to FrmTaskDealFlow as a
			// JsonObject with no business operation.
			if (obj != null && obj instanceof ArrayList)
			{
				mDatas.clear();
				mDatas.addAll((List<MOAWebInfoCateGoryModel>) obj);
				adapter.notifyDataSetInvalidated();
			}
			else
			{
				new FrmTaskDealFlow(MOAWebInfoCategoryActivity.this, (JsonObject) obj, null, null, null, null).dealFlow();
			}
		}
	}

	@Override
	public void onNBBack()
	{
		// Climbs only when the shown list is not already the stored level. For example, after
		// drilling from a level whose parent is P into category A, the list's parent is A, not P,
		// so P's level is reloaded.
		if (this.parentCategoryGuid != null && (this.mDatas == null || this.mDatas.size() <= 0
				|| !this.parentCategoryGuid.equals(this.mDatas.get(0).ParentCategoryGuid)))
		{
			this.mDatas.clear();
			this.mDatas.addAll(MOAWebInfoAction.getWebInfoFromSql(this.parentCategoryGuid));
			this.adapter.notifyDataSetChanged();
			// The stored guid moves one level further up for the next back press.
			parentCategoryGuid = MOAWebInfoAction.getParentCategoryGuidFromSql(this.parentCategoryGuid);

		}
		else
		{
			super.onNBBack();
		}
	}

	@Override
	public void onBackPressed()
	{
		// The hardware back key climbs levels the same way as the title-bar back button.
		onNBBack();
	}

}
