/*
 * Lets the user arrange app modules that arrive as one flat list, split into six category grids by
 * a parenthesised suffix at the end of each module name. setModels strips the suffix and fills six
 * per-category lists, and each list is shared by its adapter and its drag callback, so changes
 * made through a grid land in the same objects. Tapping an item flips its visible flag, and
 * setGridAndTextVisible hides any category section whose list is empty. Pressing the right-hand
 * navigation text numbers each category from 0, puts the suffix back, merges the six lists into
 * Modules, hands the result to WC_MOAMainPageAction.setAppInfo_ and closes with RESULT_OK.
 */
package com.quaralia.wuchang.actys;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.wuchang.action.WC_MOAMainPageAction;
import com.quaralia.wuchang.adapter.RvItemClick;
import com.quaralia.wuchang.adapter.WC_ModuleManageAdapter;
import com.quaralia.wuchang.utils.CommonUtils;
import com.quaralia.wuchang.view.ModuleMovement;

import java.util.ArrayList;
import java.util.List;

public class WC_WpModuleManageActivity extends MOABaseActivity implements
		RvItemClick.OnRvItemClickListener {
	private RecyclerView rv_ldjsc;
	private RecyclerView rv_gzxx;
	private RecyclerView rv_gwbl;
	private RecyclerView rv_bgyy;
	private RecyclerView rv_gjyy;
	private RecyclerView rv_czsc;
	private WC_ModuleManageAdapter Adapter_ldjsc;
	private WC_ModuleManageAdapter Adapter_gzxx;
	private WC_ModuleManageAdapter Adapter_gwbl;
	private WC_ModuleManageAdapter Adapter_bgyy;
	private WC_ModuleManageAdapter Adapter_gjyy;
	private WC_ModuleManageAdapter Adapter_czsc;
	/**
	 * Merged output, filled only in onNBRight. Modules are appended category by category in the
	 * order the six lists are declared below, each category keeping its on-screen order.
	 */
	private List<MOAAppConfigModel> Modules = new ArrayList<MOAAppConfigModel>();
	/**
	 * One list per category. Each is the data set of the matching adapter and ItemTouchHelper
	 * callback, so it must stay the same instance; setModels clears and refills these lists rather
	 * than assigning new ones.
	 */
	private List<MOAAppConfigModel> Modules_ldjsc = new ArrayList<MOAAppConfigModel>();
	private List<MOAAppConfigModel> Modules_gzxx = new ArrayList<MOAAppConfigModel>();
	private List<MOAAppConfigModel> Modules_gwbl = new ArrayList<MOAAppConfigModel>();
	private List<MOAAppConfigModel> Modules_bgyy = new ArrayList<MOAAppConfigModel>();
	private List<MOAAppConfigModel> Modules_gjyy = new ArrayList<MOAAppConfigModel>();
	private List<MOAAppConfigModel> Modules_czsc = new ArrayList<MOAAppConfigModel>();
	/**
	 * Section containers, one per category, shown or hidden as a whole by setGridAndTextVisible.
	 */
	private LinearLayout ll_ldjsc;
	private LinearLayout ll_gzxx;
	private LinearLayout ll_gwbl;
	private LinearLayout ll_bgyy;
	private LinearLayout ll_gjyy;
	private LinearLayout ll_czsc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_wc__wp_module_manage);
		initView();
	}

	/**
	 * setModels must run before the adapters are built so each grid starts with its filled list,
	 * and setGridAndTextVisible must run last because it reads those lists and the ll_ views found
	 * above.
	 */
	private void initView() {
		getNbBar().nbTitle.setText("应用管理");
		getNbBar().nbRightText.setText("完成");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
		rv_ldjsc = (RecyclerView) findViewById(R.id.rv_ldjsc);
		rv_gzxx = (RecyclerView) findViewById(R.id.rv_gzxx);
		rv_gwbl = (RecyclerView) findViewById(R.id.rv_gwbl);
		rv_bgyy = (RecyclerView) findViewById(R.id.rv_bgyy);
		rv_gjyy = (RecyclerView) findViewById(R.id.rv_gjyy);
		rv_czsc = (RecyclerView) findViewById(R.id.rv_czsc);
		ll_ldjsc = (LinearLayout) findViewById(R.id.ll_ldjsc);
		ll_gzxx = (LinearLayout) findViewById(R.id.ll_gzxx);
		ll_gwbl = (LinearLayout) findViewById(R.id.ll_gwbl);
		ll_bgyy = (LinearLayout) findViewById(R.id.ll_bgyy);
		ll_gjyy = (LinearLayout) findViewById(R.id.ll_gjyy);
		ll_czsc = (LinearLayout) findViewById(R.id.ll_czsc);

		// Every grid gets a fixed size and takes no part in nested scrolling with its parent.
		rv_ldjsc.setHasFixedSize(true);
		rv_ldjsc.setNestedScrollingEnabled(false);
		rv_gzxx.setHasFixedSize(true);
		rv_gzxx.setNestedScrollingEnabled(false);
		rv_gwbl.setHasFixedSize(true);
		rv_gwbl.setNestedScrollingEnabled(false);
		rv_bgyy.setHasFixedSize(true);
		rv_bgyy.setNestedScrollingEnabled(false);
		rv_gjyy.setHasFixedSize(true);
		rv_gjyy.setNestedScrollingEnabled(false);
		rv_czsc.setHasFixedSize(true);
		rv_czsc.setNestedScrollingEnabled(false);

		// Reads the flat module list once and splits it into the six category lists.
		setModels(WC_MOAMainPageAction.getMainPageAppConfigList());
		Adapter_ldjsc = new WC_ModuleManageAdapter(getContext(), Modules_ldjsc, true);
		Adapter_ldjsc.setItemclickListener(this);
		rv_ldjsc.setItemAnimator(new DefaultItemAnimator());
		// Four columns per row in every category grid.
		rv_ldjsc.setLayoutManager(new GridLayoutManager(getContext(), 4));
		rv_ldjsc.setAdapter(Adapter_ldjsc);
		// ModuleMovement is this grid's ItemTouchHelper callback and receives the same list and
		// adapter, so any reordering it does in place is what onNBRight later numbers. The other
		// five grids repeat this setup.
		ItemTouchHelper helper_ldjsc = new ItemTouchHelper(new ModuleMovement(
				Modules_ldjsc, Adapter_ldjsc));
		helper_ldjsc.attachToRecyclerView(rv_ldjsc);

		Adapter_gzxx = new WC_ModuleManageAdapter(getContext(), Modules_gzxx, true);
		Adapter_gzxx.setItemclickListener(this);
		rv_gzxx.setItemAnimator(new DefaultItemAnimator());
		rv_gzxx.setLayoutManager(new GridLayoutManager(getContext(), 4));
		rv_gzxx.setAdapter(Adapter_gzxx);
		ItemTouchHelper helper_gzxx = new ItemTouchHelper(new ModuleMovement(
				Modules_gzxx, Adapter_gzxx));
		helper_gzxx.attachToRecyclerView(rv_gzxx);

		Adapter_gwbl = new WC_ModuleManageAdapter(getContext(), Modules_gwbl, true);
		Adapter_gwbl.setItemclickListener(this);
		rv_gwbl.setItemAnimator(new DefaultItemAnimator());
		rv_gwbl.setLayoutManager(new GridLayoutManager(getContext(), 4));
		rv_gwbl.setAdapter(Adapter_gwbl);
		ItemTouchHelper helper_gwbl = new ItemTouchHelper(new ModuleMovement(
				Modules_gwbl, Adapter_gwbl));
		helper_gwbl.attachToRecyclerView(rv_gwbl);

		Adapter_bgyy = new WC_ModuleManageAdapter(getContext(), Modules_bgyy, true);
		Adapter_bgyy.setItemclickListener(this);
		rv_bgyy.setItemAnimator(new DefaultItemAnimator());
		rv_bgyy.setLayoutManager(new GridLayoutManager(getContext(), 4));
		rv_bgyy.setAdapter(Adapter_bgyy);
		ItemTouchHelper helper_bgyy = new ItemTouchHelper(new ModuleMovement(
				Modules_bgyy, Adapter_bgyy));
		helper_bgyy.attachToRecyclerView(rv_bgyy);

		Adapter_gjyy = new WC_ModuleManageAdapter(getContext(), Modules_gjyy, true);
		Adapter_gjyy.setItemclickListener(this);
		rv_gjyy.setItemAnimator(new DefaultItemAnimator());
		rv_gjyy.setLayoutManager(new GridLayoutManager(getContext(), 4));
		rv_gjyy.setAdapter(Adapter_gjyy);
		ItemTouchHelper helper_gjyy = new ItemTouchHelper(new ModuleMovement(
				Modules_gjyy, Adapter_gjyy));
		helper_gjyy.attachToRecyclerView(rv_gjyy);

		Adapter_czsc = new WC_ModuleManageAdapter(getContext(), Modules_czsc, true);
		Adapter_czsc.setItemclickListener(this);
		rv_czsc.setItemAnimator(new DefaultItemAnimator());
		rv_czsc.setLayoutManager(new GridLayoutManager(getContext(), 4));
		rv_czsc.setAdapter(Adapter_czsc);
		ItemTouchHelper helper_czsc = new ItemTouchHelper(new ModuleMovement(
				Modules_czsc, Adapter_czsc));
		helper_czsc.attachToRecyclerView(rv_czsc);

		setGridAndTextVisible();
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		int a = 0;
		int b = 0;
		int c = 0;
		int d = 0;
		int e = 0;
		int f = 0;
		for (int i = 0; i < Modules_ldjsc.size(); i++) {
			Modules_ldjsc.get(i).ordernumber = a + "";
			Modules_ldjsc.get(i).moduleName += "(领导驾驶舱)";
			Modules.add(Modules_ldjsc.get(i));
			a++;
		}
		for (int i = 0; i < Modules_gzxx.size(); i++) {
			Modules_gzxx.get(i).ordernumber = b + "";
			Modules_gzxx.get(i).moduleName += "(工作信息)";
			Modules.add(Modules_gzxx.get(i));
			b++;
		}
		for (int i = 0; i < Modules_gwbl.size(); i++) {
			Modules_gwbl.get(i).ordernumber = c + "";
			Modules_gwbl.get(i).moduleName += "(公文办理)";
			Modules.add(Modules_gwbl.get(i));
			c++;
		}
		for (int i = 0; i < Modules_bgyy.size(); i++) {
			Modules_bgyy.get(i).ordernumber = d + "";
			Modules_bgyy.get(i).moduleName += "(办公应用)";
			Modules.add(Modules_bgyy.get(i));
			d++;
		}
		for (int i = 0; i < Modules_gjyy.size(); i++) {
			Modules_gjyy.get(i).ordernumber = e + "";
			Modules_gjyy.get(i).moduleName += "(工具应用)";
			Modules.add(Modules_gjyy.get(i));
			e++;
		}
		for (int i = 0; i < Modules_czsc.size(); i++) {
			Modules_czsc.get(i).ordernumber = f + "";
			Modules_czsc.get(i).moduleName += "(操作手册)";
			Modules.add(Modules_czsc.get(i));
			f++;
		}

		// The merged list is handed over before finish, and RESULT_OK is what the starting
		// activity receives as the result.
		WC_MOAMainPageAction.setAppInfo_(Modules);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
		if (adapter == Adapter_ldjsc) {
			if (Modules_ldjsc.get(position).visible.equals("true")) {
				Modules_ldjsc.get(position).visible = "false";
			} else {
				Modules_ldjsc.get(position).visible = "true";
			}
			Adapter_ldjsc.notifyDataSetChanged();
		} else if (adapter == Adapter_gzxx) {
			if (Modules_gzxx.get(position).visible.equals("true")) {
				Modules_gzxx.get(position).visible = "false";
			} else {
				Modules_gzxx.get(position).visible = "true";
			}
			Adapter_gzxx.notifyDataSetChanged();
		} else if (adapter == Adapter_gwbl) {
			if (Modules_gwbl.get(position).visible.equals("true")) {
				Modules_gwbl.get(position).visible = "false";
			} else {
				Modules_gwbl.get(position).visible = "true";
			}
			Adapter_gwbl.notifyDataSetChanged();
		} else if (adapter == Adapter_bgyy) {
			if (Modules_bgyy.get(position).visible.equals("true")) {
				Modules_bgyy.get(position).visible = "false";
			} else {
				Modules_bgyy.get(position).visible = "true";
			}
			Adapter_bgyy.notifyDataSetChanged();
		} else if (adapter == Adapter_gjyy) {
			if (Modules_gjyy.get(position).visible.equals("true")) {
				Modules_gjyy.get(position).visible = "false";
			} else {
				Modules_gjyy.get(position).visible = "true";
			}
			Adapter_gjyy.notifyDataSetChanged();
		} else if (adapter == Adapter_czsc) {
			if (Modules_czsc.get(position).visible.equals("true")) {
				Modules_czsc.get(position).visible = "false";
			} else {
				Modules_czsc.get(position).visible = "true";
			}
			Adapter_czsc.notifyDataSetChanged();
		}
		setGridAndTextVisible();
	}

	/**
	 * Routes each module by the suffix its name ends with, testing the six suffixes in the fixed
	 * order below, and rewrites the name on the passed-in objects themselves. For example, a name
	 * ending in (工作信息) loses that text and goes into Modules_gzxx. A module whose name ends with
	 * none of the six suffixes goes into no list and is not shown.
	 */
	private void setModels(List<MOAAppConfigModel> List) {
		// Clearing keeps the list objects the adapters hold, so the same grids can be refilled.
		Modules_ldjsc.clear();
		Modules_gzxx.clear();
		Modules_gwbl.clear();
		Modules_bgyy.clear();
		Modules_gjyy.clear();
		Modules_czsc.clear();
		for (int i = 0; i < List.size(); i++) {
			if (List.get(i).moduleName.endsWith("(领导驾驶舱)")) {
				String a = List.get(i).moduleName.replace("(领导驾驶舱)", "");
				List.get(i).moduleName = a ;
				Modules_ldjsc.add(List.get(i));
			} else if (List.get(i).moduleName.endsWith("(工作信息)")) {
				String a = List.get(i).moduleName.replace("(工作信息)", "");
				List.get(i).moduleName = a ;
				Modules_gzxx.add(List.get(i));
			} else if (List.get(i).moduleName.endsWith("(公文办理)")) {
				String a = List.get(i).moduleName.replace("(公文办理)", "");
				List.get(i).moduleName = a ;
				Modules_gwbl.add(List.get(i));
			} else if (List.get(i).moduleName.endsWith("(办公应用)")) {
				String a = List.get(i).moduleName.replace("(办公应用)", "");
				List.get(i).moduleName = a ;
				Modules_bgyy.add(List.get(i));
			} else if (List.get(i).moduleName.endsWith("(工具应用)")) {
				String a = List.get(i).moduleName.replace("(工具应用)", "");
				List.get(i).moduleName = a ;
				Modules_gjyy.add(List.get(i));
			} else if (List.get(i).moduleName.endsWith("(操作手册)")) {
				String a = List.get(i).moduleName.replace("(操作手册)", "");
				List.get(i).moduleName = a ;
				Modules_czsc.add(List.get(i));
			}
		}
		// Each category list is passed to CommonUtils.sort_model on its own, so sorting never
		// mixes modules from different categories.
		CommonUtils.sort_model(Modules_ldjsc);
		CommonUtils.sort_model(Modules_gzxx);
		CommonUtils.sort_model(Modules_gwbl);
		CommonUtils.sort_model(Modules_bgyy);
		CommonUtils.sort_model(Modules_gjyy);
		CommonUtils.sort_model(Modules_czsc);
	}
	
	/**
	 * A section is shown only while its list holds at least one module. With zero modules the
	 * whole ll_ container is set to GONE, not just the grid inside it.
	 */
	public void setGridAndTextVisible(){
		if (Modules_ldjsc.size() == 0) {
			ll_ldjsc.setVisibility(View.GONE);
		} else {
			ll_ldjsc.setVisibility(View.VISIBLE);
		}
		if (Modules_gzxx.size() == 0) {
			ll_gzxx.setVisibility(View.GONE);
		} else {
			ll_gzxx.setVisibility(View.VISIBLE);
		}
		if (Modules_gwbl.size() == 0) {
			ll_gwbl.setVisibility(View.GONE);
		} else {
			ll_gwbl.setVisibility(View.VISIBLE);
		}
		if (Modules_bgyy.size() == 0) {
			ll_bgyy.setVisibility(View.GONE);
		} else {
			ll_bgyy.setVisibility(View.VISIBLE);
		}
		if (Modules_gjyy.size() == 0) {
			ll_gjyy.setVisibility(View.GONE);
		} else {
			ll_gjyy.setVisibility(View.VISIBLE);
		}
		if (Modules_czsc.size() == 0) {
			ll_czsc.setVisibility(View.GONE);
		} else {
			ll_czsc.setVisibility(View.VISIBLE);
		}
	}


}
