package com.quaralia.mobileoa.action;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.FrmDBOpenHelper;
import com.quaralia.frame.core.download.FrmDownLoadManager;
import com.quaralia.frame.core.download.FrmDownLoadModel;
import com.quaralia.frame.core.io.FileOpenUtil;
import com.quaralia.mobileoa.actys.MOADownloadAttachManagerActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MOADownLoadAction {
	public static final String TAG = "MOADownLoadAction";
	public static final String DOWNLOAD_TYPE_TODO = "TODO";

    public static final String DOWNLOAD_TYPE_IM = "IM";

    public static final String DOWNLOAD_TYPE_NETDISK = "NETDISK";

    public static final String DOWNLOAD_TYPE_CLASSITFY = "CLASSITFY";

    public static final String DOWNLOAD_TYPE_MAIL = "MAIL";

    /**
     * Unlike the other type keys this value is a non-ASCII label, so callers must pass it exactly
     * as written to reach the /yunpan folder.
     */
    public static final String DOWNLOAD_TYPE_YUNPAN = "云盘文件";
	Context context = null;
	/**
	 * Shared by every database method, each of which reassigns it from dbHelper before querying,
	 * so it carries no state from one call to the next.
	 */
	private SQLiteDatabase db = null;
	FrmDownLoadManager downLoadManager = null;
	FrmDBOpenHelper dbHelper;
	Class downloadClass = null;
	/**
	 * Formats getPercent's result with exactly two decimals, so 25 becomes 25.00.
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0.00");
	public MOADownLoadAction(Context context) {
		this.context = context;
		downLoadManager = FrmDownLoadManager.getInstance(context);
		dbHelper = FrmDBOpenHelper.getInstance();
		downloadClass = MOADownloadAttachManagerActivity.class;
	}
	
	public long download(String url,String name,String type,boolean isShowDownloadManger){
		if(isShowDownloadManger){
			return toDownload(url, name, type, false, isShowDownloadManger);
		}
		else{
			if(downloadFileIsExists(url)){
				return -1;
			}else{
				return toDownload(url, name, type,false, isShowDownloadManger);
			}
		}
	}
	
	public long downloadInBackground(String url,String name,String type,boolean isShowDownloadManger){
		if(isShowDownloadManger){
			return toDownload(url, name, type, true, isShowDownloadManger);
		}
		else{
			if(downloadFileIsExists(url)){
				return -1;
			}else{
				return toDownload(url, name, type, true, isShowDownloadManger);
			}
		}
	}
	
	/**
	 * Returns the download id of the new or existing record; with isShowDownloadManger false and
	 * an existing row for the url, nothing is started and the stored id is returned unchanged.
	 */
	long toDownload(String url,String name,String type,boolean isStartDownloadInBackground,boolean isShowDownloadManger){
		// Foreground requests bring up the attachment manager activity before the transfer is
		// queued.
		if (!isStartDownloadInBackground) {
			Intent intent = new Intent(context,
					downloadClass);
			intent.putExtra("Download", true);
			context.startActivity(intent);
		}

		FrmDownLoadModel downLoadModel = getDownloadModelByUrl(url);
		FrmDownLoadModel newDownLoadModel = new FrmDownLoadModel();
		// A type outside the six constants leaves fileDir empty, so the model is stored with no
		// folder.
		String fileDir = "";
		if (DOWNLOAD_TYPE_TODO.equals(type)) {
			fileDir = AppUtil.getStoragePath() + "/attach/todo";
		} else if (DOWNLOAD_TYPE_NETDISK.equals(type)) {
			fileDir = AppUtil.getStoragePath() + "/attach/netdisk";
		} else if (DOWNLOAD_TYPE_CLASSITFY.equals(type)) {
			fileDir = AppUtil.getStoragePath() + "/attach/classitfy";
		} else if (DOWNLOAD_TYPE_MAIL.equals(type)) {
			fileDir = AppUtil.getStoragePath() + "/attach/mail";
		} else if (DOWNLOAD_TYPE_IM.equals(type)) {
			fileDir = AppUtil.getStoragePath() + "/im";
		} else if (DOWNLOAD_TYPE_YUNPAN.equals(type)) {
			fileDir = AppUtil.getStoragePath() + "/yunpan";
		}

		// No row exists for this url, so a fresh model starting at Status 1 is handed to the
		// manager and then recorded.
		if (downLoadModel == null) {
			Log.d("url", newDownLoadModel.Url);
			newDownLoadModel.Name = name;
			newDownLoadModel.Url = url;
			newDownLoadModel.Type = type;
			newDownLoadModel.Status = 1;
			newDownLoadModel.fileDir = fileDir;// 文件的保存地址。
			downLoadManager.downLoad(newDownLoadModel,isShowDownloadManger);
			// Recording after downLoad lets addLocalBD store whatever id the manager left on the
			// model, or assign one itself when that id is not positive; the returned id is read
			// only after this step.
			addLocalBD(newDownLoadModel);
			return newDownLoadModel.DownLoadId;
		} else {
			// An existing row is restarted only when the manager view is requested.
			if (isShowDownloadManger == true) {

				if(DOWNLOAD_TYPE_TODO.equals(type)){
					File file = new File(downLoadModel.LocalPath);
					file.delete();
					removeDownloadById(downLoadModel.DownLoadId);
					isShowDownloadManger = true;
				}
				
				// The existing model keeps its id, name and url but takes the folder computed for
				// the current type.
				downLoadModel.fileDir = fileDir;// 文件的保存地址。
				downLoadManager.downLoad(downLoadModel,
						isShowDownloadManger);
				addLocalBD(downLoadModel);
				return downLoadModel.DownLoadId;
			}
			
			return downLoadModel.DownLoadId;
		}
	}

	public void pauseDownload(long id) {
		downLoadManager.pauseDownload(id);
	}

	/**
	 * The model comes from getDownloadModelById, which yields an empty model rather than null when
	 * no row has this id.
	 */
	public void contineDownload(long id) {
		FrmDownLoadModel downLoadModel = getDownloadModelById(id);
		downLoadManager.contineDownlaod(downLoadModel);
	}

	/**
	 * Returns true only when a row for the url exists, its LocalPath names an existing non-empty
	 * file and its Status is 4; in that case it also opens the file with FileOpenUtil as a side
	 * effect. Only the first matching row is read, and when there is no row LocalPath stays null,
	 * so the result is false.
	 */
	public boolean downloadFileIsExists(String url) {
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from Frame_DownLoad where Url = ?",
				new String[] { String.valueOf(url) });
		FrmDownLoadModel model = new FrmDownLoadModel();
		if (cursor.moveToNext()) {
			model.DownLoadId = cursor.getLong(cursor
					.getColumnIndex("DownLoadId"));
			model.Status = cursor.getInt(cursor.getColumnIndex("Status"));
			model.Type = cursor.getString(cursor.getColumnIndex("Type"));
			model.FileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			model.LocalPath = cursor.getString(cursor
					.getColumnIndex("LocalPath"));
			model.Name = cursor.getString(cursor.getColumnIndex("Name"));
			model.Url = cursor.getString(cursor.getColumnIndex("Url"));
			model.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			model.FileType = cursor.getString(cursor
					.getColumnIndex("FileType"));
		}
		cursor.close();
		if (model.LocalPath == null || "".equals(model.LocalPath)) {
			return false;
		} else {
			File file = new File(model.LocalPath);
			if (file.exists() && file.length() != 0) {
				if (model.Status == 4) {
					FileOpenUtil.openFile(context, file);
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

	}

	/**
	 * 获取下载列表信息
	 */
	public ArrayList<FrmDownLoadModel> getDownloadList() {
		// Returns every row whose Status is not 4. Each row passes through checkDownloadStatus, so
		// idle partial downloads come back with Status 1, both in the list and in the table.
		ArrayList<FrmDownLoadModel> downLoadModels = new ArrayList<FrmDownLoadModel>();
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from Frame_DownLoad where Status!=4", null);
		while (cursor.moveToNext()) {
			FrmDownLoadModel model = new FrmDownLoadModel();
			model.DownLoadId = cursor.getLong(cursor
					.getColumnIndex("DownLoadId"));
			model.Status = cursor.getInt(cursor.getColumnIndex("Status"));
			model.Type = cursor.getString(cursor.getColumnIndex("Type"));
			model.FileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			model.LocalPath = cursor.getString(cursor
					.getColumnIndex("LocalPath"));
			model.Name = cursor.getString(cursor.getColumnIndex("Name"));
			model.Url = cursor.getString(cursor.getColumnIndex("Url"));
			model.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			model.FileType = cursor.getString(cursor
					.getColumnIndex("FileType"));
			checkDownloadStatus(model);
			downLoadModels.add(model);
		}
		cursor.close();
		return downLoadModels;
	}

	/**
	 * 检查下载的文件状态，对于未下载完整且不在下载线程中的，将其状态重置为1。
	 * 
	 * @param model 下载记录
	 */
	void checkDownloadStatus(FrmDownLoadModel model) {
		// A row without a LocalPath is left as it is.
		if (model.LocalPath != null) {
			File file = new File(model.LocalPath);
			// An empty FileSize means the total size is unknown, so the length check is skipped; a
			// non-empty value must parse as an int, or parseInt throws.
			if ("".equals(model.FileSize)) {
				return;
			}
			// A file that does not exist has length 0, so a row with FileSize 1024 and no file on
			// disk counts as incomplete.
			if (file.length() != Integer.parseInt(model.FileSize)) {
				// Rows the manager is still transferring keep their status; only idle incomplete
				// rows are reset to 1, the value new downloads start with.
				if (!FrmDownLoadManager.getInstance(context)
						.hasDownloadInThread(model.DownLoadId)) {
					model.Status = 1;
					db = dbHelper.getWritableDatabase();
					ContentValues contentValues = new ContentValues();
					contentValues.put("Status", model.Status);

					// SQLite matches column names without regard to case, so DownloadId here names
					// the same DownLoadId column read elsewhere.
					db.update("Frame_DownLoad", contentValues, "DownloadId = ?",
							new String[] { String.valueOf(model.DownLoadId) });
				}
			}
		}
	}

	/**
	 * Returns only rows of the given Type with Status 4, with no file checks and no status reset.
	 */
	public ArrayList<FrmDownLoadModel> getDownloadListByType(String type) {
		ArrayList<FrmDownLoadModel> downLoadModels = new ArrayList<FrmDownLoadModel>();
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select * from Frame_DownLoad where Type = ? and Status=4",
						new String[] { String.valueOf(type) });
		while (cursor.moveToNext()) {
			FrmDownLoadModel model = new FrmDownLoadModel();
			model.DownLoadId = cursor.getLong(cursor
					.getColumnIndex("DownLoadId"));
			model.Status = cursor.getInt(cursor.getColumnIndex("Status"));
			model.Type = cursor.getString(cursor.getColumnIndex("Type"));
			model.FileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			model.LocalPath = cursor.getString(cursor
					.getColumnIndex("LocalPath"));
			model.Name = cursor.getString(cursor.getColumnIndex("Name"));
			model.Url = cursor.getString(cursor.getColumnIndex("Url"));
			model.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			model.FileType = cursor.getString(cursor
					.getColumnIndex("FileType"));
			downLoadModels.add(model);
		}
		cursor.close();
		return downLoadModels;
	}
	
	/**
	 * 
	 * 方法说明：获取相应文件类别的下载文件
	 * @param type 下载类别
	 * @param fileType 文件类别
	 */
	public ArrayList<FrmDownLoadModel> getDownloadListByTypeAndFileType(String type,String fileType) {
		// Same as getDownloadListByType, further narrowed to the FileType value that addLocalBD
		// derived from the name, such as FILE_TYPE_PHOTO.
		ArrayList<FrmDownLoadModel> downLoadModels = new ArrayList<FrmDownLoadModel>();
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select * from Frame_DownLoad where Type = ? and FileType = ? and Status=4",
						new String[] { String.valueOf(type), String.valueOf(fileType) });
		while (cursor.moveToNext()) {
			FrmDownLoadModel model = new FrmDownLoadModel();
			model.DownLoadId = cursor.getLong(cursor
					.getColumnIndex("DownLoadId"));
			model.Status = cursor.getInt(cursor.getColumnIndex("Status"));
			model.Type = cursor.getString(cursor.getColumnIndex("Type"));
			model.FileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			model.LocalPath = cursor.getString(cursor
					.getColumnIndex("LocalPath"));
			model.Name = cursor.getString(cursor.getColumnIndex("Name"));
			model.Url = cursor.getString(cursor.getColumnIndex("Url"));
			model.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			model.FileType = cursor.getString(cursor
					.getColumnIndex("FileType"));
			downLoadModels.add(model);
		}
		cursor.close();
		return downLoadModels;
	}

	/**
	 * Never returns null: with no matching row, the fresh model comes back with its default field
	 * values.
	 */
	public FrmDownLoadModel getDownloadModelById(long id) {
		FrmDownLoadModel model = new FrmDownLoadModel();
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from Frame_DownLoad where DownloadId = " + id, null);
		if (cursor.moveToNext()) {
			model.DownLoadId = cursor.getLong(cursor
					.getColumnIndex("DownLoadId"));
			model.Status = cursor.getInt(cursor.getColumnIndex("Status"));
			model.Type = cursor.getString(cursor.getColumnIndex("Type"));
			model.FileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			model.LocalPath = cursor.getString(cursor
					.getColumnIndex("LocalPath"));
			model.Name = cursor.getString(cursor.getColumnIndex("Name"));
			model.Url = cursor.getString(cursor.getColumnIndex("Url"));
			model.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			model.FileType = cursor.getString(cursor
					.getColumnIndex("FileType"));
		}
		cursor.close();
		return model;
	}

	/**
	 * 通过url获取已下载的downLoadModel
	 * 
	 * @param url 下载地址
	 * @return 找不到时返回null
	 */
	public FrmDownLoadModel getDownloadModelByUrl(String url) {
		// Stays null when no row matches; when several rows share one url, only the first the
		// query returns is used.
		FrmDownLoadModel model = null;
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from Frame_DownLoad where Url = ?",
				new String[] { String.valueOf(url) });
		if (cursor.moveToNext()) {
			model = new FrmDownLoadModel();
			model.DownLoadId = cursor.getLong(cursor
					.getColumnIndex("DownLoadId"));
			model.Status = cursor.getInt(cursor.getColumnIndex("Status"));
			model.Type = cursor.getString(cursor.getColumnIndex("Type"));
			model.FileSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			model.LocalPath = cursor.getString(cursor
					.getColumnIndex("LocalPath"));
			model.Name = cursor.getString(cursor.getColumnIndex("Name"));
			model.Url = cursor.getString(cursor.getColumnIndex("Url"));
			model.fileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			model.FileType = cursor.getString(cursor
					.getColumnIndex("FileType"));
		}
		cursor.close();
		return model;
	}

	/**
	 * Always issues an insert, never an update, whatever rows already exist for the model.
	 */
	public void addLocalBD(FrmDownLoadModel downLoadModel) {

		db = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// A model without a positive id gets the id of a newly created, unstarted Thread object,
		// and that value is written back to the model so callers can read it.
		if (downLoadModel.DownLoadId <= 0) {
			Thread thread = new Thread();
			downLoadModel.DownLoadId = thread.getId();
		}
		contentValues.put("DownLoadId", downLoadModel.DownLoadId);
		contentValues
				.put("Name", downLoadModel.Name == null ? "" : downLoadModel.Name);
		contentValues.put("Type", downLoadModel.Type);
		contentValues.put("FileSize", downLoadModel.FileSize == null ? "" : downLoadModel.FileSize);
		contentValues.put("Status", downLoadModel.Status);
		contentValues.put("LocalPath", downLoadModel.LocalPath);
		contentValues.put("Url", downLoadModel.Url);
		contentValues.put("FileDir", downLoadModel.fileDir);
		// FileType is recomputed from Name on every insert; Name must not be null here because
		// getFileType calls substring on it.
		downLoadModel.FileType = getFileType(downLoadModel.Name);
		contentValues.put("FileType", downLoadModel.FileType);

		db.insert("Frame_DownLoad", null, contentValues);
	}

	public String getFileType(String fileName) {
		// The extension is the text after the last dot, compared case-sensitively against the
		// FrmDownLoadModel lists: report.docx gives docx, while a name with no dot gives
		// lastIndexOf -1, so the whole name is used.
		String extensionName = fileName.substring(fileName.lastIndexOf(".") + 1);
		// Extensions found in none of the four lists keep this value; the lists are checked in
		// order, so the first match wins.
		String fileType = "FILE_TYPE_OTHER";
        if (FrmDownLoadModel.officeList.contains(extensionName)) {
            fileType = "FILE_TYPE_OFFICE";
        } else if (FrmDownLoadModel.photoList.contains(extensionName)) {
            fileType = "FILE_TYPE_PHOTO";
        } else if (FrmDownLoadModel.musicList.contains(extensionName)) {
            fileType = "FILE_TYPE_MUSIC";
        } else if (FrmDownLoadModel.videoList.contains(extensionName)) {
            fileType = "FILE_TYPE_VIDEO";
        }
		return fileType;
	}

	/**
	 * Writes newFile into Name and the model's current LocalPath into the row matching the model's
	 * id, so the caller must set LocalPath on the model before calling.
	 */
	public void updateDownloadFileName(String newFile,FrmDownLoadModel model){
		db = dbHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("Name", newFile);
		contentValues.put("LocalPath", model.LocalPath);
		db.update("Frame_DownLoad", contentValues, "DownloadId = ?",
					new String[] { String.valueOf(model.DownLoadId) });
	}
	
	/**
	 * Removes every row with this id; the file on disk is left in place.
	 */
	void removeDownloadById(long id) {
		db = dbHelper.getWritableDatabase();
		db.delete("Frame_DownLoad", "DownloadId = ?",
				new String[] { String.valueOf(id) });
	}
	
	public void delete(long id) {
		removeDownloadById(id);
	}

	/**
	 * Returns the share of fileSize already downloaded as a percentage string, so 512 of 2048
	 * gives 25.00; a zero fileSize returns 0 and avoids dividing by zero.
	 */
	public String getPercent(int downloadSize, int fileSize) {
		if (fileSize == 0) {
			return "0";
		} else {
			// Converting to float before dividing keeps the fraction, where int division would
			// give 0 for any partial download.
			float downloadSizeF = downloadSize * 1.0f;
			float fileSizeF = fileSize * 1.0f;
			float fl = downloadSizeF / fileSizeF * 100;
			return decimalFormat.format(fl);
		}

	}
}
