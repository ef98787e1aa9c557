package com.quaralia.mobileoa.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.service.FrmDBService;
import com.quaralia.frame.core.io.FileOpenUtil;
import com.quaralia.frame.core.io.IOHelp;
import com.quaralia.frame.core.log.LogUtil;
import com.quaralia.frame.core.net.EpointDownloader;
import com.quaralia.frame.core.task.BaseTask;
import com.quaralia.frame.core.utils.JsonUtil;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.actys.MOANetDiskCreateFolderActivity;
import com.quaralia.mobileoa.model.MOANetDiskFileInfoModel;
import com.quaralia.mobileoa.model.MOANetDiskFolderInfoModel;
import com.quaralia.mobileoa.task.MOAAttachUploadTask;
import com.quaralia.mobileoa.task.MOANetDiskChildFileTask;
import com.quaralia.mobileoa.task.MOANetDiskCreateFileTask;
import com.quaralia.mobileoa.task.MOANetDiskCreateFolderTask;
import com.quaralia.mobileoa.task.MOANetDiskDeleteTask;
import com.quaralia.mobileoa.task.MOANetDiskGetFolersViewTask;
import com.quaralia.mobileoa.task.MOANetDiskSetShareTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MOANetDiskAction extends 	MOABaseAction	 {

	public Context context;

	public MOANetDiskAction(MOABaseActivity activity) {
		super(activity);
		context = activity;
	}

	/**
	 * 本地图片存放地址
	 * @return
	 */
	public String getImageUrl() {
		return AppUtil.getStoragePath() + "/upload/temp.png";
	}

	/**
	 * 获取当前文件夹视图
	 * @param parentFloderGuid
	 */
	public static final int GetRootFolderTaskId = 0x1;

	public void getRootFolderLst(String parentFloderGuid) {
		MOANetDiskGetFolersViewTask task = new MOANetDiskGetFolersViewTask(GetRootFolderTaskId, (BaseTask.BaseTaskCallBack) activity);
		task.ParentFolderGuid = parentFloderGuid;
		task.start();
	}

	/**
	 * 解析目录列表
	 * @param json
	 * @return
	 */
	public List<MOANetDiskFolderInfoModel> getLstByJson(JsonObject json) {

		List<MOANetDiskFolderInfoModel> netdiskLst = new ArrayList<MOANetDiskFolderInfoModel>();
		JsonArray jsonArray;
		try {
			jsonArray = json.get("UserArea").getAsJsonObject().getAsJsonArray("FolderList");
			netdiskLst = JsonUtil.DocumentJson(jsonArray, MOANetDiskFolderInfoModel.class, "FolderInfo");
		} catch (Exception e) {
			LogUtil.Log2Storage("netdiskLst is Null");
		}

		return netdiskLst;
	}

	/**
	 * 获取文件列表
	 * @param parentFloderGuid
	 */
	public static final int GetFilesTaskId = 0x2;

	public void getFilesLst(String parentFloderGuid) {
		MOANetDiskChildFileTask task = new MOANetDiskChildFileTask(GetFilesTaskId, (BaseTask.BaseTaskCallBack) activity);
		task.ParentFolderGuid = parentFloderGuid;
		task.start();
	}

	/**
	 * 解析文件列表
	 * @param json
	 * @return
	 */
	public List<MOANetDiskFileInfoModel> getFilesByJson(JsonObject json) {
		List<MOANetDiskFileInfoModel> files = new ArrayList<MOANetDiskFileInfoModel>();
		JsonArray jsonArray;
		JsonObject UserArea = json.get("UserArea").getAsJsonObject();
		try {
			jsonArray = UserArea.get("ChildFilesList").getAsJsonArray();
			files = JsonUtil.DocumentJson(jsonArray, MOANetDiskFileInfoModel.class, "ChildFilesInfo");
		} catch (Exception e) {
		}

		return files;
	}

	/**
	 * 文件的打开操作
	 * @param model
	 */
	public void openFile(MOANetDiskFileInfoModel model) {
		File file = new File(getFilePath(model));
		if (file.exists()) {
			FileOpenUtil.openFile(activity, file);
		} else {
			EpointDownloader epointDownloader = new EpointDownloader(activity, MOABaseInfo.getOAInterfaceURL() + File.separator + model.DownLoadUrl, getFilePath(model));
			epointDownloader.start();
		}
	}

	/**
	 * 获取本地存放路径
	 * @param model
	 * @return
	 */
	public String getFilePath(MOANetDiskFileInfoModel model) {
		return AppUtil.getStoragePath() + "/attach/netdisk/" + pathSegment(model.Guid) + "/" + pathSegment(model.Name);
	}

	private static String pathSegment(String value) {
		if (value == null) {
			return null;
		}
		String name = new File(value).getName();
		if (".".equals(name) || "..".equals(name)) {
			return "";
		}
		return name;
	}

	/***
	 * 根据文档名字获取相对应的图片icon
	 * @param fileName
	 * @return
	 */
	public Bitmap getImgByFileName(String fileName) {
		Bitmap tmp;
		String suffix = "article";
		if (!TextUtils.isEmpty(fileName) && fileName.contains("."))
			suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
		try {
			tmp = decodeAsset("imgRes/attachicon/ico_" + suffix + "_large@2x.png");
			if (tmp== null) {
			    tmp = decodeAsset("imgRes/attachicon/ico_" + "article" + "_large@2x.png");
			}
		} catch (IOException e) {
			tmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_netdisk_article);

		}
		return tmp;
	}

	private Bitmap decodeAsset(String path) throws IOException {
		InputStream in = context.getResources().getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * 文件大小换算
	 * @param size
	 * @return
	 */
	public static String FormetFileSize(long size) {
		return IOHelp.formetFileSize(size);
	}

	/**
	 * 单位转换
	 * @param dip 传入要转换的dip值
	 * @param context 上下文
	 * @return
	 */
	public static int dp2px(int dip, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

	/*************部分界面交互逻辑****************/

	public static final int CreateFolderRequestCode = 14;

	public void createFolderDialog(String parentguid) {
		Intent intCreate = new Intent(activity, MOANetDiskCreateFolderActivity.class);
		intCreate.putExtra("parentguid", parentguid);
		activity.startActivityForResult(intCreate, CreateFolderRequestCode);
	}

	/**
	 * 创建文件夹事件
	 * @param parentGuid
	 * @param filefoldname
	 */
	public static final int CreateFolderTaskId = 0x3;

	public void createFolder(String parentGuid, String filefoldname) {
		MOANetDiskCreateFolderTask task = new MOANetDiskCreateFolderTask(CreateFolderTaskId, (BaseTask.BaseTaskCallBack) activity);
		task.FolderName = filefoldname;
		task.ParentFolderGuid = parentGuid;
		task.start();
	}

	/**
	 * 删除文件事件
	 * @param fileGuid
	 */
	public static final int DeleteFileTaskId = 0x5;

	public void deleteFile(String fileGuid) {
		MOANetDiskDeleteTask task = new MOANetDiskDeleteTask(DeleteFileTaskId, (BaseTask.BaseTaskCallBack) activity);
		task.FileGuid = fileGuid;
		task.start();
	}

	/**
	 * 设置共享权限(全平台共享)
	 * @param fileGuid
	 */
	public static final int SetShareTaskId = 0x6;

	public void setShareTask(String fileGuid, boolean isChecked) {
		MOANetDiskSetShareTask task = new MOANetDiskSetShareTask(SetShareTaskId, (BaseTask.BaseTaskCallBack) activity);
		task.FileGuid = fileGuid;
		if (isChecked) {
			task.RoleGuidList = "ALL";
		} else{
			task.OuGuidList = FrmDBService.getConfigValue("MOA_KEY_OUGuid");
		}
		task.start();
	}

	/**
	 * 取消共享
	 * @param fileGuid
	 */
	public static final int DeleteShareTaskId = 0x7;

	public void deleteShareTask(String fileGuid) {
		MOANetDiskSetShareTask task = new MOANetDiskSetShareTask(DeleteShareTaskId, (BaseTask.BaseTaskCallBack) activity);
		task.FileGuid = fileGuid;
		task.start();
	}

	/**
	 * 创建空文件
	 * @param fileName
	 * @param length
	 * @param parentFolderGuid
	 */
	public static final int CreateFileTaskId = 0x9;

	public void createFileTask(String fileName, long length, String parentFolderGuid) {
		MOANetDiskCreateFileTask task = new MOANetDiskCreateFileTask(CreateFileTaskId, (BaseTask.BaseTaskCallBack) activity);
		task.FileName = fileName;
		task.FileLength = length;
		task.parentfolderguid = parentFolderGuid;
		task.start();
	}

	/**
	 * 上传相应文件
	 * @param clientGuid 唯一识别ID
	 * @param map 附件信息
	 */
	public static final int UploadAttchTaskId = 0x8;

	public void uploadFile(String clientGuid, HashMap<String, Object> map) {
		List<HashMap<String, Object>> attches = new ArrayList<HashMap<String, Object>>();
		attches.add(map);
		MOAAttachUploadTask task = new MOAAttachUploadTask(UploadAttchTaskId, (BaseTask.BaseTaskCallBack) activity);
		task.attches = attches;
		task.clientGuid = clientGuid;
		task.type ="NetHardDisk";

		task.start();
	}

}
