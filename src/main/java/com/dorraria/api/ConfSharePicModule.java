/*
 * Lets the user pick a picture from the camera or the gallery, shrinks it to about one megapixel,
 * re-encodes it as a JPEG in a private temp folder and hands the file path and size to the kit's
 * sharePicture. sharePic opens a three-choice dialog and launches the camera or the gallery. The
 * calling activity must then pass its onActivityResult arguments to sendPic, which uses the
 * request code to pick the source. The camera path is kept in filePath between the two calls, and
 * clearAll removes the temp folder.
 */
package com.dorraria.api;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tb.confmodulelibs.R;
import com.dorraria.activity.ConfWithDataActivity;
import com.dorraria.base.TbCustomDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tb.base.utils.BitmapUtils;
import tb.base.utils.FilesUtils;

import renmelio.sdk.interfacekit.ITBUIDSModuleKit;

/**
 * 会议发图的管理控件
 *
 */
public class ConfSharePicModule
{

	public ConfSharePicModule(Context context) {
		// When external storage is not writable the temp folder path stays empty.
		if (FilesUtils.isExternalStorageWritable())
		{
			mszLocalTempDirPath = FilesUtils.getPrivateAlbumStorageFilesDir(
					context, Environment.DIRECTORY_PICTURES,
					"ShareImageCache");
		}
	}

	private String mszLocalTempDirPath = "";
	/**
	 * Output file of the last camera launch, written by sharePicByCamera and read back by
	 * sendPic's camera branch.
	 */
	private String filePath = "";
	/**
	 * Both source constants are also used as the request codes passed to startActivityForResult.
	 */
	public static final int TB_CONF_SEND_PIC_SOURCE_TYPE_CAMERA = 0;            //摄像头拍摄获取图片
	public static final int TB_CONF_SEND_PIC_SOURCE_TYPE_PIC = 1;               //从图像获取发送的图片

	/**
	 * 退出会议时清除所有缓存
	 */
	public void clearAll(){
		if(!TextUtils.isEmpty(mszLocalTempDirPath)){
			// Resetting the path afterwards means later temp files are no longer placed in the
			// deleted folder.
			FilesUtils.deleteFiles(mszLocalTempDirPath);
		}
		mszLocalTempDirPath = "";
	}

	/**
	 * 分享图片方法
	 * @param activity 当前的Activity实例
	 */
	public void sharePic(final Activity activity)
	{
		// Camera, gallery and cancel labels, handled below by the up, middle and bottom callbacks
		// in that order.
		String[] names = new String[]{
				activity.getResources().getString(R.string.conf_take_photo),
				activity.getResources().getString(R.string.conf_take_photo_from_sd),
				activity.getResources().getString(R.string.common_cancel)
		};


		// 900 ms when the isPadding resource is true, otherwise 100 ms; the camera intent is
		// launched only after this delay.
		final int delayTime = activity.getResources().getBoolean(R.bool.isPadding) ? 900 : 100;
		TbCustomDialog tbCustomDialog = new TbCustomDialog(activity,names);
		tbCustomDialog.setOnItemClickListener(new TbCustomDialog.OnClickListener() {
			@Override
			public void onUpButtonClick()
			{
				((ConfWithDataActivity)activity).startSharePicByCamera();
				new Handler().postDelayed(new Runnable()
				{
					public void run() {
						sharePicByCamera(activity);
					}
				}, delayTime);
			}

			@Override
			public void onMiddleButtonClick()
			{
				sharePicByPic(activity);
			}

			@Override
			public void onBottomButtonClick()
			{

			}
		});
		tbCustomDialog.showDialog();
	}

	/**
	 * 从图库选择图片
	 * @param activity 当前的Activity实例
	 */
	private void sharePicByPic(Activity activity)
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// The gallery and the camera use different request codes, so result handling can tell the
		// two sources apart.
		activity.startActivityForResult(intent, TB_CONF_SEND_PIC_SOURCE_TYPE_PIC);
	}

	/**
	 * 通过相机拍照处理
	 *
	 * @param activity 当前的Activity实例
	 */
	private void sharePicByCamera(Activity activity)
	{
		Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Names have one-second resolution, so two captures in the same second share one file, and
		// an existing file is reused without being recreated.
		File file = new File(mszLocalTempDirPath, new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()).format(new Date()) + "_temp.jpg");
		filePath = file.getPath();
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The camera writes its full-size image into this file instead of returning a thumbnail in
		// the result intent.
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(file));
		activity.startActivityForResult(getImageByCamera,
				TB_CONF_SEND_PIC_SOURCE_TYPE_CAMERA);

	}

	/**
	 * Bitmap from the last sendPic call, kept until the next call recycles it.
	 */
	private Bitmap mbmpSendImg = null;

	/**
	 * 发送图片
	 * @param activity 当前的Activity实例
	 * @param requestCode 返回请求码
	 * @param resultCode 返回结果码
	 * @param data intent实例，用于从相册选取图片时，返回图片uri参数
	 * @param bSharePic 是否分享图片的开关
	 * @param kit 会议图片共享接口
	 * @return 图片分享成功与否返回值
	 */
	public int sendPic(Activity activity, int requestCode,int resultCode,Intent data,boolean bSharePic,ITBUIDSModuleKit kit){
		// Stays -1 unless the result is RESULT_OK and bSharePic is true; then it takes the kit's
		// return value.
		int iRet = -1;
		// Any result other than RESULT_OK returns -1 without touching files.
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver resolver = activity.getContentResolver();
			File file = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			if(null != mbmpSendImg && !mbmpSendImg.isRecycled()){
				mbmpSendImg.recycle();
				mbmpSendImg = null;
			}

			// Any request code other than the camera's that carries a content Uri is read as a
			// gallery pick; everything else falls back to the camera file in filePath.
			if (requestCode != TB_CONF_SEND_PIC_SOURCE_TYPE_CAMERA && data != null && data.getData() != null) {
				// 得到图片的uri
				Uri originalUri = data.getData();
				file = new File(mszLocalTempDirPath, new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault()).format(new Date()) + "_temp.jpg");

				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					InputStream ins = resolver.openInputStream(originalUri);
					// With inJustDecodeBounds set, this decode only fills outWidth and outHeight.
					// The stream is then reopened because the first pass has used it up.
					mbmpSendImg = BitmapFactory.decodeStream(ins, null, options);
					ins.close();
					// Worked example: a 4000x3000 image gives sqrt(12000000/1048576) ≈ 3.38, ceil
					// 4, so the sample size is 4 and the decoded bitmap is 1000x750.
					options.inSampleSize = computeSampleSize(options, -1,1024 * 1024);
					options.inJustDecodeBounds = false;
					ins = resolver.openInputStream(originalUri);
					mbmpSendImg = BitmapFactory.decodeStream(ins, null, options);
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
					// A read failure deletes the empty temp file and returns -1.
					file.delete();
					return iRet;
				}
			} else {
				file = new File(filePath);

				mbmpSendImg = BitmapFactory.decodeFile(filePath,options);
				options.inSampleSize = computeSampleSize(options, -1,1024 * 1024);
				options.inJustDecodeBounds = false;
				mbmpSendImg = BitmapFactory.decodeFile(filePath,options);
				// When BitmapUtils reports a non-zero rotation, the bitmap is rotated and
				// outWidth/outHeight are replaced so the reported size matches the turned image.
				int iDegree = BitmapUtils.readPictureDegree(file.getAbsolutePath());
				if(0 != iDegree){
					mbmpSendImg = BitmapUtils.adjustPhotoRotation(mbmpSendImg,iDegree);
					options.outWidth = mbmpSendImg.getWidth();
					options.outHeight = mbmpSendImg.getHeight();
				}
			}
			FileOutputStream outs = null;
			//通过输入流将数据写入
			try
			{
				// The same file is overwritten with a quality-80 JPEG of the sampled bitmap,
				// replacing the camera's original. If the bitmap is null, the file is truncated to
				// empty.
				outs = new FileOutputStream(file);
				if(null != mbmpSendImg){
					mbmpSendImg.compress(Bitmap.CompressFormat.JPEG, 80, outs);
				}
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			if (null != outs) {
				try
				{
					outs.flush();
					outs.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			if(bSharePic){
				iRet = kit.sharePicture(file.getPath(), options.outWidth, options.outHeight);

				// The temp file is deleted only after sharing. When bSharePic is false it stays
				// until clearAll.
				if (file.exists()) {
					file.delete();
				}
			}
		}
		return iRet;
	}


		/**
		 * Rounds the initial size up to a power of two up to 8 (3 becomes 4, 5 becomes 8), and
		 * above 8 up to a multiple of 8 (11 becomes 16).
		 */
		private int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels){
			int initialSize = computeInitialSampleSize(options, minSideLength,
					maxNumOfPixels);

			int roundedSize;
			if (initialSize <= 8) {
				roundedSize = 1;
				while (roundedSize < initialSize) {
					roundedSize <<= 1;
				}
			} else {
				roundedSize = (initialSize + 7) / 8 * 8;
			}
			return roundedSize;
	}

	/**
	 * lowerBound is the smallest factor that keeps width*height under maxNumOfPixels. upperBound
	 * comes from minSideLength, or is 128 when that is -1. The only callers pass -1 for
	 * minSideLength, so the result is always lowerBound.
	 */
	private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));
		if (upperBound < lowerBound) {
			return lowerBound;
		}
		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
}
