/*
 * Shows the organizations passed in by the caller as a list and returns the one the user taps.
 * onCreate reads the list and the currently selected position from the launching intent. It binds
 * them to a ListView through an inline adapter that puts a check icon on the row at that position.
 * A tap puts the chosen organization and its position into the result intent with RESULT_OK and
 * finishes the screen.
 */
package com.norveno.im.ui.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norveno.im.R;
import com.bellelin.basdk.data.BAOrganize;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门的界面
 */

public class BADepartmentSelectActivity extends BABaseActivity{
	
	private List<BAOrganize> list;
	
	private ListView depListView;
	
	/**
	 * Key for the organization put into the result intent.
	 */
	public static final String INTENTE_ORG = "org";
	/**
	 * Used both for reading the incoming selected position and for returning the tapped position.
	 */
	public static final String INTENT_INDEX = "index";
	public static final String INTENT_ORGS = "orgs";
	
	/**
	 * Row that shows the check icon, read once from the intent; when the extra is absent it stays
	 * 0, so the first row is marked.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_select_department);
		initTitleView(findViewById(R.id.view_user_infos_title));
		list = new ArrayList<>();
		list = getIntent().getParcelableArrayListExtra(INTENT_ORGS);
		index = getIntent().getIntExtra(INTENT_INDEX, 0);
		depListView = (ListView) findViewById(R.id.lv_select_dep);
		depListView.setAdapter(new BaseAdapter() {
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return list.get(position);
			}
			
			@Override
			public int getCount() {
				return list.size();
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				MyHolder myHolder;
				// A new row is inflated and its views are cached in a holder stored as the tag,
				// while a recycled row reuses that cached holder.
				if(convertView == null) {
					myHolder = new MyHolder();
					convertView = LayoutInflater.from(BADepartmentSelectActivity.this).inflate(R.layout.im_simple_item, null);
					convertView.setBackgroundColor(Color.WHITE);
					myHolder.departmentName = (TextView) convertView.findViewById(R.id.tv_item_name);
					myHolder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
					convertView.setTag(myHolder);
				} else {
					myHolder = (MyHolder) convertView.getTag();
				}
				myHolder.departmentName = (TextView) convertView.findViewById(R.id.tv_item_name);
				myHolder.departmentName.setText(list.get(position).getName());
				// Every row sets the icon one way or the other, so a recycled row that showed the
				// check for an earlier position hides it again.
				if(index == position){
					myHolder.icon.setVisibility(View.VISIBLE);
					myHolder.icon.setImageResource(R.drawable.im_item_selected);
				} else {
					myHolder.icon.setVisibility(View.GONE);
				}
				return convertView;
			}
			
			class MyHolder{
				ImageView icon;
				TextView departmentName;
			}
		});
		depListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The cast is valid because the list was read with getParcelableArrayListExtra, so
				// its elements are Parcelable.
				intent.putExtra(INTENTE_ORG, (Parcelable) list.get(position));
				intent.putExtra(INTENT_INDEX, position);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
