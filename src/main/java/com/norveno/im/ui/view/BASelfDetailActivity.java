/*
 * Shows the signed-in user's profile in labelled rows and lets the user edit them. Each edit goes
 * to BAIM.changUserInfos as a one-entry map keyed by a field name such as "SEX", "BIRTHDAY",
 * "DEPTID" or "PIC". onCreate loads the user by the login ID, registers a broadcast receiver and
 * builds the rows through initUI; the receiver reloads the user and reruns initUI when a fetch or
 * change broadcast arrives. Clicks go through onClick to popups, a date selector, a text dialog or
 * child activities. Their results return in onActivityResult, where a picked or captured photo is
 * sent to cropping and the cropped bitmap is saved and uploaded.
 */
package com.norveno.im.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveno.im.R;
import com.norveno.im.api.BABusinessApi;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.ui.viewholder.BAItemBaseInfoHolder;
import com.norveno.im.ui.widget.BABottomPushPopupWindow;
import com.norveno.im.ui.widget.BAClearEditText;
import com.norveno.im.ui.widget.BATimeSelector;
import com.norveno.im.util.BADateUtil;
import com.norveno.im.util.BAFileUtil;
import com.norveno.im.util.BAImageUtil;
import com.norveno.im.util.BAUtil;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAOrganize;
import com.bellelin.basdk.data.BAUser;
import com.bellelin.basdk.databases.BADataHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BASelfDetailActivity extends BABaseActivity implements View.OnClickListener
{
	/**
	 * Request codes shared by startActivityForResult and onActivityResult; both the take-photo and
	 * select-image results lead to startPhotoZoom, whose own result comes back under
	 * ACTION_GET_PHOTO_CLIPPING.
	 */
	public static final int ACTION_TAKE_PHOTO = 1;
	public static final int ACTION_SELECT_IMAGE = 2;
	public static final int ACTION_GET_PHOTO_CLIPPING = 3;
	public static final int ACTION_SELECT_DEPARTMENT = 4;

	private TextView selfSex;
	private TextView selfBirth;
	private TextView selfTel;
	private TextView selfMobile;
	private TextView selfJob;
	private ImageView selfPhoto;
	/**
	 * Loaded in onCreate and reloaded by the receiver; the lookup may return null, so every init
	 * method checks it before reading fields.
	 */
	private BAUser user;
	private Context context;
	private BATimeSelector selector;
	private BABottomPushPopupWindow sexPopup;
	private BABottomPushPopupWindow photoPopup;
	/**
	 * Absolute path of the file the camera writes to, set when the camera is launched and read
	 * when ACTION_TAKE_PHOTO returns.
	 */
	private String photoPath;
	private TextView selfEmail;
	private TextView selfRoomNo;
	/**
	 * 选中的部门索引
	 */
	private int index = 0;

	/**
	 * On either action, refetches the user by the login ID and reruns initUI, so rows show the
	 * latest values without restarting the activity.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("com.bellelin.im.fetchUserInfos".equals(intent.getAction())
					|| "com.bellelin.im.onUserInfosChanged".equals(intent.getAction()))
			{
				user = BABusinessApi.getBAUserBySequenceId(BALoginInfos.getInstance().getUserID());
				initUI();
			}
		}
	};
	/**
	 * Set once the receiver is registered, so registerBC registers it at most once and
	 * unRegisterBC only unregisters a receiver that was registered.
	 */
	private boolean isReg = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped here, so the branches below only read data for
		// RESULT_OK.
		if (RESULT_OK != resultCode)
		{
			return;
		}

		if (ACTION_SELECT_IMAGE == requestCode)
		{
			Uri uri = data.getData();
			// The picked content URI is turned into a file path because the crop request is built
			// from a file URI; if no file exists at that path, nothing further happens.
			String filePath = BAFileUtil.getConvertFilePath(this, uri);
			if (BAFileUtil.isFileExist(filePath))
			{
				startPhotoZoom(Uri.fromFile(new File(filePath)));
			}
		}
		else if (ACTION_TAKE_PHOTO == requestCode)
		{
			if (BAFileUtil.isFileExist(photoPath))
			{
				// The path is copied and the field cleared before cropping, so a later take-photo
				// result cannot crop the same old file again.
				String uri = photoPath;
				photoPath = null;
				startPhotoZoom(Uri.fromFile(new File(uri)));
			}
		}
		else if (ACTION_GET_PHOTO_CLIPPING == requestCode)
		{
			Bundle extras = data.getExtras();
			if (extras != null)
			{
				// startPhotoZoom asks for return-data, so the cropped 160 by 160 bitmap arrives in
				// the "data" extra instead of a file.
				Bitmap photo = extras.getParcelable("data");
				doUploadPhoto(photo);
			}
		}
		else if (ACTION_SELECT_DEPARTMENT == requestCode)
		{
			Bundle bundle = data.getExtras();
			if (bundle != null)
			{
				BAOrganize org = bundle.getParcelable("org");
				// The returned index is kept so the selector can preselect it, though onClick
				// recomputes it from the row text before each launch.
				index = bundle.getInt("index");
				// The row text is updated at once; the later change broadcast reloads the user and
				// redraws every row.
				deptHolder.itemInfo.setText(org.getName());
				Map<String, String> args = new HashMap<>(1);
				args.put("DEPTID", org.getID());
				BAIM.getInstance().changUserInfos(BALoginInfos.getInstance().getUserID(), args);
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_self_infos);
		initTitleView(findViewById(R.id.view_user_infos_title));
		titleName.setText(R.string.im_self_detail_infos);
		// The user must be loaded before initUI, because every row reads from it.
		user = BABusinessApi.getBAUserBySequenceId(BALoginInfos.getInstance().getUserID());
		context = this;
		registerBC();
		initUI();

		// Date-only selector limited to 1900-01-01 through the current time; its handler shows the
		// chosen text and sends BIRTHDAY as the long produced by strBirthdayToLong.
		selector = new BATimeSelector(this, BATimeSelector.FORMAT.DATE, new BATimeSelector.ResultHandler()
		{
			@Override
			public void handle(String time)
			{
				selfBirth.setText(time);
				Map<String, String> args = new HashMap<>(1);
				args.put("BIRTHDAY", String.valueOf(BADateUtil.strBirthdayToLong(time, BATimeSelector.FORMAT.DATE.value)));
				BAIM.getInstance().changUserInfos(BALoginInfos.getInstance().getUserID(), args);
			}
		}, BATimeSelector.StringToDate("1900-01-01 00:00", BATimeSelector.FORMAT.DATE_TIME.value), new Date());
		if (user != null)
		{
			// Uses the same divide-by-1000 conversion as initBirth, so the selector opens on the
			// date the row already shows.
			selector.setData(BADateUtil.longToString(user.getBirthday() / 1000, "yyyy-MM-dd"));
		}

		// Both popups are built once here; initUI reruns from the receiver do not rebuild them.
		initSexPopup();
		initPhotoPopup();
	}

	/**
	 * Kept as a field because onActivityResult writes the department name into it and onClick
	 * reads that name back.
	 */
	private BAItemBaseInfoHolder deptHolder;

	private void initSexPopup()
	{
		// Index 0 of the array is sent as "1" and index 1 as "2", the same mapping initSex uses
		// when reading the stored value.
		final String[] sexArray = getResources().getStringArray(R.array.im_sex_array);
		sexPopup = new BABottomPushPopupWindow(this);
		View contentView = sexPopup.initView(R.layout.im_popup_menu_two_select_item);
		TextView tvMale = (TextView) contentView.findViewById(R.id.tv_operation_item1);
		TextView tvFemale = (TextView) contentView.findViewById(R.id.tv_operation_item2);
		TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel_item);
		tvMale.setText(sexArray[0]);
		tvMale.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));
		tvFemale.setText(sexArray[1]);
		tvFemale.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));
		cancel.setText(R.string.im_text_cancel);
		cancel.setTextColor(getResources().getColor(R.color.colorPopupItemConfirm));

		tvMale.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selfSex.setText(sexArray[0]);
				Map<String,String> args = new HashMap<>(1);
				args.put("SEX", "1");
				BAIM.getInstance().changUserInfos(BALoginInfos.getInstance().getUserID(), args);
				sexPopup.dismiss();
			}
		});

		tvFemale.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selfSex.setText(sexArray[1]);
				Map<String,String> args = new HashMap<>(1);
				args.put("SEX", "2");
				BAIM.getInstance().changUserInfos(BALoginInfos.getInstance().getUserID(), args);
				sexPopup.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				sexPopup.dismiss();
			}
		});

	}

	/**
	 * Launches the system crop action on the image with a 1:1 aspect and 160 by 160 output, asking
	 * for the bitmap to come back in the result extras.
	 */
	public void startPhotoZoom(Uri uri)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ACTION_GET_PHOTO_CLIPPING);
	}

	/**
	 * Builds the photo menu with take-photo, select-image and cancel entries; each entry dismisses
	 * the popup after it runs.
	 */
	private void initPhotoPopup()
	{
		photoPopup = new BABottomPushPopupWindow(this);
		View contentView = photoPopup.initView(R.layout.im_popup_menu_two_select_item);
		TextView tvTakePhoto = (TextView) contentView.findViewById(R.id.tv_operation_item1);
		TextView tvSelectImg = (TextView) contentView.findViewById(R.id.tv_operation_item2);
		TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel_item);

		tvTakePhoto.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));
		tvSelectImg.setTextColor(getResources().getColor(R.color.colorPopupItemEnable));
		cancel.setTextColor(getResources().getColor(R.color.colorPopupItemConfirm));

		tvTakePhoto.setText(R.string.im_text_take_photo);
		tvTakePhoto.setTextSize(16);
		tvSelectImg.setText(R.string.im_text_select_image);
		cancel.setText(R.string.im_text_cancel);

		tvTakePhoto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				try
				{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File photo = BAUtil.createCaptureFile();
					Uri uri = Uri.fromFile(photo);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, ACTION_TAKE_PHOTO);
					// Stored after launching; the camera result can only arrive later, so
					// onActivityResult finds the path set. If createCaptureFile throws, the camera
					// is not started and the popup still closes.
					photoPath = photo.getAbsolutePath();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				photoPopup.dismiss();
			}
		});

		tvSelectImg.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The gallery returns a content URI, which the ACTION_SELECT_IMAGE branch converts
				// to a file path.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, ACTION_SELECT_IMAGE);
				photoPopup.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				photoPopup.dismiss();
			}
		});
	}

	private void registerBC()
	{
		if (isReg)
		{
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bellelin.im.fetchUserInfos");
		filter.addAction("com.bellelin.im.onUserInfosChanged");
		registerReceiver(receiver, filter);
		isReg = true;
	}

	/**
	 * Called only from onDestroy; the isReg check avoids unregistering a receiver that was never
	 * registered.
	 */
	private void unRegisterBC()
	{
		if (!isReg)
		{
			return;
		}
		unregisterReceiver(receiver);
	}

	/**
	 * Each init method wraps the existing layout views in a new holder, so a rerun overwrites
	 * texts and listeners instead of adding rows.
	 */
	private void initUI()
	{
		initPhoto();
		initName();
		initSex();
		initBirth();
		initScanCode();
		initDept();
		initJob();
		initMobile();
		initPhone();
		initEmail();
		initRootNo();
	}

	private void initEmail()
	{
		BAItemBaseInfoHolder hold = new BAItemBaseInfoHolder(findViewById(R.id.view_user_email_item));
		selfEmail = hold.itemInfo;
		hold.itemName.setText(R.string.im_text_email);
		if (user != null)
		{
			selfEmail.setText(user.getEmail());
		}
		// Bit value 1 of getUserInfoEditAce makes the email, room number, office phone and mobile
		// rows show the edit icon and respond to clicks; otherwise this method attaches no
		// listener.
		if ((BALoginInfos.getInstance().getUserInfoEditAce() & 1) != 0)
		{
			hold.itemIcon.setVisibility(View.VISIBLE);
			hold.parent.setOnClickListener(this);
		}
	}

	private void initRootNo()
	{
		BAItemBaseInfoHolder hold = new BAItemBaseInfoHolder(findViewById(R.id.view_user_room_no));
		selfRoomNo = hold.itemInfo;
		hold.itemName.setText(R.string.im_text_room_no);
		if (user != null)
		{
			selfRoomNo.setText(user.getRoomNum());
		}
		if ((BALoginInfos.getInstance().getUserInfoEditAce() & 1) != 0)
		{
			hold.itemIcon.setVisibility(View.VISIBLE);
			hold.parent.setOnClickListener(this);
		}
	}

	private void initPhone()
	{
		BAItemBaseInfoHolder hold = new BAItemBaseInfoHolder(findViewById(R.id.view_user_tel_item));
		selfTel = hold.itemInfo;
		hold.itemName.setText(R.string.im_text_tel);
		if (user != null)
		{
			selfTel.setText(user.getOPhone());
		}
		if ((BALoginInfos.getInstance().getUserInfoEditAce() & 1) != 0)
		{
			hold.itemIcon.setVisibility(View.VISIBLE);
			hold.parent.setOnClickListener(this);
		}
	}

	private void initMobile()
	{
		BAItemBaseInfoHolder hold = new BAItemBaseInfoHolder(findViewById(R.id.view_user_mobile_item));
		selfMobile = hold.itemInfo;
		hold.itemName.setText(R.string.im_text_mobile);
		if (user != null)
		{
			selfMobile.setText(user.getMobile());
		}
		if ((BALoginInfos.getInstance().getUserInfoEditAce() & 1) != 0)
		{
			hold.itemIcon.setVisibility(View.VISIBLE);
			hold.parent.setOnClickListener(this);
		}
	}

	private void initJob()
	{
		BAItemBaseInfoHolder hold = new BAItemBaseInfoHolder(findViewById(R.id.view_user_job_item));
		selfJob = hold.itemInfo;
		hold.itemName.setText(R.string.im_text_job);
		if (user != null)
		{
			selfJob.setText(user.getJob());
		}
		// The job row is gated by bit value 2 instead of bit value 1.
		if ((BALoginInfos.getInstance().getUserInfoEditAce() & 2) != 0)
		{
			hold.itemIcon.setVisibility(View.VISIBLE);
			hold.parent.setOnClickListener(this);
		}
	}

	private void initDept()
	{
		deptHolder = new BAItemBaseInfoHolder(findViewById(R.id.view_user_dept_item));
		deptHolder.itemName.setText(R.string.im_text_dept);
		if (user != null)
		{
			// A non-empty department ID is resolved to its organisation name; without one, the
			// first organisation in the user's list is shown. If neither is found, the row text is
			// left unchanged.
			if (user.getDepartment() != null && !user.getDepartment().equals(""))
			{
				if (BADataHelper.getOrgByOrgID(this, user.getDepartment()) != null)
				{
					deptHolder.itemInfo.setText(BADataHelper.getOrgByOrgID(this, user.getDepartment()).getName());
				}
			}
			else
			{
				List<BAOrganize> orgs = BADataHelper.getOrgsByUserID(this, user.getID());
				if (orgs != null && orgs.size() != 0)
				{
					deptHolder.itemInfo.setText(orgs.get(0).getName());
				}
			}
		}
		// The department row is clickable whatever the edit flags hold.
		deptHolder.itemIcon.setVisibility(View.VISIBLE);
		deptHolder.parent.setOnClickListener(this);
	}

	private void initBirth()
	{
		BAItemBaseInfoHolder hold = new BAItemBaseInfoHolder(findViewById(R.id.view_user_birth_item));
		hold.itemName.setText(R.string.im_text_birth);
		selfBirth = hold.itemInfo;
		if (user != null)
		{
			selfBirth.setText(BADateUtil.longToString(user.getBirthday() / 1000, "yyyy-MM-dd"));
		}
		hold.itemIcon.setVisibility(View.VISIBLE);
		hold.parent.setOnClickListener(this);
	}

	/**
	 * Shows the QR-code row with its label and icon; a click opens BAQRCodeActivity with the
	 * current user.
	 */
	private void initScanCode()
	{
		((LinearLayout) findViewById(R.id.ll_qrcode)).setVisibility(View.VISIBLE);
		TextView tvName = (TextView) findViewById(R.id.qrcode_name);
		ImageView ivIcon = (ImageView) findViewById(R.id.qrcode_icon);
		tvName.setText(R.string.im_text_scan_code);
		ivIcon.setBackgroundResource(R.drawable.im_icon_qrcode);
		findViewById(R.id.ll_qrcode).setOnClickListener(this);
	}

	private void initSex()
	{
		BAItemBaseInfoHolder hold = new BAItemBaseInfoHolder(findViewById(R.id.view_user_sex_item));
		selfSex = hold.itemInfo;
		hold.itemName.setText(R.string.im_text_sex);
		if (user != null)
		{
			final String[] sex = getResources().getStringArray(R.array.im_sex_array);
			String strSex = user.getSex();
			if (!TextUtils.isEmpty(strSex))
			{
				// "2" shows the second array entry, and any other non-empty value shows the first;
				// an empty value leaves the text unchanged.
				selfSex.setText(strSex.equals("2") ? sex[1] : sex[0]);
			}
		}
		hold.itemIcon.setVisibility(View.VISIBLE);
		hold.parent.setOnClickListener(this);
	}

	private void initName()
	{
		BAItemBaseInfoHolder hold = new BAItemBaseInfoHolder(findViewById(R.id.view_user_name_item));
		hold.itemName.setText(R.string.im_text_name);
		if (user != null)
		{
			hold.itemInfo.setText(user.getName());
		}
		// The icon is hidden because the name cannot be edited; clicks on this row fall into an
		// empty branch in onClick.
		hold.itemIcon.setVisibility(View.INVISIBLE);
		hold.parent.setOnClickListener(this);
	}

	private void initPhoto()
	{
		View selfInfo = findViewById(R.id.ll_self_photo);
		TextView itemName = (TextView) selfInfo.findViewById(R.id.tv_item_name);
		selfPhoto = (ImageView) selfInfo.findViewById(R.id.iv_user_photo_item);
		itemName.setText(R.string.im_text_picture);
		// The user is passed even when null; the image utility decides what to show in that case.
		BAImageUtil.getInstance().setMemberItemPhoto(this, user, selfPhoto);
		ImageView logoVisible = (ImageView) selfInfo.findViewById(R.id.iv_item_icon);
		logoVisible.setVisibility(View.VISIBLE);
		selfInfo.setOnClickListener(this);
	}

	/**
	 * Open popups are closed when the activity stops, so none is still shown when the user
	 * returns.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		if (sexPopup != null)
		{
			sexPopup.dismiss();
		}
		if (photoPopup != null)
		{
			photoPopup.dismiss();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unRegisterBC();
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs)
	{
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public void onCreateSupportNavigateUpTaskStack(@NonNull TaskStackBuilder builder)
	{
		super.onCreateSupportNavigateUpTaskStack(builder);
	}

	/**
	 * Dispatches on the clicked view's id; the row ids are the parent views that the init methods
	 * gave this listener.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.ll_self_photo)
		{
			// Changing the photo needs an online session and bit value 8 of the edit flags;
			// otherwise a toast explains why and nothing opens.
			if (!BAIM.getInstance().isOnline())
			{
				BAUtil.showToast(this, R.string.im_user_not_login);
				return;
			}
			if ((BALoginInfos.getInstance().getUserInfoEditAce() & 8) == 0)
			{
				//无修改照片权限
				BAUtil.showToast(context, R.string.im_forbid_modify_pic);
				return;
			}
			// Ignores repeated taps while the popup is already showing.
			if (photoPopup.isShowing())
			{
				return;
			}
			photoPopup.show(BASelfDetailActivity.this);
		}
		else if (id == R.id.view_user_name_item)
		{
			//姓名不可修改
		}
		else if (id == R.id.view_user_sex_item)
		{
			if (sexPopup.isShowing())
			{
				return;
			}
			sexPopup.show(BASelfDetailActivity.this);
		}
		else if (id == R.id.view_user_birth_item)
		{
			selector.show();
		}
		else if (id == R.id.view_user_dept_item)
		{
			Intent intent = new Intent(this, BADepartmentSelectActivity.class);
			// The selector's start index is found by matching the row text against the user's
			// organisation names; with duplicate names the last match wins, and with no match the
			// previous index stays.
			ArrayList<BAOrganize> orgs = (ArrayList<BAOrganize>) BADataHelper.getOrgsByUserID(BASelfDetailActivity.this, user.getID());
			String orgName = deptHolder.itemInfo.getText().toString();
			for (int i = 0; i < orgs.size(); i++)
			{
				if (orgName.equals(orgs.get(i).getName()))
				{
					index = i;
				}
			}
			intent.putParcelableArrayListExtra("orgs", orgs);
			intent.putExtra("index", index);
			startActivityForResult(intent, ACTION_SELECT_DEPARTMENT);
		}
		else if (id == R.id.view_user_job_item)
		{
			// Job, mobile, office phone, email and room number all use the same dialog, which
			// differs only in input type and the map key sent.
			showEditViewDialog(getString(R.string.im_enter_your_something) + getString(R.string.im_text_job), InputType.TYPE_CLASS_TEXT, "JOB", selfJob);
		}
		else if (id == R.id.view_user_mobile_item)
		{
			showEditViewDialog(getString(R.string.im_enter_your_something) + getString(R.string.im_text_mobile), InputType.TYPE_CLASS_PHONE, "MOBILE", selfMobile);
		}
		else if (id == R.id.view_user_tel_item)
		{
			showEditViewDialog(getString(R.string.im_enter_your_something) + getString(R.string.im_text_tel), InputType.TYPE_CLASS_PHONE, "OPHONE", selfTel);
		}
		else if (id == R.id.view_user_email_item)
		{
			showEditViewDialog(getString(R.string.im_enter_your_something) + getString(R.string.im_text_email), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, "EMAIL", selfEmail);
		}
		else if (id == R.id.ll_qrcode)
		{
			Intent selfScanCodeIntent = new Intent(this, BAQRCodeActivity.class);
			selfScanCodeIntent.putExtra("user", user);
			startActivity(selfScanCodeIntent);
		}
		else if (id == R.id.view_user_room_no)
		{
			showEditViewDialog(getString(R.string.im_enter_your_something) + getString(R.string.im_text_room_no), InputType.TYPE_CLASS_TEXT, "ROOMNUM", selfRoomNo);
		}
	}

	/**
	 * Opens a single-line editor prefilled with the row's text and limited to 20 characters. On
	 * confirm, the text goes into the row and is sent under the given tag. Only the EMAIL tag is
	 * validated; an invalid address shows a toast and closes the dialog without sending. Other
	 * tags accept any text, including empty text.
	 */
	private void showEditViewDialog(String title, int inputType, final String tag, final TextView target)
	{
		final BAClearEditText editText = new BAClearEditText(this);
		editText.setInputType(inputType);
		editText.setText(target.getText());
		editText.setSingleLine();
		InputFilter[] filters = {new InputFilter.LengthFilter(20)};
		editText.setFilters(filters);
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(editText)
				.setPositiveButton(R.string.im_text_ensure, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						String edit = editText.getText().toString();
						if ("EMAIL".equals(tag) && !BAUtil.checkEmail(edit))
						{
							BAUtil.showToast(BASelfDetailActivity.this, R.string.im_text_error_email);
							dialog.dismiss();
							return;
						}
						target.setText(edit);
						Map<String, String> args = new HashMap<>(1);
						args.put(tag, editText.getText().toString());
						BAIM.getInstance().changUserInfos(BALoginInfos.getInstance().getUserID(), args);
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.im_text_cancel, null)
				.show();
	}

	/**
	 * Saves the bitmap to a file and uploads it. On success the user's picture URL is updated in
	 * the local database and sent as "PIC", and the photo view is refreshed. Any exception while
	 * saving or starting the upload is printed and dropped.
	 */
	private void doUploadPhoto(Bitmap photo)
	{
		try
		{
			String filePath = BAImageUtil.saveImage(photo);
			BAImageUtil.uploadPic(filePath, new BAImageUtil.PicUploadListener()
			{
				@Override
				public void onPicUploadOK(String picUrl)
				{
					if (user != null)
					{
						user.setPic(picUrl);
						BADataHelper.updateUserInfo(BASelfDetailActivity.this, user);
						Map<String, String> args = new HashMap<>(1);
						args.put("PIC", picUrl);
						BAIM.getInstance().changUserInfos(user.getID(), args);
						BAImageUtil.getInstance().setMemberItemPhoto(BASelfDetailActivity.this, user, selfPhoto);
					}
				}

				@Override
				public void onPicUploadFailed()
				{
					BAUtil.showToast(BASelfDetailActivity.this, R.string.im_photo_upload_failed);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Repeats the photo popup actions once a permission request succeeds: CODE_CAMERA launches
	 * capture into a new file and records photoPath, CODE_PHOTO opens the gallery, and both close
	 * the popup.
	 */
	@Override
	protected void permissionsGranted(int requestCode)
	{
		super.permissionsGranted(requestCode);
		switch (requestCode)
		{
			case CODE_CAMERA:
				//打开相机拍照
				try
				{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File photo = BAUtil.createCaptureFile();
					Uri uri = Uri.fromFile(photo);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, ACTION_TAKE_PHOTO);
					photoPath = photo.getAbsolutePath();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				photoPopup.dismiss();
				break;
			case CODE_PHOTO:
				//从相册选择图片
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, ACTION_SELECT_IMAGE);
				photoPopup.dismiss();
				break;
			default:
				break;
		}
	}
}
