/*
 * Builds, loads, saves and uploads avatar and message images for an IM client. Member avatars go
 * through Universal Image Loader with a placeholder chosen by member type. Local files are
 * decoded, downsampled and scaled by getSampleSize, then masked to a circle by makeRoundCorner or
 * given rounded corners by GetRoundedCornerBitmap. drawUserPhoto and stringToBitmap paint a
 * letter-on-colour placeholder, and uploadPic posts a file with the login session fields on an
 * AsyncTask, reporting back through PicUploadListener. Methods that take a Context cast it to
 * Activity, so callers must pass an Activity.
 */
package com.norveno.im.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.norveno.im.R;
import com.norveno.im.config.BALoginInfos;
import com.norveno.im.data.BAContact;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellelin.basdk.BAIM;
import com.bellelin.basdk.data.BAGroup;
import com.bellelin.basdk.data.BAMemberItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 图片获取工具类
 */
public class BAImageUtil {

    /**
     * Eagerly created single instance; the private constructor prevents others, so every
     * getInstance caller shares the cache below.
     */
    private static BAImageUtil                instance   = new BAImageUtil();

    /**
     * Bitmaps keyed by file path; loadLocalImageForMsg checks it before doing any decoding.
     */
    private LruCache<String, Bitmap>          cache;

    /**
     * Side length in dp of the square placeholder drawn by stringToBitmap, converted to pixels on
     * each call.
     */
    private static final int                  photoSize  = 50;

    private static final String               PIC_EXT    = "_tmpPic";

    /**
     * Letter size in dp for placeholder avatars, converted to pixels in stringToBitmap.
     */
    private static final int                  TextSize   = 28;

    /**
     * Both callbacks are invoked from the upload task's onPostExecute, so they run on the main
     * thread, one of them per upload that uploadPic starts.
     */
    public static interface PicUploadListener {

        void onPicUploadOK(String url);

        void onPicUploadFailed();
    }

    /**
     * 获取实例
     *
     * @return 返回实例
     */
    public static BAImageUtil getInstance() {
        return instance;
    }

    private BAImageUtil() {
        // maxMemory() reports bytes; dividing by 1024 turns it into kilobytes before the int cast.
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);

        // One sixth of that kilobyte figure becomes the cache's maximum size.
        cache = new LruCache<String, Bitmap>(maxMemory / 6);
    }

    /**
     * 为"头像"控件加载头像
     *
     * @param context 环境上下文
     * @param memberItem 成员对象
     * @param smallHead "头像"界面控件
     */
    public void setMemberItemPhoto(Context context, BAMemberItem memberItem, ImageView smallHead) {

        // A null item returns early and leaves the view showing whatever it already had.
        if (memberItem == null) {
            return;
        }

        // Placeholder rules: a group of type 2 gets the discussion icon, any other group the group
        // icon, a contact of item type 10 or 11 the group icon, anything else the person head.
        int headDefaultId = R.drawable.img_man_head_bg;
        if (memberItem instanceof BAGroup) {
            if (((BAGroup)memberItem).getType() == 2) {
                headDefaultId = R.drawable.im_recent_discuss_icon;
            } else {
                headDefaultId = R.drawable.im_recent_group_icon;
            }
        } else if (memberItem instanceof BAContact) {
            BAContact contact = (BAContact)memberItem;
            if (contact.getItemType() == 10 || contact.getItemType() == 11) {
                headDefaultId = R.drawable.im_recent_group_icon;
            }
        }

        String url = memberItem.getPic();
        if (!TextUtils.isEmpty(memberItem.getPic())) {
            // Relative paths are appended to the configured web server address; a value already
            // starting with "http" is used unchanged.
            if (!url.startsWith("http")) {
                url = BALoginInfos.getInstance().getWebServer() + memberItem.getPic();
            }
        } else {
            // Shows the placeholder at once; the load below still runs with the empty url, and the
            // options' empty-uri image sets the same drawable.
            smallHead.setImageResource(headDefaultId);
        }
        ImageLoader.getInstance().displayImage(url, smallHead, getImageLoaderOptions(headDefaultId));
    }

    /**
     * Keeps the text after the last '/', then the text after the last '=' within that, e.g.
     * "pics/show?name=a1.jpg" gives "show?name=a1.jpg" then "a1.jpg"; with neither character the
     * whole string returns, since -1 plus 1 is 0.
     */
    private static String getFileNameFormServerPic(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String str = url.substring(url.lastIndexOf("/") + 1);
        return str.substring(str.lastIndexOf("=") + 1);
    }

    /**
     * 加载本地的用户头像
     *
     * @param context 环境上下文
     * @param photoPath 图片路径
     * @return 圆形头像bitmap
     */
    private static Bitmap loadLocalUserPhotoImage(Context context, String photoPath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode returns null but fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        // 获取这个图片的宽和高
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        // The target is a 100dp square; the cast means a non-Activity context throws
        // ClassCastException.
        int reqWidth = BAUtil.dp2px((Activity)context, 100);
        int reqHeight = reqWidth;

        int inSampleSize = 1;

        // inSampleSize 1 decodes the full image, getSampleSize scales it to fit the square, and
        // the result is masked to a circle.
        bitmap = getSampleSize(photoPath, imageHeight, imageWidth, reqWidth, reqHeight, inSampleSize);
        bitmap = makeRoundCorner(bitmap);
        return bitmap;
    }

    private static DisplayImageOptions getImageLoaderOptions(int picId) {
        // The same drawable covers loading, empty uri and failure; RGB_565 stores two bytes per
        // pixel instead of four and has no alpha.
        return new DisplayImageOptions.Builder().showImageOnLoading(picId)// 设置图片在下载期间显示的图片
            .showImageForEmptyUri(picId)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(picId) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    }

    /**
     * 生成圆角头像
     */
    public static Bitmap makeRoundCorner(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = 0, top = 0, right = 0, bottom = 0;

        float roundPx;

        // Takes the centred square of the shorter side: 200x100 gives src (50,0,150,100) and
        // radius 50, a 100px circle in the middle.
        if (width > height) {

            left = (width - height) / 2;
            top = 0;
            right = left + height;
            bottom = height;
            // Integer division, so an odd side rounds the radius down, e.g. 101 gives 50.
            roundPx = height / 2;
        } else if (height > width) {
            left = 0;
            top = (height - width) / 2;
            right = width;
            bottom = top + width;
            roundPx = width / 2;
        } else {
            left = 0;
            top = 0;
            right = width;
            bottom = height;
            roundPx = width / 2;
        }

        // The output keeps the input's full size; everything outside the circle stays transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect src = new Rect(left, top, right, bottom);
        final RectF rectF = new RectF(src);

        paint.setAntiAlias(true);

        // Clears to fully transparent so that only the circle drawn next is opaque.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the circle was drawn, so drawing the bitmap into
        // the same rect masks it to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, src, paint);

        return output;
    }

    /**
     * 在大小为50*50的画布中画头像
     *
     * @param uid 用户ID，用于选择底色
     * @param uname 用户名，取首字
     * @return
     */
    private static Bitmap drawUserPhoto(Activity context, String uid, String uname) {

        // Empty or non-numeric ids fall back to "0"; a digits-only id has no minus sign, so the
        // remainder below is always 0 to 4.
        if (TextUtils.isEmpty(uid) || !TextUtils.isDigitsOnly(uid)) {
            uid = "0";
        }

        String userName = null;
        try {
            // A null or empty name throws here and is caught with userName still null, which
            // stringToBitmap draws as a blank square in the first colour; a digit string too large
            // for int throws in valueOf and falls back the same way but keeps the letter.
            userName = uname.substring(0, 1);
            // For example, uid "12" gives remainder 2 and the third colour, so the same id always
            // gets the same colour.
            int remainder = Integer.valueOf(uid) % 5;
            switch (remainder) {
                case 0:
                    return stringToBitmap(userName, context, context.getResources().getColor(R.color.colorDefaultUserPhoto1));
                case 1:
                    return stringToBitmap(userName, context, context.getResources().getColor(R.color.colorDefaultUserPhoto2));
                case 2:
                    return stringToBitmap(userName, context, context.getResources().getColor(R.color.colorDefaultUserPhoto3));
                case 3:
                    return stringToBitmap(userName, context, context.getResources().getColor(R.color.colorDefaultUserPhoto4));
                case 4:
                    return stringToBitmap(userName, context, context.getResources().getColor(R.color.colorDefaultUserPhoto5));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringToBitmap(userName, context, context.getResources().getColor(R.color.colorDefaultUserPhoto1));

    }

    private static Bitmap stringToBitmap(String text, Activity context, int bColor) {

        // The square bitmap is the 50dp size in pixels, filled with the background colour before
        // the letter is drawn.
        int mPhotoSize = BAUtil.dp2px(context, photoSize);
        Bitmap bitmap = Bitmap.createBitmap(mPhotoSize, mPhotoSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 画底色
        canvas.drawColor(bColor);

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);// 字体颜色
        textPaint.setTextSize(BAUtil.dp2px(context, TextSize));// 字体大小
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);// 取消锯齿
        textPaint.setFilterBitmap(true);

        // 计算文字居中
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();

        // 写字
        if (text == null) {
            text = "";
        }
        // With centre alignment x is half the width; fontMetrics.top is negative and bottom
        // positive, so (size - bottom - top) / 2 puts the middle of the glyph box at the middle of
        // the square, then 1dp shifts it up.
        canvas.drawText(text, mPhotoSize >> 1, (mPhotoSize - fontMetrics.bottom - fontMetrics.top) / 2
                - BAUtil.dp2px(context, 1), textPaint);

        return bitmap;
    }

    /**
     * 加载本地的图片黑板推送的图片，信息列表中的图片
     *
     * @param context
     * @param photoPath
     */
    public Bitmap loadLocalImageForMsg(Context context, String photoPath) {

        // A cache hit returns the stored bitmap as is, skipping decoding, scaling and rounding.
        Bitmap rs = cache.get(photoPath);
        if (rs != null) {
            return rs;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // Bounds only: fills outWidth and outHeight so the megapixel count below needs no pixel
        // memory.
        BitmapFactory.decodeFile(photoPath, options);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // 获取这个图片的宽和高
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        // The box is half the screen in each direction, e.g. a 1080x1920 screen gives 540x960.
        int reqWidth = (int)(width * 0.5);
        int reqHeight = (int)(dm.heightPixels * 0.5);
        // Megapixels of the source, e.g. 4000x3000 gives 12000000 / 1048576 ≈ 11.44, so density
        // becomes 4, the power of two below 7. Because the cast truncates, anything up to 3 megapixels keeps density 1 and
        // decodes at full size.
        float subSampling = imageHeight * imageWidth * 1.0f / (1024.0f * 1024);
        // 超过1.5M像素时按比例缩小采样
        int density = 1;
        if (subSampling > 1.5) {
            // highestOneBit keeps density a power of two, the steps in which BitmapFactory applies
            // inSampleSize.
            density = Integer.highestOneBit((int)(subSampling / 1.5));
        }
        // Dividing by density estimates the sampled bitmap's size, so the scale worked out in
        // getSampleSize matches what is actually decoded, e.g. 3000x4000 with density 4 becomes
        // 750x1000.
        Bitmap bitmap = getSampleSize(photoPath, imageHeight / density, imageWidth / density, reqWidth,
                                      reqHeight, density);
        // After scaling, corners are rounded with an 8dp radius.
        bitmap = GetRoundedCornerBitmap(context, bitmap);
        return bitmap;
    }

    /**
     * 添加带色彩边沿的圆形图片
     *
     * @param bitmap
     * @param borderWidth
     * @param borderColor
     * @param recycle 是否回收原图
     * @return
     */
    public static Bitmap addCircularFrame(Bitmap bitmap, final int borderWidth, int borderColor, boolean recycle) {

        if (isEmptyBitmap(bitmap)) {
            return null;
        }

        // Each side grows by twice the border: 100x100 with border 5 becomes 110x110.
        final int width = bitmap.getWidth() + (borderWidth << 1);
        final int height = bitmap.getHeight() + (borderWidth << 1);
        // The stroke is centred on the oval's path, so half of it would fall outside; insetting by
        // half the border, rounded (5 gives 3), keeps it on the canvas.
        final int inset = (int)((float)borderWidth / 2.0f + 0.5f);

        Bitmap output = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas = new Canvas(output);

        final Rect oval = new Rect(inset, inset, canvas.getClipBounds().right - inset, canvas.getClipBounds().bottom
                - inset);
        final RectF rectF = new RectF(oval);

        Paint paint = new Paint();
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);

        // Radii of half the width and height turn the round rect into an ellipse, a circle when
        // the output is square.
        canvas.drawRoundRect(rectF, width / 2.0f, height / 2.0f, paint);
        // 居中
        canvas.drawBitmap(bitmap, borderWidth, borderWidth, null);

        // 释放未用的bitmap
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return output;
    }

    /**
     * 判断bitmap是否为空
     *
     * @param bitmap 待判断bitmap
     * @return 如果bitmap无法获取数据则返回true
     */
    public static boolean isEmptyBitmap(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    /**
     * 获取图片
     *
     * @return 成功返回图片；失败返回null
     */
    private static Bitmap getSampleSize(String photoPath, int height, int width, int reqWidth, int reqHeight,
            int inSampleSize) {

        // 计算比例
        int heightPercent = height * 100 / reqWidth;
        // heightPercent relates height to reqWidth and widthPercent relates width to reqHeight, as
        // integer percentages; the larger one decides which side gets fitted.
        int widthPercent = width * 100 / reqHeight;
        float scaleX = 1, scaleY = 1;
        int dstWidth = width, dstHeight = height;

        // Scaling happens only once a side reaches its limit, and both axes share one factor so
        // the aspect ratio holds: 750 high and 1000 wide against 540 and 960 gives 138 and 104, so
        // the factor is 540/750 = 0.72 and the output is 720 wide by 540 high.
        if (height >= reqWidth || width >= reqHeight) {
            if (heightPercent > widthPercent) {
                scaleX = reqWidth / (float)height;
                scaleY = scaleX;
                dstWidth = (int)(width * scaleY + 0.5);
                dstHeight = reqWidth;
            } else {
                scaleY = reqHeight / (float)width;
                scaleX = scaleY;
                dstWidth = reqHeight;
                dstHeight = (int)(height * scaleX + 0.5);
            }
        }

        Bitmap output = null;
        Canvas canvas = null;
        Matrix matrix = null;

        // Zero dimensions, e.g. from a failed bounds decode, skip the canvas, so the decoded
        // source, possibly null, is returned unscaled.
        if (dstWidth > 0 && dstHeight > 0) {
            output = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(output);

            matrix = new Matrix();

            matrix.postScale(scaleX, scaleY);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Bitmap bSrc = BitmapFactory.decodeFile(photoPath, options);
        // 判断bitmap是否获取成功
        if (output != null) {
            // On success the finally block recycles the source, whose pixels now live in output;
            // if drawing throws, bSrc is nulled first so the finally leaves it alone and the
            // unscaled source is returned.
            try {
                canvas.drawBitmap(bSrc, matrix, null);
                return output;
            } catch (Exception e) {
                e.printStackTrace();
                Bitmap src = bSrc;
                bSrc = null;
                return src;
            } finally {
                if (bSrc != null) {
                    bSrc.recycle();
                }
            }
        }

        return bSrc;
    }

    public static Bitmap GetRoundedCornerBitmap(Context context, Bitmap bitmap) {

        try {
            // A null bitmap throws here, and the catch hands back that same null.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect src;
            src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            // 圆角的幂度
            float roundPx = BAUtil.dp2px((Activity)context, 8);
            paint.setAntiAlias(true);

            // 设置画布背景颜色
            canvas.drawARGB(0, 0, 0, 0);
            // 画一个圆角矩形
            paint.setColor(0xff000000);
            // An opaque shape serves as the mask; its colour never shows because SRC_IN keeps the
            // source's colours.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // 设置二者交接模式
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), src, paint);
            return output;
        } catch (Exception e) {

        }
        // Reached only when a step above throws; the caller then gets the unrounded input.
        return bitmap;

    }

    public static String saveImage(Bitmap bitmap) throws Exception {
        String randomUUID = UUID.randomUUID().toString();
        // A random UUID, upper-cased, makes a new name inside PHOTO_FOLDER.
        String filePath = BAStaticPath.PHOTO_FOLDER + randomUUID.toUpperCase(Locale.getDefault()) + ".png";
        File file = new File(filePath);
        // If a file of that name already exists, createNewFile returns false, nothing is written,
        // and the path is still returned; I/O errors propagate through the throws clause.
        if (file.createNewFile()) {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                fos.close();
            }
        }
        return filePath;
    }

    /**
     * 上传图片到服务器
     */
    public static void uploadPic(String path, final PicUploadListener listener) {

        // For a missing file no task starts and neither listener callback ever fires.
        if (BAFileUtil.isFileExist(path)) {
            AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

                @Override
                protected String doInBackground(String... params) {
                    // Runs off the main thread: a form upload of the file under the "file" field,
                    // with the session fields from initUploadParam.
                    String url = BALoginInfos.getInstance().getWebServer() + "/api/common/upload.html";
                    String filePath = params[0];
                    Map<String, String> fileParam = new HashMap<String, String>();
                    fileParam.put("file", filePath);
                    String result = BAHttpRequest.formUpload(url, initUploadParam(), fileParam);
                    try {
                        JSONObject json = new JSONObject(result);
                        String errorCode = json.getString("err_code");
                        // Only err_code "0" counts as success and yields the "data" value; any
                        // other code, a missing key or unparseable JSON ends in "".
                        if (!TextUtils.isEmpty(errorCode) && "0".equals(errorCode)) {
                            return json.getString("data");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return "";
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // An empty result means failure, including a success response whose data is
                    // empty.
                    if (TextUtils.isEmpty(result)) {
                        listener.onPicUploadFailed();
                    } else {
                        listener.onPicUploadOK(result);
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

            };
            // The path arrives in doInBackground as params[0].
            task.execute(path);
        }

    }

    private static Map<String, String> initUploadParam() {
        // Read from BAIM's login info on every call, so the values reflect the session at upload
        // time.
        String ssid = BAIM.getInstance().getLoginInfo().getSSID();
        String loginName = BAIM.getInstance().getLoginInfo().getUserID();
        String uname = BAIM.getInstance().getLoginInfo().getUserName();
        String appId = BAIM.getInstance().getLoginInfo().getConfig("appid");
        String authen = BAIM.getInstance().getLoginInfo().getAuthen();
        Map<String, String> param = new HashMap<String, String>();
        // These keys are the form field names sent with each upload.
        param.put("ssid", ssid);
        param.put("uid", loginName);
        param.put("uname", uname);
        param.put("app_id", appId);
        param.put("authen", authen);

        return param;
    }
}
