/*
 * Lists the downloaded attachments of one type, taken from the intent's "type" extra, with tabs
 * that filter the list by file type. Each filter change, delete or rename reassigns data from
 * MOADownLoadAction and then calls notifyDataSetChanged. The adapter always reads the current data
 * field, so that pair of steps is how the list refreshes. Tapping a row opens the file, or returns
 * its path as the result when the intent carries "from". Tapping a row's menu button sets
 * selectDownladModel and shows an ActionSheet, and the chosen item comes back to onItemClick(int).
 */
package com.quaralia.mobileoa.actys;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.frame.core.io.FileOpenUtil;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.mobileoa.action.MOADownLoadAction;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class MOADownloadAttachListActivity extends MOABaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, ActionSheet.MenuItemClickListener{

	@InjectView(R.id.moa_attach_manager_list_all)
	LinearLayout allLayout;
	@InjectView(R.id.moa_attach_manager_list_doc)
	LinearLayout docLayout;
	@InjectView(R.id.moa_attach_manager_list_photo)
	LinearLayout photoLayout;
	@InjectView(R.id.moa_attach_manager_list_music)
	LinearLayout musicLayout;
	@InjectView(R.id.moa_attach_manager_list_video)
	LinearLayout videoLayout;
	@InjectView(R.id.moa_attach_manager_list_other)
	LinearLayout otherLayout;
	@InjectView(R.id.moa_attach_manager_listview)
	ListView listView;
	// 分别对应上面的6个标签项，点击哪个标签，指示条就移动到哪个下面
	@InjectView(R.id.moa_attach_manager_finish_line_all)
	LinearLayout line;
	@InjectView(R.id.moa_attach_manager_finish_line_doc)
	LinearLayout docLine;
	@InjectView(R.id.moa_attach_manager_finish_line_photo)
	LinearLayout photoLine;
	@InjectView(R.id.moa_attach_manager_finish_line_music)
	LinearLayout musicLine;
	@InjectView(R.id.moa_attach_manager_finish_line_video)
	LinearLayout videoLine;
	@InjectView(R.id.moa_attach_manager_finish_line_other)
	LinearLayout otherLine;

	String currentType;// 附件所属的类型，由intent的"type"传入
	String currentFileType;// 文件的类型："" 表示全部，否则为 FILE_TYPE_OFFICE/PHOTO/MUSIC/VIDEO/OTHER

	// attach的数据源
	ArrayList<FrmDownLoadModel> data;
	MOADownLoadAction downLoadAction;
	AttacthDownloadAdapter adapter;
	/**
	 * The row whose menu button was tapped last; the adapter's button listener sets it, and the
	 * delete, open and rename actions use it.
	 */
	FrmDownLoadModel selectDownladModel;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setLayout(R.layout.moa_attach_manager_list);
		setTheme(R.style.ActionSheetStyleIOS7);

		// The tab listeners need the injected views to be non-null at this point.
		allLayout.setOnClickListener(this);
		docLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		musicLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
		otherLayout.setOnClickListener(this);

		currentType = getIntent().getStringExtra("type");
		currentFileType = "";
		downLoadAction = new MOADownLoadAction(this);
		initViews();
		initData();
	}

	void initViews(){
		listView.setOnItemClickListener(this);
	}

	void initData(){
		// The adapter can be created before data is loaded because it reads the data field only
		// when the list asks for rows, which starts at setAdapter.
		adapter = new AttacthDownloadAdapter();
		data = downLoadAction.getDownloadListByType(currentType);
		Collections.reverse(data);
		listView.setAdapter(adapter);
	}

	/**
	 * 标签项点击：全部、文档、图片、音频、视频、其他
	 */
	@Override
	public void onClick(View v){
		// 全部
		if(v == allLayout){
			// The "all" tab reloads without a file-type filter and returns early, so it skips the
			// filtered query at the end of the method.
			currentFileType = "";
			data = downLoadAction.getDownloadListByType(currentType);
			adapter.notifyDataSetChanged();
			startAnimToLayout(line);
			return;
		}
		// 更改文件类型值
		if(v == docLayout){
			currentFileType = "FILE_TYPE_OFFICE";
			startAnimToLayout(docLine);
		}else if(v == photoLayout){
			currentFileType = "FILE_TYPE_PHOTO";
			startAnimToLayout(photoLine);
		}else if(v == musicLayout){
			currentFileType = "FILE_TYPE_MUSIC";
			startAnimToLayout(musicLine);
		}else if(v == videoLayout){
			currentFileType = "FILE_TYPE_VIDEO";
			startAnimToLayout(videoLine);
		}else if(v == otherLayout){
			currentFileType = "FILE_TYPE_OTHER";
			startAnimToLayout(otherLine);
		}

		// Reached for the five file-type tabs; if v were none of them, currentFileType would keep
		// its previous value and that filter would be queried again.
		data = downLoadAction.getDownloadListByTypeAndFileType(currentType, currentFileType);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 点击标签项后移动指示条至标签下面。
	 * 
	 * @param layout
	 */
	void startAnimToLayout(LinearLayout layout){
		// Only the indicator line is ever moved; the other indicator layouts only supply the
		// target x. Going back to "all" animates translationX to 0. Otherwise it animates to the
		// target's x: for example, with photoLine at x=240, line's translationX goes from its
		// current x to 240 over 200 ms.
		if(line == layout){
			// 移回最左侧的"全部"标签下面
			ObjectAnimator moveAll = ObjectAnimator.ofFloat(line, "translationX", line.getX(), 0);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setDuration(200);
			animatorSet.playTogether(moveAll);
			animatorSet.start();
		}else{
			ObjectAnimator moveAll = ObjectAnimator.ofFloat(line, "translationX", line.getX(), layout.getX());
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setDuration(200);
			animatorSet.playTogether(moveAll);
			animatorSet.start();
		}
	}

	// 列表项点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){

		// position indexes data directly, so this relies on the adapter showing data in the same
		// order.
		FrmDownLoadModel model = data.get(position);
		// 如果带有来源页面，需要把文件路径返回给来源页面，而不是直接打开。
		String fromActivity = this.getIntent().getStringExtra("from");
		// With no "from" extra the file is opened here. Otherwise the path goes back under
		// "localPath" as a RESULT_OK result and the activity closes, so the caller reads the path
		// from the result intent.
		if(TextUtils.isEmpty(fromActivity)){
			FileOpenUtil.doOpenFile(this, model.LocalPath);
		}else{
			Intent backToActivityData = new Intent(this, MOADownloadAttachManagerActivity.class);
			backToActivityData.putExtra("localPath", model.LocalPath);
			this.setResult(Activity.RESULT_OK, backToActivityData);
			this.finish();

		}

	}

	// 选择菜单项之后的回调
	@Override
	public void onItemClick(int itemPosition){
		// The positions follow the menuItems array built in the adapter: 0 is delete, 1 open, 2
		// rename and 3 clear list.
		if(itemPosition == 0){
			// 删除
			downLoadAction.delete(selectDownladModel.DownLoadId);
			File file = new File(selectDownladModel.LocalPath);
			if(file.exists()){
				file.delete();
			}

			// 重新刷新数据源
			if("".equals(currentFileType)){
				data = downLoadAction.getDownloadListByType(currentType);
			}else{
				data = downLoadAction.getDownloadListByTypeAndFileType(currentType, currentFileType);
			}
			adapter.notifyDataSetChanged();
		}else if(itemPosition == 1){
			// 打开
			FileOpenUtil.doOpenFile(this, selectDownladModel.LocalPath);
		}else if(itemPosition == 2){
			// 重命名
			final EditText reNameET = new EditText(this);
			reNameET.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			reNameET.setText(selectDownladModel.Name);

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle("请输入新的文件名");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface arg0, int arg1){

				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					Log.i("tracy", "name=" + reNameET.getText());
					File oldFile = new File(selectDownladModel.LocalPath);
					// 重命名后的文件放在原文件所在目录下，文件名为新输入的名字
					// 如：原文件目录为 /sdcard/download ，改名为 123.rar
					// 则生成的新文件路径为 /sdcard/download/123.rar
					String newFilePath = selectDownladModel.fileDir + "/" + reNameET.getText();
					Log.i("tracy", "newFilePath=" + newFilePath);
					// renameTo returns false on failure; in that case only a log line is written,
					// and neither the model nor the database changes.
					if(oldFile.renameTo(new File(newFilePath))){
						Log.i("tracy", "reName success");
						// LocalPath is updated before the database call, so updateDownloadFileName
						// receives a model that already points at the new file.
						selectDownladModel.LocalPath = newFilePath;
						// 更新数据库
						downLoadAction.updateDownloadFileName(reNameET.getText().toString(), selectDownladModel);
						// 重新刷新数据源
						if("".equals(currentFileType)){
							data = downLoadAction.getDownloadListByType(currentType);
						}else{
							data = downLoadAction.getDownloadListByTypeAndFileType(currentType, currentFileType);
						}
						adapter.notifyDataSetChanged();
					}else{
						Log.i("tracy", "reName unsuccess");
					}
				}
			}).setView(reNameET);
			builder.show();

		}else if(itemPosition == 3){
			// Clears only the rows now shown, so under a file-type tab the records and files of
			// the other types remain.
			for(FrmDownLoadModel model : data){
				// 删除
				downLoadAction.delete(model.DownLoadId);
				File file = new File(model.LocalPath);
				if(file.exists()){
					file.delete();
				}
			}
			// 重新刷新数据源
			if("".equals(currentFileType)){
				data = downLoadAction.getDownloadListByType(currentType);
			}else{
				data = downLoadAction.getDownloadListByTypeAndFileType(currentType, currentFileType);
			}
			adapter.notifyDataSetChanged();
		}
	}

	public class AttacthDownloadAdapter extends BaseAdapter{

		@Override
		public int getCount(){
			return data.size();
		}

		@Override
		public Object getItem(int position){
			// Returns the position, not the model; code that needs the model reads data directly.
			return position;
		}

		@Override
		public long getItemId(int position){
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			DownloadViewHodler hodler = null;
			// Recycled rows reuse the holder stored in their tag, so the findViewById lookups run
			// only once per inflated row.
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.moa_download_adapter, null);
				hodler = new DownloadViewHodler();
				hodler.fileTypeIcon = (ImageView)convertView.findViewById(R.id.moa_download_adapter_filetype_icon);
				hodler.titleTv = (TextView)convertView.findViewById(R.id.moa_download_adapter_filename);
				hodler.sizeTv = (TextView)convertView.findViewById(R.id.moa_download_adapter_size);
				hodler.opBtn = (ImageView)convertView.findViewById(R.id.moa_download_adapter_status_icon);
				convertView.setTag(hodler);
			}else{
				hodler = (DownloadViewHodler)convertView.getTag();
			}
			FrmDownLoadModel model = data.get(position);

			hodler.titleTv.setText(model.Name);
			hodler.sizeTv.setText(IOHelp.getFileSize(model.FileSize));
			hodler.opBtn.setImageResource(R.drawable.moa_updown_choose_btn);

			// The model is carried on the button's tag, so the listener picks up this row's model
			// even after the view is recycled for another position.
			hodler.opBtn.setTag(model);
			hodler.opBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v){
					selectDownladModel = (FrmDownLoadModel)v.getTag();
					// 菜单项的单击回调写在外部类的onItemClick(int)中
					String[] menuItems = new String[] { "删除", "打开", "重命名", "清空列表" };
					ActionSheet menu = new ActionSheet(getActivity());
					menu.setCancelButtonTitle("取消");
					menu.addItems(menuItems);
					menu.setItemClickListener(MOADownloadAttachListActivity.this);
					menu.setCancelableOnTouchMenuOutside(true);
					menu.showMenu();
				}
			});

			// 加载文件类型图标
			String subNameType = model.Name.substring(model.Name.lastIndexOf(".") + 1);
			try{
				InputStream in = getResources().getAssets().open("imgRes/attachicon/"
						+ "ico_" + subNameType + "_large@2x.png");
				Bitmap bitmap;
				try{
					bitmap = BitmapFactory.decodeStream(in);
				}finally{
					in.close();
				}
				hodler.fileTypeIcon.setImageBitmap(bitmap);
			}catch(IOException e){
				hodler.fileTypeIcon.setImageBitmap(null);
				e.printStackTrace();
			}
			return convertView;
		}

		class DownloadViewHodler{
			ImageView fileTypeIcon;
			TextView titleTv;
			TextView sizeTv;
			ImageView opBtn;
		}
	}
}
