/*
 * Shows the current user's profile (phone numbers, email, photo, device id) and lets the user edit
 * it. onCreate wires every row to onClick, then asks MOAUserSetAction for the user info, whose
 * answer comes back through refresh as task 1. Text rows open MOAUserInfoSetActivity with request
 * code 5, and an OK result reloads the info. The photo row goes through an action sheet to the
 * camera (code 0) or gallery (code 1), then to cropping, whose result (code 11) is handed back to
 * MOAUserSetAction. A finished upload reports as task 4 and redraws the photo.
 */
package com.quaralia.mobileoa.actys;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.custom.ActionSheet;
import com.quaralia.frame.R;
import com.quaralia.frame.action.FrmAction;
import com.quaralia.frame.action.FrmTaskDealFlow;
import com.quaralia.frame.core.controls.EpointToast;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.PhoneUtil;
import com.quaralia.frame.core.utils.PhotoSelector;
import com.quaralia.frame.core.utils.ToastUtil;
import com.quaralia.mobileoa.action.MOAAttachUploadAction;
import com.quaralia.mobileoa.action.MOACommonAction;
import com.quaralia.mobileoa.action.MOAUserSetAction;
import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人信息显示界面
 */

public class MOAUserInfoShowActivity extends MOABaseActivity
		implements View.OnClickListener, BaseTask.BaseTaskCallBack, ActionSheet.MenuItemClickListener
{

	@InjectView(R.id.lin_userset_office)
	LinearLayout linOffice;
	@InjectView(R.id.lin_userset_home)
	LinearLayout linHome;
	@InjectView(R.id.lin_userset_mobile)
	LinearLayout linMobile;
	@InjectView(R.id.lin_userset_password)
	LinearLayout linPassword;
	@InjectView(R.id.lin_userset_email)
	LinearLayout linEmail;
	@InjectView(R.id.lin_userset_deviceid)
	LinearLayout linDeviceId;
	@InjectView(R.id.lin_userset_headimg)
	LinearLayout linheadimg;
	@InjectView(R.id.userset_headImageView)
	RoundedImageView headimg;
	@InjectView(R.id.tv_userset_mobile)
	TextView tvMobile;
	@InjectView(R.id.tv_userset_office)
	TextView tvOffice;
	@InjectView(R.id.tv_userset_email)
	TextView tvEmail;
	@InjectView(R.id.tv_userset_home)
	TextView tvHome;
	@InjectView(R.id.tv_userset_deviceid)
	TextView tvDevieId;

	/**
	 * Created in onCreate with this activity, so its task results arrive in refresh.
	 */
	MOAUserSetAction moaUserSetAction;
	PhotoSelector photoSelector;

	ImageLoader imageLoader;

	/**
	 * Holds the PhotoUrl from the last task-1 response. It only decides between loading a photo
	 * and showing the default head image.
	 */
	String HeadImgUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The action-sheet theme is applied before the layout is set and before any ActionSheet is
		// built with this activity as its context.
		getActivity().setTheme(R.style.ActionSheetStyleIOS7);// 设置底部弹出选择菜单主题样式
		imageLoader = ImageLoader.getInstance();
		setLayout(R.layout.moa_userset_layout);
		getNbBar().setNBTitle("个人设置");
		moaUserSetAction = new MOAUserSetAction(this);
		photoSelector = new PhotoSelector();
		linEmail.setOnClickListener(this);
		linheadimg.setOnClickListener(this);
		linHome.setOnClickListener(this);
		linMobile.setOnClickListener(this);
		linOffice.setOnClickListener(this);
		linPassword.setOnClickListener(this);
		linDeviceId.setOnClickListener(this);
		// The loading indicator stays up until refresh calls hideLoading.
		showLoading();
		moaUserSetAction.getUserInfo();

		// The device id is read locally, so it appears at once, before the network reply fills the
		// other rows.
		tvDevieId.setText(PhoneUtil.getDeviceId(getApplication()));
	}

	/**
	 * 点击事件监听器
	 */
	@Override
	public void onClick(View v)
	{
		if (v == linEmail)
		{
			startSetActivity("email", tvEmail.getText().toString());
		}
		else if (v == linheadimg)
		{
			// Item order matters: onItemClick treats index 0 as the camera and index 1 as the
			// gallery.
			String[] items = new String[] { "拍照", "相片选取" };
			ActionSheet actionSheet = new ActionSheet(this);
			actionSheet.setCancelButtonTitle("取消");
			actionSheet.addItems(items);
			actionSheet.setItemClickListener(this);
			actionSheet.setCancelableOnTouchMenuOutside(true);
			actionSheet.showMenu();

		}
		else if (v == linHome)
		{
			startSetActivity("home", tvHome.getText().toString());
		}
		else if (v == linMobile)
		{
			// The mobile number is not editable here; tapping it only shows a notice.
			EpointToast.showShort(getActivity(), "请在PC端处理!");
		}
		else if (v == linOffice)
		{
			startSetActivity("office", tvOffice.getText().toString());
		}
		else if (v == linPassword)
		{
			startSetActivity("password", "");
		}
		else if (v == linDeviceId)
		{
			// The device id row copies the displayed text to the system clipboard as plain text.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData cd = null;
			cd = ClipData.newPlainText("text", this.tvDevieId.getText().toString());
			cmb.setPrimaryClip(cd);

			ToastUtil.toastShort(this, "复制成功");
		}
	}

	/**
	 * 启动活动方法
	 */
	private void startSetActivity(String type, String value)
	{
		// The type key tells the edit screen which field it edits. value is the text currently
		// shown, and password always passes an empty string.
		Intent intent = new Intent(getActivity(), MOAUserInfoSetActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("value", value);
		// Request code 5 routes the result to the reload branch in onActivityResult.
		startActivityForResult(intent, 5);
	}

	/**
	 * 任务回调：1 获取用户信息，4 修改头像
	 */
	@Override
	public void refresh(final int taskId, final Object obj)
	{
		// Hidden first, so the indicator goes away even when FrmTaskDealFlow does not call deal.
		hideLoading();
		new FrmTaskDealFlow(this, (JsonObject) obj, new FrmTaskDealFlow.BusinessOperation()
		{
			@Override
			public void deal()
			{
				if (taskId == 1)
				{
					// Every key read here must be present, because Gson's get returns null for a
					// missing member and getAsString would then throw.
					JsonObject jsonObject = ((JsonObject) obj).get("UserArea").getAsJsonObject();
					String mobile = jsonObject.get("Mobile").getAsString();
					String email = jsonObject.get("Email").getAsString();
					String home = jsonObject.get("TelephoneHome").getAsString();
					String office = jsonObject.get("TelephoneOffice").getAsString();
					HeadImgUrl = jsonObject.get("PhotoUrl").getAsString();

					tvEmail.setText(email);
					tvHome.setText(home);
					tvMobile.setText(mobile);
					tvOffice.setText(office);

					// An empty URL falls back to the bundled head image. Otherwise displayPhoto
					// loads from the URL kept by MOACommonAction, not from HeadImgUrl.
					if (!HeadImgUrl.equals(""))
					{
						displayPhoto();
					}
					else
					{
						headimg.setImageResource(R.drawable.img_man_head_bg);
					}

				}
				else if (taskId == 4)
				{
					// Task 4 follows a photo upload, so the image is reloaded from the current
					// photo URL.
					EpointToast.showShort(getActivity(), "头像修改成功!");
					displayPhoto();
				}
			}
		}, null, null, null).dealFlow();

	}

	/**
	 * 头像展示
	 */
	public void displayPhoto()
	{
		String url = MOACommonAction.getCurrentUserPhotoUrl();
		// A null or blank URL leaves whatever image is already shown.
		if (url == null || "".equals(url.trim()))
			return;
		// The same drawable is passed for both resource arguments of the loader options.
		imageLoader.displayImage(url, headimg,
				FrmAction.getImageLoaderOptions(
				R.drawable.img_man_head_bg, R.drawable.img_man_head_bg, false,
				true));
	}

	/**
	 * 点击响应事件
	 */
	@Override
	public void onItemClick(int position)
	{
		if (position == 0)
		{
			// Request code 0 matches the camera branch in onActivityResult.
			photoSelector.requestSysCamera(getActivity(), 0);
		}
		else if (position == 1)
		{
			MOAAttachUploadAction.openPic(getActivity()); // 打开相册
		}
	}

	/**
	 * 返回值回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 0：照相
		 */
		if (requestCode == 0)
		{
			if (resultCode == RESULT_OK)
			{
				// The path of the captured image is handed on for cropping.
				String pathString = photoSelector.handleCamera();
				moaUserSetAction.startPicZoom(pathString); // 进行裁剪
			}
		}
		// 1：选择相片
		else if (requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				// Resolves the gallery content URI to a file path through the MediaStore DATA
				// column.
				Cursor cursor = managedQuery(data.getData(),
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				// 查询结果可能为空
				if (null != cursor)
				{
					// getColumnIndexOrThrow throws if the provider gives no DATA column. Rows are
					// read only when the query returned at least one.
					int rawIdx = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0)
					{
						if (cursor.moveToFirst())
						{
							String path = cursor.getString(rawIdx);
							if (path != null) {
								moaUserSetAction.startPicZoom(path); // 进行裁剪
							} else {
								EpointToast.showShort(getActivity(), "您选择的图片不存在");
							}
						}
					}
				}
			}
		}
		// 11：系统自带裁剪
		else if (requestCode == 11)
		{
			// data must be non-null, since setPicToView reads the cropped image from it.
			if (resultCode == RESULT_OK && data != null)
			{
				moaUserSetAction.setPicToView(data);
			}
		}

		// 5 重载页面
		else if (requestCode == 5)
		{
			// Only an OK result from the edit screen reloads the info, so a cancelled edit keeps
			// the current values.
			if (resultCode == RESULT_OK)
			{
				showLoading();
				moaUserSetAction.getUserInfo();
			}
		}
	}
}
