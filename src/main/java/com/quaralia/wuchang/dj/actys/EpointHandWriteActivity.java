/*
 * A full-screen handwritten approval page built around an EpointWriteView. goSignView sets the
 * file path, type and action as static fields on EpointWriteView before starting this activity.
 * For a .aip file with a current node name, this activity also listens for sign clicks and opens
 * DjPopKuangWriteActivity for result. The returned strokes are stored under "ejs_aipNodes" and
 * pasted into the current node. The "完成" button saves the view, sets the static isEdit flag and
 * closes the page.
 */
package com.quaralia.wuchang.dj.actys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.frame.R;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.wuchang.dj.view.DjAipWriteBottomView;
import com.quaralia.wuchang.dj.view.EpointWriteView;

import java.util.ArrayList;

public class EpointHandWriteActivity extends MOABaseActivity implements
		DjAipWriteBottomView.signClicked {
	EpointWriteView epointWriteView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// This reads the static fields that goSignView sets, so a path left null would throw here.
		// Only the .aip branch passes this activity as the sign-click listener.
		if (EpointWriteView.mFilePath.endsWith(".aip")
				&& !TextUtils.isEmpty(EpointWriteView.currNodeName)) {
			epointWriteView = new EpointWriteView(this, EpointWriteView.mFilePath, EpointWriteView.mType,
					4, this);
			setLayout(epointWriteView);
		} else {
			epointWriteView = new EpointWriteView(this, EpointWriteView.mFilePath, EpointWriteView.mType,
					4);
			setLayout(epointWriteView);
		}
		getNbBar().nbTitle.setText("手写签批");
		getNbBar().nbRightText.setText("完成");
		getNbBar().nbRightText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onNBRight() {
		super.onNBRight();
		epointWriteView.save();
		isEdit = true;
		finish();
	}

	/**
	 * Set to true after a save. Nothing in this class clears it again.
	 */
	public static boolean isEdit;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		epointWriteView.releaseDjView();
	}

	public boolean isSignDialogShow = true;

	@Override
	public void signOnClicked() {
		getString(R.string.aipSignType);
		// The flag stops a second pad from opening while one is showing. It stays false until
		// onActivityResult resets it, and that reset happens for a cancelled result as well.
		if (isSignDialogShow) {
			isSignDialogShow = false;
			epointWriteView.setCanClicked(isSignDialogShow);
			Intent intent = new Intent();
			intent.setClass(getContext(), DjPopKuangWriteActivity.class);
			startActivityForResult(intent, 2);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Clicks are enabled again for any returned result, before the request code is checked.
		isSignDialogShow = true;
		epointWriteView.setCanClicked(isSignDialogShow);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			ArrayList<String> handDatas = data
					.getStringArrayListExtra("handDatas");
			String nodeName = EpointWriteView.currNodeName;
			// "-1" and "-2" entries insert notes of kind 7 and 8 into the node. Every other entry
			// is pasted as stroke data. The PDF is refreshed once, after the whole list has been
			// applied.
			if (handDatas.size() > 0) {
				// 设置手写版面宽度,高度,及对齐方式，仅供手写区使用
				epointWriteView.getWriteView().setValue(
						nodeName,
						":PROP:HWCHARFORMAT:2500,300,300");
				for (String data0 : handDatas) {
					if (data0.equals("-1")) {
						epointWriteView.getWriteView().insertNote(nodeName, 7,
								0, 0, 0, 0, 0);
					} else if (data0.equals("-2")) {
						epointWriteView.getWriteView().insertNote(nodeName,
								8, 0, 0, 0, 0, 0);
					}  else {
						epointWriteView.getWriteView().pasteNodesToArea(nodeName,
								data0);// 填充
					}
				}
				epointWriteView.getWriteView().freshPDF();
			}

		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			String strPos = data.getStringExtra("writeData");
			String nodeName = EpointWriteView.currNodeName;
            // The latest signature string is kept in config under "ejs_aipNodes" before it is
            // pasted into the current node.
            FrmDBService.setConfigValue("ejs_aipNodes", strPos);

			epointWriteView.getWriteView().pasteNodesToArea(nodeName, strPos);
            epointWriteView.getWriteView().freshPDF();
		}
	}

	public static void goSignView(Context context, String filePath, String type) {
		EpointWriteView.mFilePath = filePath;
		// Integer.valueOf throws NumberFormatException when type is null or not numeric, and in
		// that case the activity is not started.
		EpointWriteView.mType = Integer.valueOf(type);
		EpointWriteView.mAction = 4;
		Intent intent = new Intent(context, EpointHandWriteActivity.class);
		context.startActivity(intent);
	}

}
